/*
 * A single dated holiday with a reason, stored as a row of public.feriados through the
 * PersistenteEnBD base. It is either built in memory from a date and reason, or loaded by id,
 * which reads the row through cargar and then marks it as not new. Setters report each change
 * through modificado, and grabar writes only when the object is new or modified, passing the date
 * and reason as the row's identifying data. Holidays compare by date, which lets lists of them be
 * sorted chronologically.
 */
package ar.gov.drabevik.genericos.feriados;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoVacio;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Clase para representar un feriado
 */

public class Feriado extends PersistenteEnBD  implements Comparable<Feriado> {
    private static final String TABLA = "public.feriados";

    private String motivo;
    private Fecha fecha;

    //----------------------------------------------------------------------------
    //Consultoras, destructoras y relacionadas::

    public Feriado(Fecha fecha, String motivo){
        // Unlike the loading constructor, this one does not call no_es_nuevo.
        this.fecha=fecha;
        this.motivo=motivo;
    }

    public Feriado(ConexionBD con,int id) throws ExcepcionBD,ExcepcionNoExiste{
        String query = "SELECT id, fecha, motivo FROM " + TABLA + " WHERE id=" + id + ";";
        try{
            ResultSet rs = con.select(query);
            // Only the first row is read; no row means the id is absent, so ExcepcionNoExiste is
            // thrown.
            if(rs.next()){
                cargar(rs);
                // Called after cargar so grabar does not treat the loaded row as new.
                no_es_nuevo();
            }
            else{
                throw new ExcepcionNoExiste("Feriado con id " + id);
            }
        }
        catch(SQLException e){
            // JDBC errors are rethrown as ExcepcionBD wrapping the SQLException.
            throw new ExcepcionBD(e);
        }
    }

    //---------------------------------------------------------------------------------
    //Observadoras

    public Fecha obtener_fecha(){
        esta_vivo();
        return fecha;
    }

    public String obtener_motivo(){
        esta_vivo();
        return motivo;
    }

    //---------------------------------------------------------------------------------
    //Modificadoras

    public void cambiar_fecha(Fecha fecha){
        this.fecha = fecha;
        // The column name given to modificado matches the "fecha" key that grabar puts in its
        // field map.
        modificado("fecha",fecha);
    }

    public void cambiar_motivo(String motivo){
        this.motivo = motivo;
        modificado("motivo", motivo);
    }

    //---------------------------------------------------------------------------------

    private void cargar(ResultSet rs) throws ExcepcionBD{
        // The base-class helper reads its own columns from the same row before fecha and motivo
        // are read.
        cargar_persistente_sin_baja_fisica(rs);
        try{
            // The fecha column is read as a timestamp and wrapped in Fecha.
            fecha = new Fecha(rs.getTimestamp("fecha"));
            motivo = rs.getString("motivo");
        }
        catch(SQLException e){
            throw new ExcepcionBD(e);
        }
    }

    @Override
    public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionNoVacio, ExcepcionServicioNoEliminable{
        esta_vivo();
        String query = "DELETE FROM " + TABLA + " WHERE id=" + id + ";";
        con.ejecutar_sql(query);
        // borrar runs only if the DELETE returned without throwing.
        borrar();
    }

    @Override
    public void grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD,ExcepcionYaExiste,ExcepcionServicioIncompleto, ExcepcionServicioNoEliminable{

        esta_vivo();
        // An existing, unchanged holiday needs no write, so grabar returns before touching the
        // database.
        if(!fue_modificado() && !es_nuevo()){
            return;
        }

        HashMapSQL lista_campos = new HashMapSQL();

        lista_campos.put("fecha", fecha);
        lista_campos.put("motivo", motivo);

        // datos_id holds the date as a string plus the reason, and is passed alongside the field
        // map to grabar_si_no_existe.
        HashMap<String,String> datos_id = armar_datos_id();

        // The id returned by grabar_si_no_existe replaces the current one; the "id=" condition is
        // built from the id held before this assignment.
        id = this.grabar_si_no_existe(con, cs, lista_campos, obtener_campos_cambiados(), TABLA, es_nuevo(), "id=" + id, id, datos_id);
        grabado();
    }

    private HashMap<String,String> armar_datos_id(){
        HashMap<String,String> datos_id = new HashMap<String,String>();
        datos_id.put("fecha", fecha.obtener_string_fecha());
        datos_id.put("motivo", motivo);
        return datos_id;
    }

    @Override
    public int compareTo(Feriado f){
        // Ordering is by date only, so two holidays on the same day compare as equal whatever
        // their reasons.
        return this.fecha.compareTo(f.fecha);
    }

}
