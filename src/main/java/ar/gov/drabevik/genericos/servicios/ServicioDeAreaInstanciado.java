package ar.gov.drabevik.genericos.servicios;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.entidades.Area;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * id_area 0 means no area has been assigned yet.
 */
public abstract class ServicioDeAreaInstanciado extends ServicioInstanciado {

	protected int id_area=0;
	
	/**
	 * Copies the area id, then lets the superclass copy the shared state.
	 */
	protected void copiar_estado(ServicioDeAreaInstanciado s) {
		
		id_area = s.id_area;
		super.copiar_estado(s);
		
	}
	
	/**
	 * A reescribir en subclases 
	 */
	public abstract void grabar(ConexionBD con, ContextoDeSeguridad cs) 
		throws ExcepcionBD, ExcepcionYaExiste, ExcepcionServicioIncompleto, ExcepcionServicioNoEliminable;
	
	/**
	 * Este método carga los campos común a todos los servicios.
	 * Para la cargar de los campos propios, se ha de reescribir el método
	 * en cada subclase y llamar a éste.
	 */
	protected void cargar_servicio(ConexionBD con, ResultSet rs) throws ExcepcionBD {

		try {
			
			// rs must be positioned on a row that has an id_area column. The bloqueable fields are
			// read from the same row.
			id_area = rs.getInt("id_area");
			cargar_bloqueable(con, rs);
			
		} catch(SQLException ex) {
			
			throw new ExcepcionBD(ex);
			
		}
		
	}
	
	public void notificar_id_area(int id_area) {
		
		esta_vivo();
		// Marks the field as modified only when the value really changes, so assigning the same
		// area records nothing.
		if(this.id_area != id_area) {
			
			this.id_area = id_area;
			modificado("id_area",this.id_area);
			
		}
		
	}
	
	/**
	 * Este método agrega los campos genéricos de estos servicios y debe llamarse desde
	 * los agregar_campos_servicio específicos de cada servicio.
	 */
	protected void agregar_campos_servicio(HashMapSQL lista_campos) {
		
		// 0 is the unassigned value, and saving without an area counts as a programming error.
		if(id_area == 0) {
			
			throw new ExcepcionBug("No se puede grabar un servicio sin asignarlo "
					+ "a un área antes.");
			
		}
		lista_campos.put("id_area",id_area);
		
		agregar_campos_bloqueable(lista_campos);
		
	}
	
	public boolean equals(Object o) {

		esta_vivo();
		// Compares exact runtime class names, so instances of different subclasses are never
		// equal, even with the same id_area.
		if(o==null || o.getClass().getName().compareTo(this.getClass().getName())!=0) {

			return false;
			
		} else {
			
			ServicioDeAreaInstanciado s = (ServicioDeAreaInstanciado) o;
			
			if(super.equals(o) && id_area == s.id_area) {

				return true;
				
			} else {
				
				return false;
				
			}
			
		}
		
	}
	
	/** 
	 * Por ahora, no hace nada.
	 */
	public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionServicioNoEliminable {}

	/**
	 * The map holds only the area's identifying data.
	 */
	protected Map<String, String> armar_datos_id
	(ConexionBD con, Area area)
	throws ExcepcionBD
	{
		Map<String, String> datos_id = new HashMap<String, String>();

		PersistenteEnBD.agregar_area (datos_id, area);

		return datos_id;
	}


}
