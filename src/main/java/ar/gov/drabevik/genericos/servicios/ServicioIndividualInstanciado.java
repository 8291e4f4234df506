package ar.gov.drabevik.genericos.servicios;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.entidades.Usuario;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * A service bound to one user through id_usr, plus an optional free-text comment. In this class
 * grabar always throws UnsupportedOperationException.
 */
public abstract class ServicioIndividualInstanciado extends ServicioInstanciado
{
   /**
    * 0 means no user is assigned yet. agregar_campos_servicio refuses to save while it is still 0.
    */
   protected int id_usr = 0;
   protected String comentario = null;
   //Esto no se guarda en la BD. Se utiliza cuando se crea un nuevo
   //Servicio para pedir el clave, luego ni se utiliza.
   protected boolean nuevo_requiere_cambio_contrasena = false;

   /**
    * Copies this class's fields, then lets the superclass copy the inherited state. A non-null
    * comment is copied into a new String.
    */
   protected void copiar_estado( ServicioIndividualInstanciado s )
   {
      this.id_usr = s.id_usr;
      if( s.comentario != null )
         this.comentario = new String( s.comentario );
      else
         this.comentario = null;
      super.copiar_estado( s );
   }

   protected void cargar_servicio( ConexionBD con, ResultSet rs ) 
      throws ExcepcionBD
   {
      try
      {
         id_usr         = rs.getInt( "id_usr" );
         comentario     = rs.getString( "comentario" );
         // The inherited lock state is read from the same row. Any SQLException is rethrown as
         // ExcepcionBD.
         cargar_bloqueable( con, rs );
      }
      catch( SQLException ex )
      {
         throw new ExcepcionBD( ex );
      }
   }

   /**
    * Permite establecer las propiedades de un Servicio en el caso de que este
    * esté inicialmente creado con propiedades por default. Esto sólo se podría
    * hacer cuando tenemos un servicio sin « clave » y además
    * nuevo_requiere_cambio_contrasena() es true
    *<p>
    * Método que no va a estar implementado en las clases de servicios que no
    * tienen « clave » (aplicaciones, bases de datos, etc).
    *<p>
    *@param nueva La nueva contraseña. ATENCIÓN no es la propiedad
    * « clave » sino la contraseña propiamente dicha. Es decir que hay que
    * chequear si requiere cambio de contraseña, etc. etc.
    */
   public void cambiar_contrasena( String nueva )
   {
   }

   //indica si el servicio tiene requerimiento de cambio de su contraseña al
   //crearlo
   public boolean nuevo_requiere_cambio_contrasena()
   {
      return this.nuevo_requiere_cambio_contrasena;
   }

   public void notificar_id_usuario( int id_usr )
   {
      esta_vivo();
      // Marks the field as modified only when the id really changes. Setting the same id again
      // records nothing.
      if( this.id_usr != id_usr )
      {
         this.id_usr = id_usr;
         this.modificado( "id_usr", this.id_usr );
      }
   }

   public int obtener_id_usuario() 
   {
      esta_vivo();
      return id_usr;
   }

   protected String obtener_login_usuario( ConexionBD con ) throws ExcepcionBD
   {
      esta_vivo();
      String res = null;
      try
      {
         Usuario u = new Usuario( con, id_usr, false );
         res = u.obtener_login();
      }
      catch( ExcepcionNoExiste ex )
      {
         // If no user exists for id_usr, including the unassigned value 0, this surfaces as
         // ExcepcionBug rather than ExcepcionNoExiste.
         throw new ExcepcionBug( "Se pidió el login del usr. de un servicio "
               + "cuando todavía no se lo había asociado a ninguno :" 
               + ex.getMessage() );
      }
      return res;
   }

   public String obtener_comentario()
   {
      esta_vivo();
      // A null comment is returned as "", so callers never receive null.
      return ( ( comentario == null ) ? "" : comentario );
   }

   public void cambiar_comentario( String comentario ) 
   { 
      esta_vivo();
      this.comentario = comentario; 
      // Stores the value as given, null included, and records a change on every call, even when
      // the value is unchanged.
      this.modificado( "comentario", this.comentario );
   }

   protected void agregar_campos_servicio( HashMapSQL lista_campos )
   {
      if( this.id_usr == 0 )
         throw new ExcepcionBug( "No se puede grabar un servicio sin asignarlo"
                  + " a un usuario antes." );
      lista_campos.put( "id_usr", this.id_usr );
      // A null or empty comment is left out of the field list.
      if( this.comentario != null && this.comentario.length() > 0)
         lista_campos.put( "comentario", comentario );
      agregar_campos_bloqueable( lista_campos );
   }

   @Override
   public boolean equals( Object o ) 
   {
      esta_vivo();
      // Requires exactly the same runtime class, so a subclass instance never equals a parent
      // instance. Comments match when both are null or both hold equal text.
      if( o != null && o.getClass().getName().compareTo( this.getClass().getName()) == 0 )
      {
         ServicioIndividualInstanciado s = (ServicioIndividualInstanciado) o;
         if( super.equals( o ) && this.id_usr == s.id_usr && 
             ( ( this.comentario != null && s.comentario != null && this.comentario.compareTo( s.comentario ) == 0 ) 
               || this.comentario == null && s.comentario == null ) )
            return true;
      }
      return false;
   }

   //hay que hacer esto para que funcione en objetos sufientemente polimórficos
   @Override
   public abstract void baja_fisica( ConexionBD con, ContextoDeSeguridad cs ) throws ExcepcionBD;

   @Override
   public void grabar( ConexionBD con, ContextoDeSeguridad cs ) throws ExcepcionBD, ExcepcionYaExiste, ExcepcionServicioIncompleto
   {
      throw new UnsupportedOperationException( "El método no está implementado." );
   }

   protected java.util.Map<String,String> armar_datos_id( ConexionBD con ) throws ExcepcionBD
   {
      Map<String,String> datos_id = new HashMap<String,String>();
      // The identifying data holds only the user derived from id_usr.
      PersistenteEnBD.agregar_usuario( con, datos_id, id_usr );
      return datos_id;
   }
}
