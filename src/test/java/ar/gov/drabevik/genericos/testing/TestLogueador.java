/*
 * Checks that Logueador writes free-text entries and structured insert, update and delete entries
 * to public.logs, reading the results back through valor inside the rolled-back transaction. The
 * structured messages are compared word for word, including spacing.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.logs.Logueador;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class TestLogueador extends TestConTransaccion {

	/**
	 * The newest row by id, which holds the text of the last registration.
	 */
	private static final String ULTIMO = "SELECT que FROM public.logs ORDER BY id DESC LIMIT 1";

	@Test
	public void testTextosYCambios() throws Exception {
		Logueador.registrar(con, cs, "Texto con 'comillas'");
		Logueador.registrar(con, cs, "Otro texto");
		// Both rows must carry the user of cs.
		Assert.assertEquals("testing_drabevik", valor("SELECT DISTINCT usuario FROM public.logs"));
		// The application appears once in aplicaciones_logueadas even after two entries.
		Assert.assertEquals("1", valor("SELECT count(*) FROM public.aplicaciones_logueadas WHERE nombre='SSO'"));
		Assert.assertEquals("2", valor("SELECT count(*) FROM public.logs l JOIN public.aplicaciones_logueadas a"
				+ " ON a.id = l.id_aplicacion WHERE a.nombre = 'SSO'"));
		// The single quotes are stored as written; the query doubles them only for SQL.
		Assert.assertEquals("1", valor("SELECT count(*) FROM public.logs WHERE que = 'Texto con ''comillas'''"));

		// Alta, modificación y baja, en el mismo test: el id de la aplicación queda en memoria.
		Map<String, Object> campos = new HashMap<String, Object>();
		campos.put("nombre", "Ana");
		Map<String, String> datos_id = new HashMap<String, String>();
		datos_id.put("cuil", "27-11111111-4");
		// 'A' is an insert: the datos_id pairs go in parentheses after the record id, and the
		// campos after the table name.
		Logueador.registrar(con, cs, "sso.personas", 7, 'A', campos, datos_id);
		Assert.assertEquals("Se dio de alta el registro 7 (cuil=27-11111111-4) en la tabla sso.personas "
				+ "con los siguientes campos: (nombre=Ana)", valor(ULTIMO));
		Logueador.registrar(con, cs, "sso.personas", 7, 'M', campos, null);
		// With null datos_id the parentheses are left out, leaving two spaces.
		Assert.assertEquals("Se modificó el registro 7  de la tabla sso.personas cambiándose los siguientes "
				+ "campos: (nombre=Ana)", valor(ULTIMO));
		Logueador.registrar(con, cs, "sso.personas", 7, 'B', null, datos_id);
		Assert.assertEquals("Se dio de baja el registro 7 (cuil=27-11111111-4) de la tabla sso.personas.", valor(ULTIMO));
		String cant = valor("SELECT count(*) FROM public.logs");
		// A modification with no changed fields must write no row.
		Logueador.registrar(con, cs, "sso.personas", 7, 'M', new HashMap<String, Object>(), datos_id);
		Assert.assertEquals(cant, valor("SELECT count(*) FROM public.logs"));
	}
}
