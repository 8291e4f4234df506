package ar.gov.drabevik.genericos.basicos;

import ar.gov.drabevik.genericos.excepciones.ExcepcionHayCiclos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class TSort {

	/**
	 * Ordenamiento topológico. Algoritmo secuencial. No tiene optimizaciones especiales.
	 * Modifica el mapa y los conjuntos recibidos.
	 * 
	 * @param relaciones mapa de cada individuo al conjunto de sus padres.
	 * @return ArrayList con los individuos, cada uno después de sus padres.
	 * @throws ExcepcionHayCiclos si quedan individuos que no se pudieron ordenar.
	 */
	public static ArrayList<String> tsort(HashMap<String, HashSet<String>> relaciones) throws ExcepcionHayCiclos {
		// Iterates over a snapshot of the keys, so removing keys from relaciones inside the loop
		// does not break the iterator. Every value must be a non-null set.
		HashSet<String> individuos = new HashSet(relaciones.keySet());
		int i = 0;
		int tam = individuos.size();
		//numero de individuos en el grafo por anteultima iteración. Inicializado como N + 1 para
		//que vea un cambio al comienzo de la primera iteración y no se corte el ciclo prematuramente
		int tam_anterior = individuos.size() + 1;
		ArrayList<String> res = new ArrayList<String>(tam_anterior);

		//mientras haya individuos que no fueron agregados a la lista res y la última
		//pasada haya quitado alguno. Una lista vacia de individuos significa que se
		//terminó el recorrido (ejecución completa).
		while (! individuos.isEmpty() && tam < tam_anterior) {
			Iterator<String> it = individuos.iterator();
			//recorro los nodos del grafo.
			while (it.hasNext()) {
				String individuo = it.next();
				HashSet<String> padres = relaciones.get(individuo);
				// Iterates over a copy, so entries can be removed from padres while looping. A
				// parent that is not a key is treated as already ordered. This includes parents
				// that never had an entry.
				HashSet<String> copia_padres = new HashSet<String>(padres);
				Iterator<String> it_padres = copia_padres.iterator();
				//limpio los padres que ya fueron ordenados
				while (it_padres.hasNext()) {
					String padre = it_padres.next();
					if (! relaciones.containsKey(padre)) {
						padres.remove(padre);
					}
				}

				//si el individuo no tiene padres
				if (padres.isEmpty()) {
					//lo agrego al final de la lista ordenada.
					res.add(i, individuo);
					// i always equals res.size(), so add(i, ...) appends. For {a:{}, b:{a}} the
					// result is [a, b].
					i++;
					//no vuelvo a iterar sobre él.
					relaciones.remove(individuo);
				}
			}

			//se lee la cantidad actual de individuos.
			individuos = new HashSet<String>(relaciones.keySet());
			tam_anterior = tam;
			tam = individuos.size();
		}

		// A pass that removed nothing ends the loop. Any keys left are in a cycle or depend on
		// one.
		if (tam != 0) {
			throw new ExcepcionHayCiclos("Hay un ciclo que tal vez involucra a " + individuos.toString());
		}

		return res;

	}

}
