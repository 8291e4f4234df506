/*
 * Gives test classes a shared setup. inicializar reads a configuration file path from the
 * ARCH_CONF_GENERICOS environment variable, loads that file through LectorConfiguracion and builds
 * one ContextoDeSeguridad into the static field cs for subclasses to use.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.basicos.IP;
import ar.gov.drabevik.genericos.basicos.LectorConfiguracion;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

/** Clase para testear comportamiento genérico entre todas las clases de genéricos **/
public class TestGenerico {

	/**
	 * Static, so every test of every subclass sees the one context that inicializar builds; it
	 * stays null until inicializar runs.
	 */
	protected static ContextoDeSeguridad cs; 	
	
	/** Inicialización **/
	public static void inicializar() throws IOException {
		String nombreVariable = "ARCH_CONF_GENERICOS" ;
		String arch = System.getenv(nombreVariable);
		if (arch == null) {
			// Assert.fail throws, so a missing variable stops here before new File could receive
			// null.
			Assert.fail("No está definida la variable de entorno " + nombreVariable + ".") ;	
		}
		File f = new File(arch) ;
		if (!f.exists()) {
			Assert.fail("No existe el archivo de configuración apuntado por la variable "+
					nombreVariable+": "+arch);
		}
		LectorConfiguracion.inicializar(arch);
		try {
			cs =   new ContextoDeSeguridad("testing_drabevik", new Fecha(),new IP("10.11.1.10"),
					"SSO",1600);
		} catch (ExcepcionFormatoInvalido ex) {
			Assert.fail(ex.getMessage());
		}
	}
	
	/** Esto evita que JUnit toque a esta clase base **/
	@Test
	public void test_nulo() {
		
	}
}
