/*
 * Models an area row of sso.areas that can be loaded by id (checking the connection cache first),
 * by name or by codep, and that holds a name, a codep and two descriptions. The three constructors
 * that read the database share cargar_area, which fills the fields from the first matching row and
 * then marks the object as not new. The value constructor instead registers its fields as new
 * values. Setters either validate or simply assign, then report the change through modificado, and
 * getters check esta_vivo first.
 */
package ar.gov.drabevik.genericos.entidades;

import ar.gov.drabevik.genericos.bd.Cache;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.Desactivable;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoVacio;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

public class Area extends Desactivable implements Comparable<Object> {
	
	/**
	 * An uppercase letter followed by at least one uppercase letter, digit, _, @ or -, so any
	 * match is at least two characters long; RRHH@MIN matches while rrhh@min does not.
	 */
	private static final String RE_NOMBRE_AREA = "^([A-Z]([A-Z0-9_@-])+)$";
	private String nombre;
	/**
	 * Name as last read from the database; cargar_area and cargar set it equal to nombre and
	 * copiarse carries it over, so it keeps the stored name while nombre is renamed.
	 */
	protected String nombre_anterior = "";
	private String descr_corta;
	private String descr_larga;
	/**
	 * Its first two characters select the parent area in obtener_id_madre_segun_codep.
	 */
	private String codep; 

	
	public Area() {
		
	}
	
	public Area(String codep, String nombre, String descr_corta, String descr_larga)
		throws ExcepcionFormatoInvalido {
		// The name is validated first, so an invalid name throws before any other field is
		// assigned; the other three fields are then registered through nuevo_valor like the name.
		setear_nombre(nombre);
		this.codep = codep;
		this.descr_corta = descr_corta;
		this.descr_larga = descr_larga;
		this.nuevo_valor("codep", this.codep);
		this.nuevo_valor("descr_corta", this.descr_corta);
		this.nuevo_valor("descr_larga", this.descr_larga);
	}

	public Area(Area a) {
		copiarse(a);
	}
	
	/**
	 * Each field goes through new String, so every string field of the source must be non-null or
	 * a NullPointerException is thrown; inherited state is not copied here, which is why the cache
	 * path also calls copiar_estado.
	 */
	protected void copiarse(Area a) {
		this.nombre = new String(a.nombre);
		this.nombre_anterior = new String(a.nombre_anterior);
		this.codep = new String(a.codep);
		this.descr_corta = new String(a.descr_corta);
		this.descr_larga = new String(a.descr_larga);
	}
	
	
	/**
	 * Checks the connection cache first. On a hit, fields and the persistent state are copied from the
	 * cached area and cargar_desactivable is not run.
	 */
	public Area(ConexionBD con, int id)
		throws ExcepcionBD, ExcepcionNoExiste {
		// The id is an int, so concatenating it needs no escaping; the query only runs when the
		// cache misses.
		String query = "SELECT * FROM sso.areas WHERE id=" +id;
		Area en_cache = (Area)con.cache().buscar(Cache.AREAS, id);
		if (en_cache != null) {
			copiarse(en_cache);
			copiar_estado(en_cache);
		} else {
			cargar_area(con, query, "Área con id " + id);
		}
	}

	public Area(ConexionBD con, String nombre)
		throws ExcepcionBD, ExcepcionNoExiste {
		// Physically deleted rows are excluded, and quotes in the name are doubled, so O'HARA is
		// sent as O''HARA.
		String query = "SELECT * FROM sso.areas WHERE nombre='" +escapar(nombre)
			+ "' AND sso.no(baja_fisica)";
		cargar_area(con, query, "Área con nombre " + nombre);
	}

	public Area(String codep, ConexionBD con) 
		throws ExcepcionBD, ExcepcionNoExiste {
		String query = "SELECT * FROM sso.areas WHERE codep='" +escapar(codep)
			+ "' AND no(baja_fisica)";
		cargar_area(con,query, "Área con codep " + codep);
	}
	
	/**
	 * Duplica las comillas simples para poder incluir el valor en un literal SQL.
	 */
	private static String escapar(String valor) {
		if (valor == null)
			return null;
		// Example: a'b becomes a''b; null is returned as is and shows up as the text null once
		// concatenated.
		return valor.replace("'", "''");
	}
	
	private void cargar_area(ConexionBD con, String query, String texto_error)
	throws ExcepcionBD, ExcepcionNoExiste {
		try {
			ResultSet rs = con.select(query);
			// Only the first row is read; with no row, texto_error becomes the ExcepcionNoExiste
			// message.
			if (!rs.next())
				throw new ExcepcionNoExiste(texto_error);
			else {
				codep = rs.getString("codep");
				nombre = rs.getString("nombre");
				nombre_anterior = nombre;
				descr_corta = rs.getString("descr_corta");
				descr_larga = rs.getString("descr_larga");
				cargar_desactivable(con, rs);
			}
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
		// Reached only after the row was read, so an object whose load failed is never marked as
		// not new.
		no_es_nuevo();
	}
	
	/**
	 * Unlike cambiar_nombre, this skips esta_vivo and records the value with nuevo_valor, as for
	 * an object not yet stored.
	 */
	public void setear_nombre(String nombre) throws ExcepcionFormatoInvalido {
		validar_nombre(nombre);
		this.nombre = nombre;
		nuevo_valor("nombre", this.nombre);
	}
	
	private void validar_nombre(String nombre) throws ExcepcionFormatoInvalido {
		try {
			// A null name throws NullPointerException here, before the pattern test; the length
			// bound rejects, for example, a 31-character uppercase name that matches the pattern.
			int l = nombre.length();
			if (!nombre.matches(RE_NOMBRE_AREA) || l < 1 || l > 30)
				throw new ExcepcionFormatoInvalido("El nombre de área debe estar en mayúscula y " +
				"tener un máximo de 30 caracteres. Por ende '" +nombre+"' "
				+"no es válido.");
		} catch (PatternSyntaxException e) {
			throw new ExcepcionBug("Error en la sintaxis de la regexp de nombre: "
					+e.getMessage());
		}
		
		// The pattern also accepts names without @, so this separate test rejects RRHH while
		// accepting RRHH@MIN.
		if (nombre.indexOf('@') < 0) {
			throw new ExcepcionFormatoInvalido("Debe contener @organismo.");
		}
	}
	
	public String obtener_nombre() {
		this.esta_vivo();
		return this.nombre;
	}
	
	/**
	 * Needs a living object and a valid name; the change is reported through modificado while
	 * nombre_anterior keeps the loaded name.
	 */
	public void cambiar_nombre(String nombre) throws ExcepcionFormatoInvalido {
		this.esta_vivo();
		validar_nombre(nombre);
		this.nombre = nombre;
		this.modificado("nombre",this.nombre);
	}
	
	public String obtener_codep() 
	{
		this.esta_vivo();
		return this.codep;
	}

	public void cambiar_codep(String codep) 
	{
		this.esta_vivo();
		// codep is not validated; any string, null included, is stored and reported as modified.
		this.codep = codep;
		this.modificado("codep",this.codep);
	}

	public String obtener_descr_corta() {
		this.esta_vivo();
		return this.descr_corta;
	}
		
	public void cambiar_descr_corta(String descr){
		this.esta_vivo();
		this.descr_corta = descr;
		this.modificado("descr_corta",this.descr_corta);
	}

	public String obtener_descr_larga(){
		this.esta_vivo();
		return descr_larga;
	}
	
	public void cambiar_descr_larga(String descr){
		this.esta_vivo();
		this.descr_larga = descr;
		this.modificado("descr_larga",this.descr_larga);
	}

	/**
	 * nombre must be assigned before nombre_anterior, which reads it back through obtener_nombre
	 * (and esta_vivo). Desactivable state is not loaded here.
	 */
	public void cargar(ResultSet rs) throws SQLException
	{
		this.nombre = rs.getString("nombre");
	    this.codep = rs.getString("codep");
	    this.nombre_anterior = this.obtener_nombre();
	    this.descr_corta = rs.getString("descr_corta");
	    this.descr_larga = rs.getString("descr_larga");
	}
	
	protected void agregar_campos_area(HashMapSQL lista_campos) {
		// Puts the four column values under their column names; nombre_anterior and inherited
		// fields are not added here.
		lista_campos.put("nombre", this.nombre);
		lista_campos.put("codep", this.codep);
		lista_campos.put("descr_corta", this.descr_corta);
		lista_campos.put("descr_larga", this.descr_larga);
	}
	
	public boolean equals(Object o)
    {
		this.esta_vivo();
		// Class names must match exactly, so an Area never equals an instance of a subclass; after
		// that the inherited comparison and all four string fields must agree.
		if ((o == null) 
			|| (o.getClass().getName().compareTo(this.getClass().getName()) != 0)
	        ) 
          return false;
		Area a = (Area)o;
		if (super.equals(o) && (this.nombre.compareTo(a.nombre) == 0)
			&& (this.codep.equals(a.codep))
			&& (this.descr_corta.compareTo(a.descr_corta) == 0)
			&& (this.descr_larga.compareTo(a.descr_larga) == 0)
	    )
          return true;
		return false;
    }
	
    public int compareTo(Object o)
    {
		if(o == null) return 1;
		// Orders by name alone; a null argument gives 1, and an argument that is not an Area
		// raises ClassCastException.
		return this.nombre.compareTo(((Area)o).obtener_nombre());
    }
    
    public String toString()
	{
    	this.esta_vivo();
    	return "nombre: " +this.nombre+" "+super.toString()+", "
		    		+"CODEP: " +this.codep
		    		+", "
		    		+", descr. corta: " +this.descr_corta
		    		+" descr. larga: " +this.descr_larga
		    		+".";
	}	
	
	protected HashMap<String, String> armar_datos_id(String el_nombre)  {
		HashMap<String, String> datos_id = new HashMap<String, String>();
		// Example: el_nombre RRHH@MIN with id 7 puts RRHH@MIN[id=7] under the key area.
		datos_id.put("area", el_nombre + "[id=" +this.id + "]");
		return datos_id;
	}

	public void baja_logica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, 
	                                                        ExcepcionNoVacio,
                                                            ExcepcionServicioNoEliminable 
    { 
		throw new UnsupportedOperationException("Método no implementado.");  
	}
	public void activar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD 
    { 
		throw new UnsupportedOperationException("Método no implementado."); 
	}
	public void grabar(ConexionBD con, ContextoDeSeguridad cs)  throws ExcepcionBD, 
	                                                    ExcepcionYaExiste,
	                                                    ExcepcionServicioIncompleto,
	                                                    ExcepcionServicioNoEliminable 
	{ 
		throw new UnsupportedOperationException("Método no implementado."); 
	}

	public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionNoVacio,
            ExcepcionServicioNoEliminable 
    {
	throw new UnsupportedOperationException("Método no implementado."); 
	}

	public int obtener_id_madre_segun_codep(ConexionBD con) throws ExcepcionBD, ExcepcionNoExiste {
		int id_madre = 0;
		try {
			// The parent's codep is the first two characters of this codep followed by eight
			// zeros, so 0312345678 looks up 0300000000; a codep shorter than two characters throws
			// StringIndexOutOfBoundsException.
			String query = "SELECT id FROM sso.areas WHERE sso.no(baja_fisica) AND codep='"
			+escapar(this.codep.substring(0, 2))+"00000000'";
			ResultSet rs = con.select(query);
			// Only the first live matching row is used.
			if (rs.next()) {
				id_madre = rs.getInt("id");
			} else {
				throw new ExcepcionNoExiste("No se encontró el área madre de " 
				+this.nombre+"(CODEP "+this.codep+").");
			}
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
		return id_madre;
	}
	
	
	/**
	 * Genera el query de búsqueda de ids
	 */
	public static String generar_query_busqueda(String nombre) {
		// ~* is the PostgreSQL case-insensitive regular-expression match, so nombre works as a
		// pattern found anywhere in the name, e.g. rrhh finds RRHH@MIN; quotes are doubled but
		// regex characters pass through.
		return "SELECT id FROM sso.areas WHERE sso.no(baja_fisica) AND nombre~*'"
		+escapar(nombre)+"'";
	}	
	
}
