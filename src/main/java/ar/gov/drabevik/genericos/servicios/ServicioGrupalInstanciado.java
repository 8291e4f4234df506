package ar.gov.drabevik.genericos.servicios;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.entidades.Grupo;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sigue el patrón Template Method para la implementación. Para crear
 * una nueva clase de Servicio, se puede utilizar otra
 * subclase existente como plantilla.
 */

public abstract class ServicioGrupalInstanciado extends ServicioInstanciado {

	/**
	 * id_grupo 0 means no group has been assigned yet.
	 */
	protected int id_grupo=0;
	/**
	 * null until set. obtener_comentario returns "" in that case.
	 */
	protected String comentario = null;

	/**
	 * Copies id_grupo and comentario, then lets the superclass copy the inherited state.
	 */
	protected void copiar_estado(ServicioGrupalInstanciado s) {

		id_grupo = s.id_grupo;
		comentario = s.comentario;
		super.copiar_estado(s);

	}

	/**
	 * Este método carga los campos común a todos los servicios.
	 * Para la cargar de los campos propios, se ha de reescribir el método
	 * en cada subclase y llamar a éste.
	 */
	protected void cargar_servicio(ConexionBD con, ResultSet rs) throws ExcepcionBD {

		try {

			// rs must be on a row with id_grupo and comentario columns.
			id_grupo = rs.getInt("id_grupo");
			comentario = rs.getString("comentario");
			cargar_bloqueable(con, rs);

		} catch(SQLException ex) {

			throw new ExcepcionBD(ex);

		}

	}

	public void notificar_id_grupo(int id_grupo) {

		esta_vivo();
		// Records a change only when the group id actually differs.
		if(this.id_grupo != id_grupo) {

			this.id_grupo = id_grupo;
			modificado("id_grupo",this.id_grupo);

		}

	}

	/**
	 * Este método agrega los campos genéricos de estos servicios y debe llamarse desde
	 * los agregar_campos_servicio específicos de cada servicio.
	 */
	protected void agregar_campos_servicio(HashMapSQL lista_campos) {

		// 0 is the unassigned value, and saving without a group counts as a programming error.
		if(id_grupo == 0) {

			throw new ExcepcionBug("No se puede grabar un servicio sin asignarlo "
					+ "a un grupo antes.");

		}
		lista_campos.put("id_grupo",id_grupo);
		// A null or empty comment is left out of the field list.
		if(comentario != null && comentario.length() > 0)
			lista_campos.put("comentario",comentario);

		agregar_campos_bloqueable(lista_campos);

	}

	public boolean equals(Object o) {

		esta_vivo();
		// Exact class comparison: different subclasses are never equal, even with the same group
		// and base state.
		if(o==null || o.getClass().getName().compareTo(this.getClass().getName())!=0) {

			return false;

		} else {

			ServicioGrupalInstanciado s = (ServicioGrupalInstanciado) o;

			if(super.equals(o) && id_grupo == s.id_grupo)
				return true;
			else
				return false;

		}

	}

	public abstract void baja_fisica(ConexionBD con, ContextoDeSeguridad cs)
	throws ExcepcionBD;

	/**
	 * Subclasses that need to save must override this. Otherwise it throws
	 * UnsupportedOperationException.
	 */
	public void grabar(ConexionBD con, ContextoDeSeguridad cs) 
	throws ExcepcionBD, ExcepcionYaExiste, ExcepcionServicioIncompleto 
	{
		throw new UnsupportedOperationException
		("El método no está implementado.");

	}

	protected Map<String, String> armar_datos_id
	(ConexionBD con, Grupo grupo)
	throws ExcepcionBD
	{
		Map<String, String> datos_id = new HashMap<String, String>();

		// Unlike the area variant, this one receives the connection and may throw ExcepcionBD.
		PersistenteEnBD.agregar_grupo (con, datos_id, grupo);

		return datos_id;
	}

	public int obtener_id_grupo() {
		esta_vivo();
		return id_grupo;
	}

	public String obtener_comentario() {
		esta_vivo();
		return (comentario == null)?"":comentario;
	}

	public void cambiar_comentario(String comentario) {
		esta_vivo();
		this.comentario = comentario;
		// Marked as modified on every call, even when the text is unchanged.
		modificado("comentario", this.comentario);
	}

}
