/*
 * Exercises two small value types. Par must hash and compare equal by both of its members, print
 * as "<a, 1>" and return false for equals(null). Cache must return an object only under the
 * category and id it was added with, and must forget everything after limpiar.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.Par;
import ar.gov.drabevik.genericos.bd.Cache;
import ar.gov.drabevik.genericos.bd.MotivoBloqueo;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

public class TestParCache {

	@Test
	public void testPar() {
		Set<Par<String, Integer>> pares = new HashSet<Par<String, Integer>>();
		pares.add(new Par<String, Integer>("a", 1));
		Assert.assertTrue(pares.contains(new Par<String, Integer>("a", 1)));
		Assert.assertFalse(pares.contains(new Par<String, Integer>("a", 2)));
		Assert.assertEquals("<a, 1>", new Par<String, Integer>("a", 1).toString());
		Assert.assertFalse(new Par<String, Integer>("a", 1).equals(null));
	}

	@Test
	public void testCachePorCategoria() {
		Cache cache = new Cache();
		MotivoBloqueo m = new MotivoBloqueo();
		cache.agregar(Cache.USUARIOS, m);
		// assertSame rather than assertEquals, because the cache must hand back the very instance
		// that was added.
		Assert.assertSame(m, cache.buscar(Cache.USUARIOS, m.obtener_id()));
		Assert.assertNull(cache.buscar(Cache.AREAS, m.obtener_id()));
		Assert.assertNull(cache.buscar(Cache.USUARIOS, 99));
		cache.limpiar();
		Assert.assertNull(cache.buscar(Cache.USUARIOS, m.obtener_id()));
	}
}
