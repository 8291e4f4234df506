/*
 * Exercises Crypto: a round trip of encrypt and decrypt with one shared key, a wrong key and null
 * keys, and fixed digest and HMAC outputs. One static Crypto instance is built lazily in setUp and
 * reused by every test method. Each decrypt test encrypts its own input instead of reading the
 * static fields that the encrypt tests write. The digest test compares against published test
 * vectors for the input "abc". Hex output is lowercase from md5_hex but uppercase from hash_hex
 * and hmac.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.encripcion.Crypto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class TestCrypto extends TestCase {
	
	/**
	 * Bandera para saber si ya se inicializó o no el test.
	 */
	private static boolean inicializado = false;
	/**
	 * Shared by all test methods; it stays null if setUp's first construction fails.
	 */
	private static Crypto c;
	private static String clave = "0102030405060708";
	private static String texto_claro = "Claro, este es un texto en claro";
	private static String texto_claro2 = "Este es otro texto claro";
	private static String texto_cifrado = "";
	private static String texto_descifrado = "";

	public static void main (String[] args) {
    	TestRunner.run (TestCrypto.class);
	}
	
	protected void setUp() {
		// JUnit 3 runs setUp before every test method on a new instance. The static flag builds
		// Crypto only once.
		if (!inicializado) {
			inicializado = true;
			try {
				c = new Crypto(clave); 
			} catch (ExcepcionFormatoInvalido ex) {
				fail("No debera fallar la inicializacin: " + ex.getMessage());
			}
		}
    }
	
	public void testCifrar(){
		try {
			// Passes as long as encriptar throws nothing; the output is not checked.
			texto_cifrado = c.encriptar(texto_claro);
		} catch (Exception ex) {
			fail("No debera fallar el encriptado: " + ex.getMessage());
		}
	}
	
	public void testDescifrar(){
		try {
			// Encrypts here itself, so it does not depend on the order of the test methods.
			texto_descifrado = c.desencriptar(c.encriptar(texto_claro));
			assertEquals("Texto cifrado/descifrado", texto_claro, texto_descifrado);
		} catch (Exception ex) {
			fail("No debera fallar el desencriptado: " + ex.getMessage());
		} 
	}
	
	public void testCifrar2(){
		try {
			texto_cifrado = c.encriptar(texto_claro2);
		} catch (Exception ex) {
			fail("No debera fallar el encriptado: " + ex.getMessage());
		}
	}
	
	public void testDescifrar2(){
		try {
			texto_descifrado = c.desencriptar(c.encriptar(texto_claro2));
			assertEquals("Texto cifrado/descifrado", texto_claro2, texto_descifrado);
		} catch (Exception ex) {
			fail("No debera fallar el desencriptado: " + ex.getMessage());
		} 
	}
	



	/**
	 * With a different key, decrypting must either give text other than the original or throw
	 * ExcepcionBug, and both outcomes pass.
	 */
	public void testClaveIncorrectaYNula() throws ExcepcionFormatoInvalido {
		String cifrado = c.encriptar(texto_claro);
		try {
			assertFalse(texto_claro.equals(new Crypto("1112131415161718").desencriptar(cifrado)));
		} catch (ExcepcionBug ex) {}
		try {
			// A null key must be rejected with ExcepcionFormatoInvalido, both here and in hmac.
			new Crypto(null);
			fail("Aceptó una clave nula");
		} catch (ExcepcionFormatoInvalido ex) {}
		try {
			Crypto.hmac("texto", null, "md5");
			fail("Aceptó una clave nula");
		} catch (ExcepcionFormatoInvalido ex) {}
	}
	
	public void testDigestsYHmac() throws ExcepcionFormatoInvalido {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Crypto.md5_hex("abc"));
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", Crypto.md5_base64("abc"));
		// sha1_base64 puts "{SHA}" before the Base64 digest.
		assertEquals("{SHA}qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", Crypto.sha1_base64("abc"));
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", Crypto.hash_hex("abc", "SHA-1"));
		// RFC 2104
		assertEquals("9294727A3638BB1C13F48EF8158BFC9D",
				Crypto.hmac("Hi There", "0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b", "md5"));
	}

}
