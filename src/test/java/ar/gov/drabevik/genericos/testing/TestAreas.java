/*
 * Tests of Area and AreaAfectada on the stored areas 1 and 2, using the connection con and context
 * cs inherited from TestConTransaccion. They cover loading an area by id, name or codep, finding
 * its mother area from the codep, the cache, the search query and the naming rules. They also
 * check how saving an AreaAfectada reuses or rejects a row.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.bd.Cache;
import ar.gov.drabevik.genericos.entidades.Area;
import ar.gov.drabevik.genericos.entidades.AreaAfectada;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

import java.sql.ResultSet;

import org.junit.Assert;
import org.junit.Test;

/** SISTEMAS@DRABEVIK (id 1, codep 4500000000) es el área madre de REDES@DRABEVIK (id 2). */
public class TestAreas extends TestConTransaccion {

	@Test
	public void testCargarYAreaMadre() throws Exception {
		Area redes = new Area(con, 2);
		Assert.assertEquals("REDES@DRABEVIK", redes.obtener_nombre());
		Assert.assertEquals("Redes", redes.obtener_descr_corta());
		// The same area is expected whether it is loaded by id, by name or by codep, and the codep
		// constructor takes the codep first.
		Assert.assertEquals(redes, new Area(con, "REDES@DRABEVIK"));
		Assert.assertEquals(redes, new Area("4512345678", con));
		Assert.assertEquals(1, redes.obtener_id_madre_segun_codep(con));
		// Once the area is in the connection's cache, loading id 2 must still give a saved area
		// with id 2, not a new one.
		con.cache().agregar(Cache.AREAS, redes);
		Area de_la_cache = new Area(con, 2);
		Assert.assertEquals(2, de_la_cache.obtener_id());
		Assert.assertFalse(de_la_cache.es_nuevo());
		try {
			new Area(con, "NADA@DRABEVIK");
			Assert.fail("Cargó un área que no existe");
		} catch (ExcepcionNoExiste ex) {}
		try {
			// No area matches as the mother of codep 9912345678, so the lookup must throw
			// ExcepcionNoExiste.
			new Area("9912345678", "HUERFANA@DRABEVIK", "", "").obtener_id_madre_segun_codep(con);
			Assert.fail("Encontró un área madre que no existe");
		} catch (ExcepcionNoExiste ex) {}
		// The search text "re.es" must select area 2 and no other row.
		ResultSet rs = con.select(Area.generar_query_busqueda("re.es"));
		Assert.assertTrue(rs.next());
		Assert.assertEquals(2, rs.getInt("id"));
		Assert.assertFalse(rs.next());
	}

	@Test
	public void testReglasDelNombre() throws Exception {
		Area a = new Area("4500000001", "MESA_DE-AYUDA@DRABEVIK", "Mesa", "Mesa de ayuda");
		a.cambiar_nombre("SOPORTE@DRABEVIK");
		Assert.assertEquals("SOPORTE@DRABEVIK", a.obtener_nombre());
		// The rejected names have lowercase letters, no "@" part, a space, or 33 characters.
		for (String malo : new String[] { "soporte@drabevik", "SOPORTE", "SOPORTE DRABEVIK@X",
				"UN_NOMBRE_DE_AREA_DEMASIADO@LARGO" }) {
			try {
				a.cambiar_nombre(malo);
				Assert.fail("Aceptó el nombre " + malo);
			} catch (ExcepcionFormatoInvalido ex) {}
		}
	}

	@Test
	public void testAreaAfectada() throws Exception {
		AreaAfectada aa = new AreaAfectada(new Area(con, 2));
		aa.grabar(con, cs);
		AreaAfectada cargada = new AreaAfectada(con, aa.obtener_id());
		Assert.assertEquals("REDES@DRABEVIK", cargada.obtener_nombre());
		Assert.assertEquals("4512345678", cargada.obtener_codep());
		Assert.assertEquals(2, cargada.obtener_id_area_sso());
		// A second AreaAfectada built from the same area must be saved onto the existing row and
		// keep its id.
		AreaAfectada igual = new AreaAfectada(new Area(con, 2));
		igual.grabar(con, cs);
		Assert.assertEquals(aa.obtener_id(), igual.obtener_id());
		cargada.cambiar_descripcion_corta("Pagos y liquidaciones");
		cargada.grabar(con, cs);
		Assert.assertEquals("Pagos y liquidaciones", new AreaAfectada(con, aa.obtener_id()).obtener_descripcion_corta());
		// The same area with another short description must throw ExcepcionBug instead of saving a
		// repeated area.
		AreaAfectada otra_descripcion = new AreaAfectada(new Area(con, 2));
		otra_descripcion.cambiar_descripcion_corta("Redes y telecomunicaciones");
		try {
			otra_descripcion.grabar(con, cs);
			Assert.fail("Grabó un área afectada repetida");
		} catch (ExcepcionBug ex) {}
	}
}
