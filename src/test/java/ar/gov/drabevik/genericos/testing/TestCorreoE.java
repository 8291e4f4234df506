/*
 * Sends one plain-text mail and one HTML mail through CorreoE.enviar, using a fixed sender,
 * recipient and subject and no extra headers. A test fails if an ExcepcionBug is thrown. It can
 * also run on its own through main with the JUnit 3 text runner.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.notificacion.CorreoE;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class TestCorreoE extends TestCase {
	
	/**
	 * Bandera para saber si ya se inicializó o no el test.
	 */
	private static boolean inicializado = false;
	private static String FROM = "remitente@correo.example";
	private static String TO = "destinatario@correo.example";
	private static String SUBJECT = "IGNORAR - Mail de test CorreoE";
	private static String BODY = "Este es un mail de prueba de la clase CorreoE";
	private static String BODY_HTML = "<html><head></head><body>Este es un mail de prueba de la clase CorreoE <br/> Gracias por leer.</body></html>";
	private static String[] HEADERS = new String[0];

	public static void main (String[] args) {
    	TestRunner.run (TestCorreoE.class);
	}
	
	/**
	 * The flag is static, so it keeps its value across the separate instance JUnit 3 builds for
	 * each test.
	 */
	protected void setUp() {
		if (!inicializado) {
			inicializado = true;
		}
    }
	
	public void testEnviarTextoPlano(){
		try {
			CorreoE.enviar(FROM, TO, SUBJECT, BODY, HEADERS);
		} catch (ExcepcionBug e) {
			fail(e.getMessage());
		}
	}
	
	public void testEnviarTextoHTML(){
		try {
			// Differs from the plain-text call only by the trailing "html" argument and the markup
			// body.
			CorreoE.enviar(FROM, TO, SUBJECT, BODY_HTML, HEADERS, "html");
		} catch (ExcepcionBug e) {
			fail(e.getMessage());
		}
	}

}
