/*
 * Runs external commands through EjecutorExterno and checks the String array it returns. Element 0
 * holds a timeout, error or status text, or null on success; element 1 holds standard output;
 * element 2 holds standard error. Before each test, setUp reads the configuration file named by
 * ARCH_CONF_GENERICOS to get the sleep_y_echo script path.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.LectorConfiguracion;
import ar.gov.drabevik.genericos.sistema.EjecutorExterno;

import java.io.IOException;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class TestEjecutorExterno extends TestCase {
	
	private String SLEEP_Y_ECHO;

	public static void main (String[] args) {
    	TestRunner.run (TestEjecutorExterno.class);
	}
	
	protected void setUp() {
		try {
			LectorConfiguracion.inicializar(System.getenv("ARCH_CONF_GENERICOS"));
			SLEEP_Y_ECHO = LectorConfiguracion.obtener_valor("sleep_y_echo");
		} catch (IOException ex) {
			fail( "No se pudo leer la configuración: " + ex.getMessage() );
		}
    }
	
	public void testDaTimeout(){
		// El "Timeout" debe venir en el primer elemento del resultado.
		String[] param = { "sleep", "5" };
		// sleep 5 against a 2000 ms limit must be cut off.
		String[] res = EjecutorExterno.ejecutar_con_timeout(param, 2000);
		assertTrue( res[0].contains("Timeout") );
	}
	
	public void testNoDaTimeout(){
		// Debe tardar 3 segundos y devolver el texto que le paso, sin error.
		String str_prueba = "\"Hola, esto es una prueba.\"";
		String[] param = { SLEEP_Y_ECHO, "3", str_prueba };
		// The script sleeps 3 s, inside the 4000 ms limit, and its output must match the string
		// with its quotes.
		String[] res = EjecutorExterno.ejecutar_con_timeout(param, 4000);
		assertTrue( res[0] == null );
		assertEquals(str_prueba, res[1]);
	}
	
	public void testSinTimeout(){
		// Debe tardar 5 segundos y devolver el texto que le paso, sin error.
		String str_prueba = "\"Hola, esto es otra prueba.\"";
		String[] param = { SLEEP_Y_ECHO, "5", str_prueba };
		String[] res = EjecutorExterno.ejecutar(param);
		assertTrue( res[0] == null );
		assertEquals(str_prueba, res[1]);
	}

	public void testProgramaInexistenteYEstado(){
		String[] res = EjecutorExterno.ejecutar(new String[] { "/no/existe/programa" });
		assertNotNull(res[0]);
		res = EjecutorExterno.ejecutar(new String[] { "sh", "-c", "echo salida; echo error >&2; exit 3" });
		// A nonzero exit code 3 is reported in element 0 as "status=3".
		assertTrue(res[0].contains("status=3"));
		assertEquals("salida", res[1].trim());
		assertEquals("error", res[2].trim());
		// The extra argument 3 makes exit code 3 count as success, so element 0 is null.
		assertNull(EjecutorExterno.ejecutar(new String[] { "sh", "-c", "exit 3" }, 3)[0]);
		// The trailing newline printed by printf must not appear in element 1.
		assertEquals("linea 1\nlinea 2", EjecutorExterno.ejecutar(new String[] { "printf", "linea 1\\nlinea 2\\n" })[1]);
	}
}
