package ar.gov.drabevik.genericos.testing;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Prueba los returns en try..catch
 *
 */

public class TestFinally extends TestCase {

	public static void main(String[] args) {
		TestRunner.run( TestFinally.class );
	}
	
	private boolean f1(Object o) {
		boolean res = false;
		try {
			// Throws NullPointerException when o is null, which sends control to the catch.
			o.hashCode();
			res = true;
		} catch(NullPointerException e) {
			res = true;
		} finally {
			res = true;
		}
		return res;
	}
	
	public void testFinally() {
		boolean res_try = f1( new Object() );
		boolean res_catch = f1( null );
		assertEquals( true, res_try);
		assertEquals( true, res_catch);
		// Confirmación: siempre se ejecuta el bloque "finally"
	}

	
	// ====================================================================
	
	private boolean f2(StringBuffer s) {
		boolean res = false;
		try {
			s.hashCode();
			return res;
		} catch(NullPointerException e) {
			return res;
		} finally {
			// Runs after the return value is fixed. It can modify s but cannot change the value
			// returned.
			System.out.println("Ejecuto el finally de f2().");
			if (s!=null) {
				s.append("finally");
			}
		}
	}
	
	public void testReturn() {
		StringBuffer s = new StringBuffer();
		boolean res_try = f2(s);
		// With null, the finally skips the append, so s ends as "finally" from the first call
		// alone.
		boolean res_catch = f2( null );
		assertEquals( "finally", s.toString());
		assertEquals( false, res_try);
		assertEquals( false, res_catch);
		// Conclusión: el finally se ejecuta, pero el valor devuelto
		// es el del return del try o del catch.
	}

	
	
}
