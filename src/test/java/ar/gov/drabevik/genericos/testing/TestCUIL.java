/*
 * Checks how CUIL parses, compares and prints identifiers in the form two digits, dash, digits,
 * dash, one digit. The second constructor argument true lets a short prefix ending in a colon
 * through. The tests build CUIL objects from a fixed set of accepted strings and from a list of
 * rejected ones. They assert on acceptance, on toString, on equals and hashCode, and on the
 * exception thrown for bad text.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.CUIL;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class TestCUIL extends TestCase {

	public static void main(String[] args) {
		TestRunner.run( TestCUIL.class );
	}

	public void testearValidez()
	{
		Set<String> a_testear = armar_set_valido(); 
		for( String str: a_testear )
		{
			// If the constructor throws, fail stops the test, so the null is never dereferenced
			// below.
			CUIL cuil = null;
			try {
				cuil = new CUIL( str, true );
			} catch (ExcepcionFormatoInvalido ex) {
				fail( "No debería ser inválido: " + ex.getMessage() );
			}
			// Le agrego al final un dígito distinto del sufijo
			str += ( cuil.obtener_sufijo() + 1 ) % 10;
			try {
				// A Este no lo debe aceptar
				cuil = new CUIL( str, true );
				fail( "No debería ser válido el CUIL " + cuil.toString() + "." );
			} catch (ExcepcionFormatoInvalido ex) {}
		}
	}
	
	public void testtoString()
	{
		Set<String> a_testear = armar_set_valido(); 
		try {
			for( String str: a_testear )
			{
				CUIL cuil = new CUIL( str, true );
				// toString must return the input unchanged, including any prefix before the colon.
				assertEquals( str, cuil.toString() );
			}
		} catch (ExcepcionFormatoInvalido e) {
			fail( "No debería ser inválido: " + e.getMessage() );
		}
	}
		
	private Set<String> armar_set_valido() {
		Set<String> a_testear = new HashSet<String>();
		// Every entry must parse with the second argument true. Each number appears both with and
		// without a prefix.
		a_testear.add("00-22644912-0");
		a_testear.add("D2:00-22644912-0");
		a_testear.add("20-22644912-5");
		a_testear.add("D2:20-22644912-5");
		a_testear.add("D18:20-22644912-5");
		return a_testear;
	}



	public void testCompararYTextosInvalidos() throws ExcepcionFormatoInvalido {
		assertEquals(new CUIL("20-22644912-5"), new CUIL("20-22644912-5"));
		assertEquals(new CUIL("20-22644912-5").hashCode(), new CUIL("20-22644912-5").hashCode());
		// The same number with a prefix is a different value for equals.
		assertFalse(new CUIL("20-22644912-5").equals(new CUIL("D2:20-22644912-5", true)));
		assertFalse(new CUIL("20-22644912-5").equals(new CUIL("23-22644912-5")));
		// toString pads a seven-digit middle part with a leading zero to eight digits.
		assertEquals("20-01234567-3", new CUIL("20-1234567-3").toString());
		// Rejected cases: empty, letters, no final digit, one-digit first part, nine-digit middle,
		// a prefix without the true flag, and a non-digit.
		for (String malo : new String[] { "", "abc", "20-22644912", "2-22644912-5", "20-226449123-5",
				"D2:20-22644912-5", "20-2264491x-5" }) {
			try {
				new CUIL(malo);
				fail("Aceptó " + malo);
			} catch (ExcepcionFormatoInvalido ex) {}
		}
		try {
			// Even with the flag, a prefix number of three digits is rejected.
			new CUIL("D123:20-22644912-5", true);
			fail("Aceptó un duplicado de tres dígitos");
		} catch (ExcepcionFormatoInvalido ex) {}
	}
}
