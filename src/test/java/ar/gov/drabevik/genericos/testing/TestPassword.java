/*
 * Runs VerificadorDePasswords.filtrar on passwords built to trip one check each. Each call passes
 * the user's login, full name, a hyphenated number and a set of earlier passwords. filtrar returns
 * a code, and obtener_mensaje_filtro turns that code into text. Each test calls inicializar from
 * TestGenerico before it filters, and testReglas covers the rule strings of
 * ReglasVerificadorPasswords.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.autorizacion.ReglasVerificadorPasswords;
import ar.gov.drabevik.genericos.autorizacion.VerificadorDePasswords;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;

import org.junit.Assert;
import org.junit.Test;

/** Tests des verificador de password **/
public class TestPassword extends TestGenerico {
	
	@Test		
	public void testPassword() throws IOException{
		// This class has no @BeforeClass, so the configuration is loaded inside the test.
		inicializar();
		// An empty set: there are no previous passwords to compare against.
		HashSet<String> anteriores=new HashSet<String>();
		// Only prints the message. A dictionary that cannot be found or read fails the test.
		try {
			/*Muestro el resultado del filtro, que incluye la busqueda en el diccionario*/
			System.out.println(VerificadorDePasswords.obtener_mensaje_filtro(
					VerificadorDePasswords.filtrar("4Pugho1981", "lucio","Lucio Benito Ferrer","20-11111111-2", anteriores
					)
			));
		} catch (FileNotFoundException ex) {
			Assert.fail("No puede hallarse el diccionario: "+ex.getMessage());
		} catch (IOException ex) {
			Assert.fail("Problemas al leer el diccionario: "+ex.getMessage());
		}
	}

	/** Cada filtro de la política, con una contraseña hecha para él. */
	@Test
	public void testFiltros() throws IOException {
		inicializar();
		HashSet<String> anteriores = new HashSet<String>();
		anteriores.add("Gx7.kLm9q");
		// Each row pairs a password with its expected code, kept as a string so both fit one
		// array. Benito comes from the full name, LUCIO matches the login despite case, and
		// gX7.KlM9Q differs from the earlier password only in case.
		String[][] casos = {
			{ "Ab1.", "" + VerificadorDePasswords.FILTRO_LONGITUD },
			{ "aaaa1111", "" + VerificadorDePasswords.FILTRO_VARIEDAD },
			{ "abcdefgh", "" + VerificadorDePasswords.FILTRO_NT_CARACTERES },
			{ "ABCD.EF!", "" + VerificadorDePasswords.FILTRO_NT_CARACTERES },
			{ "xBenito92z", "" + VerificadorDePasswords.FILTRO_NT_NOMBRES },
			{ "xLUCIO92z", "" + VerificadorDePasswords.FILTRO_NT_NOMBRES },
			{ "Zq9x11111111", "" + VerificadorDePasswords.FILTRO_CUIL },
			{ "Password1", "" + VerificadorDePasswords.FILTRO_DICCIONARIO },
			{ "drowssaP9", "" + VerificadorDePasswords.FILTRO_DICCIONARIO },
			{ "gX7.KlM9Q", "" + VerificadorDePasswords.FILTRO_PASS_ANTERIORES },
			{ "  Tq8.vWz3k  ", "" + VerificadorDePasswords.FILTRO_OK },
		};
		// The password is the assert message, so a failure names the broken case.
		for (String[] caso : casos)
			Assert.assertEquals(caso[0], Integer.parseInt(caso[1]),
					VerificadorDePasswords.filtrar(caso[0], "lucio", "Lucio Benito Ferrer", "20-11111111-2", anteriores));
		Assert.assertEquals("Contrase\u00f1a aceptada.", VerificadorDePasswords.obtener_mensaje_filtro(VerificadorDePasswords.FILTRO_OK));
	}

	@Test
	public void testReglas() {
		// As asserted, sa4 turns each a into 4, l lowercases, s4a and s0o map the digits back to
		// letters, @?p drops the trailing '!', and rc reverses and capitalises.
		Assert.assertEquals("c4s4", ReglasVerificadorPasswords.manipular("casa", "sa4"));
		Assert.assertEquals("password", ReglasVerificadorPasswords.manipular("P4ssw0rd!", "ls4as0o@?p"));
		Assert.assertEquals("Casa", ReglasVerificadorPasswords.manipular("aSAC", "rc"));
		Assert.assertNull(ReglasVerificadorPasswords.manipular("clave", "/?d"));
		Assert.assertNull(ReglasVerificadorPasswords.manipular("123", "@?d"));
		// As asserted, u, l and d match an upper-case letter, a lower-case letter and a digit, so
		// Cas1 fits and cas1 does not.
		Assert.assertTrue(ReglasVerificadorPasswords.pattern_match("ulld", "Cas1"));
		Assert.assertFalse(ReglasVerificadorPasswords.pattern_match("ulld", "cas1"));
		// A malformed rule must throw IllegalArgumentException rather than return null.
		for (String mala : new String[] { "$", "s?v", "x1", "k", "l ", "@?" }) {
			try {
				ReglasVerificadorPasswords.manipular("clave", mala);
				Assert.fail("Aceptó la regla " + mala);
			} catch (IllegalArgumentException ex) {}
		}
	}
}
