/*
 * Writes audit entries into the logs table, pairing each text with the caller's login and a
 * numeric application id. The id comes from the application name through a shared in-memory cache.
 * On a cache miss it is looked up in the applications table, and the name is inserted there if it
 * is absent. The second registrar turns one table change (modification, insert or deletion, marked
 * by a letter) into a readable sentence and hands it to the first.
 */
package ar.gov.drabevik.genericos.logs;

import ar.gov.drabevik.genericos.basicos.Sanitizador;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Logueador {

	/**
	 * Application name to id, shared by all calls and threads; entries are never removed, so one
	 * lookup or insert per name per class lifetime.
	 */
	private static Map<String, Integer> aplicaciones = new HashMap<String, Integer>();
	
	private static final String TABLA_APLICACIONES = "public.aplicaciones_logueadas";
	
	public static void registrar(ConexionBD con,ContextoDeSeguridad cs,String texto)
	throws ExcepcionBD 
	{
		String login       = cs.obtener_login();
		String aplicacion  = cs.obtener_aplicacion();
		int id_aplicacion  = obtener_id_aplicacion(con, aplicacion);
		texto              = Sanitizador.escapar_comillas(texto);
		// A null login skips escaping and is concatenated as the text null between quotes.
		if(login != null)
			login = Sanitizador.escapar_comillas(login);
		
		String query = "INSERT INTO logs (usuario, id_aplicacion, que) " +
			"VALUES ('"+login+"', "+id_aplicacion+", '"+texto+"')";
			
		con.ejecutar_sql(query);
	}
	
	/**
	 * Synchronized so two threads missing the cache for the same name cannot both insert it; the
	 * cache key is the raw name, while queries use the escaped one.
	 */
	private static synchronized int obtener_id_aplicacion(ConexionBD con, String aplicacion) 
	throws ExcepcionBD 
	{
		Integer id_aplicacion = aplicaciones.get(aplicacion);
		if(id_aplicacion != null)
			return id_aplicacion;
		
		// nombre con comillas escapadas para armar las consultas
		String nombre = (aplicacion == null) ? null : Sanitizador.escapar_comillas(aplicacion);
		
		String query = "SELECT id FROM "+TABLA_APLICACIONES+
			" WHERE nombre='"+nombre+"'";

		int id = 0;
			
		ResultSet rs = con.select(query);		
		try {
			if(rs.next()) {
				id = rs.getInt("id");
			} else {
				query = "INSERT INTO "+TABLA_APLICACIONES+" (nombre) VALUES ('"+nombre+"')";
				con.ejecutar_sql(query);
				// After inserting, the new id is read back through obtener_id instead of the
				// select result.
				id = con.obtener_id(TABLA_APLICACIONES);
			}
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
		aplicaciones.put(aplicacion,id);
		return(id);
	}

	public static void registrar(ConexionBD con,ContextoDeSeguridad cs,
		String tabla,int id_reg,char sentido,Map<String,Object> campos_cambiados,Map<String,String> datos_id)
	throws ExcepcionBD 
	{
		StringBuffer que;
		
		StringBuffer string_datos_id = new StringBuffer();
		
		// Only a modification with no changed fields is dropped; inserts and deletions are always
		// logged.
		if(sentido=='M' && (campos_cambiados==null || campos_cambiados.isEmpty())) {
			// no hay nada para loguear...
			return;
		}

		// For example {dni=5, tipo=2} becomes "(dni=5, tipo=2)", in the map's iteration order.
		if(datos_id!=null && !datos_id.isEmpty()) {
			string_datos_id.append('(');
					
			for(Iterator<String> it = datos_id.keySet().iterator(); it.hasNext();) {
				String clave = it.next();
				Object valor = datos_id.get(clave);
						
				String valor_string = (valor==null)?"null":valor.toString();					
				string_datos_id.append(clave+"="+valor_string);
				if(it.hasNext())
					string_datos_id.append(", ");
			}
			string_datos_id.append(')');
		}
		if(sentido=='M') {
			que = new StringBuffer("Se modificó el registro "+id_reg+" "+string_datos_id.toString()+" de la tabla "+tabla+" ");
			que.append("cambiándose los siguientes campos: ");
		} else if(sentido=='A') {
			que = new StringBuffer("Se dio de alta el registro "+id_reg+" "+string_datos_id.toString()+" en la tabla "+tabla+" ");
			que.append("con los siguientes campos: ");
		} else {
			que = new StringBuffer("Se dio de baja el registro "+id_reg+" "+string_datos_id.toString()+" de la tabla "+tabla+".");
			
		}

		// Fields are skipped only for 'B', so another unexpected letter still gets its fields
		// appended after the deletion sentence.
		if(sentido!='B' && campos_cambiados != null) {
			for(Iterator<String> it = campos_cambiados.keySet().iterator(); it.hasNext();) {
				String clave = it.next();
				Object valor = campos_cambiados.get(clave);

				String valor_string = (valor==null)?"null":valor.toString();					

				que.append("("+clave+"="+valor_string+")");
				if(it.hasNext())
					que.append(", ");
			}
		}
		registrar(con,cs,que.toString());
	}

}
