package ar.gov.drabevik.genericos.bd;

import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.entidades.Area;
import ar.gov.drabevik.genericos.entidades.Grupo;
import ar.gov.drabevik.genericos.entidades.Persona;
import ar.gov.drabevik.genericos.entidades.Usuario;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionInstanciaMasNueva;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoVacio;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;
import ar.gov.drabevik.genericos.logs.Logueador;
import ar.gov.drabevik.genericos.novedades.ManejadorDeNovedades;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Base class for objects stored in the database. It tracks whether the instance is alive (not
 * deleted), new (never saved) and modified. It also keeps a map of changed fields, keyed by column
 * name or by a change-prefixed name.
 */
public abstract class PersistenteEnBD {
	private static final String SE_MODIFICO_EN = "Se modificó en ";

	private static final String SE_QUITO_DE = "Se quitó de ";

	private static final String SE_AGREGO_A = "Se agregó a ";

	protected int id;

	protected String nombre_atributo_id = "id"; // Se puede cambiar con cambiar_nombre_atributo_id

	private boolean vivo = true;

	private boolean es_nuevo = true;

	private boolean esta_modificado = false;
	
	private Map<String,Object> campos_modificados = new HashMap<String,Object>(); // Los campos modificados se guardan en un mapa

	/** Constructor por defecto.
	 */
	public PersistenteEnBD() {
	}

	/** Retorna el id con el que se encuentra almacenada el objeto en la BD.
	 */
	public int obtener_id() {
		esta_vivo();
		return id;
	}

	public boolean vivo() {
		return vivo;
	}

	/**
	 * Does not copy campos_modificados, so the copy starts with an empty change map even when
	 * esta_modificado is true. Pass copiar_id false to keep this instance's own id.
	 */
	protected void copiar_estado(PersistenteEnBD p, boolean copiar_id) {
		vivo = p.vivo;
		es_nuevo = p.es_nuevo;
		esta_modificado = p.esta_modificado;
		nombre_atributo_id = new String(p.nombre_atributo_id);
		if (copiar_id)
			id = p.id;
	}

	/** Carga el id de un persistente a partir del nombre del atributo id; falla si el registro está dado de baja.
	 */
	protected void cargar_persistente(ResultSet rs) throws ExcepcionBD {
		try {
			id = rs.getInt(nombre_atributo_id);
			// The result set must include a baja_fisica column; a missing column raises
			// SQLException, which is wrapped as ExcepcionBD. A null value counts as not deleted.
			Object baja_fisica = rs.getObject("baja_fisica");
			if (baja_fisica != null &&  (Boolean)baja_fisica)
				throw new ExcepcionBug("Se intenta cargar un registro dado de baja.");
		} catch(SQLException ex) {
			throw new ExcepcionBD(ex);
		}
	}
	/** Carga el id de un persistente a partir del nombre del atributo id, sin verificar la baja.
	 */
	protected void cargar_persistente_sin_baja_fisica(ResultSet rs) throws ExcepcionBD {
		try {
			id = rs.getInt(nombre_atributo_id);
		} catch(SQLException ex) {
			throw new ExcepcionBD(ex);
		}
	}
	
	/**
	 * No implementado.
	 * 
	 * @param con Conexión con la BD.
	 * @param cs Contexto de seguridad.
	 * @param id_reg Id del registro a cargar.
	 * @throws ExcepcionBD 
	 */
	public PersistenteEnBD(ConexionBD con, ContextoDeSeguridad cs, int id_reg) throws ExcepcionBD {
		throw new UnsupportedOperationException("El método no está implementado.");
	}

	/** Verifica si el elemento está vivo (i.e. se no fue borrado) y en caso de un error lanza una excepción.
	 * Se debe chequear esto siempre que se hace referencia a un componente de un objeto, e.g., un método get.
	 * Notar que no es necesario hacer esta chequeo en el caso en el que el método es provisto de un id v.g.
	 * agregar. Esto último es así porque uno no tiene una referencia explícita al objeto.
	 */
	protected void esta_vivo() throws IllegalStateException {
		if (vivo == false) {
			throw new IllegalStateException("Se invocó un método sobre un objeto previamente destruido (tipo " + this.getClass().getCanonicalName()+", id "+id+").");
		}
	}

	/** Establece que el elemento se borró de la BD (i.e. se ejecutó una baja_fisica).
	 */
	protected void borrar() {
		vivo = false;
	}

	public boolean borrado() {
		return !vivo;
	}

	public void nuevo() {
		es_nuevo = true;
	}
	
	protected void no_es_nuevo() {
		es_nuevo = false;
	}
	
	public boolean es_nuevo() {
		return es_nuevo;
	}

	protected void modificado(String campo, Object valor) {
		esta_modificado = true;
		campos_modificados.put(campo,valor);
	}

	// Para los metodos con elemento
	protected void modificado(String campo, Object elem, char mod) {
		// For collection fields, mod 'A', 'Q' or 'M' prefixes campo; for example, 'A' with
		// "grupos" gives the key "Se agregó a grupos". Each element is added to a HashSet under
		// that key, so repeated calls accumulate and duplicates collapse. Any other mod leaves
		// campo unprefixed.
		StringBuffer  modif = new StringBuffer();
		if (mod=='A') {
			modif.append(SE_AGREGO_A);
		}
		else if (mod=='Q') {
			modif.append(SE_QUITO_DE);
		}
		else if (mod=='M') {
			modif.append(SE_MODIFICO_EN);
		}
		modif.append(campo);
		esta_modificado = true;
		HashSet<Object> datos;
		// The value under a prefixed key is expected to be a HashSet created here. Storing another
		// type under the same key through modificado(String, Object) makes this cast fail.
		if (campos_modificados.containsKey(modif.toString())) {
			datos = (HashSet<Object>) campos_modificados.get(modif.toString());
		} else {
			datos = new HashSet<Object>();
		}
		datos.add(elem);
		campos_modificados.put(modif.toString(),datos);
	}
	
	protected void modificado(String campo, boolean b) {
		modificado(campo,new Boolean(b));
	}
	
	protected void modificado(String campo, int i) {
		modificado(campo,new Integer(i));
	}
	
	protected void modificado(String campo, double f) {
		modificado(campo,new Double(f));
	}
	
	public boolean fue_modificado() {
		return esta_modificado;
	}
	
	// Devuelve una copia de los campos modificados
	protected Map<String,Object> obtener_campos_cambiados() {
		// This is a shallow copy. Callers may change the map itself, but the element sets inside
		// are shared with this instance.
		return new HashMap<String ,Object>(campos_modificados);
	}
	
	protected boolean campo_modificado(String campo) {
		// True if campo changed as a plain field or as a collection in any of the three senses.
		if (this.obtener_campos_cambiados().containsKey(SE_AGREGO_A+campo) || 
				this.obtener_campos_cambiados().containsKey(SE_QUITO_DE+campo) || 
				this.obtener_campos_cambiados().containsKey(SE_MODIFICO_EN+campo) || 
				this.obtener_campos_cambiados().containsKey(campo))
			return true;
		else
			return false;
	}
	
	/**
	 * Called after a write. From here on the instance counts as stored and unchanged, and
	 * es_nuevo() returns false.
	 */
	protected void grabado() {
		esta_modificado = false;
		es_nuevo = false;
		campos_modificados = new HashMap<String ,Object>();
	}

	/** Método que se ejecuta cuando se crea un objeto y se necesita cambiar el valor de campo. Por ejemplo, en objetos
	 * complejos (varias tablas en la BD): al crear los objetos subordinados es necesario establecer los valores del id
	 * de los objetos superiores (padres en el caso de una herencia). Éste método no debe ser accesible.
	 */
	protected void nuevo_valor(String campo, Object valor) {
		// Records the value without setting esta_modificado, so fue_modificado() stays false for
		// values set only this way.
		campos_modificados.put(campo, valor);
	}
	
	protected void nuevo_valor(String campo, int i) {
		nuevo_valor(campo,new Integer(i));
	}
	
	protected void nuevo_valor(String campo, boolean b) {
		nuevo_valor(campo,new Boolean(b));
	}
	
	protected void nuevo_valor(String campo, double f) {
		nuevo_valor(campo,new Double(f));
	}

	// Cambia el nombre de la columna que guarda el id
	protected void cambiar_nombre_atributo_id(String nombre_atributo_id) {
		this.nombre_atributo_id = nombre_atributo_id;
	}

	protected int grabar_si_no_existe(ConexionBD con, ContextoDeSeguridad cs, HashMapSQL lista_campos,
			Map<String,Object> campos_cambiados, String tabla, boolean nuevo, String condicion, int id,
			int id_servicio, String datos, Map<String,String> datos_id)
			throws ExcepcionBD {
		// Uses tabla as its own sequence table. A novedad is registered only when id_servicio is
		// above zero.
		return grabar_si_no_existe(con, cs, lista_campos, campos_cambiados ,tabla, tabla, nuevo, condicion, 
				id, id_servicio, datos, datos_id);
	}
	
	/** Graba la instancia (alta o modificación) usando la misma tabla para la secuencia del id.
	 * Registra la novedad si id_servicio es mayor que cero y loguea el cambio.
	 * Devuelve el id del elemento grabado.
	 */
	protected int grabar(ConexionBD con, ContextoDeSeguridad cs, HashMapSQL lista_campos,
			Map<String,Object> campos_cambiados, String tabla, boolean nuevo, String condicion, int id,
			int id_servicio, String datos, Map<String,String> datos_id) throws ExcepcionBD {
		return grabar(con, cs, lista_campos, campos_cambiados ,tabla, tabla, nuevo, condicion, id,
				id_servicio, datos, datos_id);
	}
	
	/** Graba solo si no existe, sin registrar novedades. Devuelve el id del elemento.
	 */
	protected int grabar_si_no_existe(ConexionBD con, ContextoDeSeguridad cs, HashMapSQL lista_campos,
			Map<String,Object> campos_cambiados, String tabla, boolean nuevo, String condicion, int id,
			Map<String,String> datos_id) throws ExcepcionBD {
		return grabar_si_no_existe(con, cs, lista_campos, campos_cambiados, tabla, tabla, nuevo, condicion, 
				id, 0, null, datos_id);
	}
	
	/** Graba solo si no existe. Devuelve el id del elemento.
	 * Este método NO se loguea y NO se realiza ninguna novedad
	 */
	protected int grabar_si_no_existe(ConexionBD con, ContextoDeSeguridad cs, HashMapSQL lista_campos, String tabla, 
			boolean nuevo, String condicion, int id)
	throws ExcepcionBD {
		// Passes no changed-field map and turns off both logging and novedades.
		return grabar(con, cs, lista_campos, null, tabla, tabla, nuevo, condicion, id, 0, null, null,
				true, false);
	}
	
	/** Graba sin registrar novedades. Devuelve el id del elemento.
	 */
	protected int grabar(ConexionBD con, ContextoDeSeguridad cs, HashMapSQL lista_campos,
			Map<String,Object> campos_cambiados, String tabla, boolean nuevo, String condicion, int id,
			Map<String,String> datos_id) throws ExcepcionBD {
		return grabar(con, cs, lista_campos, campos_cambiados, tabla, tabla, nuevo, condicion, id, 0, null,
				datos_id);
	}
	
	/** Graba solo si no existe esa instancia, sin registrar novedades.
	 * Y devuelve ademas el id del elemento.
	 */
	protected int grabar_si_no_existe(ConexionBD con, ContextoDeSeguridad cs, HashMapSQL lista_campos,
			Map<String,Object> campos_cambiados, String tabla, String tabla_secuencia, boolean nuevo, String condicion,
			int id, Map<String,String> datos_id) throws ExcepcionBD {
		return grabar_si_no_existe(con, cs, lista_campos, campos_cambiados, tabla, tabla_secuencia,
				nuevo, condicion, id, 0, null, datos_id);
	}
	
	/**
	 * Graba solo si no existe esa instancia.
	 * @return El id del elemento grabado 
	 * @throws ExcepcionBD
	 */
	protected int grabar_si_no_existe(ConexionBD con, ContextoDeSeguridad cs, HashMapSQL lista_campos,
			Map<String,Object> campos_cambiados, String tabla, String tabla_secuencia, boolean nuevo, String condicion,
			int id, int id_servicio, String datos, Map<String,String> datos_id) throws ExcepcionBD {
		return grabar(con, cs, lista_campos, campos_cambiados, tabla, tabla_secuencia, nuevo, condicion, 
				id, id_servicio, datos, datos_id, true, true);
	}
	
	/** No registra NINGUN servicio de novedad.
	 * Se loguea la modificación.
	 */
	protected int grabar(ConexionBD con, ContextoDeSeguridad cs, HashMapSQL lista_campos,
			Map<String,Object> campos_cambiados, String tabla, String tabla_secuencia, boolean nuevo, 
			String condicion, int id) throws ExcepcionBD {
		return grabar(con, cs, lista_campos, campos_cambiados, tabla, tabla_secuencia, nuevo, condicion, 
				id, 0, null, null, false, true);
	}

	/** El id es el valor a asignar, i.e. si éste es cero se determinará automaticamente. Si no lo es se
	 * utilizará el proporcionado.
	 * No registra novedades ni se loguea la modificación.
	 */
	protected int grabar(ConexionBD con, ContextoDeSeguridad cs, HashMapSQL lista_campos, String tabla, 
			String tabla_secuencia, boolean nuevo, String condicion, int id) throws ExcepcionBD {
		return grabar(con, cs, lista_campos, null, tabla, tabla_secuencia, nuevo, condicion, id, 0,
				null, null, false, false);
	}
	/**
	 * Graba la instancia, registra la novedad si corresponde y loguea el cambio.
	 * Y devuelve ademas el id del elemento.
	 */
	protected int grabar(ConexionBD con, ContextoDeSeguridad cs, HashMapSQL lista_campos,
			Map<String,Object> campos_cambiados, String tabla, String tabla_secuencia, boolean nuevo, String condicion,
			int id, int id_servicio, String datos, Map<String,String> datos_id) throws ExcepcionBD {
		return grabar(con, cs, lista_campos, campos_cambiados, tabla, tabla_secuencia, nuevo, condicion, 
					 id, id_servicio, datos, datos_id, false, true);
	}

	/** El id es el valor a asignar, i.e. si éste es cero se determinará automaticamente. Si no lo es se
	 * utilizará el proporcionado.
	 */
	private int grabar(ConexionBD con, ContextoDeSeguridad cs, HashMapSQL lista_campos,
			Map<String,Object> campos_cambiados, String tabla, String tabla_secuencia, boolean nuevo, String condicion,
			int id, int id_servicio, String datos, Map<String,String> datos_id, boolean solo_si_no_existe, boolean loguear)
			throws ExcepcionBD {
		// With solo_si_no_existe, a lookup built with the final flag true runs first. If it
		// returns a row, that row's id is returned and nothing is written, notified or logged.
		if ( solo_si_no_existe ) {
			String query = ConexionBD.generar_string_SQL(lista_campos, tabla, nuevo, id, nombre_atributo_id, condicion, true);
			ResultSet rs = con.select(query);
			try {
				if (rs.next()) {
					return rs.getInt(nombre_atributo_id);
				}
			} catch (SQLException ex) {
				throw new ExcepcionBD(ex);
			}
		}
		
		String query = ConexionBD.generar_string_SQL(lista_campos, tabla, nuevo, id, nombre_atributo_id, condicion, false);
		Statement stmt = con.ejecutar_sql(query);
		// Only new rows with id 0 take their id from tabla_secuencia, read after the statement
		// runs, through the same Statement. A nonzero id passed in is kept as given.
		if (nuevo && id == 0) {
			id = con.obtener_id(tabla_secuencia, nombre_atributo_id, stmt);
		}
		// 'A' means insert and 'M' means update. The same letter goes to both the novedad and the
		// log.
		char sentido = nuevo?'A':'M';
		// The novedad text is the id, a space and datos; for example, id 17 with datos "abc" gives
		// "17 abc". A null datos is appended as "null".
		if (id_servicio>0) {
			StringBuffer datos_novedad = new StringBuffer();
			datos_novedad.append(id);
			datos_novedad.append(' ');
			datos_novedad.append(datos);
			ManejadorDeNovedades.registrar(con, id_servicio, sentido, datos_novedad.toString(), datos_id);
		}
		if ( loguear )
			Logueador.registrar(con, cs, tabla, id, sentido, campos_cambiados, datos_id);
		return id;
	}

	/** Implementación de la funcionalidad de grabar de cada instancia persistente.
	 */
	public abstract void grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD,
			ExcepcionYaExiste, ExcepcionServicioIncompleto, ExcepcionServicioNoEliminable, ExcepcionInstanciaMasNueva;

	/**
	 * Lo marca para eliminar.<br>
	 * 
	 * @param con Conexión con la BD.
	 * @param cs Contexto de seguridad.
	 * @param tabla Nombre de la tabla a actualizar.
	 * @param condicion Condición para filtrar el borrado.
	 * @param id_servicio Identificador del servicio que realizó la eliminación.
	 * @param id_registro Identificador del registro a eliminar.
	 * @param datos Descripción del identificador del registro.
	 * @throws ExcepcionBD 
	 */
	protected void baja_fisica(ConexionBD con, ContextoDeSeguridad cs, String tabla, String condicion,
			int id_servicio, int id_registro, String datos, Map<String,String> datos_id)
				throws ExcepcionBD {
		// Precondition: the instance was saved before, so es_nuevo() is false.
		if ( es_nuevo() )
			throw new ExcepcionBug("Se está intentando hacer una baja lógica de una instancia que nunca se grabó.");
		// An empty condition would flag every row in tabla. A null condition fails here with
		// NullPointerException.
		if ( condicion.length() == 0 )
			throw new IllegalArgumentException("La condición no puede ser vacía para borrar en la tabla"+tabla+".");
		// Rows are only flagged and queued in public.bajas_pendientes; they stay in tabla. Unlike
		// grabar, this writes the log entry even when id_servicio is 0.
		con.ejecutar_sql("UPDATE "+tabla+" SET baja_fisica='t' WHERE "+condicion);
		con.ejecutar_sql("INSERT INTO public.bajas_pendientes (tabla, id,id_servicio)"+" VALUES ('"+
				tabla+"', "+id_registro+", "+id_servicio+")");
		if (id_servicio>0) {
			datos = id_registro+" "+datos;
			ManejadorDeNovedades.registrar(con, id_servicio, 'B',datos, datos_id);
		}
		Logueador.registrar(con, cs, tabla, id_registro, 'B', null, datos_id);
		// The instance is marked dead last. If any earlier statement throws, it stays alive and
		// its getters keep working.
		borrar();
	}

	/** La baja física es muy compleja y diferente para cada instancia persistente, por lo tanto debe ser definida como una función dada
	 * por las posteriores clases derivadas.
	 */
	public abstract void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD,
			ExcepcionNoVacio, ExcepcionServicioNoEliminable ;

	public String toString() {
		return nombre_atributo_id+": "+id;
	}

	public int hashCode() {
		final int primo = 43;
		int res = 1;
		// The hash covers the state flags as well as the id, so it changes after grabado(),
		// nuevo() or borrar(). An instance must not go through these while held in a HashSet or as
		// a HashMap key. 1231 and 1237 are the values Boolean.hashCode uses.
		res = primo * res + (es_nuevo ? 1231 : 1237);
		res = primo * res + (esta_modificado ? 1231 : 1237);
		res = primo * res + id;
		res = primo * res + ((nombre_atributo_id == null) ? 0 : nombre_atributo_id.hashCode());
		res = primo * res + (vivo ? 1231 : 1237);
		return res;
	}

	public boolean equals(Object o) {
		// Equality needs the exact same class name and the same id, flags and id column name. Two
		// loads of one row differ once only one of them is modified.
		if ( null == o || o.getClass().getName().compareTo(this.getClass().getName()) != 0 )
			return false;
		PersistenteEnBD p = (PersistenteEnBD)o;
		if ( id != p.id ||
				es_nuevo != p.es_nuevo ||
				esta_modificado != p.esta_modificado ||
				vivo != p.vivo ||
				!nombre_atributo_id.equals(p.nombre_atributo_id)
			)
			return false;
		return true;
	}
	
	public String obtener_clase() {
		String clase = this.getClass().getName();
		// With no package, lastIndexOf returns -1 and the whole name is kept. For example,
		// ar.gov.drabevik.genericos.bd.MotivoBloqueo gives MotivoBloqueo.
		int indice = clase.lastIndexOf(".");
		return clase.substring(indice+1);
	}
	
	public static void agregar_grupo(ConexionBD con, Map<String,String> datos_id, Grupo g) throws ExcepcionBD {
		// Entries are keyed by kind, so adding a second group replaces the first in datos_id. The
		// same holds for persona, área and usuario.
		datos_id.put("grupo", g.obtener_nombre()+"[id="+g.obtener_id()+"]");
	}
	
	public static void agregar_persona(Map<String,String> datos_id, Persona p) {
		datos_id.put("persona", p.obtener_cuil()+"[id="+p.obtener_id()+"]");
	}
	
	public static void agregar_area(Map<String,String> datos_id, Area a) {
		datos_id.put("área", a.obtener_nombre()+"[id="+a.obtener_id()+"]");
	}
	
	public static void agregar_usuario(ConexionBD con, Map<String,String> datos_id, int id_usr)
		throws ExcepcionBD {
		Usuario u;
		try {
			// Loads the user from the database to get its login. An unknown id_usr is treated as
			// an internal error.
			u = new Usuario(con, id_usr, false, false);
			datos_id.put("usuario", u.obtener_login()+"[id="+u.obtener_id()+"]");
		} catch (ExcepcionNoExiste e) {
			throw new ExcepcionBug("No se encontró usuario con id "+id_usr);
		}
	}
}
