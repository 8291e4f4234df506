/*
 * Checks Introspeccion's reflective instantiation by class name and by Class object, and its
 * gathering of fields across a class hierarchy, using Par, StringBuilder and the Tractor and
 * Vehiculo classes.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.Par;
import ar.gov.drabevik.genericos.util.Introspeccion;

import java.util.Map;
import java.lang.reflect.Field;

import org.junit.Assert;
import org.junit.Test;

public class TestIntrospeccion {

	@Test
	public void testInstanciarPorNombreYPorClase() throws Exception {
		// The constructor is found by these parameter types, so both are Object even though the
		// arguments are a String and an Integer.
		Class<?>[] tipos = { Object.class, Object.class };
		Object p = Introspeccion.instanciar_objeto("ar.gov.drabevik.genericos.basicos.Par", tipos, new Object[] { "a", 1 });
		Assert.assertEquals(new Par<String, Integer>("a", 1), p);
		StringBuilder sb = Introspeccion.instanciar_objeto(StringBuilder.class, new Class<?>[] { String.class }, new Object[] { "hola" });
		Assert.assertEquals("hola", sb.toString());
	}

	@Test
	public void testCamposHeredados() {
		// Keys are field names, and inherited fields keep their declaring class.
		Map<String, Field> campos = Introspeccion.obtener_todos_los_campos(Tractor.class);
		Assert.assertTrue(campos.containsKey("clase_conductor"));
		Assert.assertTrue(campos.containsKey("ult_instancia_creada"));
		Assert.assertEquals(Vehiculo.class, campos.get("clase_conductor").getDeclaringClass());
	}

	@Test(expected = ClassNotFoundException.class)
	public void testClaseInexistente() throws Exception {
		// An unknown class name must surface as ClassNotFoundException.
		Introspeccion.instanciar_objeto("ar.gov.drabevik.NoExiste", new Class<?>[0], new Object[0]);
	}
}
