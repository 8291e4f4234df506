/*
 * Checks the Sanitizador static methods by comparing their output with expected strings for
 * general text, URLs, regular expressions, dates, integers and quote escaping. Most tests expect
 * characters outside the allowed set to become underscores, while the date test expects them to be
 * dropped.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.basicos.Sanitizador;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class TestSanitizador extends TestCase {

	private static boolean inicializado = false ;
	
	public static void main(String[] args) {
		TestRunner.run(TestSanitizador.class);
	}
	
	protected void setUp() {
		if (!inicializado) {
			inicializado = true ;
		}
	}
	
	public void testInteger() {
		// A null input must give null back rather than throw.
		assertEquals(Sanitizador.sanitizar_integer(null),null);
		Integer ocho = new Integer(8);
		assertEquals(ocho,Sanitizador.sanitizar_integer(ocho.toString()));
	}
	
	public void testNormal() {
		String entrada = "a$.JOla^|-+_" ;
		String salida = Sanitizador.sanitizar(entrada);
		// Traced from the expected value: $, ^ and | each become an underscore, while letters,
		// dot, hyphen, plus and the existing underscore pass unchanged.
		assertEquals("a_.JOla__-+_",salida) ;
	}
	
	public void testURL() {
		String entrada = "http://www.sitio.example/~usuario/archivo.html" ;
		String salida = Sanitizador.sanitizar_url(entrada);
		assertEquals(entrada,salida) ;
	}
	
	public void testRE() {
		String entrada = "^(ju*an|pedr+o)$" ;
		String salida = Sanitizador.sanitizar_re(entrada);
		assertEquals(entrada,salida) ;
	}
	
	public void testREInvalida() {
		String entrada = "^('j'u*an|pedr+o)$" ;
		String salida = Sanitizador.sanitizar_re(entrada);
		// Reemplazo las comillas simples por un underscore
		String esperado = entrada.replace('\'','_');
		esperado = esperado.replace('\'','_');
		assertEquals(esperado,salida) ;
	}
	
	public void testFecha() {
		Fecha f = new Fecha();
		String entrada = f.toString() ; // Fecha correcta
		assertEquals(entrada,Sanitizador.sanitizar_fecha(entrada)) ;
		entrada = "1923/32/23 12:34" ; // Mes inválido, pero lo deja pasar
		assertEquals(entrada,Sanitizador.sanitizar_fecha(entrada));
		// Agrego una 'd' que no debería poder pasar
		String entrada2 = entrada + 'd';
		// The extra 'd' is removed rather than replaced, so the result equals the input without
		// it.
		assertEquals(entrada,Sanitizador.sanitizar_fecha(entrada2));
	}
	
	public void testLoginScript() {
		String entrada = "net use z: \\\\servidor.example\\redes;" ;
		// The second argument is the Java string \\; (backslash, backslash, semicolon), which adds
		// those characters to the allowed set so the whole command passes unchanged.
		String salida = Sanitizador.sanitizar(entrada,"\\\\;");
		assertEquals(entrada,salida) ;
		// Los caracteres extra no forman un rango con los permitidos.
		assertEquals("x'", Sanitizador.sanitizar("x'", "'"));
		assertEquals("a_b-c~d", Sanitizador.sanitizar("a|b-c~d", "~"));
	}
	
	public void testString1() {
		String entrada = "( ) ! @      ? / \\" ;
		String salida = Sanitizador.sanitizar(entrada);
		assertEquals(entrada,salida) ;
	}
	

	public void testComillasYEnterosInvalidos() {
		assertEquals("O''Higgins", Sanitizador.escapar_comillas("O'Higgins"));
		assertNull(Sanitizador.escapar_comillas(null));
		// Any non-numeric text gives null, not a partial number such as 8.
		assertNull(Sanitizador.sanitizar_integer("8; DROP TABLE logs"));
		assertEquals("a_b", Sanitizador.sanitizar("a;b"));
		// Both the backslash and the single quote become underscores in a URL.
		assertEquals("http_//sitio.example/a_b", Sanitizador.sanitizar_url("http\\//sitio.example/a'b"));
	}
	
}
