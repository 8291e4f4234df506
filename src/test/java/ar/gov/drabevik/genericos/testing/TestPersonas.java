/*
 * Tests people, their locations and affected-person records against the test data, in which person
 * 24721 has one location: office 202 in the building named Anexo. Persona loads by id or by CUIL
 * string and throws ExcepcionNoExiste for unknown keys. UbicacionFisica and Ubicacion are created,
 * edited, listed and deleted. PersonaAfectada and PersonaAfectadaGenerica take a person's data,
 * save it and reload it. Several steps depend on earlier ones in the same method, for example a
 * location must get its person before it is saved.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.entidades.Persona;
import ar.gov.drabevik.genericos.entidades.PersonaAfectada;
import ar.gov.drabevik.genericos.entidades.PersonaAfectadaGenerica;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;
import ar.gov.drabevik.genericos.ubicaciones.Ubicacion;
import ar.gov.drabevik.genericos.ubicaciones.UbicacionFisica;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/** Personas con sus ubicaciones, y personas afectadas. */
public class TestPersonas extends TestConTransaccion {

	@Test
	public void testPersonaPorIdYPorCuil() throws Exception {
		Persona p = new Persona(con, 24721);
		Assert.assertEquals("Ana", p.obtener_nombres());
		Assert.assertEquals("Pérez", p.obtener_apellidos());
		Assert.assertEquals(1, p.obtener_ubicaciones().size());
		Ubicacion u = p.obtener_ubicaciones().iterator().next();
		Assert.assertEquals("202", u.obtener_oficina());
		Assert.assertEquals("Anexo", u.obtener_ubicacion().obtener_nombre());
		// The same person loaded by CUIL must be equal to the one loaded by id.
		Assert.assertEquals(p, new Persona(con, "27-11111111-4"));
		try {
			new Persona(con, 1);
			Assert.fail("Cargó una persona que no existe");
		} catch (ExcepcionNoExiste ex) {}
		try {
			new Persona(con, "20-00000000-0");
			Assert.fail("Cargó una persona que no existe");
		} catch (ExcepcionNoExiste ex) {}
	}

	@Test
	public void testUbicaciones() throws Exception {
		UbicacionFisica uf = new UbicacionFisica("Depósito", "Ruta 3 km 40", 2);
		uf.grabar(con, cs);
		uf.cambiar_direccion("Ruta 3 km 41");
		// A second grabar on an already saved object changes the existing row, and reloading by
		// name confirms the new address.
		uf.grabar(con, cs);
		Assert.assertEquals("Ruta 3 km 41", new UbicacionFisica(con, "Depósito").obtener_direccion());
		String[] listado = UbicacionFisica.obtener_ubicaciones(con);
		// The length must be the new id plus one: if the new location got id 3, four entries are
		// expected.
		Assert.assertEquals(uf.obtener_id() + 1, listado.length);
		Assert.assertTrue(listado[1].contains("Sede Central"));
		List<UbicacionFisica> ordenadas = UbicacionFisica.obtener_ubicaciones_desde_bd(con);
		// The list comes back sorted, so Anexo is first and Sede Central third.
		Assert.assertEquals("Anexo", ordenadas.get(0).obtener_nombre());
		Assert.assertEquals("Sede Central", ordenadas.get(2).obtener_nombre());

		Ubicacion u = new Ubicacion("303", "999", uf);
		// Una persona cargada le pasa su id a la ubicación que se le agrega.
		new Persona(con, 24721).agregar_ubicacion(u);
		// The save works only because the previous line gave the location a person;
		// testUbicacionesInvalidas shows that a location without one throws ExcepcionBug.
		u.grabar(con, cs);
		Ubicacion cargada = new Ubicacion(con, u.obtener_id());
		Assert.assertEquals("303", cargada.obtener_oficina());
		// The edit is made on the reloaded copy, which proves that a loaded location can be saved
		// again.
		cargada.cambiar_interno("998");
		cargada.grabar(con, cs);
		Persona p = new Persona(con, 24721);
		Assert.assertEquals(2, p.obtener_ubicaciones().size());
		// Una ubicación cargada conoce a su persona, así que puede darse de baja.
		new Ubicacion(con, u.obtener_id()).baja_fisica(con, cs);
		// After the physical delete the person is back to one location, and the delete is also
		// queued in public.bajas_pendientes.
		Assert.assertEquals(1, new Persona(con, 24721).obtener_ubicaciones().size());
		Assert.assertEquals("1", valor("SELECT count(*) FROM public.bajas_pendientes WHERE tabla='sso.rel_persona_ubicacion' AND id=" + u.obtener_id()));
	}

	@Test
	public void testUbicacionesInvalidas() throws Exception {
		try {
			new UbicacionFisica("Anexo", "Otra calle", 1).grabar(con, cs);
			Assert.fail("Grabó una ubicación física repetida");
		} catch (ExcepcionYaExiste ex) {}
		// The duplicate insert failed inside the transaction, so it must be reset before the next
		// statements can run.
		con.abortar_y_reabrir_transaccion();
		try {
			// A third argument of 0 means no scope, and grabar throws ExcepcionBug.
			new UbicacionFisica("Sin ámbito", "Calle", 0).grabar(con, cs);
			Assert.fail("Grabó una ubicación física sin ámbito");
		} catch (ExcepcionBug ex) {}
		try {
			// This location has a physical place but no person, so grabar must throw ExcepcionBug.
			new Ubicacion("1", "2", new UbicacionFisica(con, 1)).grabar(con, cs);
			Assert.fail("Grabó una ubicación sin persona");
		} catch (ExcepcionBug ex) {}
		try {
			new Ubicacion(con, 999);
			Assert.fail("Cargó una ubicación que no existe");
		} catch (ExcepcionNoExiste ex) {}
	}

	@Test
	public void testPersonaAfectada() throws Exception {
		Persona p = new Persona(con, 24721);
		// Built from a loaded Persona, the record takes its CUIL, office and building from that
		// person; 100 and 5 are the affected user id and area id, as the getters below show.
		PersonaAfectada pa = new PersonaAfectada(p, 100, "Anexo", 5);
		pa.grabar(con, cs);
		PersonaAfectada cargada = new PersonaAfectada(con, pa.obtener_id());
		Assert.assertEquals("27-11111111-4", cargada.obtener_cuil());
		Assert.assertEquals("202", cargada.obtener_oficina());
		Assert.assertEquals("Anexo", cargada.obtener_ubicacion().obtener_nombre());
		Assert.assertEquals(100, cargada.obtener_id_usr_afectado());
		Assert.assertEquals(5, cargada.obtener_id_area_afectada());
		cargada.cambiar_interno("4321");
		cargada.grabar(con, cs);
		Assert.assertEquals("4321", new PersonaAfectada(con, pa.obtener_id()).obtener_interno());
		// Exactly one row exists for user 100 after two grabar calls, so the second save updated
		// the record instead of adding one.
		Assert.assertEquals("1", valor("SELECT count(*) FROM public.personas_afectadas WHERE id_usr=100"));
		// The constructor that takes only a Persona gets no connection and still copies the
		// office.
		Assert.assertEquals("202", new PersonaAfectada(p).obtener_oficina());
	}

	@Test
	public void testPersonaAfectadaDeFormulario() throws Exception {
		PersonaAfectadaGenerica pa = new PersonaAfectadaGenerica("20-33333333-3", "Eva", "Gómez", "12", "3456",
				new UbicacionFisica(con, 1));
		pa.cambiar_vip(true);
		pa.grabar(con, cs);
		PersonaAfectadaGenerica cargada = new PersonaAfectadaGenerica(con, pa.obtener_id());
		Assert.assertEquals("Gómez", cargada.obtener_apellidos());
		// A record built from form data has no linked SSO person, so its SSO id is 0.
		Assert.assertEquals(0, cargada.obtener_id_persona_sso());
		cargada.cambiar_vip(false);
		cargada.grabar(con, cs);
		Assert.assertFalse(new PersonaAfectadaGenerica(con, pa.obtener_id()).es_vip());
		try {
			// A null office makes grabar throw ExcepcionBug.
			new PersonaAfectadaGenerica("20-33333333-3", "Eva", "Gómez", null, "3456", new UbicacionFisica(con, 1)).grabar(con, cs);
			Assert.fail("Grabó una persona afectada sin oficina");
		} catch (ExcepcionBug ex) {}
	}
}
