package ar.gov.drabevik.genericos.formato;

import java.util.HashSet;
import java.util.Set;

public class Texto
{
	/**
	 * Dado un texto en un string podado y filtrado por lineas repetidas
	 * @param lineas texto con las lineas
	 * @return set de lineas sin repetir
	 */
	public static Set<String> podar_y_filtrar_lineas_repetidas(String lineas)
	{
		// podo el string de \n's iniciales
		String[] lineas_podadas = lineas.replaceAll("^\n*", "").split("\n");
		Set<String> lineas_sin_repetidos = new HashSet<String>();
		for (String linea : lineas_podadas)
		{
			lineas_sin_repetidos.add(linea);
		}
		return lineas_sin_repetidos;
	}
	
	/**
	 * Dado un texto en singular con una terminación en minuscula o mayuscula lo pluraliza (asumiendo reglas simples de plural)
	 */
	public static String pluralizar(String singular, int cantidad)
	{
		char letra_plural = 's';
		if(singular.toUpperCase().equals(singular))
			letra_plural = 'S';
		
		return (cantidad == 1 ? singular : singular + letra_plural);
	}
	
	/**
	 * Pluraliza un texto en singular con una terminación en minúscula o mayúscula basado en el número indicado.
	 * En caso de ser uno en singular sino la cadena indicada como plural
	 * 
	 * @param singular texto que define el escenario de un elemento
	 * @param plural texto que define el escenario de más de un elemento
	 * @param cantidad cantidad de elementos
	 * @return singular si cantidad es uno, plural en otro caso
	 */
	public static String pluralizar(String singular, String plural, int cantidad)
	{
		return (cantidad == 1 ? singular : plural);
	}
	
}
