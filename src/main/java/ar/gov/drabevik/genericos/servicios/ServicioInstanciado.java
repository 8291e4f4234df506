package ar.gov.drabevik.genericos.servicios;

import ar.gov.drabevik.genericos.bd.Bloqueable;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;
import ar.gov.drabevik.genericos.novedades.RelacionadorServicioServidor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Clase base para todo tipo de servicios (que pueden ser ofrecidos desde
 * servidores).
 */
public abstract class ServicioInstanciado extends Bloqueable
   implements Comparable<Object>
{  
   //Si no hay 1 fila de respuesta => ExcepcionBug.
   protected static String[] obtener_servidores( ConexionBD con, String serv )
      throws ExcepcionBD
   {
      // se duplican las comillas simples para que el valor no altere la consulta
      String serv_seguro = ( serv == null ) ? null : serv.replace( "'", "''" );
      // MAX(id_servidor) sizes the array so each server id can serve as its index. For example,
      // ids 2 and 5 give length 6, and slots 0, 1, 3 and 4 stay null.
      String query_max_id =
         "SELECT MAX(id_servidor) AS cant " +
         "FROM public.servidores_servicios " +
         "WHERE servicio='" + serv_seguro + "'";
      String query_servidores =
         "SELECT DISTINCT id_servidor, nombre, ip " +
         "FROM public.servidores_servicios " +
         "WHERE servicio='" + serv_seguro + "'";
      int cant = 0;
      try
      {
         ResultSet rs = con.select( query_max_id );
         // The aggregate always returns one row. With no matching rows MAX is NULL, getInt gives
         // 0, and the result is a one-slot array holding null.
         if( rs.next() )
         {
            cant = rs.getInt( "cant" );
            String[] res = new String[cant + 1];
            rs = con.select( query_servidores );
            while( rs.next() )
            {
               int id = rs.getInt( "id_servidor" );
               String nombre = rs.getString( "nombre" );
               String ip = rs.getString( "ip" );
               res[id] = nombre + " (" + ip + ")";
            }
            return res;
         }
         else
            throw new ExcepcionBug( "No se pudo obtener cant. de servidores "+
                  "de la BD." );
      }
      catch( SQLException ex )
      {
         throw new ExcepcionBD( ex );
      }
   }

   //Si no hay 1 fila de respuesta => ExcepcionBug.
   protected static String[] obtener_calidades( ConexionBD con, String serv )
      throws ExcepcionBD
   {
      // se duplican las comillas simples para que el valor no altere la consulta
      String serv_seguro = ( serv == null ) ? null : serv.replace( "'", "''" );
      String query_cantidad =
         "SELECT COUNT(DISTINCT calidad) AS cant " +
         "FROM public.servidores_servicios " +
         "WHERE servicio='" + serv_seguro + "'";
      String query_calidades =
         "SELECT DISTINCT calidad " +
         "FROM public.servidores_servicios " +
         "WHERE servicio='" + serv_seguro + "' " +
         "ORDER BY calidad";
      int cant = 0;
      try
      {
         ResultSet rs = con.select( query_cantidad );
         if( rs.next() )
         {
            cant = rs.getInt( "cant" );
            // Length is count + 1 and filling starts at index 0 in calidad order, so the last slot
            // always stays null. For example, 3 qualities give length 4 with res[3] null.
            String[] res = new String[cant + 1];
            rs = con.select( query_calidades );
            int id = 0;
            while( rs.next() )
            {
               String nombre = rs.getString( "calidad" );
               res[id] = nombre;
               id++;
            }
            return res;
         }
         else
            throw new ExcepcionBug( "No se pudo obtener cant. de servidores "+
                  "de la BD." );
      }
      catch( SQLException ex )
      {
         throw new ExcepcionBD( ex );
      }
   }

   public String obtener_clase_editor()
   {
      // The editor class name is this fixed prefix followed by obtener_clase().
      return "ar.gov.drabevik.sso.editores.Editor" + obtener_clase();
   }

   /**
    * Determina el orden entre objetos servicios: primero por el índice de su
    * clase y luego por su id. Los servicios con id 0 (sin grabar en la BD)
    * quedan después de los grabados.
    */   
   @Override
   public int compareTo( Object o )
   {
      ServicioInstanciado s = (ServicioInstanciado) o;
      int dif_clase = ( this.indice_clase() - s.indice_clase() );
      int res;
      if( dif_clase == 0 )
      {
         res = this.obtener_id() - s.obtener_id();
         // Subtracting ids orders saved services ascending. The sign is flipped when either id is
         // 0, so unsaved ones sort last. For example, ids 0 and 7 give 0 - 7 = -7, which becomes
         // 7.
         if (this.obtener_id() == 0 || s.obtener_id() == 0 )
            res = -res;
      }
      else
         res = dif_clase;
      return res;
   }

   public abstract int indice_clase();

   public abstract String obtener_nombre_servicio();

   public String obtener_descripcion_servicio()
   {
      return this.obtener_nombre_servicio();
   }

   //hay que hacer esto para que funcione en objetos sufientemente polimórficos
   @Override
   public abstract void baja_fisica( ConexionBD con, ContextoDeSeguridad cs )
      throws ExcepcionBD, ExcepcionServicioNoEliminable;

   /**
    * Does nothing here. Subclasses may override it to apply properties.
    */
   public void establecer_defaults ( String propiedades )
   {
   }

   public static int obtener_id_servicio( ConexionBD con, String nombre )
      throws ExcepcionBD
   {
      return RelacionadorServicioServidor.obtener_id_servicio( con, nombre );
   }
}
