/*
 * Checks that DireccionRFC822 splits an address at the at sign into user and domain, rebuilds it
 * in toString, copies to an equal value, and sorts in a TreeSet by domain first and user second;
 * input with no at sign, an empty string or null must throw ExcepcionFormatoInvalido.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.notificacion.DireccionRFC822;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Assert;
import org.junit.Test;

public class TestDireccionRFC822 {

	@Test
	public void testPartesYOrden() throws ExcepcionFormatoInvalido {
		DireccionRFC822 d = new DireccionRFC822("juan.perez@correo.example");
		Assert.assertEquals("juan.perez", d.obtener_usuario());
		Assert.assertEquals("correo.example", d.obtener_dominio());
		Assert.assertEquals("juan.perez@correo.example", d.toString());
		// The copy constructor must produce an equal address.
		Assert.assertEquals(d, new DireccionRFC822(d));
		TreeSet<DireccionRFC822> orden = new TreeSet<DireccionRFC822>(Arrays.asList(
				new DireccionRFC822("zeta@a.example"), new DireccionRFC822("ana@b.example"),
				new DireccionRFC822("alfa@a.example")));
		// Both a.example addresses come before b.example, even though "ana" sorts before "zeta" by
		// user alone.
		List<String> esperado = Arrays.asList("alfa@a.example", "zeta@a.example", "ana@b.example");
		Assert.assertEquals(esperado.toString(), orden.toString());
	}

	@Test
	public void testDireccionesInvalidas() {
		for (String mala : new String[] { "sin-arroba", "", null }) {
			try {
				new DireccionRFC822(mala);
				Assert.fail("Aceptó " + mala);
			} catch (ExcepcionFormatoInvalido ex) {}
		}
	}
}
