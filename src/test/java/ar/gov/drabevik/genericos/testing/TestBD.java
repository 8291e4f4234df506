package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.PoolDeConexiones;
import ar.gov.drabevik.genericos.entidades.Persona;
import ar.gov.drabevik.genericos.entidades.PersonaAfectada;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

import java.io.IOException;
import java.util.Random;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests para la conexión a la base
 * 
 */

public class TestBD extends TestGenerico {

	@BeforeClass
	public static void inicializacion() 
			throws IOException, ExcepcionBD {
		
		inicializar();
		
		// Hago esto para que todas las conexiones que se creen en el resto de 
		// las clases provengan del Pool
		PoolDeConexiones.establecer_cant_conexiones_iniciales(1);
		// The pool allows a single connection. Every test must hand it back on every path, or the
		// next obtener_conexion throws ExcepcionBD.
		PoolDeConexiones.establecer_cant_maxima_conexiones(1);
		PoolDeConexiones.prearmar_conexiones(true);		
	}

	/**
	 * Conecto contra la base "de lectura"
	 * E intento hacer un update. Debería dar un error de tipo ExcepcionBug
	 * en PersonaAfectada.grabar()
	 * Si no es así, me quejo
	 * @throws ExcepcionBD 
	 */
	@Test
	public void test_update_bd_lectura() throws ExcepcionBD {

		ConexionBD con = PoolDeConexiones.obtener_conexion(ConexionBD.TipoConexion.SOLO_LECTURA);
		con.begin_transaction();

		Persona p = null;
		try {
			p = new Persona(con, 24689); // uno que sepa que existe
		} catch (ExcepcionNoExiste e) {
			// Assert.fail throws, so the rollback and the return to the pool must come first.
			con.rollback();
			PoolDeConexiones.devolver_conexion(con);
			Assert.fail(e.getMessage());
		}

		PersonaAfectada pa = new PersonaAfectada(p, 23364, "", 1522);
		Random r = new Random();
		int i = r.nextInt(10000);
		pa.cambiar_interno(String.valueOf(i));

		try {
			pa.grabar(con, cs);
		} catch (ExcepcionBug ex) {
			con.rollback();
			PoolDeConexiones.devolver_conexion(con);
			return;
		}
		// Reached only if grabar did not throw on the read-only connection.
		con.rollback();
		PoolDeConexiones.devolver_conexion(con);
		Assert.fail("Hice un update sobre la base de lectura y no falló");
	}

	/**
	 * Conecto contra la base de lectoescritura.
	 * Debería ser capaz de conectar, hacer un cambio, confirmarlo
	 * y devolver la conexión.
	 * Si no es así, me quejo
	 * @throws ExcepcionBD 
	 */	
	@Test
	public void test_update_bd_lectoescritura() throws ExcepcionBD {

		ConexionBD con = PoolDeConexiones.obtener_conexion(ConexionBD.TipoConexion.LECTOESCRITURA);
		con.begin_transaction();

		Persona p = null;
		try {
			p = new Persona(con, 24721); // uno que sepa que existe
		} catch (ExcepcionNoExiste ex) {
			con.rollback();
			PoolDeConexiones.devolver_conexion(con);
			Assert.fail(ex.getMessage());
		}

		PersonaAfectada pa = new PersonaAfectada(p, 23364, "", 1522);
		pa.cambiar_interno("8888");

		try {
			pa.grabar(con, cs);
		} catch (Exception ex) {
			con.rollback();
			PoolDeConexiones.devolver_conexion(con);
			Assert.fail(ex.getMessage());
		}

		con.commit();
		PoolDeConexiones.devolver_conexion(con);
	}
	
	/**
	 * Intento pedir más conexiones que las que están habilitadas
	 * Debería saltar una ExcepcionBD
	 * Si no es así, me quejo
	 * @throws ExcepcionBD 
	 */
	@Test
	public void test_cant_conexiones() throws ExcepcionBD {
		
		PoolDeConexiones.establecer_cant_conexiones_iniciales(1);
		PoolDeConexiones.establecer_cant_maxima_conexiones(1);
		// The limits are set to 1 before preparing, so the second request below finds no free
		// slot.
		PoolDeConexiones.prearmar_conexiones();
		
		ConexionBD con = PoolDeConexiones.obtener_conexion();
		
		ConexionBD con2;
		try {
			// This is expected to throw ExcepcionBD while con is still held.
			con2 = PoolDeConexiones.obtener_conexion();
		} catch (ExcepcionBD ex) { // excepción esperada
			PoolDeConexiones.devolver_conexion(con);
			// Once con is returned, its slot must be obtainable again. A throw here fails the
			// test.
			con2 = PoolDeConexiones.obtener_conexion();
			PoolDeConexiones.devolver_conexion(con2);
			return;
		}
		PoolDeConexiones.devolver_conexion(con);
		PoolDeConexiones.devolver_conexion(con2);
		Assert.fail("Pude abrir más conexiones que las permitidas por cant. máx.");
	}
	
	@Test 
	public void test_conexion_valida() throws ExcepcionBD {
		
		ConexionBD con = PoolDeConexiones.obtener_conexion();
		Assert.assertTrue(con.es_valida());
		con.begin_transaction();
		Assert.assertTrue(con.es_valida());
		try {
			// Exceptions are ignored and only es_valida is checked. Invalid SQL must leave the
			// connection invalid until abortar_y_reabrir_transaccion.
			con.ejecutar_sql("UPDATE dsdsds;");
		} catch (Exception e) {}
		Assert.assertFalse(con.es_valida());
		try {
			con.ejecutar_sql("UPDATE dsdsds;");
		} catch (Exception e) {}
		Assert.assertFalse(con.es_valida());
		con.abortar_y_reabrir_transaccion();
		Assert.assertTrue(con.es_valida());
		con.rollback();
		Assert.assertTrue(con.es_valida());
		PoolDeConexiones.devolver_conexion(con);
	}
}
