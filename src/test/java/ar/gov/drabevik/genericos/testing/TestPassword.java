package ar.gov.drabevik.genericos.testing;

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
}
