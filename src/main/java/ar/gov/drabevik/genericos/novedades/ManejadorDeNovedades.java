/*
 * Records change notices ("novedades") and re-triggers their delivery. registrar expands one
 * source service into its interested services, which always include the source itself. It then
 * looks up the servers of each of those services and inserts one row per (server, destination
 * service) pair. forzar_novedad reads one listed notice and runs the program configured under
 * path_invocar_forzar_novedades with that notice's server and destination service. It returns the
 * program's outcome as text with <BR> line breaks.
 */
package ar.gov.drabevik.genericos.novedades;

import ar.gov.drabevik.genericos.basicos.LectorConfiguracion;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.sistema.EjecutorExterno;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ManejadorDeNovedades {

	/**
	 * Read once, when the class is loaded, and passed as the program path on every forzar_novedad
	 * call.
	 */
	private static final String EJECUCION_REMOTA = LectorConfiguracion.obtener_valor( "path_invocar_forzar_novedades" );
	
	public static void registrar( ConexionBD con, int id_servicio, char sentido, String datos, Map<String, String> datos_id ) throws ExcepcionBD {
		
		// Flattens the identifying map to "k=v, k=v" in the map's iteration order, e.g. {a=1, b=2}
		// gives "a=1, b=2"; a null or empty map gives "".
		StringBuffer string_datos_id = new StringBuffer();
		if ( datos_id != null ) {
			if ( !datos_id.isEmpty() ){
				Iterator<String> it_datos = datos_id.keySet().iterator();
				while( it_datos.hasNext() ) {
					String clave = it_datos.next();
					String valor = datos_id.get( clave );
					string_datos_id.append( clave );
					string_datos_id.append( '=' );
					string_datos_id.append( valor );
					if ( it_datos.hasNext() ) {
						string_datos_id.append( ", " );
					}
				}
			}
		}
		
		// The returned set always contains id_servicio, so the source service's own servers are
		// also notified.
		HashSet<Integer> servicios_interesados = RelacionadorServicioServidor.obtener_servicios_interesados( con, id_servicio );
		Iterator<Integer> it_servicios = servicios_interesados.iterator();
		while ( it_servicios.hasNext() ) {
			int id_servicio_destinatario = it_servicios.next();
			HashSet<Integer> servidores = RelacionadorServicioServidor.obtener_ids_servidores( con, id_servicio_destinatario );
			Iterator<Integer> it_servidores = servidores.iterator();
			while ( it_servidores.hasNext() ) {
				int id_serv = it_servidores.next();
				// The same flattened identifier text is stored in every row for this call.
				registrar( con, id_servicio, id_serv, id_servicio_destinatario, sentido, datos, string_datos_id.toString() );
			}
		}
	}
	
	public static void registrar( ConexionBD con, int id_servicio, int id_servidor, int id_servicio_destinatario, char sentido, String datos, String string_datos_id ) throws ExcepcionBD {
		// Numeric ids go in unquoted; sentido, datos and datos_id pass through literal as E'...'
		// strings.
		String query = "INSERT INTO public.novedades (sentido, datos, id_servidor, id_servicio_destinatario, id_servicio, datos_id) VALUES (" + literal( String.valueOf( sentido ) ) +", "+literal( datos )+", "+id_servidor+", "+id_servicio_destinatario+", "+id_servicio+", "+literal( string_datos_id )+");";
		con.ejecutar_sql(query);
	}
	
	/**
	 * Doubles backslashes and single quotes inside an E'' literal, e.g. it's gives E'it''s'; a
	 * null value becomes the text null, not SQL NULL.
	 */
	private static String literal( String valor ) {
		String texto = String.valueOf( valor );
		return "E'" + texto.replace( "\\", "\\\\" ).replace( "'", "''" ) + "'";
	}
	
	public static String forzar_novedad( ConexionBD con, int id ) throws ExcepcionBD {
		
		String res = null;
		
		String query = "SELECT servidor, servicio_destinatario FROM sso.listado_novedades WHERE id=" + id;
		
		try {
			ResultSet rs = con.select( query );
			// Only the first matching row is used.
			if ( rs.next() ) {
				String servidor = rs.getString( "servidor" );
				String servicio = rs.getString( "servicio_destinatario" );
				res = invocar( servidor, servicio );
			} else {
				// An unknown id produces a message instead of an exception.
				res = "Novedad "+id+" no existente.";
			}
			return res;
		} catch( SQLException ex ) {
			throw new ExcepcionBD( ex );
		}
	}
	
	private static String invocar( String servidor, String servicio ) {
		String res = "Ejecución exitosa:";
		String result[] = EjecutorExterno.ejecutar( new String[] { EJECUCION_REMOTA, servidor, servicio } );
		// A non-null first element of the executor's result is treated as an error description;
		// elements 1 and 2 are reported as STDOUT and STDERR.
		if ( result[ 0 ] != null ) {
			res = "El programa se ejecutó con errores: " + result[ 0 ];
		}
		res += "<BR>\nSTDOUT: " + result[ 1 ] + "<BR>\nSTDERR: " + result[ 2 ];
		return res;
	}

}
