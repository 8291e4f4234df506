package ar.gov.drabevik.genericos.testing;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/** 
 * Test para verificar cómo se heredan los distintos tipos de datos/métodos
 * declarados con acceso protected o public
 *
 */
public class TestHerencia extends TestCase {
	
	/** Referencias ala clase Auto usadas en los tests **/
	private final Auto auto ;
	private final Vehiculo vehiculo ;
	
	/**
	 * JUnit 3 builds a new instance for each test method, so each test gets a fresh Auto.
	 */
	public TestHerencia() {
		auto = new Auto() ;
		// Both fields point to the same object, so every comparison between them checks dispatch,
		// not two instances.
		vehiculo = this.auto ;
	}
	
	/** Corredor de tests */
	public static void main (String[] args) {
		TestRunner.run (TestHerencia.class);
	}

	/** 
	 * Verifica que Vehiculo contiene la definicion del método public obtener_id
	 * que sobrecarga la misma definición en Auto
	 */
	public void testMetodoPublico(){
		assertEquals(auto.obtener_id(),vehiculo.obtener_id());
	}
	
	/**
	 * Verifica que los métodos estáticos heredados se comportan como
	 * pisados por las subclases
	 *
	 */
	public void testMetodoEstaticoPublico(){
		// Static methods are hidden, not overridden: the class named in the call decides which
		// body runs.
		assertNotSame(Auto.obtener_medio_locomocion(), Vehiculo.obtener_medio_locomocion());
		assertEquals(Auto.obtener_medio_locomocion(), Auto.obtener_medio_locomocion());
		assertNotSame(Vehiculo.obtener_medio_locomocion(), Auto.obtener_medio_locomocion());
	}
	
	/**
	 * Verifica que las variables estáticas se comportan como únicas
	 * entre la superclase y las subclases.
	 *
	 */
	public void testVariableEstaticaProtected() {
		// The static field is shared by every subclass, so an Auto is built first: a Tractor from
		// another test may have run before.
		new Auto();
		assertEquals("Auto", Vehiculo.obtener_ult_instancia_creada());
		new Tractor() ;
		assertEquals("Tractor", Vehiculo.obtener_ult_instancia_creada()); 
	}
	
	/** 
	 * Verifica que las variables declaradas protected son realmente heredadas por las 
	 * subclases y que su valor es único para la clase donde se asigna
	 *
	 */
	public void testVariableProtected() {
		Tractor tractor = new Tractor();
		// Reading clase_conductor directly works because the test is in the same package as
		// Vehiculo.
		assertEquals(auto.obtener_clase_conductor(), vehiculo.clase_conductor);
		assertNotSame(auto.obtener_clase_conductor(), tractor.obtener_clase_conductor());
	}
	
	/**
	 * Verifica que las referencias de subclases, aún cuando se guarden en variables del tipo
	 * de la superclase, se comporten como si guardaran variables de la subclase
	 * Se prueba con el operador instanceof
	 *
	 */
	public void testInstanceOf() {
		Tractor tractor = new Tractor();
		assertTrue(tractor instanceof Tractor);
		assertTrue(tractor instanceof Vehiculo);
	}
}
