/*
 * Tests Usuario: loading by id or login, with or without the password, with all or some services,
 * and through the connection cache. It also covers the login format rules, the password history
 * and content checks, and the UsuariosPrueba subclasses over the CRM tables. The first test sets
 * the forced-change flag on user 101 before loading it.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.autorizacion.VerificadorDePasswords;
import ar.gov.drabevik.genericos.bd.Cache;
import ar.gov.drabevik.genericos.entidades.Usuario;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionLoginInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.servicios.Funcionalidad;
import ar.gov.drabevik.genericos.servicios.ServicioIndividualInstanciado;
import ar.gov.drabevik.sso.servicios_instanciados.individuales.CRM;

import org.junit.Assert;
import org.junit.Test;

/** lucio_drabevik (id 100) tiene CRM y la contraseña vigente; ana_drabevik (id 101), expirada. */
public class TestUsuarios extends TestConTransaccion {

	@Test
	public void testCargarYContrasena() throws Exception {
		// Set inside the test so that the debe_cambiar_contrasena assertion below has a known
		// value.
		con.ejecutar_sql("UPDATE sso.usuarios SET debe_cambiar_contrasena=true WHERE id=101");
		Usuario u = new Usuario(con, 100, false);
		Assert.assertEquals("lucio_drabevik", u.obtener_login());
		Assert.assertTrue(u.es_contrasena("Tq8.vWz3k"));
		// The check is case sensitive: the same text in different case fails.
		Assert.assertFalse(u.es_contrasena("tq8.vwz3k"));
		Assert.assertFalse(u.contrasena_expirada());
		// Loading by id puts the user in the connection's cache under Cache.USUARIOS, and a second
		// load must give an equal user.
		Assert.assertSame(u, con.cache().buscar(Cache.USUARIOS, 100));
		Assert.assertEquals(u, new Usuario(con, 100, false));
		// Desde el cache de la conexión, con los servicios pedidos.
		Assert.assertTrue(new Usuario(con, 100, new String[] { "CRM" }).tiene_servicio("CRM"));
		Usuario ana = new Usuario(con, "ana_drabevik", false);
		Assert.assertEquals(101, ana.obtener_id());
		Assert.assertTrue(ana.contrasena_expirada());
		Assert.assertTrue(new Usuario(con, 101, false).debe_cambiar_contrasena());
		// The last false loads the user without the password, so es_contrasena then throws
		// ExcepcionBug.
		Usuario sin = new Usuario(con, "lucio_drabevik", false, false);
		try {
			sin.es_contrasena("Tq8.vWz3k");
			Assert.fail("Verificó la contraseña de un usuario cargado sin ella");
		} catch (ExcepcionBug ex) {}
		try {
			new Usuario(con, "nadie_drabevik", false);
			Assert.fail("Cargó un usuario que no existe");
		} catch (ExcepcionNoExiste ex) {}
	}

	@Test
	public void testServicios() throws Exception {
		Usuario u = new Usuario(con, 100, new String[] { "CRM", "ComDoc I" });
		Assert.assertTrue(u.tiene_servicio("CRM"));
		// Two names are requested but only one partial service is loaded.
		Assert.assertEquals(1, u.obtener_servicios_parciales().size());
		try {
			// With only some of the services loaded, obtener_servicios throws ExcepcionBug instead
			// of returning an incomplete set.
			u.obtener_servicios();
			Assert.fail("Dio los servicios sin haberlos cargado todos");
		} catch (ExcepcionBug ex) {}
		CRM crm = (CRM) u.obtener_servicio(CRM.class);
		Assert.assertTrue(crm.tiene_permiso(CRM.PERM_VER));
		Assert.assertEquals(100, crm.obtener_id_usuario());
		Usuario por_servicio = new Usuario(con, "lucio_drabevik", "CRM");
		Assert.assertEquals(1, por_servicio.obtener_servicios_parciales().size());
		try {
			// Loading by login and service throws ExcepcionNoExiste when the user lacks that
			// service, for CRM and for the mail address service alike.
			new Usuario(con, "ana_drabevik", "CRM");
			Assert.fail("Cargó por el servicio a un usuario que no lo tiene");
		} catch (ExcepcionNoExiste ex) {}
		try {
			new Usuario(con, "ana_drabevik", "Dirección de correo-e");
			Assert.fail("Cargó por el servicio a un usuario que no lo tiene");
		} catch (ExcepcionNoExiste ex) {}
		try {
			// An unknown service name gives ExcepcionBug, while a known one the user lacks gives
			// ExcepcionNoExiste.
			new Usuario(con, 101, new String[] { "Servicio inexistente" });
			Assert.fail("Instanció un servicio que no existe");
		} catch (ExcepcionBug ex) {}
	}

	@Test
	public void testLoginDeUsuarioNuevo() throws Exception {
		Usuario u = new Usuario("nuevo_drabevik", "Xy7.zzQ1w");
		Assert.assertTrue(u.es_contrasena("Xy7.zzQ1w"));
		u.cambiar_login("ab-c_modernizacion");
		Assert.assertEquals("ab-c_modernizacion", u.obtener_login());
		// Each rejected login breaks a rule the accepted ones keep: an uppercase letter, a leading
		// digit, no underscore part, too many characters, or a space.
		for (String malo : new String[] { "Nuevo_drabevik", "1nuevo_drabevik", "sinorganismo",
				"un_login_demasiado_largo", "nuevo drabevik" }) {
			try {
				new Usuario(malo, "Xy7.zzQ1w");
				Assert.fail("Aceptó el login " + malo);
			} catch (ExcepcionLoginInvalido ex) {}
		}
	}

	@Test
	public void testCambioDeContrasenaConHistoria() throws Exception {
		Usuario u = new Usuario(con, 100, false);
		u.verificar_y_cambiar_contrasena(con, "Kp4.rTx8w");
		// Two changes are made so that the history holds more than one earlier password.
		u.verificar_y_cambiar_contrasena(con, "Mn5.sVy2q");
		Assert.assertTrue(u.es_contrasena("Mn5.sVy2q"));
		Assert.assertFalse(u.contrasena_expirada());
		try {
			// Differs from an earlier password only in case and is still rejected with the
			// FILTRO_PASS_ANTERIORES message, so the history comparison ignores case.
			u.verificar_y_cambiar_contrasena(con, "kP4.RtX8W");
			Assert.fail("Aceptó una contraseña anterior");
		} catch (ExcepcionFormatoInvalido ex) {
			Assert.assertEquals(VerificadorDePasswords.obtener_mensaje_filtro(VerificadorDePasswords.FILTRO_PASS_ANTERIORES), ex.getMessage());
		}
		try {
			// Contains the user's name, so another filter rejects it.
			u.verificar_y_cambiar_contrasena(con, "Lucio2024.x");
			Assert.fail("Aceptó una contraseña con el nombre");
		} catch (ExcepcionFormatoInvalido ex) {}
		// The rejected changes leave the last accepted password in place.
		Assert.assertTrue(u.es_contrasena("Mn5.sVy2q"));
	}

	@Test
	public void testUsuariosDeAplicacion() throws Exception {
		// true searches among CRM users; false, as used for user 101 below, searches all users.
		UsuariosPrueba.UsuarioCRM u = new UsuariosPrueba.UsuarioCRM(con, "lucio_drabevik", true);
		Assert.assertEquals(100, u.obtener_id_usr_sso());
		Assert.assertEquals("Lucio Benito", u.obtener_nombres());
		// The copy constructor keeps the names.
		Assert.assertEquals("Lucio Benito", new UsuariosPrueba.UsuarioCRM(u).obtener_nombres());
		ServicioIndividualInstanciado crm = u.obtener_servicio(con);
		Assert.assertTrue(((CRM) crm).obtener_funcionalidades().contains(new Funcionalidad(CRM.PERM_VER, true)));
		Assert.assertEquals("Pérez", new UsuariosPrueba.UsuarioCRM(con, 101, false).obtener_apellidos());
		try {
			new UsuariosPrueba.UsuarioCRM(con, "ana_drabevik", true);
			Assert.fail("Cargó como usuario del CRM a quien no lo tiene");
		} catch (ExcepcionNoExiste ex) {}
		// User 101 has no CRM, but this subclass searches all SSO users, so the load succeeds.
		UsuariosPrueba.UsuarioSinVerificacion s = new UsuariosPrueba.UsuarioSinVerificacion(con, "ana_drabevik");
		Assert.assertEquals(101, s.obtener_id_usr_sso());
		Assert.assertEquals("Ana", s.obtener_nombres());
		Assert.assertEquals("lucio_drabevik", new UsuariosPrueba.UsuarioSinVerificacion(con, 100).obtener_login());
	}
}
