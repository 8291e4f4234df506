/*
 * Represents an operating system as a name and version pair, stored in public.sistemas_operativos
 * and cached by id in the connection's Cache. Loading by id looks in the cache first and reads the
 * table only on a miss, then adds the loaded object to the cache. grabar writes through
 * grabar_si_no_existe and stores the saved object in the cache again. obtener_listado returns
 * every name with its versions without building any objects. Equality and hashing use only nombre
 * and version.
 */
package ar.gov.drabevik.genericos.equipamiento_informatico;

import ar.gov.drabevik.genericos.bd.Cache;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoVacio;
import ar.gov.drabevik.genericos.excepciones.ExcepcionParametroInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SistemaOperativo extends PersistenteEnBD {
    private String nombre;
    private String version;
    
    private static String TABLA = "public.sistemas_operativos";
    
    /**
     * Both strings must be non-null and non-empty. Otherwise ExcepcionParametroInvalido is thrown
     * before any field is set.
     */
    public SistemaOperativo(String nombre, String version) throws ExcepcionParametroInvalido {
        if (nombre == null || nombre.isEmpty())
            throw new ExcepcionParametroInvalido("El nombre de un sistema operativo no puede ser la cadena vacía");
        if (version == null || version.isEmpty())
            throw new ExcepcionParametroInvalido("La versión de un sistema operativo no puede ser la cadena vacía");
        
        this.nombre = nombre;
        this.version = version;
    }
    
    public SistemaOperativo(SistemaOperativo so) {
        // Only nombre and version are copied. The id and persistent state are not, unlike the
        // cache path in the loading constructor.
        copiar_so(so);
    }
    
    private void copiar_so(SistemaOperativo so) {
        // new String makes a separate String object for each field.
        this.nombre = new String(so.nombre);
        this.version = new String(so.version);
    }
    
    public SistemaOperativo(ConexionBD con, int id) throws ExcepcionNoExiste, ExcepcionBD {
        SistemaOperativo en_cache = (SistemaOperativo) con.cache().buscar(Cache.SISTEMAS_OPERATIVOS, id);
        // On a cache hit nombre, version and the persistent state are copied into this object, and
        // nothing is read from the table.
        if (en_cache != null) {
            copiar_so(en_cache);
            copiar_estado(en_cache, true);
            return;
        }
        
        String query = "SELECT * FROM " + TABLA + " WHERE id=" + id;
        try {
            ResultSet rs = con.select(query);
            
            if (!rs.next())
                throw new ExcepcionNoExiste("Sistema operativo con id " + id);

            // The persistent columns are read first, and no_es_nuevo marks the object as already
            // stored, so a later grabar without changes returns at once.
            cargar_persistente_sin_baja_fisica(rs);
            this.nombre = rs.getString("nombre");
            this.version = rs.getString("version");
            no_es_nuevo();
        } catch (SQLException ex) {
            throw new ExcepcionBD(ex);
        }
        
        // Only an object read from the table is added here. A cache hit has already returned.
        con.cache().agregar(Cache.SISTEMAS_OPERATIVOS, this);
    }
    
    /////////////////////////////////////////////////////////
    // Abm
    /////////////////////////////////////////////////////////
    
    public String obtener_nombre() {
        esta_vivo();
        return this.nombre;
    }
    
    public String obtener_version() {
        esta_vivo();
        return this.version;
    }
    
    @Override
    public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionNoVacio,
            ExcepcionServicioNoEliminable {
        // No se elimina
    }
    
    @Override
    public void grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD {
        esta_vivo();
        // Nothing is written unless the object is new or has been modified.
        if (!fue_modificado() && !es_nuevo())
            return;
        
        // The copy and loading paths can leave these null, which the public constructor prevents,
        // so a null here is treated as a bug.
        if (nombre == null || version == null)
            throw new ExcepcionBug("No se puede grabar un sistema operativo sin indicar su nombre y versión.");
            
        HashMapSQL lista_campos = new HashMapSQL();
        
        lista_campos.put("nombre", this.nombre);
        lista_campos.put("version", this.version);
        
        // The returned id replaces this.id, so a new operating system gets its database id here.
        this.id = grabar_si_no_existe(con, cs, lista_campos, obtener_campos_cambiados(), TABLA, TABLA,
            es_nuevo(), "id=" + this.id, this.id, 0, null, null);
        
        grabado();
        // The cache is refreshed after each real save, so later loads by id see the new name and
        // version.
        con.cache().agregar(Cache.SISTEMAS_OPERATIVOS, this);
    }
    
    ///////////////////////////////////////////////////////////
    // Otros
    ///////////////////////////////////////////////////////////
    
    /**
     * Obtiene el listado de todos los sistemas operativos agrupados por nombre.
     * @param con conexión a la base de datos
     * @return Un mapa de listas con todas las versiones, donde el indice es el nombre
     * @throws ExcepcionBD si ocurre un error en la base de datos
     */
    public static Map<String, List<String>> obtener_listado(ConexionBD con) throws ExcepcionBD {
        // A TreeMap returns the names in sorted order.
        Map<String, List<String>> res = new TreeMap<String, List<String>>();
        
        // The grouping loop depends on this ORDER BY placing all rows with the same name next to
        // each other.
        String query = "SELECT nombre, version FROM " + TABLA + " ORDER by nombre, version";
        
        ResultSet rs = con.select(query);
        try {
            String nombre_anterior = "";
            List<String> versiones = null;
            while(rs.next()) {
                String nombre = rs.getString("nombre");
                // A new list starts only when the name changes. Example: rows (Linux, 5), (Linux,
                // 6), (Windows, 10) give {Linux=[5, 6], Windows=[10]}.
                if (!nombre.equals(nombre_anterior)) {
                    versiones = new LinkedList<String>();
                    res.put(nombre, versiones);
                }
                
                versiones.add(rs.getString("version"));
                nombre_anterior = nombre;
            }
            
            return res;
            
        } catch (SQLException ex) {
            throw new ExcepcionBD(ex);
        }
    }
    
    /////////////////////////////////////////////////////////
    // Varios
    /////////////////////////////////////////////////////////
    
    @Override
    public String toString() {
        esta_vivo();
        // A null name prints as "null".
        return this.nombre + " " + this.version;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        // Only nombre and version, as in equals.
        int result = 1;
        result = prime * result + ((nombre == null) ? 0 : nombre.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Classes are compared by name. The id is ignored, so two rows with the same name and
        // version are equal.
        if (o == null || o.getClass().getName().compareTo(this.getClass().getName()) != 0)
            return false;
        SistemaOperativo s = (SistemaOperativo)o;
        
        if (s.nombre.equals(nombre) && s.version.equals(version))
            return true;
        
        return false;
    }
}
