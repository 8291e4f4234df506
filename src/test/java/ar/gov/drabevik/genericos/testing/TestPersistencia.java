/*
 * Checks the generic persistence layer on a live connection through con, cs and the valor helper
 * inherited from TestConTransaccion. Values with quotes and backslashes must survive a save and a
 * reload. grabar must reuse an existing equal row instead of inserting a duplicate.
 * generar_string_SQL must build INSERT, UPDATE and lookup statements as exact strings. A failed
 * statement must leave the connection unusable until abortar_y_reabrir_transaccion, and a
 * read-only connection must refuse writes.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.equipamiento_informatico.SistemaOperativo;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.ubicaciones.UbicacionFisica;

import org.junit.Assert;
import org.junit.Test;

/** Conexiones y persistencia genérica (ConexionBD, PersistenteEnBD). */
public class TestPersistencia extends TestConTransaccion {

	@Test
	public void testValorConComillaYBarraInvertida() throws Exception {
		// The Java literal holds a single backslash, so the stored name mixes an apostrophe and a
		// backslash, the two characters the SQL escaping has to handle.
		String nombre = "O'Higgins \\ 2";
		UbicacionFisica u = new UbicacionFisica(nombre, "Calle 'A' \\n 1", 3);
		u.grabar(con, cs);
		UbicacionFisica cargada = new UbicacionFisica(con, u.obtener_id());
		Assert.assertEquals(nombre, cargada.obtener_nombre());
		Assert.assertEquals("Calle 'A' \\n 1", cargada.obtener_direccion());
		// Loading by name must find the same row, which shows the escaped value also works inside
		// a lookup condition.
		Assert.assertEquals(u.obtener_id(), new UbicacionFisica(con, nombre).obtener_id());
	}

	@Test
	public void testGrabarSiNoExiste() throws Exception {
		SistemaOperativo so = new SistemaOperativo("OpenBSD", "7.5");
		so.grabar(con, cs);
		SistemaOperativo otro = new SistemaOperativo("OpenBSD", "7.5");
		otro.grabar(con, cs);
		// Both objects must end up with the same id, and the count below proves only one row was
		// written.
		Assert.assertEquals(so.obtener_id(), otro.obtener_id());
		Assert.assertEquals("1", valor("SELECT count(*) FROM public.sistemas_operativos WHERE nombre='OpenBSD'"));
	}

	@Test
	public void testStringSQL() {
		HashMapSQL campos = new HashMapSQL();
		campos.put("nombre", "a'b\\c");
		// Each quote is doubled and each backslash is doubled inside an E'' literal, so a'b\c
		// becomes E'a''b\\c'. With id 0 the id column is left out; with id 9 it is appended as the
		// last column.
		Assert.assertEquals("INSERT INTO t (nombre) VALUES (E'a''b\\\\c')",
				ConexionBD.generar_string_SQL(campos, "t", true, 0, "id", null, false));
		Assert.assertEquals("INSERT INTO t (nombre, id) VALUES (E'a''b\\\\c', 9)",
				ConexionBD.generar_string_SQL(campos, "t", true, 9, "id", null, false));
		campos.clear();
		campos.put("n", 5);
		Assert.assertEquals("UPDATE t SET n=5 WHERE id=3",
				ConexionBD.generar_string_SQL(campos, "t", false, 3, "id", "id=3", false));
		campos.clear();
		campos.put("activo", true);
		Assert.assertEquals("UPDATE t SET activo=E't' WHERE id=3",
				ConexionBD.generar_string_SQL(campos, "t", false, 3, "id", "id=3", false));
		campos.clear();
		campos.put("fecha", new Fecha(2010, 5, 25, 8, 0, 0));
		campos.put("x", null);
		String busqueda = ConexionBD.generar_string_SQL(campos, "t", true, 0, "id", null, true);
		// A last argument of true turns the fields into a lookup: each field becomes an AND term
		// after WHERE TRUE, a null becomes IS NULL, and a Fecha is written as dd/MM/yyyy HH:mm:ss.
		// Field order is not asserted, so only fragments are checked.
		Assert.assertTrue(busqueda, busqueda.startsWith("SELECT id FROM t WHERE TRUE AND "));
		Assert.assertTrue(busqueda, busqueda.contains(" AND fecha=E'25/05/2010 08:00:00'"));
		Assert.assertTrue(busqueda, busqueda.contains(" AND x IS NULL"));
	}

	@Test
	public void testSQLErroneoYTransaccionAbortada() throws Exception {
		try {
			con.select("SELECT * FROM tabla_que_no_existe");
			Assert.fail("No falló el SQL erróneo");
		} catch (ExcepcionBD ex) {}
		// After the error the connection reports itself invalid, and it rejects even a well-formed
		// UPDATE until abortar_y_reabrir_transaccion is called.
		Assert.assertFalse(con.es_valida());
		try {
			con.ejecutar_sql("UPDATE sso.personas SET nombres = 'x' WHERE id = 24689");
			Assert.fail("Ejecutó dentro de una transacción abortada");
		} catch (ExcepcionBD ex) {}
		con.abortar_y_reabrir_transaccion();
		Assert.assertTrue(con.es_valida());
		Assert.assertEquals(2, con.obtener_count("SELECT count(*) FROM sso.personas WHERE id IN (24689, 24721)"));
	}

	@Test
	public void testConexionDeSoloLectura() throws Exception {
		ConexionBD lectura = new ConexionBD(ConexionBD.TipoConexion.SOLO_LECTURA);
		try {
			// The count runs first to show that reads work on this connection; the UPDATE after it
			// must throw ExcepcionBug.
			Assert.assertEquals(2, lectura.obtener_count("SELECT count(*) FROM sso.personas WHERE id IN (24689, 24721)"));
			lectura.ejecutar_sql("UPDATE sso.personas SET nombres = 'x' WHERE id = 24689");
			Assert.fail("Modificó con una conexión de sólo lectura");
		} catch (ExcepcionBug ex) {
		} finally {
			// Runs in finally, so the read-only connection is released whether the write is
			// rejected or the test fails.
			lectura.rollback_y_cerrar();
		}
	}
}
