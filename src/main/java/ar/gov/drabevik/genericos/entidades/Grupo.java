/*
 * Abstract base for a named group stored in the database, whose only own field is a validated
 * name. A name set through crear is recorded as a new value, while cambiar_nombre requires a
 * living object and records a modification. Subclasses read the name with crear_desde_bd and write
 * it through armar_lista_campos.
 */
package ar.gov.drabevik.genericos.entidades;

import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.regexp.RE;

public abstract class Grupo extends PersistenteEnBD {

	private String nombre = "";

	public void cambiar_nombre(String nuevo_nombre)
		throws ExcepcionFormatoInvalido {
		this.esta_vivo();
		validar_nombre(nuevo_nombre);
		this.nombre = nuevo_nombre;
		this.modificado("nombre", this.nombre);
	}
	
	private void validar_nombre(String el_nombre) throws ExcepcionFormatoInvalido {
		// The first character is a letter or a dot, followed by at least one letter, digit, _, @,
		// . or -, with at most 25 characters in all: admin.web passes, while 1grupo and one-letter
		// names fail; a null name throws NullPointerException.
		RE r = new RE("^(([a-zA-Z\\.])([A-Za-z0-9_@\\.]|-)+)$");
		int l = el_nombre.length();
		if (!r.match(el_nombre) || l < 1 || (l > 25)) {
			throw new ExcepcionFormatoInvalido(
	   		"El nombre debe tener un máximo de 25 caracteres y no "
			 +"utilizar símbolos distintos de _, -, . y @, por ende "+el_nombre
			 +" es inválido.");
		}
	}

	public String obtener_nombre() {
		this.esta_vivo();
		return nombre;
	}

	public void copiar_desde(Grupo g) {
		nombre = new String(g.nombre);
	}

	public void crear(String nombre) throws ExcepcionFormatoInvalido {
		validar_nombre(nombre);
		this.nombre = nombre;
		nuevo_valor("nombre", this.nombre);
	}
	
	protected void crear_desde_bd(ResultSet rs) throws SQLException {
		nombre = rs.getString("nombre");
	}

	protected void armar_lista_campos(HashMapSQL lista_campos) {
		lista_campos.put("nombre", nombre);
	}

	public String toString() {
		return "Nombre: "+nombre;
	}

	public boolean equals(Object o) {
		this.esta_vivo();
		// The class names must match and the inherited comparison must hold before the names are
		// compared.
		if (o == null || o.getClass().getName().compareTo(this.getClass().getName()) != 0) 
		  return false;
		Grupo g = (Grupo)o;
		if (super.equals(o) && nombre.equals(g.nombre)) {
		  return true;
		}
		return false;
	}

	protected HashMap<String, String> armar_datos_id() {
		HashMap<String, String> datos_id = new HashMap<String, String>();
		// Example: name admin with id 3 gives admin[id=3] under the key nombre.
		datos_id.put("nombre", nombre+"[id="+id+"]");
		return datos_id;
	}
	
}
