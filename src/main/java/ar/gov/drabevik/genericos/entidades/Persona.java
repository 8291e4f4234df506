package ar.gov.drabevik.genericos.entidades;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.Desactivable;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoVacio;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;
import ar.gov.drabevik.genericos.logs.Logueador;
import ar.gov.drabevik.genericos.ubicaciones.Ubicacion;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Representa las personas
 */
public class Persona extends Desactivable {
	private String cuil = "";
	private String nombres = "";
	private String apellidos = "";
	private boolean vip = false;
	private boolean tiene_linea_movil = false;
	private boolean figura_en_directorio = true;
	private boolean firmo_res_464_2009 = false;
	private StringBuffer log_cambio_ubicaciones = new StringBuffer();
	
	//Todas las ubicaciones físicas (oficina, interno, ubicación) de la persona.
	private Set<Ubicacion> ubicaciones = new HashSet<Ubicacion>();
	
	//Las ubicaciones a bajar:
	private Set<Ubicacion> ubicaciones_a_bajar = new HashSet<Ubicacion>();
	
	/**
	 * Crea una persona vacía.
	 * No hay garantía de que los atributos estén definidos.
	 */
	public Persona() { }
	
	/**
	 * Crea una persona a partir de un ID.
	 * @param con La conexión a la base de datos
	 * @param id El identificador de la persona a recuperar
	 * @throws ExcepcionBD si hubo algún error al recuperar la persona de la
	 * base de datos
	 * @throws ExcepcionNoExiste si la persona no existe en el SSO.
	 */
	public Persona(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste{
		// id is an int, so appending it cannot change the query. Rows with baja_fisica set are
		// never loaded.
		String query = "SELECT * FROM sso.personas WHERE no(baja_fisica) AND id=" + id;
		ResultSet rs = con.select(query);
		try{
			// Only the first matching row is used. No row gives ExcepcionNoExiste.
			if(!rs.next()){
				throw new ExcepcionNoExiste("La persona con id " + id);
			}
			cargar_persona(con, rs);
		} catch(SQLException ex) {
			throw new ExcepcionBD(ex);
		}
	}
	
	/**
	 * Crea una persona a partir de un CUIL
	 * @param con La conexión a la base de datos
	 * @param cuil El CUIL de la persona a recuperar
	 * @throws ExcepcionBD si hubo algún error al recuperar la persona de la
	 * base de datos
	 * @throws ExcepcionNoExiste si la persona no existe en el SSO.
	 */
	public Persona(ConexionBD con, String cuil) throws ExcepcionBD, ExcepcionNoExiste {
		//Se duplican las comillas simples para que el CUIL no altere la consulta
		String query = "SELECT * FROM sso.personas WHERE no(baja_fisica) AND cuil='" + String.valueOf(cuil).replace("'", "''") + "'";
		// A null cuil becomes the text "null" through String.valueOf, and that text is what gets
		// searched.
		ResultSet rs = con.select(query);
		try{
			if(!rs.next()){
				throw new ExcepcionNoExiste("La persona con CUIL " + cuil);
			}
			cargar_persona(con, rs);
		} catch(SQLException ex) {
			throw new ExcepcionBD(ex);
		}
	}

	/**
	 * Crea una persona a partir de otra.
	 * @param p La persona de la cual se copiarán sus datos
	 */
	public Persona(Persona p) {
		copiarse(p);
	}

	/**
	 * Copia los datos de otra persona.
	 * @param p la persona a ser copiada
	 */
	protected void copiarse(Persona p) {
		// Strings are copied with new String, so a null string field in p throws
		// NullPointerException; getString returns null for SQL NULL. The sets are new, but they
		// hold the same Ubicacion objects as p.
		cuil = new String(p.cuil);
		nombres = new String(p.nombres);
		apellidos = new String(p.apellidos);
		ubicaciones = new HashSet<Ubicacion>(p.ubicaciones);
		ubicaciones_a_bajar = new HashSet<Ubicacion>(p.ubicaciones_a_bajar);
		vip = p.vip;
		tiene_linea_movil = p.tiene_linea_movil;
		figura_en_directorio = p.figura_en_directorio;
		firmo_res_464_2009 = p.firmo_res_464_2009;
	}

	/**
	 * Crea una persona (nueva).
	 * @param cuil El CUIL de la nueva persona
	 * @param nombres Los nombres de la nueva persona
	 * @param apellidos Los apellidos de la nueva persona
	 * @param u La ubicación de la nueva persona (también se puede agregar después)
	 */
	protected void crear_persona(String cuil, String nombres, String apellidos, Ubicacion u) {
		this.cuil = cuil;
		this.nombres = nombres;
		this.apellidos = apellidos;
		// HashSet accepts null, so a null u is stored as a null element.
		ubicaciones.add(u);
		nuevo_valor("cuil", this.cuil);
		nuevo_valor("nombres", this.nombres);
		nuevo_valor("apellidos", this.apellidos);
		nuevo_valor("ubicaciones", this.ubicaciones);
	}
	
	/**
	 * Carga la información de la persona a partir de un ResultSet,
	 * y luego recupera sus ubicaciones de sso.rel_persona_ubicacion.
	 * @param con La conexión a la base de datos									 
	 * @param rs El ResultSet con los datos de la persona, ya posicionado en su fila.
	 * @throws ExcepcionBD si hubo algún error
	 */
	protected void cargar_persona(ConexionBD con, ResultSet rs) throws ExcepcionBD, ExcepcionNoExiste {
		try{
			cuil = rs.getString("cuil");
			nombres = rs.getString("nombres");
			apellidos = rs.getString("apellidos");
			vip = rs.getBoolean("vip");
			tiene_linea_movil = rs.getBoolean("tiene_linea_movil");
			figura_en_directorio = rs.getBoolean("figura_en_directorio");
			firmo_res_464_2009 = rs.getBoolean("firmo_res_464_2009");
			cargar_desactivable(con, rs);
			// Only rows not physically deleted are read. Each row becomes a Ubicacion loaded by
			// its own id, with one query per row. Locations are added to the existing set, not
			// replacing it.
			String query = "SELECT id FROM sso.rel_persona_ubicacion WHERE sso.no(baja_fisica) AND id_persona=" + id;
			ResultSet rs_ubicaciones = con.select(query);
			while(rs_ubicaciones.next()) {
				int id_ub = rs_ubicaciones.getInt("id");
				Ubicacion ub = new Ubicacion(con, id_ub);
				ubicaciones.add(ub);
			}
		} catch(SQLException ex) {
			throw new ExcepcionBD(ex);
		}
		no_es_nuevo();
	}
	
	
	/**
	 * Graba las ubicaciones de la persona, dando de baja antes las quitadas.
	 * @param con La conexion con la BD
	 * @param cs El contexto de seguridad
	 * @throws ExcepcionBD en caso de que no se puedan grabar las ubicaciones en la BD
	 * @throws ExcepcionYaExiste si alguna ubicación ya existe
	 */
	protected void grabar_ubicaciones(ConexionBD con, ContextoDeSeguridad cs)
	throws ExcepcionBD, ExcepcionYaExiste {
		
		//Dar de baja las devueltas
		Iterator<Ubicacion> it = ubicaciones_a_bajar.iterator();
		while(it.hasNext()) {
			Ubicacion u = it.next();
			u.baja_fisica(con, cs);
		}
		// Cleared only after every baja_fisica has returned. If one throws, the set keeps all
		// entries and the next call repeats them.
		ubicaciones_a_bajar.clear();

		//Grabar las ubicaciones
		it = ubicaciones.iterator();
		// Removals run before writes. A location removed and re-added in the same session was
		// taken out of ubicaciones_a_bajar, so it is written, not deleted.
		while(it.hasNext()) {
			Ubicacion u = it.next();
			// Locations added while the persona was new got no id in agregar_ubicacion. Each one
			// receives it here, before being written.
			u.notificar_id_persona(id);
			u.grabar(con, cs);
		}
		// Written even when no change was logged. If a write above throws, this is skipped and the
		// pending text is kept for the next call.
		Logueador.registrar(con, cs, log_cambio_ubicaciones.toString());
		log_cambio_ubicaciones = new StringBuffer(); //Reset
	}

	/**
	 * Da de baja física todas las ubicaciones de la persona, agregándolas
	 * a ubicaciones_a_bajar.
	 * @param con La conexion con la BD
	 * @param cs El contexto de seguridad
	 * @throws ExcepcionBD si hubo algún error al acceder a la BD
	 */
	protected void bajar_ubicaciones(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD {
		// Neither set is cleared here. A later grabar_ubicaciones repeats baja_fisica for these,
		// then writes every element still in ubicaciones.
		ubicaciones_a_bajar.addAll(ubicaciones);

		//Dar de baja las devueltas
		Iterator<Ubicacion> it = ubicaciones_a_bajar.iterator();
		while(it.hasNext()) {
			Ubicacion u = it.next();
			u.baja_fisica(con, cs);
		}
	}
	
	/**
	 * Devuelve los nombres de la persona
	 * @return Los nombres de la persona
	 */
	public String obtener_nombres() {
		esta_vivo();
		return nombres;
	}
	
	/**
	 * Cambia los nombres de la persona
	 * @param nombres Los nuevos nombres de la persona
	 */
	public void cambiar_nombres(String nombres){
		esta_vivo();
		this.nombres = nombres;
		modificado("nombres", this.nombres);		
	}
	
	/**
	 * Dice si la persona es VIP o no
	 * @return Si la persona es VIP o no
	 */
	public boolean es_vip() {
		esta_vivo();
		return vip;
	}
	
	/**
	 * Cambia si la persona es VIP o no
	 * @param vip Si la persona es VIP o no
	 */
	public void cambiar_vip(boolean vip) {
		esta_vivo();
		this.vip = vip;
		modificado("vip", this.vip);		
	}

	/**
	 * Dice si la persona tiene línea móvil o no
	 * @return Si la persona tiene línea móvil o no
	 */
	public boolean tiene_linea_movil() {
		esta_vivo();
		return tiene_linea_movil;
	}

	/**
	 * Cambia si la persona tiene línea móvil o no
	 * @param tiene_linea_movil Si la persona tiene línea móvil o no 
	 */
	public void cambiar_linea_movil(boolean tiene_linea_movil) {
		esta_vivo();
		this.tiene_linea_movil = tiene_linea_movil;
		modificado("tiene_linea_movil", this.tiene_linea_movil);		
	}
	
	/**
	 * Dice si la persona figura en el directorio o no
	 * @return Si la persona figura en el directorio o no
	 */
	public boolean figura_en_directorio() {
		esta_vivo();
		return figura_en_directorio;
	}
	
	/**
	 * Cambia si la persona figura en el directorio o no
	 * @param figura Si la persona figura en el directorio o no 
	 */
	public void cambiar_figura_en_directorio(boolean figura) {
		esta_vivo();
		this.figura_en_directorio = figura;
		modificado("figura_en_directorio", this.figura_en_directorio);
	}

	/**
	 * Si la persona firmó la resolución 464/2009
	 * @return Si la persona firmó la resolución 464/2009
	 */
	public boolean firmo_res464_2009() {
		return this.firmo_res_464_2009;
	}
	
	/**
	 * Cambia si la persona firmó la resolución 464/2009
	 * @param firmo Si la persona firmó la resolución 464/2009
	 */
	public void firmo_res464_2009(boolean firmo) {
		this.firmo_res_464_2009 = firmo;
		modificado("firmo_res_464_2009", this.firmo_res_464_2009);		
	}

	/**
	 * Devuelve los apellidos de la persona
	 * @return Los apellidos de la persona
	 */
	public String obtener_apellidos() {
		esta_vivo();
		return apellidos;
	}
	
	/**
	 * Cambia los apellidos de la persona
	 * @param apellidos Los nuevos apellidos de la persona
	 */
	public void cambiar_apellidos(String apellidos){
		esta_vivo();
		this.apellidos = apellidos;
		modificado("apellidos", this.apellidos);	
	}


	/**
	 * Devuelve el CUIL de la persona
	 * @return El CUIL de la persona
	 */
	public String obtener_cuil(){
		esta_vivo();
		return this.cuil;
	}

	/**
	 * Cambia el CUIL de la persona
	 * @param cuil El nuevo CUIL de la persona
	 */
	public void cambiar_cuil(String cuil){
		esta_vivo();
		this.cuil = cuil;
		modificado("cuil", this.cuil);		
	}

	/**
	 * Agrega una ubicación al conjunto de ubicaciones de la persona.
	 * Si la persona no es nueva, se le notifica a la ubicación el id de la persona.
	 * @param u La ubicación a agregar
	 */
	public void agregar_ubicacion(Ubicacion u) {
		esta_vivo();
		// A new persona has no id yet; grabar_ubicaciones passes it to every location when saving.
		if(!es_nuevo()) {
			u.notificar_id_persona(id);
		}
		ubicaciones.add(u);
		modificado("ubicaciones", u, 'A');
		//En el caso de que u se haya quitado y vuelto a agregar en la misma sesión.
		ubicaciones_a_bajar.remove(u);
	}
	
	
	/**
	 * Marca las ubicaciones como modificadas y registra el cambio
	 * para el log que se graba en grabar_ubicaciones().
	 * @param cs El contexto de seguridad
	 */
	public void ubicacion_modificada(ContextoDeSeguridad cs) {
		esta_vivo();
		this.modificado("ubicaciones", ubicaciones);
		
		// Each call appends another sentence, so several changes before a save end up in one log
		// entry. cs.obtener_IP() must not be null.
		log_cambio_ubicaciones.append("Ubicaciones de persona con CUIL ")
			.append(cuil)
			.append(" modificadas desde ")
			.append(cs.obtener_IP().toString())
			.append(". Las nuevas son: ")
			.append(ubicaciones.toString())
			.append(".");
	}

	/**
	 * Quita una ubicación del conjunto de ubicaciones de la persona.
	 * @param u La ubicación a quitar
	 */
	public void eliminar_ubicacion(Ubicacion u) {
		esta_vivo();
		ubicaciones.remove(u);
		modificado("ubicaciones", u, 'Q');
		// Queued even when u was not in ubicaciones, so the save calls baja_fisica on it anyway.
		ubicaciones_a_bajar.add(u);
	}
	
	/**
	 * Devuelve todas las ubicaciones de la persona
	 * @return Todas las ubicaciones de la persona
	 */
	public Set<Ubicacion> obtener_ubicaciones() {
		esta_vivo();
		// Returns the live set, not a copy. Changes made through it skip modificado, and removals
		// made through it are not queued for baja_fisica.
		return ubicaciones;
	}

	/**
	 * Convierte la persona en un String
	 */
	@Override
	public String toString() {
		StringBuffer res = new StringBuffer();
		res.append("CUIL: " + cuil + ", nombres: " + nombres);
		res.append(", apellidos: " + apellidos);
		if(vip) {
			res.append(" (es VIP)");
		}
		res.append(" Ubicaciones: [");
		for(Ubicacion ub: ubicaciones) {
			// Each location is followed by a space; two locations give "[a b ]".
			res.append(ub.toString() + " ");
		}
		res.append(']');
		return res.toString();
	}
	
	@Override
	public boolean equals(Object o){
		esta_vivo();
		// Exact class names are compared, so a subclass instance never equals a Persona. A null
		// string field throws NullPointerException in compareTo.
		if(o == null || o.getClass().getName().compareTo(this.getClass().getName()) != 0)
			return false;
		else {
			Persona p = (Persona)o;
			if(super.equals(o)
				&& cuil.compareTo(p.cuil) == 0
				&& nombres.compareTo(p.nombres) == 0
				&& apellidos.compareTo(p.apellidos) == 0
				&& vip == p.vip
				&& figura_en_directorio == p.figura_en_directorio
				&& firmo_res_464_2009 == p.firmo_res_464_2009
				&& tiene_linea_movil == p.tiene_linea_movil
				&& ubicaciones.equals(p.ubicaciones))
				return true;
			else
				return false;
		}
	}	
	
	protected Map<String, String> armar_datos_id(String el_cuil) {
		Map<String, String> datos_id = new HashMap<String, String>();
		// el_cuil "abc" with id 7 gives "abc[id=7]"; a null el_cuil gives "null[id=7]".
		datos_id.put("cuil", el_cuil + "[id=" + id + "]");
		return datos_id;
	}

	protected void armar_lista_campos(HashMapSQL lista_campos) {
		// Ubicaciones are not among these fields; grabar_ubicaciones stores them separately.
		lista_campos.put("cuil", cuil);
		lista_campos.put("nombres", nombres);
		lista_campos.put("apellidos", apellidos);
		lista_campos.put("vip", vip);
		lista_campos.put("tiene_linea_movil", tiene_linea_movil);
		lista_campos.put("figura_en_directorio", figura_en_directorio);
		lista_campos.put("firmo_res_464_2009", firmo_res_464_2009);
		agregar_campos_desactivable(lista_campos);
	}

	//Métodos de Desactivable no implementados:
	
	/**
	 * Método no implementado.
	 * @param con
	 * @param cs
	 * @throws ExcepcionBD
	 * @throws ExcepcionNoVacio
	 * @throws ExcepcionServicioNoEliminable
	 */
	@Override
	public void baja_logica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionNoVacio, ExcepcionServicioNoEliminable {
		throw new UnsupportedOperationException("Método no implementado.");
	}
	
	/**
	 * Método no implementado.
	 * @param con
	 * @param cs
	 * @throws ExcepcionBD
	 */
	@Override
	public void activar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD {
		throw new UnsupportedOperationException("Método no implementado.");
	}

	
	/**
	 * Método no implementado.
	 * @param con
	 * @param cs
	 * @throws ExcepcionBD
	 * @throws ExcepcionYaExiste
	 * @throws ExcepcionServicioIncompleto
	 * @throws ExcepcionServicioNoEliminable
	 */
	@Override
	public void grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionYaExiste, ExcepcionServicioIncompleto, ExcepcionServicioNoEliminable {
		throw new UnsupportedOperationException("Método no implementado.");
	}
		
	/**
	 * Método no implementado.
	 * @param con
	 * @param cs
	 * @throws ExcepcionBD
	 * @throws ExcepcionNoVacio
	 * @throws ExcepcionServicioNoEliminable
	 */
	@Override
	public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs)
			throws ExcepcionBD, ExcepcionNoVacio,
			ExcepcionServicioNoEliminable {
		throw new UnsupportedOperationException("Método no implementado.");
	}
}
