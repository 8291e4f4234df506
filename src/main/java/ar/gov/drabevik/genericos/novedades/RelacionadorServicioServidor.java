/*
 * Holds static lookups over the service relation tables. They return the server ids or Servidor
 * objects of a service, the services interested in a service, and a service id by name. Each
 * method runs one query through ConexionBD.select and turns any SQLException into ExcepcionBD.
 */
package ar.gov.drabevik.genericos.novedades;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.equipamiento_informatico.Servidor;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

public class RelacionadorServicioServidor {
	
	public static HashSet<Integer> obtener_ids_servidores( ConexionBD con, int id_servicio ) throws ExcepcionBD {
		
		HashSet<Integer> resultado = new HashSet<Integer>();
		
		// DISTINCT and the HashSet both collapse repeated server ids.
		String query = "SELECT DISTINCT id_servidor FROM public.rel_servicio_servidor WHERE id_servicio=" + id_servicio;
		
		ResultSet rs = con.select( query );
		try {
			while ( rs.next() ) {
				int id = rs.getInt( "id_servidor" );
				resultado.add( new Integer( id ) );
			}
		} catch (SQLException ex) {
			throw new ExcepcionBD( ex );
		}
		
		return resultado;
	}
	
	public static HashSet<Integer> obtener_servicios_interesados( ConexionBD con, int id_servicio ) throws ExcepcionBD {
		
		HashSet<Integer> resultado = new HashSet<Integer>();
		
		String query = "SELECT id_interesado FROM public.servicios_interesados WHERE id_interesante=" + id_servicio;
		
		ResultSet rs = con.select( query );
		try {
			while ( rs.next() ) {
				int id = rs.getInt( "id_interesado" );
				resultado.add( new Integer( id ) );
			}
		} catch (SQLException ex) {
			throw new ExcepcionBD( ex );
		}
		
		// The queried service is added after the rows, so the result is never empty and registrar
		// always includes the origin service among the destinations.
		resultado.add( new Integer ( id_servicio ) );
		
		return resultado;
	}

	    public static HashSet<Servidor> obtener_servidores( ConexionBD con, int id_servicio, String calidad ) throws ExcepcionBD, ExcepcionNoExiste {
    	
    	HashSet<Servidor> res = new HashSet<Servidor>();
    	
    	// Filters by calidad as a quoted E'' literal; a null calidad is matched against the text
    	// null.
    	String query = "SELECT id_servidor FROM public.rel_servicio_servidor WHERE id_servicio="+id_servicio+" AND calidad="+literal( calidad );
    	
    	ResultSet rs = con.select( query );
    	try {
    		while( rs.next() ) {
    			int id = rs.getInt( "id_servidor" );
    			// Each id is turned into a full Servidor using the same connection while the
    			// result set is still being read.
    			Servidor s = new Servidor( con, id );
    			res.add( s );
    		}
    	} catch( SQLException ex ) {
    		throw new ExcepcionBD( ex );
    	}
    	
    	return res;
    }
    
    public static int obtener_id_servicio( ConexionBD con, String nombre ) throws ExcepcionBD {
        
    	int res = 0;
    	
    	String query = "SELECT id FROM servicios WHERE nombre="+literal( nombre );
    	
    	ResultSet rs = con.select( query );
    	
    	try {
    		// If several rows share the name, only the first id is returned.
    		if ( rs.next() ) {
    			res = rs.getInt( "id" );
    		} else {
    			// A missing name raises ExcepcionBug; the SQLException handler below does not
    			// catch it.
    			throw new ExcepcionBug( "No existe el servicio de nombre " + nombre );
    		}
    	} catch( SQLException ex ) {
    		throw new ExcepcionBD( ex );
    	}
    	
    	return res;
    }
    
    /**
     * Same escaping as in ManejadorDeNovedades: backslashes and quotes are doubled inside E''.
     */
    private static String literal( String valor ) {
    	String texto = String.valueOf( valor );
    	return "E'" + texto.replace( "\\", "\\\\" ).replace( "'", "''" ) + "'";
    }
}
