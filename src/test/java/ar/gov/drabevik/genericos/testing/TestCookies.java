/*
 * Checks ManejadorDeCookies lookup and creation without a servlet container: lookup runs over a
 * plain cookie array, and creation runs against a dynamic proxy of HttpServletResponse that
 * records each addCookie call so the test can compare the cookie returned with the one added.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.sistema.ManejadorDeCookies;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.junit.Assert;
import org.junit.Test;

public class TestCookies {

	@Test
	public void testBuscar() {
		Cookie[] cookies = { new Cookie("sesion", "abc"), new Cookie("idioma", "es"), new Cookie("idioma", "en") };
		// With two "idioma" cookies the first in array order wins; an absent name or a null array
		// gives null.
		Assert.assertEquals("es", ManejadorDeCookies.buscar_cookie(cookies, "idioma"));
		Assert.assertEquals("abc", ManejadorDeCookies.buscar_cookie(cookies, "sesion"));
		Assert.assertNull(ManejadorDeCookies.buscar_cookie(cookies, "token"));
		Assert.assertNull(ManejadorDeCookies.buscar_cookie(null, "sesion"));
	}

	@Test
	public void testAgregar() {
		List<Cookie> agregadas = new ArrayList<Cookie>();
		// Every proxied method returns null; only addCookie has an effect, appending its argument
		// to agregadas.
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, metodo, args) -> {
					if (metodo.getName().equals("addCookie"))
						agregadas.add((Cookie) args[0]);
					return null;
				});
		Cookie c = ManejadorDeCookies.agregar_cookie(resp, "sesion", "abc", "/app", 3600);
		Assert.assertEquals(1, agregadas.size());
		Assert.assertSame(c, agregadas.get(0));
		Assert.assertEquals("/app", c.getPath());
		Assert.assertEquals(3600, c.getMaxAge());
		// A null path leaves the cookie's path unset.
		Assert.assertNull(ManejadorDeCookies.agregar_cookie(resp, "otra", "x", null, -1).getPath());
	}
}
