package ar.gov.drabevik.genericos.bd;

import java.util.HashMap;

/**
 * Colecci&oacute;n de asociaciones entre atributos y sus valores que hereda de {@link HashMap}
 * Simplemente agrega a la clase padre un m&eacute;todo <code>put</code> para cada tipo
 * b&aacute;sico que no sea string.
 */
public class HashMapSQL extends HashMap<Object, Object> {
	
	/**
	 * Agrega un atributo entero.
	 * @param clave Nombre del atributo.
	 * @param valor Valor en la base de datos.
	 */
	public void put(String clave, int valor) {
		// A call with a primitive value binds to one of these overloads before boxing could select
		// HashMap.put(Object, Object).
		super.put(clave, new Integer(valor));
	}

	/**
	 * Agrega un atributo entero largo.
	 * @param clave Nombre del atributo.
	 * @param valor Valor en la base de datos.
	 */
	public void put(String clave, long valor) {
		super.put(clave, new Long(valor));
	}
	
	/**
	 * Agrega un atributo caracter.
	 * @param clave Nombre del atributo.
	 * @param valor Valor en la base de datos.
	 */
	public void put(String clave, char valor) {
		super.put(clave, new Character(valor));
	}
	
	/**
	 * Agrega un atributo booleano.
	 * @param clave Nombre del atributo.
	 * @param valor Valor en la base de datos.
	 */
	public void put(String clave, boolean valor) {
		// Booleans are stored as the strings "t"/"f", the same literals the UPDATEs in
		// Desactivable write to the activo column.
		String v = "f";
		if (valor)
			v = "t";
		super.put(clave, v);
	}
	
	/**
	 * Agrega un atributo con decimales.
	 * @param clave Nombre del atributo.
	 * @param valor Valor en la base de datos.
	 */
	public void put(String clave, double valor) {
		super.put(clave, new Double(valor));
	}
	
}
