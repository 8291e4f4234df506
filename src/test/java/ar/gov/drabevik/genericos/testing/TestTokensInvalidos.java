/*
 * Checks Autorizador tokens. A token generated for one security context is valid there but invalid
 * when copied into a context with another user and id. An empty or a null token is reported as
 * invalid rather than raising an error.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.autorizacion.Autorizador;
import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.basicos.IP;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

import org.junit.Assert;
import org.junit.Test;

public class TestTokensInvalidos {

	@Test
	public void testTokenDeOtroContextoYTokenVacio() throws ExcepcionFormatoInvalido {
		ContextoDeSeguridad cs = new ContextoDeSeguridad("ana_drabevik", new Fecha(), new IP("10.0.0.1"), "SSO", 1);
		ContextoDeSeguridad otro = new ContextoDeSeguridad("juan_drabevik", new Fecha(), new IP("10.0.0.1"), "SSO", 2);
		String token = Autorizador.generar_token(cs);
		cs.cambiar_token(token);
		// The token is checked only after it is stored back into the context with cambiar_token.
		Assert.assertEquals(Autorizador.StatusToken.TOKEN_VALIDO, Autorizador.validar_token(cs));
		otro.cambiar_token(token);
		Assert.assertEquals(Autorizador.StatusToken.TOKEN_INVALIDO, Autorizador.validar_token(otro));
		cs.cambiar_token("");
		Assert.assertEquals(Autorizador.StatusToken.TOKEN_INVALIDO, Autorizador.validar_token(cs));
		cs.cambiar_token(null);
		Assert.assertEquals(Autorizador.StatusToken.TOKEN_INVALIDO, Autorizador.validar_token(cs));
	}
}
