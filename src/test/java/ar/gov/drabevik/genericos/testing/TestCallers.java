/*
 * Exercises library base classes through small test subclasses: a database-backed enumeration over
 * the block-reason table, a group whose save and delete do nothing, and a group whose save throws
 * ExcepcionInstanciaMasNueva a set number of times. Every test runs on the connection con opened
 * by TestConTransaccion and uses the inherited cs. The retry test hands
 * ManejadorExcepcionInstanciaMasNueva a modificar that builds a fresh Disputado, then reads the
 * shared static counter to see how many saves were attempted.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.EnumeradoDesdeBD;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.ManejadorExcepcionInstanciaMasNueva;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.entidades.Grupo;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionInstanciaMasNueva;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/** Clases abstractas de la biblioteca a través de subclases de una aplicación. */
public class TestCallers extends TestConTransaccion {

	/** Enumerado de una aplicación: los motivos de bloqueo. */
	static class Motivo extends EnumeradoDesdeBD {
		/**
		 * Loads by numeric id from sso.motivos_bloqueos; testEnumeradoDesdeBD expects
		 * ExcepcionNoExiste for an id with no row, such as 3.
		 */
		Motivo(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste {
			super(con, id, "sso.motivos_bloqueos", "motivo", "Motivo");
		}

		Motivo(ConexionBD con, String descripcion) throws ExcepcionBD, ExcepcionNoExiste {
			super(con, descripcion, "sso.motivos_bloqueos", "motivo", "Motivo");
		}

		/**
		 * Left empty, so the enumeration keeps only what its superclass loads and reads no extra
		 * columns.
		 */
		@Override
		protected void cargar_desde_bd(ConexionBD con, ResultSet rs) {}

		/**
		 * Returns every id in the same table; the test expects {1, 2, 4}, so ids need not be
		 * contiguous.
		 */
		static HashSet<Integer> ids(ConexionBD con) throws ExcepcionBD {
			return obtener_todos_ids(con, "sso.motivos_bloqueos");
		}
	}

	/** Grupo de una aplicación, que no se graba. */
	static class GrupoPrueba extends Grupo {
		/**
		 * Save and physical delete are no-ops, so name validation and agregar_grupo can be tested
		 * without writing rows.
		 */
		@Override
		public void grabar(ConexionBD con, ContextoDeSeguridad cs) {}

		@Override
		public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) {}
	}

	/** Un persistente que pierde la carrera las primeras veces que se graba. */
	static class Disputado extends Grupo {
		/**
		 * Static, so the count carries over across each new Disputado that modificar creates;
		 * grabar_perdiendo sets it before each run.
		 */
		static int perdidas;

		@Override
		public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) {}

		@Override
		public void grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionInstanciaMasNueva {
			// Post-decrement: starting at 2, the checks see 2 and 1 and throw, then see 0 and
			// return, leaving -1 after three calls.
			if (perdidas-- > 0)
				throw new ExcepcionInstanciaMasNueva("Otro grabó antes");
		}
	}

	@Test
	public void testEnumeradoDesdeBD() throws Exception {
		Assert.assertEquals("Intentos incorrectos de acceso", new Motivo(con, 1).obtener_descripcion());
		Motivo m = new Motivo(con, "Pedido del jefe d'área");
		Assert.assertEquals(2, m.obtener_id());
		Assert.assertFalse(m.es_nuevo());
		Assert.assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 4)), Motivo.ids(con));
		try {
			new Motivo(con, 3);
			Assert.fail("Cargó un motivo que no existe");
		} catch (ExcepcionNoExiste ex) {}
		try {
			new Motivo(con, "Inexistente");
			Assert.fail("Cargó un motivo que no existe");
		} catch (ExcepcionNoExiste ex) {}
	}

	/**
	 * Returns whatever the handler's grabar yields; the retry test expects it to be non-null once
	 * a save succeeds.
	 */
	private PersistenteEnBD grabar_perdiendo(int perdidas) throws Exception {
		Disputado.perdidas = perdidas;
		return new ManejadorExcepcionInstanciaMasNueva() {
			@Override
			public PersistenteEnBD modificar() {
				return new Disputado();
			}
		}.grabar(con, cs);
	}

	@Test
	public void testReintentosAlPerderLaCarrera() throws Exception {
		// Trace: two losses then a success takes three calls and leaves -1; four losses still
		// succeed on the fifth call; five losses use up five attempts, leave the counter at 0 and
		// end in ExcepcionBD, so five is the limit.
		Assert.assertNotNull(grabar_perdiendo(2));
		Assert.assertEquals(-1, Disputado.perdidas);
		Assert.assertNotNull(grabar_perdiendo(4));
		try {
			grabar_perdiendo(5);
			Assert.fail("Siguió después de cinco intentos");
		} catch (ExcepcionBD ex) {}
		Assert.assertEquals(0, Disputado.perdidas);
	}

	@Test
	public void testGrupo() throws Exception {
		GrupoPrueba g = new GrupoPrueba();
		g.crear("admins.red");
		Assert.assertEquals("admins.red", g.obtener_nombre());
		g.cambiar_nombre(".ops-2_x@y");
		Assert.assertEquals(".ops-2_x@y", g.obtener_nombre());
		Map<String, String> datos_id = new HashMap<String, String>();
		PersistenteEnBD.agregar_grupo(con, datos_id, g);
		// The group is stored under key "grupo" as its name with "[id=0]", the id of a GrupoPrueba
		// that was never saved.
		Assert.assertEquals(".ops-2_x@y[id=0]", datos_id.get("grupo"));
		// Rejected in turn: a leading digit, a single character, a space, and an over-long name;
		// each rejection must keep the previous name.
		for (String malo : new String[] { "1grupo", "a", "con espacio", "nombre_de_grupo_demasiado_largo" }) {
			try {
				g.cambiar_nombre(malo);
				Assert.fail("Aceptó el nombre " + malo);
			} catch (ExcepcionFormatoInvalido ex) {}
		}
		Assert.assertEquals(".ops-2_x@y", g.obtener_nombre());
		GrupoPrueba rechazado = new GrupoPrueba();
		try {
			rechazado.crear("2daLinea");
			Assert.fail("Creó el grupo 2daLinea");
		} catch (ExcepcionFormatoInvalido ex) {}
		// A failed crear leaves the group with an empty name, not the rejected text.
		Assert.assertEquals("", rechazado.obtener_nombre());
	}
}
