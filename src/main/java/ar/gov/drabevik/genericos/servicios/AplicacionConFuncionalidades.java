/*
 * Base for a service record whose permissions are a set of Funcionalidad entries, each a name plus
 * an enabled flag. The main data lives in sso.<TABLA> and the permissions in
 * sso.funcionalidad_<TABLA>. Loading runs setear_valores, then cargar, which reads the main row
 * and then the permission rows before marking the object as not new. grabar writes the main row
 * through the inherited save, then replaces every permission row, then lets the subclass store its
 * extra data. Set changes go through modificado, so the inherited change tracking sees them.
 * NOMBRE_SERVICIO and TABLA must be set before any query, because they are concatenated into table
 * names.
 */
package ar.gov.drabevik.genericos.servicios;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply column loading and saving, the full permission list, and the permission
 * presets.
 */
public abstract class AplicacionConFuncionalidades extends ServicioIndividualInstanciado {
	/**Nombre del servicio para una aplicacion con funcionalidades*/
	protected String NOMBRE_SERVICIO = null;
	/**Tabla donde se almacena la informacion basica de la aplicacion*/
    protected String TABLA = ""; 
    /**Conjunto de funcionalidades que posee un ap con funcionalidades*/
    protected Set<Funcionalidad> funcionalidades = new HashSet<Funcionalidad>();

    
    
    public AplicacionConFuncionalidades( String nombre_servicio, String tabla ) {
        setear_valores( nombre_servicio, tabla );
    }

    
    
    /**
     * The given set is copied, so later changes to conj don't reach this object; nuevo_valor
     * records it as the initial value.
     */
    public AplicacionConFuncionalidades( Set<Funcionalidad> conj, String nombre_servicio, String tabla ) {
        setear_valores( nombre_servicio, tabla );
        funcionalidades = new HashSet<Funcionalidad>( conj );
        nuevo_valor( "funcionalidades", funcionalidades );
    }

	
    
    public AplicacionConFuncionalidades( AplicacionConFuncionalidades s, String nombre_servicio, String tabla ) {
    	copiarse_desde( s, nombre_servicio, tabla );
    }

    
    
    public void copiarse_desde( AplicacionConFuncionalidades s, String nombre_servicio, String tabla ) {
		setear_valores( nombre_servicio, tabla );
        // A new set holding the same Funcionalidad objects as s, so adding or removing entries
        // here leaves s untouched.
        funcionalidades = new HashSet<Funcionalidad>( s.funcionalidades );
        copiar_estado( s );
	}



	public AplicacionConFuncionalidades( ConexionBD con, int id, String nombre_servicio, String tabla ) throws ExcepcionBD, ExcepcionNoExiste{
        copiarse_desde_bd( con, id, nombre_servicio, tabla );
    }

    
    
	protected void copiarse_desde_bd( ConexionBD con, int id, String nombre_servicio, String tabla ) throws ExcepcionBD, ExcepcionNoExiste {
		setear_valores( nombre_servicio, tabla );
        // Only a row with this id for which sso.no(baja_fisica) holds is loaded; otherwise cargar
        // throws ExcepcionNoExiste with "<service> con id <id>".
        String query = "SELECT * FROM sso." + TABLA + " WHERE sso.no(baja_fisica) " +
                                             "AND id=" + id;
        cargar( con, query, NOMBRE_SERVICIO + " con id "+ id );		
	}



	private void setear_valores( String nombre_servicio, String tabla ) {
		NOMBRE_SERVICIO = nombre_servicio;
		TABLA = tabla;
	}


    
    /**
     * The subclass columns and the inherited service fields are read from the first row.
     * Permissions are loaded after it, because their query filters by the inherited id field.
     * no_es_nuevo comes last, so a failed load leaves the object marked as new.
     */
    private void cargar( ConexionBD con, String query, String texto_error ) throws ExcepcionBD, ExcepcionNoExiste {
        try {
            ResultSet rs = con.select( query );
            if( rs.next() ) {
                cargar_ap_con_funcionalidad( rs );
                cargar_servicio( con, rs );
            } else {
                throw new ExcepcionNoExiste( texto_error );
            }
        } catch( SQLException ex ) {
            throw new ExcepcionBD( ex );
        }
        cargar_funcionalidades( con );
        no_es_nuevo();
    }

    
    
    protected abstract void cargar_ap_con_funcionalidad( ResultSet rs ) throws SQLException;



    /**
     * Rows are added to the existing set without clearing it; a row equal to an entry already
     * present adds nothing.
     */
    private void cargar_funcionalidades( ConexionBD con ) throws ExcepcionBD {
        String query = "SELECT funcionalidad, habilitado FROM sso.funcionalidad_" + TABLA + " WHERE " +
                       "id_ap=" + id;
        try {
            ResultSet rs = con.select( query );
            while ( rs.next() ) {
                String nombre = rs.getString( "funcionalidad" );
                boolean habilitada = rs.getBoolean( "habilitado" );
                Funcionalidad func = new Funcionalidad( nombre, habilitada );
                funcionalidades.add( func );
            }
        } catch( SQLException ex ) {
            throw new ExcepcionBD( ex );
        }
    }

    
    
    /**
     * Replaces all rows. An existing record first loses every permission row, then each entry is
     * inserted with habilitado written as 'true' or 'false'. A new record skips the delete because
     * it has no rows yet.
     */
    private void grabar_funcionalidades( ConexionBD con ) throws ExcepcionBD {
        if ( !es_nuevo() ){
            con.ejecutar_sql( "DELETE FROM sso.funcionalidad_" + TABLA + " WHERE " +
                              "id_ap=" + id );
        }
        Iterator<Funcionalidad> it = funcionalidades.iterator();
        while( it.hasNext() ) {
            Funcionalidad func = it.next();
            String nombre = func.obtener_nombre();
            boolean habilitada = func.habilitada();
            String query = "INSERT INTO sso.funcionalidad_" + TABLA + " (id_ap, funcionalidad, habilitado) " +
                           "VALUES (" + id + ", " + literal( nombre ) + ", '" + habilitada + "')";
            con.ejecutar_sql( query );
        }
    }

    
    
    private static String literal( String valor ) {
        String texto = String.valueOf( valor );
        return "E'" + texto.replace( "\\", "\\\\" ).replace( "'", "''" ) + "'";
    }

    
    
    @Override
    public void grabar( ConexionBD con, ContextoDeSeguridad cs ) throws ExcepcionBD, ExcepcionYaExiste {
        esta_vivo();
        String datos = "";
        // Nothing is written when the object is unchanged and already stored.
        if( !fue_modificado() && !es_nuevo() ) { return; }
        HashMapSQL lista_campos = new HashMapSQL();
        agregar_campos_servicio( lista_campos );
        agregar_campos_ap_con_funcionalidad( lista_campos );
        int id_tipo_serv = obtener_id_servicio( con, NOMBRE_SERVICIO );
        try{
			Map<String,String> datos_id = armar_datos_id( con );
            // The inherited save returns the record id, which may be new, and stores it in id; the
            // permission rows below use that id.
            id = grabar( con, cs, lista_campos, obtener_campos_cambiados(), ( "sso." + TABLA ), es_nuevo(), "id=" + id, id, id_tipo_serv, datos, datos_id );
	    registrar_bloqueo( con, cs, "El " + NOMBRE_SERVICIO + " " + id );
        } catch( ExcepcionBD ex ) {
            // A duplicate key becomes ExcepcionYaExiste, and in that case the permission and
            // subclass writes are skipped.
            if( ex.es_clave_duplicada() ) {
                throw new ExcepcionYaExiste( NOMBRE_SERVICIO + ": " + id );
            }else{ throw ex; }
        }
        // This runs before grabado(), so es_nuevo() still reports a new record here and
        // grabar_funcionalidades skips its DELETE.
        grabar_funcionalidades( con );
        grabar_campos_ap_con_funcionalidad( con );
        grabado();
    }

    
    
    protected abstract void agregar_campos_ap_con_funcionalidad( HashMapSQL campos );

	
	
	protected abstract void grabar_campos_ap_con_funcionalidad( ConexionBD con ) throws ExcepcionBD;

    
    
    @Override
    public void baja_fisica( ConexionBD con, ContextoDeSeguridad cs ) throws ExcepcionBD {
        esta_vivo();
        // The service type id is looked up even when the record is new and nothing is deleted.
        int id_tipo_serv = obtener_id_servicio( con, NOMBRE_SERVICIO );
        if( !es_nuevo() ) {
			Map<String, String> datos_id = armar_datos_id( con );
            // Only stored records get the inherited delete and lose their permission rows;
            // borrar() then marks the object in every case.
            baja_fisica( con, cs, "sso." + TABLA, "id=" + id, id_tipo_serv, id, "", datos_id );
        }
        if ( !es_nuevo() ){
            con.ejecutar_sql( "DELETE FROM sso.funcionalidad_" + TABLA + " WHERE " +
                              "id_ap=" + id );
        }
        borrar();
    }

    
    
    public Set<Funcionalidad> obtener_funcionalidades() {
        esta_vivo();
        // Returns the live set; changes made through it bypass modificado and are not tracked as
        // modifications.
        return funcionalidades;
    }

    
    
    public void agregar_funcionalidad( Funcionalidad f ) {
        esta_vivo();
        funcionalidades.add( f );
        // The change is logged for the "funcionalidades" field with 'A' for an addition ('Q' is
        // used for a removal).
        modificado( "funcionalidades", f, 'A' );
    }

    
    
    public void eliminar_funcionalidad( Funcionalidad f ) {
        esta_vivo();
        funcionalidades.remove( f );
        modificado( "funcionalidades", f, 'Q' );
    }

    
    
    /**
     * Equality covers both name and flag, so an entry with the same name but the opposite flag
     * counts as different. That entry is swapped out: with (X, false) stored, adding (X, true)
     * removes (X, false) and adds (X, true). If f is already present, nothing happens.
     */
    public void agregar_funcionalidad_si_no_esta( Funcionalidad f ) {
        if( !funcionalidades.contains( f ) ) {
            if( !funcionalidades.contains( new Funcionalidad(f.obtener_nombre(), !f.habilitada()) ) ) {
                agregar_funcionalidad( f );
            } else {
                eliminar_funcionalidad( new Funcionalidad(f.obtener_nombre(), !f.habilitada()) );
                agregar_funcionalidad( f );
            }
        }
    }

    
    
    /**
     * Removes whichever flag variant of f's name is stored, so (X, false) also removes a stored
     * (X, true).
     */
    public void eliminar_funcionalidad_si_esta( Funcionalidad f ) {
        if ( funcionalidades.contains( f ) ){
            eliminar_funcionalidad( f );
        }else{
            if ( funcionalidades.contains( new Funcionalidad(f.obtener_nombre(), !f.habilitada()) ) ){
                eliminar_funcionalidad( new Funcionalidad(f.obtener_nombre(), !f.habilitada()) );
            }
        }
    }

    
    
    @Override
    public String toString() {
        esta_vivo();
        Iterator<Funcionalidad> it = funcionalidades.iterator();
        String res = super.toString() + " Funcionalidades: [";
        while( it.hasNext() ) {
            Funcionalidad f = it.next();
            // Entries are joined with no separator, in the set's iteration order.
            res += f.toString();
        }
        res += "]";
        return res;
    }

    
    
    @Override
    public boolean equals( Object o ) {
        esta_vivo();
        
        // Class names must match exactly, so two different subclasses are never equal even when
        // their data is the same.
        if( o == null || o.getClass().getName().compareTo( this.getClass().getName() ) != 0 ) { 
            return false;
        } else {
            AplicacionConFuncionalidades s = (AplicacionConFuncionalidades) o;
            if( !super.equals( o ) || !funcionalidades.equals( s.funcionalidades ) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Retorna un hashSET con todas las posibles funcionalidades de una aplicacion
     * de un servidor de aplicaciones
     * @param s objeto AplicacionConFuncionalidades 
     * @return Set<String> listado de todas las funcionalidades posible de una aplicacion 
    */
    protected static Set<String> obtener_todas_funcionalidades( AplicacionConFuncionalidades s ){
        Set<String> res = new HashSet<String>();
        Class<? extends AplicacionConFuncionalidades> cls = s.getClass();
        // getDeclaredFields covers only fields declared in the concrete subclass, not inherited
        // ones; every field whose name starts with PERM_ is read as a String value.
        Field[] fieldlist = cls.getDeclaredFields();
        for( int i = 0; i < fieldlist.length; i++ ) {
            Field fld = fieldlist[i];
            String nombre = fld.getName();
            if( nombre.startsWith( "PERM_" ) ) {
                try {
                    // For a static field the object passed to get is ignored; an access failure is
                    // turned into ExcepcionBug.
                    nombre = (String) fld.get( nombre );
                    res.add( nombre );
                }catch( IllegalAccessException ex ) {
                    throw new ExcepcionBug( ex.getMessage() );
                }
            }
        }
        return res;
    }

    /**
     * Retorno el nombre del servicio para un sevidor de aplicaciones con funcionalidades
     * @return String nombre identificatorio en el sistema genericos SSO
    */
    @Override
    public String obtener_nombre_servicio(){
        return NOMBRE_SERVICIO;
    }

    
    
    /**
     * Syncs the set with fici over the subclass's full permission list. Each listed name in fici
     * ends up enabled, and each listed name missing from fici is removed in both variants. Names
     * in fici that are not in the full list are ignored. Example: with full list {A, B}, fici {A}
     * and (A, false) and (B, true) stored, the result is (A, true) only.
     */
    protected void cambiar_funcionalidades( Set<String> fici ) {
        Set<String> todas = obtener_todas_funcionalidades();
        Iterator<String> iter = todas.iterator();
        while( iter.hasNext() ) {
            String func_actual = iter.next();
            if ( fici.contains( func_actual ) ) {
                agregar_funcionalidad_si_no_esta( new Funcionalidad(func_actual, true) );
            } else {
                eliminar_funcionalidad_si_esta( new Funcionalidad(func_actual, false) );
            }
        }
    }



	/**
     * Complementa el objeto AplicacionConFuncionalidades dado mediante el id
     * que le es pasado, obteniendo la informacion de la base de datos
     * @param con  ConexionBD conexion al gestor de la base de datos
     * @param id identificador unico en el sistema genericos SSO del servidor de aplicaciones
    */
    public abstract void copiarse_desde_bd( ConexionBD con, int id ) throws ExcepcionBD, ExcepcionNoExiste;
    
    /**
     * Devuelve un hashset con todos los permisos de una aplicacion con funcionalidad
     * @return Set<String>
     */
    public abstract Set<String> obtener_todas_funcionalidades();

        
    
    /**
     * Adjudica los permisos fici a una aplicacion con funcionalidad
     */
     public abstract void agregar_permisos_fici();

     
     
     /**
      * Adjudica los permisos de operador local a una aplicacion con funcionalidad
      */
      public abstract void agregar_permisos_operadores();

      
      
      /**
       * Adjudica los permisos de un administrador parcial a una aplicacion
       * con funcionalidad
       */
      public abstract void agregar_permisos_adm_parciales();


    


	public boolean tiene_permiso( String funcionalidad ) {
		esta_vivo();
		// Only an enabled entry grants the permission; a stored (X, false) returns false.
		return funcionalidades.contains( new Funcionalidad(funcionalidad, true) );
	}
	
	
	public static String generar_query_busqueda( Boolean tiene, String tabla ) {
		String res = null;
		// Null or false gives null, meaning no query; true selects id_usr of rows in sso.<tabla>
		// for which sso.no(baja_fisica) holds.
		if( tiene != null ) {
			if ( tiene ){
				res = "SELECT id_usr FROM sso."+tabla+" WHERE sso.no(baja_fisica)";
			}
		}
		return res;
	}

	
    
    public String obtener_id_string(){
        // For example, service Foo with id 7 gives "Foo id 7".
        return NOMBRE_SERVICIO + " id " + id;
    }
    

}
