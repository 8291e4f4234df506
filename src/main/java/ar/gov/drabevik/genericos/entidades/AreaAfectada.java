/*
 * Stores an area's name, codep, short description and sso id as its own row in
 * public.areas_afectadas. An instance is built from an Area, copied from another one, or loaded by
 * id. Setters report changes through modificado, and grabar writes the row only when the object is
 * new or modified and then marks it saved. Equality and hashing use these four values, and
 * equality also requires the inherited comparison.
 */
package ar.gov.drabevik.genericos.entidades;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AreaAfectada extends PersistenteEnBD {

	private String nombre;
	private String codep;
	private String descr_corta;
	private int id_area_sso;
	
	public AreaAfectada() {
	
	}
	
	public AreaAfectada(Area a) {
		// Reads through the Area getters, so the source must be alive; its database id becomes
		// id_area_sso.
		this.nombre = a.obtener_nombre();
		this.codep = a.obtener_codep();
		this.descr_corta = a.obtener_descr_corta();
		this.id_area_sso = a.obtener_id();
	}

	public AreaAfectada(AreaAfectada a) {
		// Every string field of the source must be non-null because of new String; the inherited
		// id and state are not copied.
		this.nombre = new String(a.nombre);
		this.codep = new String(a.codep);
		this.descr_corta = new String(a.descr_corta);
		this.id_area_sso = a.id_area_sso;
	}
	
	public AreaAfectada(ConexionBD con, int id)
	throws ExcepcionBD, ExcepcionNoExiste {
		String query = "SELECT * FROM public.areas_afectadas WHERE id=" +id;
		cargar_area(con, query, "Area afectada con id " + id);
	}

	private void cargar_area(ConexionBD con, String query, String texto_error)
	throws ExcepcionBD, ExcepcionNoExiste {
		try {
			ResultSet rs = con.select(query);
			if (!rs.next())
				throw new ExcepcionNoExiste(texto_error);
			else {
				this.nombre = rs.getString("nombre");
				this.codep = rs.getString("codep");
				this.descr_corta = rs.getString("descr_corta");
				this.id_area_sso = rs.getInt("id_area_sso");
				// Inherited persistent fields are filled by cargar_persistente_sin_baja_fisica,
				// and no_es_nuevo below runs only once the row was read.
				super.cargar_persistente_sin_baja_fisica(rs);
			}
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
		no_es_nuevo();
	}
	
	public void grabar(ConexionBD con, ContextoDeSeguridad cs)
	throws ExcepcionBD, ExcepcionBug {
		esta_vivo();
		// A stored object with no changes is left untouched.
		if (!this.fue_modificado() && !this.es_nuevo())
			return;
		// An id_area_sso of 0 counts as missing, as does any null string; either case throws
		// ExcepcionBug before the database is used.
		if (this.nombre == null 
			|| this.codep == null
			|| this.id_area_sso == 0
			|| descr_corta == null)
			throw new ExcepcionBug("No se puede grabar un área sin indicar su nombre, codep, descripción corta y id en sso.");
		HashMapSQL lista_campos = new HashMapSQL();
		lista_campos.put("nombre", this.nombre);
		lista_campos.put("codep", this.codep);
		lista_campos.put("descr_corta", this.descr_corta);
		lista_campos.put("id_area_sso", this.id_area_sso);
	    
		try {
			// All four values go in along with the changed fields, the table name, the new flag
			// and an id= condition built from the current id; the returned value becomes this.id.
			this.id = super.grabar_si_no_existe(con,
		                               cs,
		                               lista_campos,
		                               this.obtener_campos_cambiados(),
		                               "public.areas_afectadas",
		                               this.es_nuevo(),
		                               "id="+this.id, 
		                               this.id,
		                               null);
		} catch (ExcepcionBD ex) {
			// A duplicate key becomes an ExcepcionBug whose message joins the four values with
			// colons; other database errors are rethrown as they are.
			if (ex.es_clave_duplicada())
				throw new ExcepcionBug("Área afectada: '" +this.nombre
				                       +":"+this.codep+":"+this.descr_corta+":"
				                       +this.id_area_sso+"'");
			else
				throw ex; 
		}
		this.grabado();
	}
	
	public int obtener_id_area_sso() {
		esta_vivo();
		return id_area_sso;
	}
	
	public String obtener_nombre() {
		esta_vivo();
		return nombre;
	}
	
	public String obtener_descripcion_corta() {
		esta_vivo();
		return descr_corta;
	}
	
	public String obtener_descripcion() {
		esta_vivo();
		// Example: codep 0300000000 and description Salud give 0300000000 Salud.
		return this.codep +" " +this.descr_corta;
	}
	
	public void cambiar_nombre(String nombre) {
		// Unlike the getters, the setters do not call esta_vivo.
		this.nombre = nombre;
		this.modificado("nombre", this.nombre);
	}
	
	public void cambiar_descripcion_corta(String descr_corta) {
		this.descr_corta = descr_corta;
		this.modificado("descr_corta", this.descr_corta);
	}
	
	public String obtener_codep() {
		esta_vivo();
		return codep;
	}

	public void cambiar_codep(String codep) {
		this.codep = codep;
		this.modificado("codep", this.codep);
	}
	
	public void cambiar_id_area_sso(int id_area_sso) {
		this.id_area_sso = id_area_sso;
		this.modificado("id_area_sso", this.id_area_sso);
	}

	public String toString() {
		return this.nombre +" (CODEP " +this.codep+")";
	}
	
	public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) 
	throws UnsupportedOperationException {
		throw new UnsupportedOperationException("El método no está implementado.");
	}

	public int hashCode() {
		// Folds codep, descr_corta, id_area_sso and nombre with multiplier 31, with null counting
		// as 0; the inherited id is left out.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((codep == null) ? 0 : codep.hashCode());
		result = PRIME * result
				+ ((descr_corta == null) ? 0 : descr_corta.hashCode());
		result = PRIME * result + id_area_sso;
		result = PRIME * result + ((nombre == null) ? 0 : nombre.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals runs before the class check, and only then are the four fields compared,
		// two nulls counting as equal.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		final AreaAfectada other = (AreaAfectada) obj;
		if (codep == null) {
			if (other.codep != null)
				return false;
		} else if (!codep.equals(other.codep))
			return false;
		if (descr_corta == null) {
			if (other.descr_corta != null)
				return false;
		} else if (!descr_corta.equals(other.descr_corta))
			return false;
		if (id_area_sso != other.id_area_sso)
			return false;
		if (nombre == null) {
			if (other.nombre != null)
				return false;
		} else if (!nombre.equals(other.nombre))
			return false;
		return true;
	}
	
	
	
}
