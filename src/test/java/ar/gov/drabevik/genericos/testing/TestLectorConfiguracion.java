/*
 * Checks that LectorConfiguracion can be initialized from a properties file and then
 * re-initialized from a ServletContext, with the second source fully replacing the first. Lookups
 * read the static state it keeps, so each result depends on which inicializar ran last.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.LectorConfiguracion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Proxy;

import javax.servlet.ServletContext;

import org.junit.Assert;
import org.junit.Test;

/** Surefire corre cada clase de test en su JVM, así que el estado estático no se comparte. */
public class TestLectorConfiguracion {

	@Test
	public void testDesdeArchivoYDesdeServletContext() throws IOException {
		File arch = File.createTempFile("genericos", ".properties");
		arch.deleteOnExit();
		try (FileWriter w = new FileWriter(arch)) {
			// Only two keys are written; usuario_bd is absent, so its lookup gives null.
			w.write("url_bd=jdbc:postgresql://localhost/x\ndirectorio_actual=/etc/genericos\n");
		}
		LectorConfiguracion.inicializar(arch.getPath());
		Assert.assertTrue(LectorConfiguracion.inicializado());
		Assert.assertEquals("jdbc:postgresql://localhost/x", LectorConfiguracion.obtener_valor("url_bd"));
		Assert.assertNull(LectorConfiguracion.obtener_valor("usuario_bd"));
		Assert.assertEquals("/etc/genericos", LectorConfiguracion.obtener_directorio_actual());

		// The proxy answers getInitParameter with "genericos" for usuario_bd and null for anything
		// else, and getRealPath by prefixing /srv/app/.
		ServletContext sc = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletContext.class }, (proxy, metodo, args) -> {
					if (metodo.getName().equals("getInitParameter"))
						return args[0].equals("usuario_bd") ? "genericos" : null;
					if (metodo.getName().equals("getRealPath"))
						return "/srv/app/" + args[0];
					return null;
				});
		LectorConfiguracion.inicializar(sc);
		Assert.assertEquals("genericos", LectorConfiguracion.obtener_valor("usuario_bd"));
		// url_bd from the file is gone after the servlet initialization, so the two sources are
		// not merged.
		Assert.assertNull(LectorConfiguracion.obtener_valor("url_bd"));
		// The current directory comes from getRealPath of WEB-INF.
		Assert.assertEquals("/srv/app/WEB-INF", LectorConfiguracion.obtener_directorio_actual());
	}

	@Test(expected = FileNotFoundException.class)
	public void testArchivoInexistente() throws IOException {
		// A missing file must surface as FileNotFoundException.
		LectorConfiguracion.inicializar("/no/existe/genericos.properties");
	}
}
