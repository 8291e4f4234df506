/*
 * Checks that ConexionBD.armar_clausula_in turns an array of enum constants into an SQL IN clause
 * of their ids.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.bd.ConexionBD;

import org.junit.Assert;
import org.junit.Test;

public class TestConexionBD
{

	@Test
	public void testIN()
	{
		String in = ConexionBD.armar_clausula_in(
				new EnumPrueba[] {EnumPrueba.VALOR1, EnumPrueba.VALOR2} );
		// With ids 1 and 2 the expected text is "IN (1, 2)".
		Assert.assertTrue(
				in.equals("IN (" + EnumPrueba.VALOR1.obtener_id() + ", "
							+ EnumPrueba.VALOR2.obtener_id() + ")"));
	}	
}
