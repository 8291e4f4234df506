/*
 * Tests of MotivoBloqueo and of blocking, inherited blocking, logical deletion and reactivation,
 * run through AreaPrueba on the stored areas 1 and 2. Each change is saved with grabar,
 * baja_logica or activar. Each test then checks the newest row of public.logs, reloads the area,
 * or compares the rows in public.novedades.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.bd.MotivoBloqueo;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

import org.junit.Assert;
import org.junit.Test;

/** Motivos de bloqueo, bloqueos heredados y bajas lógicas, a través de AreaPrueba. */
public class TestBloqueos extends TestConTransaccion {

	/**
	 * The asserts compare this text in full, so any change to the wording of the log messages
	 * breaks them, including the two spaces before "detalle".
	 */
	private static final String ULTIMO_LOG = "SELECT que FROM public.logs ORDER BY id DESC LIMIT 1";

	@Test
	public void testMotivos() throws Exception {
		Assert.assertEquals(3, MotivoBloqueo.obtener_motivos(con).size());
		// The three motivos give five entries: the caption at index 0, then one slot per id. Index
		// 3 stays null because no motivo has id 3, as the constructor below confirms.
		String[] motivos = MotivoBloqueo.obtener_arreglo_motivos(con, "Elegir");
		Assert.assertEquals(5, motivos.length);
		Assert.assertEquals("Elegir", motivos[0]);
		// The apostrophe checks that quoted text comes back from the database unchanged.
		Assert.assertEquals("Pedido del jefe d'área", motivos[2]);
		Assert.assertNull(motivos[3]);
		Assert.assertEquals("Baja de la persona", new MotivoBloqueo(con, 4).obtener_motivo());
		try {
			new MotivoBloqueo(con, 3);
			Assert.fail("Cargó un motivo que no existe");
		} catch (ExcepcionNoExiste ex) {}
	}

	@Test
	public void testBloqueoHeredado() throws Exception {
		AreaPrueba sistemas = new AreaPrueba(con, 1);
		AreaPrueba redes = new AreaPrueba(con, 2);
		sistemas.subareas.add(redes);
		sistemas.bloquear(new MotivoBloqueo(con, 1), "tres intentos");
		sistemas.grabar(con, cs);
		Assert.assertEquals("El área SISTEMAS@DRABEVIK fue bloqueado debido a motivo \"Intentos incorrectos de acceso\","
				+ "  detalle: \"tres intentos\".", valor(ULTIMO_LOG));
		// Saving the parent already marks the subarea as blocked by inheritance, before the
		// subarea itself is saved.
		Assert.assertTrue(redes.bloqueado_por_herencia());
		redes.grabar(con, cs);
		AreaPrueba cargada = new AreaPrueba(con, 1);
		Assert.assertTrue(cargada.bloqueado());
		Assert.assertEquals("tres intentos", cargada.obtener_detalle_bloqueo());
		Assert.assertEquals(1, cargada.obtener_motivo_bloqueo().obtener_id());
		Assert.assertEquals(1, new AreaPrueba(con, 2).cant_bloqueos_por_herencia());

		sistemas.desbloquear();
		sistemas.grabar(con, cs);
		Assert.assertEquals("El área SISTEMAS@DRABEVIK fue desbloqueado.", valor(ULTIMO_LOG));
		Assert.assertFalse(redes.bloqueado_por_herencia());
		Assert.assertFalse(new AreaPrueba(con, 1).bloqueado());
	}

	@Test
	public void testCantidadHeredadaYDetalleNulo() throws Exception {
		AreaPrueba redes = new AreaPrueba(con, 2);
		AreaPrueba subarea = new AreaPrueba(con, 1);
		redes.subareas.add(subarea);
		redes.bloquear_por_herencia();
		// Blocking redes by inheritance twice counts only once in its subarea. The subarea's count
		// drops to 0 only after the second unblock, when redes is no longer blocked.
		redes.grabar(con, cs);
		redes.bloquear_por_herencia();
		redes.grabar(con, cs);
		Assert.assertEquals(1, subarea.cant_bloqueos_por_herencia());
		redes.desbloquear_por_herencia();
		redes.grabar(con, cs);
		Assert.assertEquals(1, subarea.cant_bloqueos_por_herencia());
		redes.desbloquear_por_herencia();
		redes.grabar(con, cs);
		Assert.assertEquals(0, subarea.cant_bloqueos_por_herencia());

		// Two copies blocked with the same motivo, the same date and a null detail must be equal.
		AreaPrueba a = new AreaPrueba(con, 1), b = new AreaPrueba(con, 1);
		Fecha fecha = new Fecha();
		a.bloquear(new MotivoBloqueo(con, 1), null, fecha);
		b.bloquear(new MotivoBloqueo(con, 1), null, fecha);
		Assert.assertEquals(a, b);
	}

	@Test
	public void testBajaLogicaYActivacion() throws Exception {
		// valor returns text, so the SSO service id is parsed and set on the area, which makes
		// deletion and activation write novedades.
		int sso = Integer.parseInt(valor("SELECT id FROM public.servicios WHERE nombre='SSO'"));
		AreaPrueba redes = new AreaPrueba(con, 2);
		redes.id_servicio = sso;
		redes.baja_logica(con, cs);
		Assert.assertFalse(redes.activo());
		Assert.assertEquals("El área REDES@DRABEVIK fue desactivado.", valor(ULTIMO_LOG));
		AreaPrueba cargada = new AreaPrueba(con, 2);
		Assert.assertFalse(cargada.activo());
		Assert.assertNotNull(cargada.obtener_fecha_ultima_baja());
		cargada.id_servicio = sso;
		cargada.activar(con, cs);
		Assert.assertTrue(new AreaPrueba(con, 2).activo());
		// Las novedades de baja y de activación separan el id de los datos de la misma forma.
		Assert.assertEquals(valor("SELECT datos FROM public.novedades WHERE sentido='B'"),
				valor("SELECT datos FROM public.novedades WHERE sentido='A'"));
		// Activating an active area, or deleting one that was never saved, must throw
		// ExcepcionBug.
		try {
			cargada.activar(con, cs);
			Assert.fail("Activó un área activa");
		} catch (ExcepcionBug ex) {}
		try {
			new AreaPrueba("4500000001", "NUEVA@DRABEVIK", "Nueva", "Área nueva").baja_logica(con, cs);
			Assert.fail("Dio de baja un área que nunca se grabó");
		} catch (ExcepcionBug ex) {}
	}
}
