package ar.gov.drabevik.genericos.entidades;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoVacio;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;
import ar.gov.drabevik.genericos.ubicaciones.UbicacionFisica;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Clase que modela una persona afectada
 */
public class PersonaAfectadaGenerica extends PersistenteEnBD {

    /**
     * Id de la persona en el SSO
     */
    protected int             id_persona_sso;
    /**
     * Nombres completos de la persona
     */
    protected String          nombres;
    /**
     * Apellidos completos de la persona
     */
    protected String          apellidos;

    /**
     * Numero de CUIL de la persona
     */
    protected String          cuil;
    /**
     * Ubicaci&oacute;n de la persona
     */
    protected UbicacionFisica ubicacion;
    /**
     * Oficina donde est&aacute; la persona
     */
    protected String          oficina;
    /**
     * Tel&eacute;fono interno de la persona
     */
    protected String          interno;
    /**
     * Si es una persona vip
     */
    protected boolean         vip    = false;
    /**
     * El ID del usuario afectado. Es opcional (0 si no hay).
     */
    protected int             id_usr_afectado;
    /**
     * El ID del area afectada. Es opcional (0 si no hay).
     */
    protected int             id_area_afectada;

    /**
     * Constructor vac&iacute;o.
     */

    public PersonaAfectadaGenerica() {

    }

    /**
     * Constructor de copia
     * 
     * @param p
     *            La persona Afectada a copiar
     */
    public PersonaAfectadaGenerica(PersonaAfectadaGenerica p) {
        // Every string field of p and its ubicacion must be non-null, because new String(null)
        // throws NullPointerException. A person built by the form constructor with a missing field
        // cannot be copied.
        id_persona_sso = p.id_persona_sso;
        nombres = new String(p.nombres);
        apellidos = new String(p.apellidos);
        oficina = new String(p.oficina);
        interno = new String(p.interno);
        cuil = new String(p.cuil);
        ubicacion = new UbicacionFisica(p.ubicacion);
        copiar_estado(p, true);
        vip = p.vip;
        id_usr_afectado = p.id_usr_afectado;
        id_area_afectada = p.id_area_afectada;
    }

    /**
     * Crea una persona afectada entre los datos existentes en la base de datos
     * pasada
     * 
     * @param con
     *            Base de datos a donde se conectara
     * @param id
     *            id de la persona afectada a recuperar
     * @throws ExcepcionBD
     *             Si existe un problema en la base de datos
     * @throws ExcepcionNoExiste
     *             Si no existe la persona afectada
     */
    public PersonaAfectadaGenerica(ConexionBD con, int id)
            throws ExcepcionBD,
                ExcepcionNoExiste {
        // id is an int, so the concatenated condition can only hold digits and an optional minus
        // sign.
        String query = "SELECT * FROM " + "public.personas_afectadas"
                + " WHERE id=" + id;
        cargar_persona(con, query, "Persona afectada con id " + id);
    }

    /**
     * Constructor que usa todos los datos de una persona Afectada cargada desde
     * un formulario
     * 
     * @param cuil
     *            El cuil de la persona
     * @param nombres
     *            Nombres completos
     * @param apellidos
     *            apellidos completos
     * @param oficina
     *            Nombre de la oficina donde est&aacute; la persona
     * @param interno
     *            El interno de la persona
     * @param ubicacion
     *            Ubicacion de la persona
     */
    public PersonaAfectadaGenerica(String cuil, String nombres,
            String apellidos, String oficina, String interno,
            UbicacionFisica ubicacion) {
        this.nombres = nombres;
        this.apellidos = apellidos;
        this.oficina = oficina;
        this.interno = interno;
        this.ubicacion = ubicacion;
        this.cuil = cuil;
    }

    /**
     * M&eacute;todo auxiliar para cargar los datos de una Persona Afectada
     * 
     * @param con
     *            La base de datos a la cual conectarse
     * @param query
     *            El query SELECT que devuelva los datos de la persona afectada
     * @param texto_error
     *            Texto para repetir en los errores
     * @throws ExcepcionBD
     *             Si hay un problema con la base de datos (mas generales)
     * @throws ExcepcionNoExiste
     *             Si no existe la persona afectada en la base de datos
     */
    private void cargar_persona(ConexionBD con, String query,
            String texto_error) throws ExcepcionBD,
            ExcepcionNoExiste {
        try {
            ResultSet rs = con.select(query);
            // Only the first row is read. An empty result raises ExcepcionNoExiste carrying
            // texto_error.
            if (!rs.next()) {
                throw new ExcepcionNoExiste(texto_error);
            } else {
                // getInt returns 0 for SQL NULL, so a missing id_persona_sso, id_usr or
                // id_area_afect loads as 0. That matches the "0 if none" convention of these
                // fields.
                id_persona_sso = rs.getInt("id_persona_sso");
                nombres = rs.getString("nombres");
                apellidos = rs.getString("apellidos");
                cuil = rs.getString("cuil");
                oficina = rs.getString("oficina");
                interno = rs.getString("interno");
                // The location is loaded by a second query on the same connection while rs is
                // still being read.
                ubicacion = new UbicacionFisica(con, rs.getInt("id_ubicacion"));
                vip = rs.getBoolean("vip");
                id_usr_afectado = rs.getInt("id_usr");
                id_area_afectada = rs.getInt("id_area_afect");
                cargar_persistente_sin_baja_fisica(rs);
            }
        } catch (SQLException ex) {
            throw new ExcepcionBD(ex);
        }
        // This is reached only after a row was loaded. On any exception the object keeps its
        // new-object state.
        no_es_nuevo();
    }

    /**
     * Obtiene los apellidos de la persona afectada
     * 
     * @return los dicha propiedad
     */
    public String obtener_apellidos() {
        // Getters check esta_vivo, but setters do not.
        esta_vivo();
        return apellidos;
    }

    /**
     * Cambia los apellidos de la persona afectada
     * 
     * @param apellidos
     *            el nuevo apellido
     */
    public void cambiar_apellidos(String apellidos) {
        this.apellidos = apellidos;
        // The key given to modificado is the column name, which may differ from the field name
        // (see id_usr and id_area_afect below).
        modificado("apellidos", this.apellidos);
    }

    /**
     * Obtiene el cuil de la persona afectada
     * 
     * @return CUIL de la persona
     */
    public String obtener_cuil() {
        esta_vivo();
        return cuil;
    }

    /**
     * M&eacute;todo para cambiar el CUIL de la persona afectada
     * 
     * @param cuil
     *            el nuevo CUIL
     */
    public void cambiar_cuil(String cuil) {
        this.cuil = cuil;
        modificado("cuil", this.cuil);
    }

    /**
     * Obtiene el id en el SSO
     * 
     * @return El id de la persona en el SSO
     */
    public int obtener_id_persona_sso() {
        esta_vivo();
        return id_persona_sso;
    }

    /**
     * Cambia el id en el SSO
     * 
     * @param id_persona_sso
     *            nuevo id
     */
    public void cambiar_id_persona_sso(int id_persona_sso) {
        this.id_persona_sso = id_persona_sso;
        modificado("id_persona_sso", this.id_persona_sso);
    }

    /**
     * Obtiene el id del area afectada, o 0 si no hay
     * 
     * @return id_area_afectada
     */
    public int obtener_id_area_afectada() {
        esta_vivo();
        return id_area_afectada;
    }

    /**
     * Cambia el id del area afectada.
     * 
     * @param id_area_afectada
     *            el area afectada
     */
    public void cambiar_id_area_afectada(int id_area_afectada) {
        this.id_area_afectada = id_area_afectada;
        modificado("id_area_afect", this.id_area_afectada);
    }

    /**
     * Obtiene el id del usuario afectado, o 0 si no hay
     * 
     * @return id_usr_afectado
     */
    public int obtener_id_usr_afectado() {
        esta_vivo();
        return id_usr_afectado;
    }

    /**
     * Cambia el id del usuario afectado.
     * 
     * @param id_usr_afectado
     *            El usuario afectado
     */
    public void cambiar_id_usr_afectado(int id_usr_afectado) {
        this.id_usr_afectado = id_usr_afectado;
        modificado("id_usr", this.id_usr_afectado);
    }

    /**
     * Obtiene los nombres de la persona
     * 
     * @return nombre_persona
     */
    public String obtener_nombres() {
        esta_vivo();
        return nombres;
    }

    /**
     * Cambia los nombres de la persona
     * 
     * @param nombres
     *            los nuevos nombres
     */
    public void cambiar_nombres(String nombres) {
        this.nombres = nombres;
        modificado("nombres", this.nombres);
    }

    /**
     * Obtiene la ubicaci&oacute;n de la persona
     * 
     * @return ubicacion de la persona
     */
    public UbicacionFisica obtener_ubicacion() {
        esta_vivo();
        return ubicacion;
    }

    /**
     * Cambia la ubicaci&oacute;n de la persona
     * 
     * @param ubicacion
     *            nueva ubicacion
     */
    public void cambiar_ubicacion(UbicacionFisica ubicacion) {
        this.ubicacion = ubicacion;
        modificado("ubicacion", this.ubicacion);
    }

    /**
     * Obtiene la oficina del usuario
     * 
     * @return la oficina
     */
    public String obtener_oficina() {
        esta_vivo();
        return oficina;
    }

    /**
     * Cambia la oficina
     * 
     * @param oficina
     *            nueva oficina
     */
    public void cambiar_oficina(String oficina) {
        this.oficina = oficina;
        modificado("oficina", this.oficina);
    }

    /**
     * Obtiene el tel&eacute;fono del usuario
     * 
     * @return el n&uacute;mero de interno del usuario
     */
    public String obtener_interno() {
        esta_vivo();
        return interno;
    }

    /**
     * Cambia el n&uacute;mero de tel&eacute;fono interno
     * 
     * @param interno
     *            el nuevo n&uacute;mero
     */
    public void cambiar_interno(String interno) {
        this.interno = interno;
        modificado("interno", this.interno);
    }

    /**
     * Indica si esta persona es considerada vip o no
     * 
     * @return true en caso de ser una persona con importancia, o false de otro
     *         modo.
     */
    public boolean es_vip() {
        // Unlike the other getters, this does not call esta_vivo.
        return vip;
    }

    /**
     * Cambio la importancia de la persona afectada
     * 
     * @param es_vip
     *            si es una persona vip la modificada
     */
    public void cambiar_vip(boolean es_vip) {
        this.vip = es_vip;
        modificado("vip", this.vip);
    }

    @Override
    public void grabar(ConexionBD con, ContextoDeSeguridad cs)
            throws ExcepcionBD,
                ExcepcionBug {
        esta_vivo();
        // A record that is already persisted and unchanged causes no database access at all.
        if (!fue_modificado() && !es_nuevo()) {
            return;
        }
        // These six are required. id_persona_sso, id_usr_afectado and id_area_afectada are
        // optional.
        if (cuil == null || nombres == null || apellidos == null
                || oficina == null || interno == null || ubicacion == null) {
            throw new ExcepcionBug(
                    "No se puede grabar una persona afectada sin indicar sus nombres, sus apellidos, "
                            + "su oficina, su interno, su cuil, o su ubicación.");
        }

        HashMapSQL lista_campos = new HashMapSQL();
        // 0 means "none", so the column is left out of the field list instead of being written as
        // 0.
        if (id_persona_sso != 0) {
            lista_campos.put("id_persona_sso", id_persona_sso);
        }
        lista_campos.put("nombres", nombres);
        lista_campos.put("apellidos", apellidos);
        lista_campos.put("oficina", oficina);
        lista_campos.put("interno", interno);
        lista_campos.put("cuil", cuil);
        lista_campos.put("id_ubicacion", ubicacion.obtener_id());
        lista_campos.put("vip", vip);
        // As with id_persona_sso, 0 leaves id_usr out.
        if (id_usr_afectado != 0) {
            lista_campos.put("id_usr", id_usr_afectado);
        }
        if (id_area_afectada != 0) {
            lista_campos.put("id_area_afect", id_area_afectada);
        }

        try {
            // The returned id replaces the current one, so a new record gets its generated id
            // here. The condition "id=" + id selects the existing row on update.
            id = super.grabar_si_no_existe(con, cs, lista_campos,
                    obtener_campos_cambiados(), "public.personas_afectadas",
                    es_nuevo(), "id=" + id, id, null);
        } catch (ExcepcionBD ex) {
            // A duplicate key is reported as ExcepcionBug naming the person. Every other database
            // error is rethrown unchanged.
            if (ex.es_clave_duplicada()) {
                throw new ExcepcionBug("Persona afectada: '" + nombres + ":"
                        + apellidos + "'");
            }
            throw ex;
        }
        // This runs only after a successful write. On any exception the modified or new state is
        // kept.
        grabado();
    }

    @Override
    public int hashCode() {
        // This hashes the same five fields that equals compares: apellidos, cuil, id_persona_sso,
        // nombres and ubicacion. oficina, interno, vip and the optional ids are ignored by both.
        // Keep the two methods in sync.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result
                + ((apellidos == null) ? 0 : apellidos.hashCode());
        result = PRIME * result + ((cuil == null) ? 0 : cuil.hashCode());
        result = PRIME * result + id_persona_sso;
        result = PRIME * result + ((nombres == null) ? 0 : nombres.hashCode());
        result = PRIME * result
                + ((ubicacion == null) ? 0 : ubicacion.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The superclass comparison must also hold. hashCode does not include it, which still
        // keeps equal objects hashing alike.
        if (!super.equals(obj)) {
            return false;
        }
        // This requires an exact class match, so an instance of a subclass never equals this
        // class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PersonaAfectadaGenerica other = (PersonaAfectadaGenerica) obj;
        if (apellidos == null) {
            if (other.apellidos != null) {
                return false;
            }
        } else if (!apellidos.equals(other.apellidos)) {
            return false;
        }
        if (cuil == null) {
            if (other.cuil != null) {
                return false;
            }
        } else if (!cuil.equals(other.cuil)) {
            return false;
        }
        if (id_persona_sso != other.id_persona_sso) {
            return false;
        }
        if (nombres == null) {
            if (other.nombres != null) {
                return false;
            }
        } else if (!nombres.equals(other.nombres)) {
            return false;
        }
        if (ubicacion == null) {
            if (other.ubicacion != null) {
                return false;
            }
        } else if (!ubicacion.equals(other.ubicacion)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Null fields print as "null", for example "Persona null null (CUIL null)".
        return "Persona " + nombres + " " + apellidos + " (CUIL " + cuil + ")";
    }

    @Override
    public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs)
            throws ExcepcionBD,
                ExcepcionNoVacio, ExcepcionServicioNoEliminable {
        // This always throws. Physical deletion is not available for this entity.
        throw new UnsupportedOperationException("El método no está implementado.");
    }
}
