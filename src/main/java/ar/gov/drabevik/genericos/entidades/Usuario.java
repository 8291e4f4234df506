/*
 * Models a system user stored in the sso.usuarios tables. A user is loaded by id or by login,
 * optionally from a table that lacks the password hash, and the row is copied into fields. The
 * requested services are then loaded through InstanciadorServicios, and the object is registered
 * in the connection cache. New users get a validated login and a Crypto.sha1_base64 password hash,
 * and each setter reports its column through modificado. Password changes rehash, reset the
 * expiration and push the value passed in onto a space-separated history that the policy check
 * reads. A user loaded without its password throws ExcepcionBug on any password operation and on
 * field export.
 */
package ar.gov.drabevik.genericos.entidades;

import ar.gov.drabevik.genericos.autorizacion.VerificadorDePasswords;
import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.bd.Cache;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.Desactivable;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.encripcion.Crypto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionInconsistenciaBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionLoginInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoVacio;
import ar.gov.drabevik.genericos.excepciones.ExcepcionPrecondicionViolada;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;
import ar.gov.drabevik.genericos.servicios.InstanciadorServicios;
import ar.gov.drabevik.genericos.servicios.ServicioIndividualInstanciado;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Representa un usuario habilitado para hacer uso del sistema. Cada usuario
 * tiene asociado una persona con datos sobre el mismo.
 */
public class Usuario extends Desactivable {
	
	// CONSTANTES
	
	// Tabla usada cuando se carga un usuario sin la contrasena cifrada
	private static final String TABLA_USUARIOS_SIN_PASSWORD = "sso.usuarios_totales_sin_password";
	
	/**
	 * Number of entries kept in contrasenas_anteriores: once the history holds this many,
	 * renovar_contrasenas_anteriores drops the oldest before adding the new one.
	 */
	private static final int CANT_CONTR_ANTERIORES = 3;
	
	
	// ATRIBUTOS
	
	// Atributos de mapeo con la base de datos
    private String TABLA = "sso.usuarios";
    /**
     * Set when the row came from TABLA_USUARIOS_SIN_PASSWORD. Then contrasena_cifrada stays "",
     * the password methods throw, and the cache category becomes Cache.USUARIOS_SIN_CONTRASENA.
     */
    private boolean sin_contrasena = false;
    
    /**
     * Es el login con que un usuario se autentifica en el sistema.
     */
    protected String login = "";
	   
    /**
     * Crypto.sha1_base64 of the password. Comparisons in es_contrasena and es_contrasena_cifrada
     * are against this string, never against plain text.
     */
    private String contrasena_cifrada = "";
    
    /**
     * The password counts as expired once this date is before the current Fecha;
     * cambiar_contrasena replaces the object instead of mutating it.
     */
    private Fecha fecha_expiracion;
    
    /**
     * Loaded from the row and cleared by cambiar_contrasena; setting it through the setter also
     * reports the column as modified.
     */
    private boolean debe_cambiar_contrasena = false;
    
    /**
     * Previous passwords joined by single spaces, newest first. null means no history, and
     * agregar_campos_usuario then leaves the column out.
     */
    private String contrasenas_anteriores = null;
    
    /**
     * Guarda el id de la persona asociada a este usuario.
     */
    protected int id_persona = 0;
    
    /**
     * Instantiated services, in the TreeSet's ordering. It may hold only a subset until
     * servicios_cargados becomes true.
     */
    protected TreeSet<ServicioIndividualInstanciado> servicios = new TreeSet<>();
    
    /**
     * Determina si ya se cargaron todos los servicios.
     */
    protected boolean servicios_cargados = false;
    
    
    /**
     * Indica si entre los servicios cargados estaba el de Direcci&oacute;n de correo-e.
     */
    protected boolean direcciones_correo_e_cargadas = false;

    /**
     * Indica si es cuenta institucional (es decir que no es cuenta de ninguna persona,
     * sino que pertenece al cargo sin pasar el login al nuevo agente que lo ocupe).
     */
    protected boolean es_cuenta_institucional = false;

    
    // Atributos auxiliares
    protected boolean clave_estricta = false;

    
    // CONSTRUCTORES
    
    /**
     * Constructor por copia.
     */
    public Usuario(Usuario u) {
        // Single-argument copy: identico is true, so the inherited state is copied as well.
        copiar_usuario(u, true);
    }
    
    public Usuario(Usuario u, boolean identico) {
        copiar_usuario(u, identico);
    }
	
	/**
     * Las sucesivas variaciones en los parametros del constructor permiten
     * decidir con mayor precision los datos del usuario a cargar.
     */
    public Usuario(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste {
        // Loads with the password and every service named by
        // InstanciadorServicios.listado_servicios().
        cargar_usuario_por_id(con, id, true, InstanciadorServicios.listado_servicios());
    }
    
    /**
     * An empty service array makes cargar_usuario skip cargar_servicios entirely, so servicios
     * stays empty and servicios_cargados stays false.
     */
    public Usuario(ConexionBD con, int id, boolean instanciar_servicios) throws ExcepcionBD, ExcepcionNoExiste {
        String[] servicios;
        if (instanciar_servicios) {
            servicios = InstanciadorServicios.listado_servicios();
        } else {
            servicios = new String[0];
        }
        cargar_usuario_por_id(con, id, true, servicios);
    }
    
    public Usuario(ConexionBD con, int id, String[] servicios) throws ExcepcionBD, ExcepcionNoExiste {
        cargar_usuario_por_id(con, id, true, servicios);
    }
    
    public Usuario(ConexionBD con, String login) throws ExcepcionBD, ExcepcionNoExiste {
        cargar_usuario_por_login(con, login, true, InstanciadorServicios.listado_servicios());
    }
    
    public Usuario(ConexionBD con, String login, boolean instanciar_servicios) throws ExcepcionBD, ExcepcionNoExiste {
        String[] servicios;
        if (instanciar_servicios) {
            servicios = InstanciadorServicios.listado_servicios();
        } else {
            servicios = new String[0];
        }
        cargar_usuario_por_login(con, login, true, servicios);
    }
    
    /**
     * With cargar_contrasena false the row is read from the table without the password, and the
     * object can't check, change or write a password.
     */
    public Usuario(ConexionBD con, String login, boolean instanciar_servicios, boolean cargar_contrasena) throws ExcepcionBD, ExcepcionNoExiste {
        String[] servicios;
        if (instanciar_servicios) {
            servicios = InstanciadorServicios.listado_servicios();
        } else {
            servicios = new String[0];
        }
        cargar_usuario_por_login(con, login, cargar_contrasena, servicios);
    }
    
    public Usuario(ConexionBD con, int id, boolean instanciar_servicios, boolean cargar_contrasena) throws ExcepcionBD, ExcepcionNoExiste {
        String[] servicios;
        if (instanciar_servicios) {
            servicios = InstanciadorServicios.listado_servicios();
        } else {
            servicios = new String[0];
        }
        cargar_usuario_por_id(con, id, cargar_contrasena, servicios);
    }
    
    public Usuario(ConexionBD con, int id, String[] servicios, boolean cargar_contrasena) throws ExcepcionBD, ExcepcionNoExiste {
        cargar_usuario_por_id(con, id, cargar_contrasena, servicios);
    }
    
    public Usuario(ConexionBD con, String login, String[] servicios, boolean cargar_contrasena) throws ExcepcionBD, ExcepcionNoExiste {
        cargar_usuario_por_login(con, login, cargar_contrasena, servicios);
    }
    
    public Usuario(ConexionBD con, String login, String[] servicios) throws ExcepcionBD, ExcepcionNoExiste {
        cargar_usuario_por_login(con, login, true, servicios);
    }
    /**
     * Reads from a per-service table. For example, "Dirección de correo-e" becomes
     * "sso.usuarios_dirección de correo-e" after lowercasing, and then
     * "sso.usuarios_direccion_de_correo_e" after the replacements. Only that one service is
     * requested.
     */
    public Usuario(ConexionBD con, String login, String servicio) throws ExcepcionBD, ExcepcionNoExiste {
        // Usa la tabla propia del servicio pedido
        TABLA = TABLA + "_" + servicio.toLowerCase();
        // Spaces and hyphens become underscores, and accented vowels, ü and ñ lose their marks, so
        // the name matches an unaccented table identifier.
        TABLA = TABLA.replace(' ', '_').replace('-', '_').replace('á', 'a').replace('é', 'e')
                .replace('í', 'i').replace('ó', 'o').replace('ú', 'u')
                .replace('ü', 'u').replace('ñ', 'n');
        String servs[] = {servicio};
        cargar_usuario_por_login(con, login, true, servs);
    }
    
    /**
     * Must run before anything else reads TABLA, since it may switch TABLA to the table without
     * passwords. It doesn't consult the cache, but cargar_usuario still adds the result to it.
     */
    private void cargar_usuario_por_login(ConexionBD con, String login, boolean cargar_contrasena, String[] servicios) throws ExcepcionBD, ExcepcionNoExiste {
        if (!cargar_contrasena) {
            TABLA = TABLA_USUARIOS_SIN_PASSWORD;
            sin_contrasena=true;
        }
        // Se duplican las comillas simples para que el login no altere la consulta
        String login_sql = login == null ? null : login.replace("'", "''");
        // Only rows for which sso.no(baja_fisica) holds are matched; the by-id lookup has no such
        // condition.
        String query = "SELECT * FROM " + TABLA + " WHERE login='" + login_sql + "' AND sso.no(baja_fisica)";
        try {
            ResultSet rs = con.select(query);
            if (rs.next()) {
                cargar_usuario(con, rs, servicios);
            } else {
                // No matching row means the user doesn't exist, so construction fails instead of
                // returning an empty object.
                throw new ExcepcionNoExiste("Usuario con login " + login);
            }
        } catch (SQLException ex) {
            throw new ExcepcionBD(ex);
        }
    }
    
    /**
     * Checks the connection cache before querying. The category depends on sin_contrasena, so a
     * cached copy loaded without the password never satisfies a request that needs it, and the
     * reverse.
     */
    private void cargar_usuario_por_id(ConexionBD con, int id, boolean cargar_contrasena, String[] servicios) throws ExcepcionBD, ExcepcionNoExiste {
    	if (!cargar_contrasena) {
            TABLA = TABLA_USUARIOS_SIN_PASSWORD;
            sin_contrasena=true;
        }
        String query = "SELECT * FROM " + TABLA + " WHERE id=" + id;
        int categ_cache = Cache.USUARIOS;
        if (sin_contrasena) {
        	categ_cache=Cache.USUARIOS_SIN_CONTRASENA;
        }
        Usuario en_cache = (Usuario) con.cache().buscar(categ_cache, id);
        if (en_cache != null) {
            // The cached user's state is copied, including the inherited state via copiar_estado.
            // Then only the requested services are loaded, and cargar_servicios returns at once if
            // the cached copy already had them all.
            copiar_usuario(en_cache, true);
            if (servicios.length > 0) {
                cargar_servicios(con, servicios);
            }
        } else {
            try {
                ResultSet rs = con.select(query);
                if (rs.next()) {
                    cargar_usuario(con, rs, servicios);
                } else {
                    throw new ExcepcionNoExiste("Usuario con id " + id);
                }
            } catch (SQLException ex) {
                throw new ExcepcionBD(ex);
            }
        }
    }
    
    /**
     * Constructor para un usuario nuevo, con login y contraseña y fecha de
     * expiración de la contraseña default.
     */
    public Usuario(String login, String contrasena) throws ExcepcionLoginInvalido {
        // crear_usuario_nuevo validates the login first, so an invalid login throws before any
        // field is set.
        crear_usuario_nuevo(login, contrasena, new Fecha());
    }
    
    
    // Construcción por carga desde la base de datos
    
    /******
     * Copia el usuario 'u' al que llama; si 'identico', copia también su estado.
     */
    protected void copiar_usuario(Usuario u, boolean identico) {
        // New String copies for login and the hash. The services go into a new TreeSet holding the
        // same elements, while fecha_expiracion is shared by reference.
        login = new String(u.login);
        servicios = new TreeSet<>(u.servicios);
        id_persona = u.id_persona;
        fecha_expiracion = u.fecha_expiracion;
        TABLA = u.TABLA;
        sin_contrasena =u.sin_contrasena;
        debe_cambiar_contrasena = u.debe_cambiar_contrasena;
        contrasenas_anteriores = u.contrasenas_anteriores == null ? null : new String(u.contrasenas_anteriores);
        contrasena_cifrada = new String(u.contrasena_cifrada);
        servicios_cargados = u.servicios_cargados;
        direcciones_correo_e_cargadas = u.direcciones_correo_e_cargadas;
        es_cuenta_institucional = u.es_cuenta_institucional;
        // With identico false, only the user fields are copied and the inherited state keeps its
        // defaults.
        if (identico) {
            copiar_estado(u);
        }
    }
    
    // Construcción inicial de un usuario nuevo
    
    /**
     * Constructor por defecto para usar en persitencia
     */
    public Usuario() {
        // Only the expiration date is set; login and hash keep their "" defaults until a load or
        // crear_usuario_nuevo fills them.
        fecha_expiracion = new Fecha();
    }
    
    /**
     * The password is hashed at once and the plain value is not kept. id_persona is still 0 here
     * and is reported as such, until notificar_id_persona changes it.
     */
    protected void crear_usuario_nuevo(String login, String contrasena, Fecha fecha_expiracion) throws ExcepcionLoginInvalido {
        validar_login(login);
        this.login = new String(login);
        contrasena_cifrada = Crypto.sha1_base64(contrasena);
        this.fecha_expiracion = fecha_expiracion;
        // Se pone cargado, pero en realidad esto no tiene sentido, porque todavia no hay servicios.
        servicios_cargados = true;
        // Each column is reported with nuevo_valor in this order. The hash, not the plain
        // password, goes under "contrasena".
        nuevo_valor("id_persona", id_persona);
        nuevo_valor("login", this.login);
        nuevo_valor("contrasena", contrasena_cifrada);
        nuevo_valor("fecha_expiracion", this.fecha_expiracion);
    }
    
    /**
     * The login must start with a lowercase letter followed by at least one of a-z, 0-9, '_', '@'
     * or '-'. The length limit is 32 when the login ends with one or more "_modernizacion", and 20
     * otherwise. For example, "abc_org" (7 chars) passes, "Abc_org" fails the pattern, and a
     * 25-character login passes only with that suffix.
     */
    private void validar_login(String login) throws ExcepcionLoginInvalido {
        try {
            RE r = new RE("^([a-z]([a-z0-9_@]|-)+)$");
            // The suffix test is unanchored at the start, so match finds "_modernizacion" at the
            // end of any login that has it.
            RE r_mod = new RE("(_modernizacion)+$");
            int l = login.length();
            if (r_mod.match(login)) {
                if ((!r.match(login)) || (l < 1) || (l > 32)) {
                    throw new ExcepcionLoginInvalido(
                            "El login debe comenzar con una letra "
                            + "minúscula y tener un máximo de 32 caracteres."
                            + " Por ende '" + login
                            + "' no es válido.");
                }
            } else {
                if ((!r.match(login)) || (l < 1) || (l > 20)) {
                    throw new ExcepcionLoginInvalido(
                            "El login debe comenzar con una letra "
                            + "minúscula y tener un máximo de 20 caracteres."
                            + " Por ende '" + login
                            + "' no es válido.");
                }
            }
        } catch (RESyntaxException e) {
            // Both patterns are fixed literals, so a syntax error is reported as an internal bug
            // instead of a login error.
            throw new ExcepcionBug("Error en la sintaxis de la regexp de login: "
                    + e.getMessage());
        }
        /*
         * Un usuario debe tener la forma:
         *   usertoken + '_' + organismo
         */
        if (login.indexOf('_') < 0) {
            throw new ExcepcionLoginInvalido("Debe contener _organismo.");
        }
    }
    
    
    // Construcción desde el ResultSet de la base de datos.
    
    /**
     * Carga los datos de un usuario desde un ResultSet, carga los servicios
     * solicitados y agrega el usuario al cache de la conexión.
     */
    protected void cargar_usuario(ConexionBD con, ResultSet rs, String[] servicios) throws ExcepcionBD, ExcepcionNoExiste, SQLException {
    	// Column names here must match both TABLA variants. The hash and history columns are read
    	// only when the row comes from the table with passwords.
    	login = rs.getString("login");
        es_cuenta_institucional = rs.getBoolean("cuenta_institucional");
    	if (!sin_contrasena) {
    		contrasena_cifrada = rs.getString("contrasena_cifrada");
    		contrasenas_anteriores = rs.getString("contrasenas_anteriores");
    	}
    	debe_cambiar_contrasena = rs.getBoolean("debe_cambiar_contrasena");
        fecha_expiracion = new Fecha(rs.getTimestamp("fecha_expiracion_contrasena"));
        id_persona = rs.getInt("id_persona");
        
        // The inherited Desactivable fields are loaded from the same row before services, since
        // cargar_servicios passes the inherited id to InstanciadorServicios.
        cargar_desactivable(con, rs);
        
        // se solicitaron servicios
        if (servicios.length > 0) {
            cargar_servicios(con, servicios);
        }
        // Marco al usuario como no nuevo
        no_es_nuevo();
        int categ_cache =Cache.USUARIOS;
        if (sin_contrasena) {
        	categ_cache=Cache.USUARIOS_SIN_CONTRASENA;
        }
        con.cache().agregar(categ_cache, this);
    }
    
    // NUCLEO
    
    public void cargar_servicios(ConexionBD con, String[] serv) throws ExcepcionBD {
        if (servicios_cargados) {
            return;
        }
        InstanciadorServicios.instanciar_servicios(con, id, servicios, serv);
        String[] servicios_totales = InstanciadorServicios.listado_servicios();
        if (Arrays.equals(serv, servicios_totales)) {
            servicios_cargados = true;
        }
        // Recomputed on every call that isn't skipped, from the current request only.
        direcciones_correo_e_cargadas = Arrays.asList(serv).contains(InstanciadorServicios.SERV_DIRECCION_DE_CORREO_E);
        
    }
    
    // SETEOS Y CONSULTAS
    
    public void cambiar_login(String nuevo_login) throws ExcepcionLoginInvalido {
        // The new login passes the same validation as at creation before it replaces the field and
        // is reported as modified.
        esta_vivo();
        validar_login(nuevo_login);
        login = new String(nuevo_login);
        modificado("login", login);
    }
    
    public String obtener_login() {
        esta_vivo();
        return login;
    }
    
    public void cambiar_fecha_expiracion(Fecha nueva_fecha) {
        esta_vivo();
        fecha_expiracion = nueva_fecha;
        modificado("fecha_expiracion", fecha_expiracion);
    }
    
    public Fecha obtener_fecha_expiracion() {
        esta_vivo();
        return fecha_expiracion;
    }
    
    /**
     * The expiration becomes the current Fecha, plus meses_expiracion months unless expirada is
     * set. The history is pushed with the plain new value. Marker strings, not the hash, are
     * passed to modificado for the password and history columns.
     */
    public void cambiar_contrasena(String nueva, boolean expirada, int meses_expiracion) {
        esta_vivo();
        if (sin_contrasena) {
        	throw new ExcepcionBug("Se intenta cambiar la contraseña a un usuario cargado sin ella.");
        }
        contrasena_cifrada = Crypto.sha1_base64(nueva);
        fecha_expiracion = new Fecha();
        if (!expirada) {
            fecha_expiracion.sumar_meses(meses_expiracion);
        }
        modificado("fecha_expiracion", fecha_expiracion);
        debe_cambiar_contrasena(false);
        modificado("contrasena", "NUEVA");
        renovar_contrasenas_anteriores(nueva);
        modificado("contrasenas_anteriores", "NUEVAS");
    }
    
    public boolean es_contrasena(String contrasena) {
        esta_vivo();
        if (sin_contrasena) {
        	throw new ExcepcionBug("Se intenta validar la contraseña de un usuario cargado sin ella.");
        }
        // The candidate is hashed the same way as on creation and compared as Base64 text.
        return contrasena_cifrada.equals(Crypto.sha1_base64(contrasena));
    }
    
    public boolean contrasena_expirada() {
        esta_vivo();
        return fecha_expiracion.es_anterior_a(new Fecha());
    }
    
    public boolean es_contrasena_cifrada(String contrasena_cifrada) {
        esta_vivo();
        if (sin_contrasena) {
        	throw new ExcepcionBug("Se intenta validar la contraseña de un usuario cargado sin ella.");
        }
        return this.contrasena_cifrada.equals(contrasena_cifrada);
    }
    
    /**
     * The policy check uses the login without its last "_suffix": "abc_org" gives "abc", while a
     * login with no underscore, or one only at index 0, is used whole. It also gets the person's
     * full name, CUIL and the password history. On FILTRO_OK the password is changed with a
     * one-month expiration; otherwise the filter's message is thrown.
     */
    public void verificar_y_cambiar_contrasena(ConexionBD con, String nueva) throws ExcepcionFormatoInvalido, ExcepcionBD {
        esta_vivo();
        Persona p;
        try {
            p = new Persona(con, obtener_id_persona());
        } catch (ExcepcionNoExiste ex) {
            // A user whose id_persona has no Persona row is reported as a database inconsistency,
            // not as a missing user.
            throw new ExcepcionInconsistenciaBD(ex.getMessage());
        }
        int pos = login.lastIndexOf('_');
        String nombre_usuario = (pos > 0) ? login.substring(0, pos) : login;
        String nombre_completo = p.obtener_nombres() + " " + p.obtener_apellidos();
        String cuil = p.obtener_cuil();
        int status;
        try {
            //verificamos el cumplimiento de la politica de passwords
            status = VerificadorDePasswords.filtrar(nueva, nombre_usuario, 
                    nombre_completo, cuil, obtener_contrasenas_anteriores());
        } catch (FileNotFoundException ex) {
            throw new RuntimeException(
                    "Archivo no encontrado: " + ex.getMessage());
        } catch (IOException ex) {
            throw new RuntimeException(
                    "Error de lectura: " + ex.getMessage());
        }
        if (status != VerificadorDePasswords.FILTRO_OK) {
            throw new ExcepcionFormatoInvalido(
                    VerificadorDePasswords.obtener_mensaje_filtro(status));
        }
        cambiar_contrasena(nueva, false, 1);
    }
    
    /**
     * Counts spaces plus one. For example, "a b c" has two spaces, so the count is 3; null gives
     * 0.
     */
    private int cantidad_contrasenas_anteriores() {
        if (contrasenas_anteriores == null) {
            return 0;
        }
        int start = 0;
        int ret = 1;
        
        // indexOf returns -1 when no space remains, so start becomes 0 and the loop stops;
        // otherwise start moves just past the space found.
        while ((start = contrasenas_anteriores.indexOf(' ', start) + 1) != 0) {
            ret++;
        }
        return ret;
    }
    
    /**
     * Splitting on single spaces yields the stored entries; the HashSet merges any duplicates.
     */
    private Set<String> obtener_contrasenas_anteriores() {
        Set<String> ret = new HashSet<>();
        if (contrasenas_anteriores == null) {
            return ret;
        }
        String[] anteriores = contrasenas_anteriores.split(" ");
        for (int i = 0; i < anteriores.length; i++) {
            ret.add(anteriores[i]);
        }
        return ret;
    }
    
    /**
     * With history "a b c" (count 3) and new password "n", the last entry is dropped to give "a
     * b", and the result is "n a b". With null history the result is just "n".
     */
    private void renovar_contrasenas_anteriores(String nueva) {
        int cantidad = cantidad_contrasenas_anteriores();
        if (cantidad == 0) {
            contrasenas_anteriores = nueva;
        } else {
            if (cantidad == CANT_CONTR_ANTERIORES) {
                contrasenas_anteriores = contrasenas_anteriores.substring(0,
                        contrasenas_anteriores.lastIndexOf(' '));
            }
            contrasenas_anteriores = nueva + " " + contrasenas_anteriores;
        }
    }
    
    public boolean debe_cambiar_contrasena() {
        esta_vivo();
        return debe_cambiar_contrasena;
    }
    
    public void debe_cambiar_contrasena(boolean debe_cambiar_contr) {
        esta_vivo();
        debe_cambiar_contrasena = debe_cambiar_contr;
        modificado("debe_cambiar_contrasena", debe_cambiar_contrasena);
    }
    
    /**
     * Throws unless every service was loaded. The field itself is returned, so changes made by the
     * caller affect this user.
     */
    public SortedSet<ServicioIndividualInstanciado>  obtener_servicios() {
        esta_vivo();
        if (!servicios_cargados) {
            throw new ExcepcionBug("Se pidieron los servicios de un usuario sin cargalos primero.");
        }
        return servicios;
    }
    
    /**
     * Returns whatever subset has been loaded so far, possibly empty, without the completeness
     * check.
     */
    public SortedSet<ServicioIndividualInstanciado> obtener_servicios_parciales() {
        esta_vivo();
        return servicios;
    }
    
    /**
     * Compares each service's obtener_clase() string with the argument and stops at the first
     * match.
     */
    public boolean tiene_servicio(String servicio) {
        Iterator<ServicioIndividualInstanciado> it = servicios.iterator();
        boolean esta = false;
        ServicioIndividualInstanciado s;
        
        while (it.hasNext() && !esta) {
            s = it.next();
            esta = esta || s.obtener_clase().equals(servicio);
        }
        
        return esta;
    }
    
    /**
     * Matches the exact runtime class, so subclasses of the requested class are not found. The
     * first match in TreeSet order is returned, or null if none.
     */
    public ServicioIndividualInstanciado obtener_servicio(Class<? extends ServicioIndividualInstanciado> servicio) {
        ServicioIndividualInstanciado res = null;
        boolean esta = false;
        ServicioIndividualInstanciado s;
        Iterator<ServicioIndividualInstanciado> it = servicios.iterator();
        while (it.hasNext() && !esta) {
            s = it.next();
            esta = s.getClass().equals(servicio);
            if (esta) {
                res = s;
            }
        }
        
        return res;
    }
	    
    /**
     * Collects every service whose runtime class is exactly the argument. That exact match is what
     * makes the unchecked cast to T hold.
     */
    public <T extends ServicioIndividualInstanciado> Set<T> obtener_servicios(Class<T> servicio) {
        Set<T> servs = new HashSet<T>();
        for (ServicioIndividualInstanciado s : servicios) {
            if (s.getClass().equals(servicio)) {
                servs.add((T) s);
            }
        }
        return servs;
    }
    
    public boolean es_cuenta_institucional() {
        return es_cuenta_institucional;
    }

    public void cuenta_institucional(boolean cuenta_instit) {
        es_cuenta_institucional = cuenta_instit;
        modificado("cuenta_institucional", es_cuenta_institucional);
    }

    /**
     * Fills the column map used when writing the user. Users loaded without the password are
     * refused, since their contrasena_cifrada was never read. The history column is omitted when
     * it is null.
     */
    protected void agregar_campos_usuario(HashMapSQL lista_campos) {
    	if (sin_contrasena) {
        	throw new ExcepcionBug("Se intenta grabar a un usuario cargado sin contraseña.");
        }
        lista_campos.put("login", login);
        lista_campos.put("contrasena_cifrada", contrasena_cifrada);
        if (contrasenas_anteriores != null) {
            lista_campos.put("contrasenas_anteriores", contrasenas_anteriores);
        }
        lista_campos.put("fecha_expiracion_contrasena", fecha_expiracion);
        lista_campos.put("debe_cambiar_contrasena", debe_cambiar_contrasena);
        lista_campos.put("id_persona", id_persona);
        lista_campos.put("cuenta_institucional", es_cuenta_institucional);
    }
    
    /**
     * Notifica al usuario cual es el id de la persona a la que representa.
     * @param id_persona ID de la persona asociada al usuario.
     */
    public void notificar_id_persona(int id_persona) {
        esta_vivo();
        this.id_persona = id_persona;
        modificado("id_persona", this.id_persona);
    }
    
    /**
     * Obtiene el ID de la persona asociada al usuario.
     * @return ID de la persona.
     */
    public int obtener_id_persona() {
        esta_vivo();
        return id_persona;
    }
    
    // Metodos sobrecargados de la clase Desactivable
    @Override
    public void activar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionPrecondicionViolada {
        throw new ExcepcionBug("El método no está implementado");
    }
    
    @Override
    public void baja_logica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionNoVacio, ExcepcionServicioNoEliminable {
        throw new ExcepcionBug("El método no está implementado");
    }
    
    @Override
    public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionNoVacio, ExcepcionServicioNoEliminable {
        throw new ExcepcionBug("El método no está implementado");
    }
    
    @Override
    public void grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionYaExiste, ExcepcionServicioIncompleto, ExcepcionServicioNoEliminable {
        throw new ExcepcionBug("El método no está implementado");
    }
    
    // PRINT, TOSTRING, etc.
    @Override
    public String toString() {
        esta_vivo();
        StringBuffer res = new StringBuffer();
        // The password hash is left out of the text; only login, expiration and person id are
        // shown.
        res.append("Login: " + login + ", contraseña expira: " + fecha_expiracion);
        res.append(" Persona: " + id_persona);
        return res.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        esta_vivo();
        // Compares class names instead of using instanceof, so a Usuario never equals an instance
        // of a subclass, and the reverse. Equality also requires the inherited equals, the same
        // hash and the same load flags.
        if (o == null || o.getClass().getName().compareTo(getClass().getName()) != 0) {
            return false;
        }
        Usuario u = (Usuario) o;
        return super.equals(o) && login.compareTo(u.login) == 0
                && contrasena_cifrada.compareTo(u.contrasena_cifrada) == 0
                && fecha_expiracion.equals(u.fecha_expiracion)
                && id_persona == u.id_persona
                && debe_cambiar_contrasena == u.debe_cambiar_contrasena
                && servicios_cargados == u.servicios_cargados
                && servicios.equals(u.servicios)
                && es_cuenta_institucional==u.es_cuenta_institucional;
    }
    
}
