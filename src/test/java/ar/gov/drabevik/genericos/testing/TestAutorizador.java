package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.autorizacion.Autorizador;

import java.io.IOException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestAutorizador extends TestGenerico {

	@BeforeClass
	public static void inicializacion() 
			throws IOException {
		inicializar();
	}
	
	/**
	 * Checks that new byte[10][5] gives 10 rows of length 5. The empty inner loop only leaves j
	 * equal to the row length.
	 */
	@Test
	public void testear_array() {
		byte[][] salts = new byte[10][5];
		int i, j;
		for (i=0; i<salts.length; i++) 
		{			
			for (j=0; j<salts[i].length; j++) {}
			Assert.assertEquals(5, j);
		}
		Assert.assertEquals(10, i);
	}
	
	@Test
	public void test_tokens() throws InterruptedException {
		
		int duracion_salt = 2;
		int cant_salts = 4;
		
		// Inicializo el autorizador
		System.setProperty( "user.autorizador.cant_salts", 
				String.valueOf(cant_salts) );
		// Both properties are set before the token is generated. The checks below assume 4 salts
		// of 2 s each.
		System.setProperty( "user.autorizador.tiempo_renovacion_salts", 
				String.valueOf(duracion_salt) );
						
		
		// Genero un token
		String token = Autorizador.generar_token(cs);
		
		// Hidrato el contexto con el token generado
		cs.cambiar_token(token);
		
		// Valido el token varias veces, esperando entre cada validación
		// un poco más que la duración de un salt.
		// Después de cant_salts esperas tiene que dar que no es válido.
		// Acá testeo el token válido
		Autorizador.StatusToken res = Autorizador.validar_token(cs);
		Assert.assertEquals(Autorizador.StatusToken.TOKEN_VALIDO, res);
		// Three waits of 3 s (9 s in all) must still validate. The fourth wait, at 12 s, must not.
		for (int i=0; i<cant_salts-1; i++)
		{
			Thread.sleep((duracion_salt+1)*1000);
			res = Autorizador.validar_token(cs);
			Assert.assertEquals(Autorizador.StatusToken.TOKEN_VALIDO, res);
		}
		// Acá testeo el token inválido
		Thread.sleep((duracion_salt+1)*1000);
		res = Autorizador.validar_token(cs);
		Assert.assertEquals(Autorizador.StatusToken.TOKEN_INVALIDO, res);
	}
	
	
}
