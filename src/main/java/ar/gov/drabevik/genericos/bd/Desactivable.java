package ar.gov.drabevik.genericos.bd;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoVacio;
import ar.gov.drabevik.genericos.excepciones.ExcepcionPrecondicionViolada;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;
import ar.gov.drabevik.genericos.logs.Logueador;
import ar.gov.drabevik.genericos.novedades.ManejadorDeNovedades;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class Desactivable extends Bloqueable {
    
	/*Atributos*/
	/**Flag que indica si el registro est&aacute; activo.*/
    protected boolean activo = true;
    
    /**Fecha en la que  fue dado de baja el registro. Es null si no se dio de baja.*/
    protected Fecha fecha_ultima_baja = null;
    
    /*Metodos*/
   
    /**
     * Copia el estado de d  al objeto actual.
     */
    protected void copiar_estado(Desactivable d) {
        // Two copies agree on the active flag even when d's date is null; in that case the current
        // date is kept rather than cleared.
        activo= d.activo;
        if(d.fecha_ultima_baja != null)
            fecha_ultima_baja = new Fecha(d.fecha_ultima_baja);
        super.copiar_estado(d);
    }
    
    /**
     * Este metodo se encarga de dar de baja logicamente el registro.
     * @param con Es la conexion.
     * @param cs Es el contexto bajo el cual se realiza la operacion.
     * @throws ar.gov.drabevik.genericos.excepciones.ExcepcionBD Si la operacion falla 
     */
    public abstract void baja_logica(ConexionBD con, ContextoDeSeguridad cs) throws 
    					ExcepcionBD, ExcepcionNoVacio, ExcepcionServicioNoEliminable;
    
    /**Elimina el registro correspondiente al objeto en cuestion.
     * @param nombre Nombre el registro en cuestion.
     * @param con Es la conexion.
     * @param cs Es el contexto bajo el cual se realiza la operacion.
     * @param tabla Nombre de la tabla en la que se borra el registro.
     * @param condicion Condici&oacute;n que debe cumplir el registro excepto que est&aacute;
     * activo, lo cual es agregado por el m&eacute;todo.
     * @param id_servicio ID del servicio que da de baja al registro.
     * @param id_registro ID del registro que se est&aacute; dando de baja.
     * @param datos Cadena con informaci&oacute;n adicional de la novedad.
     * @param datos_id Colecci&oacute;n de asociaciones entre atributos y sus valores que conforman el 
     * identificador del registro dado de baja.
     * @throws ar.gov.drabevik.genericos.excepciones.ExcepcionBD
     */
    protected void baja_logica(String nombre, ConexionBD con, ContextoDeSeguridad cs, String tabla, 
            String condicion, int id_servicio, int id_registro, String datos, 
            Map<String, String> datos_id) throws ExcepcionBD 
    {
        // An instance that was never saved has no row for the UPDATE to reach.
        if(es_nuevo())
            throw new ExcepcionBug("Se est\u00e1 intentando hacer una baja l\u00f3gica de una instancia que nunca se grab\u00f3.");
        // The condition is placed after "activo AND" inside the WHERE clause, so an empty one
        // cannot form the filter. A null condition fails here with NullPointerException.
        if(condicion.length() == 0)
            throw new IllegalArgumentException("La condici\u00f3n no puede ser vac\u00eda para " +
                    "borrar en la tabla" + tabla + ".");
        // Only rows still active match, so repeating the call changes no row. The stored date
        // comes from the database's 'now'.
        con.ejecutar_sql("UPDATE "+ tabla +" SET activo= 'f', " +
                "fecha_ultima_baja= 'now' WHERE (activo AND " + condicion +")");
        // A service id of zero or less skips the novedad but still writes both log entries.
        if(id_servicio > 0) {
            // Example: id_registro 42 and datos "abc" give "42 abc".
            datos= Integer.toString(id_registro) +" "+ datos;
            ManejadorDeNovedades.registrar(con, id_servicio, 'B', datos, datos_id);
        }
        Logueador.registrar(con, cs, tabla, id_registro, 'M', null, datos_id);
        Logueador.registrar(con, cs, nombre + " fue desactivado.");
        // Memory is changed only after the SQL and logs succeed; if any of them throws, the object
        // still reads as active.
        activo= false;
        // This date is set in memory and is not read back from the value the UPDATE stored.
        fecha_ultima_baja= new Fecha();
    }
    
    /**
     * Revive al objeto actual si fue borrado logicamente.
     * @param con Es la conexion.
     * @param cs Es el contexto bajo el cual se realiza la operacion.
     * @throws ar.gov.drabevik.genericos.excepciones.ExcepcionBD
     */
    public abstract void activar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD,
    	ExcepcionPrecondicionViolada;
    
    /**Revive al objeto.
     * @param nombre Nombre el registro en cuestion.
     * @param con Es la conexion.
     * @param cs Es el contexto bajo el cual se realiza la operacion.
     * @param tabla Nombre de la tabla en la que se activa el registro.
     * @param condicion Condici&oacute;n que debe cumplir el registro excepto que no est&aacute;
     * activo, lo cual es agregado por el m&eacute;todo.
     * @param id_servicio ID del servicio que da la novedad de activaci&oacute;n.
     * @param id_registro ID registro que ser&aacute; activado.
     * @param datos Cadena con informaci&oacute;n adicional de la novedad.
     * @param datos_id Colecci&oacute;n de asociaciones entre atributos y sus valores que conforman el 
     * identificador del registro que va revivir.
     * @throws ar.gov.drabevik.genericos.excepciones.ExcepcionBD
     */
    protected void activar(String nombre, ConexionBD con, ContextoDeSeguridad cs, String tabla, 
            String condicion, int id_servicio, int id_registro, String datos,
            Map<String, String> datos_id) throws ExcepcionBD
    {
        if(activo())
            throw new ExcepcionBug("Se est\u00e1 intentando revivir una " +
            		"instancia que ya est\u00e1 viva.");
        if(condicion.length() == 0)
            throw new IllegalArgumentException("La condici\u00f3n no puede ser vac\u00eda " +
            		"para modificar en la tabla" + tabla + ".");
        // The column fecha_ultima_baja is left as it was, and so is the field in memory.
        con.ejecutar_sql("UPDATE " + tabla +" SET activo= 't' " +
                		"WHERE (not activo AND " + condicion +")");
        if(id_servicio > 0) {
            datos= Integer.toString(id_registro) +" "+ datos;
            ManejadorDeNovedades.registrar(con, id_servicio, 'A', datos, datos_id);
        }
        Logueador.registrar(con, cs, tabla, id_registro, 'A', new HashMap(), datos_id);
        Logueador.registrar(con, cs,  nombre + " fue activado.");
        activo= true;
    }
    
    /**
     * Indica si est&aacute; activo.
     * @return true si est&aacute; activo, sino false.
     */
    public boolean activo() {
        esta_vivo();
        return activo;
    }
    
    /**
     * Obtiene la fecha de la ultima baja.
     * @return fecha_ultima_baja.
     */
    public Fecha obtener_fecha_ultima_baja() {
        esta_vivo();
        return fecha_ultima_baja;
    }
    
    protected void cargar_desactivable(ConexionBD con, ResultSet rs) throws ExcepcionBD {
        try {
            // JDBC getBoolean returns false for SQL NULL, so a null column loads as inactive.
            activo= rs.getBoolean("activo");
            Timestamp fecha_baja = rs.getTimestamp("fecha_ultima_baja");
            // A null column leaves the previous date in place rather than clearing it.
            if (fecha_baja != null)
                fecha_ultima_baja = new Fecha(fecha_baja);
            cargar_bloqueable(con, rs);
        } catch (SQLException ex) {
            throw new ExcepcionBD(ex);
        }
    }
    
    protected void agregar_campos_desactivable(HashMapSQL lista_campos) {
        // Stored as "t"/"f" by HashMapSQL. The date is not listed; only the UPDATE in baja_logica
        // writes it.
        lista_campos.put("activo", activo);
        agregar_campos_bloqueable(lista_campos);
    }
    
    public String toString() {
        String res= super.toString();
        if(!activo && fecha_ultima_baja != null)
            res += " desactivado el " + fecha_ultima_baja.toString();
        return res;
    }
    
    public boolean equals(Object o) {
        // Classes are matched by name, so a subclass instance never equals a parent instance.
        if(o == null || o.getClass().getName().compareTo(getClass().getName()) != 0)
            return false;
        
        Desactivable d= (Desactivable) o;
        
        // A null date on this side skips the date check, whatever d holds.
        if(!super.equals(o)
                || activo != d.activo
                || (fecha_ultima_baja != null && !fecha_ultima_baja.equals(d.fecha_ultima_baja))
                )
            return false;
        return true;
    }
    
    public void generar_novedad_bloqueo(ConexionBD con, ContextoDeSeguridad cs, boolean bloquear) throws ExcepcionBD {
        //por el momento no hacemos nada
    }
    
}
