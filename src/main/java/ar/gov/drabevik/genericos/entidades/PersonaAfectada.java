package ar.gov.drabevik.genericos.entidades;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.ubicaciones.Ubicacion;

import java.util.Iterator;
import java.util.Set;

/**
 * Una persona afectada por algún incidente.
 * La persona afectada puede provenir de una
 * persona en el SSO (PersonaAfectada(Persona p)) o
 * crearse indicando además el usuario, la ubicación y el área afectada
 * (PersonaAfectada(Persona p, int id_usr_carga, String ubicacion_carga, int id_area_afectada)).
 */
public class PersonaAfectada extends PersonaAfectadaGenerica {
	
	/**
	 * Ctor. por defecto
	 */
	public PersonaAfectada(){}
	
	
	/**
	 * Ctor. de copia.
	 * @param p La persona afectada original
	 */
	public PersonaAfectada(PersonaAfectada p) {
		super(p);
	}
	
	/**
	 * Ctor. por ID.
	 * @param con La conexión a la BD
	 * @param id  El ID de la persona afectada en la BD. <b>No</b> es el ID
	 * 	de la persona en el SSO (id_persona_sso)
	 * @throws ExcepcionBD en caso de fallo de la BD
	 * @throws ExcepcionNoExiste en caso de que la persona afectada no exista en la BD
	 * 
	 */
	public PersonaAfectada(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste {
		super(con, id);
	}

	/**
	 * Importa una persona del SSO
	 * @param p La persona a importar del SSO
	 */
	public PersonaAfectada(Persona p) {
		this.id_persona_sso = p.obtener_id();
		this.nombres = p.obtener_nombres();
		this.apellidos = p.obtener_apellidos();
		this.cuil = p.obtener_cuil();
		this.vip = p.es_vip();
		
		//Se toma la primera ubicación que tenga oficina.
		Set<Ubicacion> ubicaciones = p.obtener_ubicaciones();
		
		// Stops at the first location with an oficina; interno and ubicacion come from that same
		// location. If none has one, oficina stays null while interno and ubicacion keep the last
		// location's values. HashSet order is unspecified, so which location counts as first is
		// arbitrary.
		this.oficina = null;
		Iterator<Ubicacion> it = ubicaciones.iterator();
		while(it.hasNext() && oficina == null) {
			Ubicacion u = it.next();
			this.oficina = u.obtener_oficina();
			this.interno = u.obtener_interno();
			this.ubicacion = u.obtener_ubicacion();
		}
	}
	
	/**
	 * Crea una persona afectada a partir de una persona del SSO, indicando
	 * el usuario que la carga y el área afectada. La ubicación
	 * (oficina, interno, ubicación) es la de la persona cuyo nombre de
	 * ubicación coincide con ubicacion_carga; si ninguna coincide, la última.
	 * @param p La persona a importar
	 * @param id_usr_carga El identificador del usuario al SSO al momento de crear la
	 * 	persona.
	 * @param ubicacion_carga El nombre de la ubicación a elegir.
	 * @param id_area_afectada El área afectada por la persona
	 */
	public PersonaAfectada(Persona p, int id_usr_carga, String ubicacion_carga, int id_area_afectada) {
		this.id_persona_sso = p.obtener_id();
		this.nombres = p.obtener_nombres();
		this.apellidos = p.obtener_apellidos();
		this.cuil = p.obtener_cuil();
		this.vip = p.es_vip();
		this.id_usr_afectado = id_usr_carga;
		this.id_area_afectada = id_area_afectada;
		
		Set<Ubicacion> ubicaciones = p.obtener_ubicaciones();

		Iterator<Ubicacion> it = ubicaciones.iterator();
		// With no locations, oficina, interno and ubicacion are not set here, and grabar throws
		// ExcepcionBug if they are null.
		if(it.hasNext()) {
			Ubicacion u = it.next();
			//Se busca la ubicación cuyo nombre coincide con ubicacion_carga
			while(it.hasNext() && !u.obtener_ubicacion().obtener_nombre().equals(ubicacion_carga)) {
				u = it.next();
			}

			this.oficina = u.obtener_oficina();
			this.interno = u.obtener_interno();
			this.ubicacion = u.obtener_ubicacion();
		}		
	}
		
	@Override
	public void grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionBug {
		esta_vivo();
		// Nothing is written for a persisted, unchanged object.
		if(!fue_modificado() && !es_nuevo())
			return;
		// An id_persona_sso of 0 counts as missing.
		if(id_persona_sso == 0 || nombres == null || apellidos == null || cuil == null || oficina == null || interno == null
				|| ubicacion == null)
			throw new ExcepcionBug("No se puede grabar una persona afectada sin indicar su nombre id en SSO, sus nombres, sus apellidos, su CUIL, su oficina, su interno, ó su ubicación");
		HashMapSQL lista_campos = new HashMapSQL();
		lista_campos.put("id_persona_sso", id_persona_sso);
		lista_campos.put("nombres", nombres);
		lista_campos.put("apellidos", apellidos);
		lista_campos.put("oficina", oficina);
		lista_campos.put("interno", interno);
		lista_campos.put("cuil", cuil);
		lista_campos.put("id_ubicacion", ubicacion.obtener_id());
		lista_campos.put("vip", vip);
		lista_campos.put("id_usr", id_usr_afectado);
		// 0 means no area, and the column is left out of the row.
		if(id_area_afectada != 0)
			lista_campos.put("id_area_afect", id_area_afectada);
		try {
			this.id = super.grabar_si_no_existe(con, cs, lista_campos, "public.personas_afectadas", this.es_nuevo(), "id="+this.id, this.id);
		} catch(ExcepcionBD ex) {
			// A duplicate key becomes ExcepcionBug with a message like "Persona afectada: 'A:B'".
			// Other database errors propagate unchanged.
			if(ex.es_clave_duplicada())
				throw new ExcepcionBug("Persona afectada: '" + nombres + ":" + apellidos + "'");
			else
				throw ex;
		}
		// Reached only after a successful write. On an exception, the object stays pending.
		super.grabado();
	}
	
}
