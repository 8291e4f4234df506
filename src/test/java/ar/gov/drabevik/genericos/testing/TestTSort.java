/*
 * Checks TSort.tsort on a map from each name to its set of parents. Every parent that is itself a
 * key must come before its child, a parent that is not a key must not break the sort, and a cycle
 * must throw ExcepcionHayCiclos.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.TSort;
import ar.gov.drabevik.genericos.excepciones.ExcepcionHayCiclos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Assert;
import org.junit.Test;

public class TestTSort {

	/**
	 * Builds the map from alternating names and space-separated parents, so ("b", "a c") maps b to
	 * {a, c}. Splitting an empty string gives one empty item, which is removed to leave an empty
	 * set.
	 */
	private static HashMap<String, HashSet<String>> relaciones(String... pares) {
		HashMap<String, HashSet<String>> res = new HashMap<String, HashSet<String>>();
		for (int i = 0; i < pares.length; i += 2) {
			res.put(pares[i], new HashSet<String>(Arrays.asList(pares[i + 1].split(" "))));
			res.get(pares[i]).remove("");
		}
		return res;
	}

	@Test
	public void testCadaUnoDespuesDeSusPadres() throws ExcepcionHayCiclos {
		HashMap<String, HashSet<String>> rel = relaciones("d", "b c", "b", "a", "c", "a b", "a", "", "e", "externo");
		// The checks read a separate copy, so they do not depend on whatever tsort leaves in rel.
		HashMap<String, HashSet<String>> copia = relaciones("d", "b c", "b", "a", "c", "a b", "a", "", "e", "externo");
		ArrayList<String> orden = TSort.tsort(rel);
		// Five keys give five entries, so externo, a parent that is not a key, does not add one.
		Assert.assertEquals(5, orden.size());
		for (String individuo : copia.keySet())
			for (String padre : copia.get(individuo))
				if (copia.containsKey(padre))
					Assert.assertTrue(padre + " antes que " + individuo, orden.indexOf(padre) < orden.indexOf(individuo));
	}

	@Test(expected = ExcepcionHayCiclos.class)
	public void testCiclo() throws ExcepcionHayCiclos {
		// b and c name each other as parents.
		TSort.tsort(relaciones("a", "", "b", "a c", "c", "b"));
	}
}
