package ar.gov.drabevik.genericos.equipamiento_informatico;

import ar.gov.drabevik.genericos.basicos.IP;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionInconsistenciaBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;
import ar.gov.drabevik.genericos.servicios.ServicioInstanciado;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Esta clase abstracta implementa las características comunes a las PC.
 *
 */

public abstract class PC extends PersistenteEnBD {

    /**
    * Enumerativo que define los posibles tipos de sistemas operativos para las PC.
    *
    **/
    public enum TipoSisOp {
        /**
         * These chars are the stored representation; mapear must be kept in step with any new
         * constant.
         */
        UNIX     ('U'),
        WINDOWS  ('W');

        private char rep;

        TipoSisOp(char rep) { this.rep = rep; }

        /**
         * Devuelve la representación en char de la enumeración.
         *
         **/
        public char obtener_representacion() { return rep; }

        /**
         * Mapea la representación char en el enumerativo.
         * @param rep
         *
         * @throws ExcepcionNoExiste
         **/
        public static TipoSisOp mapear(char rep) throws ExcepcionNoExiste {

            // Any char other than 'U' or 'W' throws ExcepcionNoExiste instead of returning null.
            switch (rep) {

                case 'U' : return UNIX;
                case 'W' : return WINDOWS;
                default  : throw new ExcepcionNoExiste(
                    "No existe mapeo para la 0representación " + rep);
            }
        }
    };

    // Nombre del servicio al que pertenece la PC si es que pertenece a alguno.
    // Se usa para mapear con los id de tipos de servicio. Tiene que coincidir
    // exactamente con el nombre del servicio instanciado.
    protected String NOMBRE_SERVICIO = null;

    // Nombre de la tabla de la PC.
    protected String TABLA = "";

    // Nombre de la tabla secundaria de la PC para las secuencias ;-)
    protected String TABLA_SEC = "";

    private String nombre    = "";
    private IP ip            = null;

    private String nombre_anterior = "";

    /**
     * Constructor de un PC sin datos.
     * @param nombre_servicio
     * @param tabla
     * @param tabla_sec
     *
     **/
    public PC(String nombre_servicio, String tabla, String tabla_sec) {

        // NOMBRE_SERVICIO, TABLA and TABLA_SEC are per-instance and stay at their defaults until
        // setear_valores runs.
        setear_valores(nombre_servicio, tabla, tabla_sec);
    }

    /**
     * Constructor de copia.
     * @param p
     * @param nombre_servicio
     * @param tabla
     * @param tabla_sec
     *
     **/
    public PC(PC p, String nombre_servicio, String tabla, String tabla_sec) {

        setear_valores(nombre_servicio, tabla, tabla_sec);

        nombre = new String(p.nombre);
        nombre_anterior = new String(p.nombre_anterior);
        ip = new IP(p.ip);

        // Copies the persistence state of p along with the data fields.
        copiar_estado(p, true);
    }

    /**
     * Constructor de nueva PC.
     * @param nombre
     * @param ip
     * @param nombre_servicio
     * @param tabla
     * @param tabla_sec
     *
     * @throws ExcepcionFormatoInvalido
     **/
    public PC(String nombre, IP ip, String nombre_servicio, String tabla, String tabla_sec)
        throws ExcepcionFormatoInvalido {

        // Validation runs before any field is assigned, so a bad name throws without changing the
        // object.
        validar_nombre(nombre);

        setear_valores(nombre_servicio, tabla, tabla_sec);

        this.nombre = nombre;
        // For a new PC the previous name equals the current one, so audit data shows "name name".
        nombre_anterior = nombre;
        this.ip = ip;

        nuevo_valor("nombre", this.nombre);
        nuevo_valor("ip", this.ip);
    }

    /**
     * Recupera un PC a partir de su id.
     * @param con
     * @param id
     * @param nombre_servicio
     * @param tabla
     * @param tabla_sec
     *
     * @throws ExcepcionBD
     * @throws ExcepcionNoExiste
     **/
    public PC(ConexionBD con, int id, String nombre_servicio, String tabla, String tabla_sec)
        throws ExcepcionBD, ExcepcionNoExiste {

        // Must come before the query is built; otherwise TABLA is still "" and the SELECT has no
        // table.
        setear_valores(nombre_servicio, tabla, tabla_sec);

        String query = "SELECT * FROM " + TABLA + " WHERE id=" + id;
        cargar_pc(con, query, "PC con id " + id);
    }

    /**
     * Recupera un PC a partir de su nombre.
     * @param con
     * @param nombre
     * @param nombre_servicio
     * @param tabla
     * @param tabla_sec
     *
     * @throws ExcepcionBD
     * @throws ExcepcionNoExiste
     * @throws ExcepcionFormatoInvalido
     **/
    public PC(ConexionBD con, String nombre, String nombre_servicio, String tabla, String tabla_sec)
        throws ExcepcionBD, ExcepcionNoExiste, ExcepcionFormatoInvalido {

        // An invalid name throws ExcepcionFormatoInvalido before the database is queried.
        validar_nombre(nombre);

        setear_valores(nombre_servicio, tabla, tabla_sec);

        // Se duplican las comillas simples para que el nombre no altere la query
        String query = "SELECT * FROM " + TABLA + " WHERE nombre=\'"
                + String.valueOf(nombre).replace("'", "''") + "\'";
        cargar_pc(con, query, "PC con nombre " + nombre);
    }

    /**
     * Recupera un PC a partir de su IP.
     * @param con
     * @param ip
     * @param nombre_servicio
     * @param tabla
     * @param tabla_sec
     *
     * @throws ExcepcionBD
     * @throws ExcepcionNoExiste
     **/
    public PC(ConexionBD con, IP ip, String nombre_servicio, String tabla, String tabla_sec)
        throws ExcepcionBD, ExcepcionNoExiste {

        setear_valores(nombre_servicio, tabla, tabla_sec);

        // ip must be non-null, and its toString form is inserted directly into the query.
        String query = "SELECT * FROM " + TABLA + " WHERE ip=\'" + ip.toString() + "\'";
        cargar_pc(con, query, "PC con IP " + ip.toString());
    }

    /**
     * Setea los valores iniciales de la PC.
     * @param nombre_servicio
     * @param tabla
     * @param tabla_sec
     *
     **/
    private void setear_valores(String nombre_servicio, String tabla, String tabla_sec) {

        NOMBRE_SERVICIO = nombre_servicio;
        TABLA = tabla;
        TABLA_SEC = tabla_sec;
    }

    /**
    * Carga una PC a partir de una query y pone los datos en las
    * variables correspondientes. Lanza una ExcepcionInconsistenciaBD
    * si hay algún dato inválido en la BD.
    * @param con
    * @param query
    * @param texto_error
    *
    * @throws ExcepcionBD
    * @throws ExcepcionNoExiste
    **/
    private void cargar_pc(ConexionBD con, String query, String texto_error)
        throws ExcepcionBD, ExcepcionNoExiste {

        try {

            ResultSet rs = con.select(query);

            // Only the first matching row is loaded.
            if (rs.next()) cargar_datos_pc(con, rs);
            else throw new ExcepcionNoExiste(texto_error);

        } catch (SQLException ex) { throw new ExcepcionBD(ex);
        } catch (ExcepcionFormatoInvalido ex) {
            // A format error here comes from stored data, not from the caller, so it is reported
            // as a database inconsistency.
            throw new ExcepcionInconsistenciaBD(ex.getMessage());
        }

        // Reached only after a successful load, so a failed lookup never marks the object as
        // existing.
        no_es_nuevo();
    }

    /**
    * Carga los datos internos de una PC a partir del ResultSet recibido.
    * @param con
    * @param rs
    *
    * @throws ExcepcionBD
    * @throws ExcepcionFormatoInvalido
    **/
    public void cargar_datos_pc(ConexionBD con, ResultSet rs)
        throws ExcepcionFormatoInvalido, ExcepcionBD {

        try {

            nombre = rs.getString("nombre");
            // Resets the audit baseline to the stored name, so the next rename reports the name as
            // it is in the database.
            nombre_anterior = nombre;
            ip = new IP(rs.getString("ip"));

            cargar_persistente(rs);

        } catch (SQLException ex) { throw new ExcepcionBD(ex); }
    }

    /**
    * Realiza la baja física de este PC.
    * @param con
    * @param cs
    *
    * @throws ExcepcionBD
    **/
    @Override
    public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD {

        esta_vivo();

        // Audit text is "previous current", for example "pc1.dom pc2.dom". An empty previous name
        // falls back to the current one, giving "pc2.dom pc2.dom".
        String datos = (nombre_anterior.length() > 0 ? nombre_anterior : nombre) + " " + nombre;
        // 0 is used as the service type when the PC belongs to no service.
        int id_tipo_serv = (NOMBRE_SERVICIO == null ? 0 :
            ServicioInstanciado.obtener_id_servicio(con, NOMBRE_SERVICIO));

        // A PC that was never saved has no row, so only the in-memory state is discarded.
        if (!es_nuevo()) {

                HashMap<String, String> datos_id = armar_datos_id();

                baja_fisica(con, cs, TABLA, "id=" + id, id_tipo_serv, id, datos, datos_id);
            }

        // Runs whether or not a row was deleted.
        borrar();
    }

    /**
     * Arma los datos del id para usar la auditoría.
     *
     **/
    private HashMap<String, String> armar_datos_id() {

        HashMap<String, String> datos_id = new HashMap<String, String>();
        datos_id.put("nombre", nombre);

        return datos_id;
    }

    /**
    * Guarda la información de la PC en la base de datos, actualizando
    * todos los campos en el caso de que sea una PC nueva, o modificando
    * solamente los campos que hayan sido cambiados en el caso de una PC
    * existente. Lanza una ExcepcionServicioIncompleto si no tiene
    * todos los datos para grabar.
    * @param con
    * @param cs
    *
    * @throws ExcepcionBD
    * @throws ExcepcionYaExiste
    * @throws ExcepcionServicioIncompleto
    **/
    @Override
    public void grabar(ConexionBD con, ContextoDeSeguridad cs)
        throws ExcepcionBD, ExcepcionYaExiste, ExcepcionServicioIncompleto {

        String datos = "";

        esta_vivo();

        // An existing PC with no changes is not written at all.
        if (fue_modificado() || es_nuevo()) {

            // Checked before armar_lista_campos, which calls ip.toString().
            if (nombre.length() == 0 || ip == null)
                throw new ExcepcionServicioIncompleto("No se puede grabar una PC sin nombre o IP.");

            // Armar lista de campos a insertar/actualizar
            HashMapSQL lista_campos = armar_lista_campos();

            int id_tipo_serv = (NOMBRE_SERVICIO == null ? 0 :
                ServicioInstanciado.obtener_id_servicio(con, NOMBRE_SERVICIO));

            // For a new PC this gives "nombre nombre"; for an existing one it gives "old new".
            datos = (es_nuevo() ? nombre : nombre_anterior) + " " + nombre;

            HashMap<String, String> datos_id = armar_datos_id();

            try {

                // id is reassigned from the result, so a new PC takes the id of its inserted row.
                id = grabar(con, cs, lista_campos, obtener_campos_cambiados(),
                        TABLA, TABLA_SEC, es_nuevo(), "id=" + id, id, id_tipo_serv, datos, datos_id);

                // Updated only after a successful write, so a failed save keeps the old name for
                // the next audit entry.
                nombre_anterior = nombre;

            } catch (ExcepcionBD ex) {
                // Only duplicate-key errors become ExcepcionYaExiste; every other database error
                // is rethrown unchanged.
                if (ex.es_clave_duplicada())
                    throw new ExcepcionYaExiste("PC: \'" + nombre + "\'");
                else throw ex;
            }

            // Not reached when grabar throws, so the change tracking stays pending.
            grabado();
        }
    }

    /**
     * Arma la lista de campos para utilizar con grabar.
     *
     **/
    public HashMapSQL armar_lista_campos() {

        HashMapSQL lista_campos = new HashMapSQL();
        lista_campos.put("nombre", nombre);
        // Needs a non-null ip.
        lista_campos.put("ip", ip.toString());

        return lista_campos;
    }

    /**
    * Devuelve el nombre (completo) de la PC.
    *
    **/
    public String obtener_nombre() {

        esta_vivo();
        return nombre;
    }

    /**
    * Devuelve el nombre corto (sin dominio) de la PC.
    *
    **/
    public String obtener_nombre_corto() {

        esta_vivo();
        // For example "pc01.dominio.local" gives "pc01". A name that starts with '.' gives "".
        int pos_punto = nombre.indexOf('.');
        // Sin dominio, el nombre ya es el corto
        if (pos_punto < 0) return nombre;
        return nombre.substring(0, pos_punto);
    }

    /**
    * Cambia el nombre de la PC. El nombre anterior se conserva hasta
    * grabar para efectos de auditoría.
    * @param nuevo_nombre
    *
    * @throws ExcepcionFormatoInvalido
    **/
    public void cambiar_nombre(String nuevo_nombre) throws ExcepcionFormatoInvalido {

        esta_vivo();

        // Validated before assignment, so an invalid name leaves the PC unchanged. nombre_anterior
        // is kept until grabar.
        validar_nombre(nuevo_nombre);

        nombre = nuevo_nombre;
        modificado("nombre", nombre);
    }

    /**
    * Devuelve la IP de la PC.
    *
    **/
    public IP obtener_IP() {

        esta_vivo();
        return ip;
    }

    /**
    * Cambia la IP de la PC.
    * @param nueva_ip
    *
    **/
    public void cambiar_IP(IP nueva_ip) {

        esta_vivo();
        ip = nueva_ip;
        modificado("ip", ip);
    }

    /**
    * Valida el formato del nombre pasado.
    * @param nombre
    *
    * @throws ExcepcionFormatoInvalido
    **/
    protected abstract void validar_nombre(String nombre) throws ExcepcionFormatoInvalido;

    /**
    * Muestra toda la información de la PC.
    *
    **/
    @Override
    public String toString() {
        String res;

        esta_vivo();

        res = super.toString() + ", nombre: " + nombre;
        res += ", IP: " + ip;

        return res;
    }

    /**
    * Determina si dos PC tienen los mismos datos.
    *
    **/
    @Override
    public boolean equals(Object o) {
        esta_vivo();

        // Compares exact runtime class names, so PCs of different subclasses are never equal.
        if (o == null || o.getClass().getName().compareTo(getClass().getName()) != 0) return false;

        PC p = (PC) o;

        // Equality also requires equal base persistent state, plus the same name and IP.
        if (super.equals(o) && nombre.compareTo(p.nombre) == 0 && ip.equals(p.ip)) return true;

        return false;
    }
}
