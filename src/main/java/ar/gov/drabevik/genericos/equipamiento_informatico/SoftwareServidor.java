/*
 * Represents one server software package as a name and version pair, stored in
 * public.software_servidor. Unlike SistemaOperativo it uses no cache, so each load by id queries
 * the table. Its constructor also does no validation, and missing values are caught only when
 * grabar runs. obtener_software_servidor builds every active package, and obtener_listado groups
 * names with their versions. Equality and hashing use only nombre and version, so sets of these
 * objects merge packages that share both.
 */
package ar.gov.drabevik.genericos.equipamiento_informatico;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionInconsistenciaBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoVacio;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SoftwareServidor extends PersistenteEnBD {
    private String nombre;
    private String version;
    
    private static String TABLA = "public.software_servidor";
    
    /**
     * Null or empty values are accepted here. A null is rejected only later, by grabar.
     */
    public SoftwareServidor(String nombre, String version) {
        this.nombre = nombre;
        this.version = version;
    }
    
    public SoftwareServidor(ConexionBD con, int id) throws ExcepcionNoExiste, ExcepcionBD {
        // Each call runs its own SELECT, since there is no cache lookup before it.
        String query = "SELECT * FROM " + TABLA + " WHERE id=" + id;
        try {
            ResultSet rs = con.select(query);
            
            if (!rs.next())
                throw new ExcepcionNoExiste("Software con id " + id);

            // The persistent columns are read first, and no_es_nuevo marks the object as stored,
            // so grabar skips it until it is modified.
            cargar_persistente_sin_baja_fisica(rs);
            this.nombre = rs.getString("nombre");
            this.version = rs.getString("version");
            no_es_nuevo();
        } catch (SQLException ex) {
            throw new ExcepcionBD(ex);
        }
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
        // Nothing is written unless the object is new or has been modified. Because of this,
        // Servidor.grabar can call it on every installed package.
        if (!fue_modificado() && !es_nuevo())
            return;
        
        // Reported as a bug, since only the public constructor can leave these null.
        if (nombre == null || version == null)
            throw new ExcepcionBug("No se puede grabar un software sin indicar su nombre y versión.");
            
        HashMapSQL lista_campos = new HashMapSQL();
        
        lista_campos.put("nombre", this.nombre);
        lista_campos.put("version", this.version);
        
        // The returned id replaces this.id, which is the id Servidor.grabar then inserts into
        // rel_software_servidor.
        this.id = grabar_si_no_existe(con, cs, lista_campos, obtener_campos_cambiados(), TABLA, TABLA,
            es_nuevo(), "id=" + this.id, this.id, 0, null, null);
        grabado();
    }
    
    /////////////////////////////////////////////////////////
    // Varios
    /////////////////////////////////////////////////////////
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same fields as equals, so equal objects land in the same HashSet bucket.
        result = prime * result + ((nombre == null) ? 0 : nombre.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object o) {
        // Classes are compared by name, and the id plays no part in the comparison.
        if (o == null || o.getClass().getName().compareTo(this.getClass().getName()) != 0)
            return false;
        SoftwareServidor s = (SoftwareServidor)o;
        
        if (nombre.equals(s.nombre) && version.equals(s.version))
            return true;
        
        return false;
    }
    
    @Override
    public String toString() {
        // A null name prints as "null".
        return nombre + " " + version;
    }
    
    ///////////////////////////////////////////////////////////
    // Métodos de clase
    ///////////////////////////////////////////////////////////
    public static Set<SoftwareServidor> obtener_software_servidor(ConexionBD con) throws ExcepcionBD {
        HashSet<SoftwareServidor> res = new HashSet<SoftwareServidor>();
        // Only ids that pass no(baja_fisica) are read, and each one is then loaded with a separate
        // query.
        String query = "SELECT id FROM " + TABLA + " WHERE no(baja_fisica)";
        ResultSet rs = con.select(query);
        
        try {
            while (rs.next()) {
                SoftwareServidor s = new SoftwareServidor(con, rs.getInt("id"));
                // Rows with the same name and version count as equal, so they produce a single
                // entry in the result.
                res.add(s);
            }
            return res;
            
        } catch (SQLException ex) {
            throw new ExcepcionBD(ex);
        } catch (ExcepcionNoExiste ex) {
            // The id came from this table a moment earlier, so a failed load is reported as an
            // inconsistency.
            throw new ExcepcionInconsistenciaBD(ex.getMessage());
        }
    }
    
    /**
     * Obtiene el listado de todo el software agrupado por nombre.
     * @param con conexión a la base de datos
     * @return Un mapa (ordenado) de listas con todas las versiones, donde el indice es el nombre
     * @throws ExcepcionBD si ocurre un error en la base de datos
     */    
    public static Map<String, List<String>> obtener_listado(ConexionBD con) throws ExcepcionBD {
        Map<String, List<String>> res = new TreeMap<String, List<String>>();
        
        // The ORDER BY keeps rows with the same name together, which the grouping loop below
        // relies on. The TreeMap sorts the keys.
        String query = "SELECT nombre, version FROM " + TABLA + " ORDER by nombre, version";
        
        ResultSet rs = con.select(query);
        try {
            String nombre_anterior = "";
            List<String> versiones = null;
            while(rs.next()) {
                String nombre = rs.getString("nombre");
                // A new list starts only when the name changes. Example: (Apache, 2.2), (Apache,
                // 2.4), (Tomcat, 9) give {Apache=[2.2, 2.4], Tomcat=[9]}.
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
}
