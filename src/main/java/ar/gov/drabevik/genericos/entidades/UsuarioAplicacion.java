package ar.gov.drabevik.genericos.entidades;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.servicios.ServicioIndividualInstanciado;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Clase abstracta que representa un usuario de una aplicación del DRABEVIK (es decir, un usuario que
 * tiene SSO).
 *
 **/
public abstract class UsuarioAplicacion {

    protected int id_usr_sso;
    protected String login;
    protected String nombres;
    protected String apellidos;

    /**
     * Constructor que crea una instancia vacía. La idea es que sea usado por las clases hijas para
     * simular herencia por copia.
     *
     **/
    public UsuarioAplicacion() { }

    /**
     * Constructor de copia.
     *
     * @param u usuario a copiar
     **/
    public UsuarioAplicacion(UsuarioAplicacion u) {

            id_usr_sso = u.id_usr_sso;
            login = new String(u.login);
            nombres = u.nombres;
            apellidos = u.apellidos;
    }

    /**
     * Busca un usuario de aplicación a partir de su id en SSO.
     * @param con
     * @param id_usr_sso
     * @param tiene_serv Si el usuario tiene un servicio (borrado) o no. Debe
     *                   pasarse true si es un usuario normal de alguna aplicación.
     *
     * @throws ExcepcionBD
     * @throws ExcepcionNoExiste
     **/
    public UsuarioAplicacion(ConexionBD con, int id_usr_sso, boolean tiene_serv)
        throws ExcepcionBD, ExcepcionNoExiste {

        // Runs the subclass's armar_query_busqueda during construction, before any subclass field
        // initializers, so implementations must not depend on subclass instance state. Matches on
        // the id_usr_sso column; the int can't alter the query.
        String query = armar_query_busqueda("id_usr_sso=" + id_usr_sso, tiene_serv);
        cargar_usuario(con, query, "Usuario de SSO con id " + id_usr_sso);
    }

    /**
     * Busca un usuario de aplicación a partir de su login en SSO.
     * @param con
     * @param login
     * @param tiene_serv Si el usuario tiene un servicio (borrado) o no. Debe
     *                   pasarse true si es un usuario normal de alguna aplicación.
     *
     * @throws ExcepcionBD
     * @throws ExcepcionNoExiste
     **/
    public UsuarioAplicacion(ConexionBD con, String login, boolean tiene_serv)
        throws ExcepcionBD, ExcepcionNoExiste {

        // Se duplican las comillas simples para que el login no altere la query
        String query = armar_query_busqueda("login=\'" + String.valueOf(login).replace("'", "''") + "\'",
                tiene_serv);
        // The error text uses the login as given, not the escaped one. A null login is searched as
        // the literal text 'null' because String.valueOf turns null into "null".
        cargar_usuario(con, query, "Usuario en SSO con login " + login);
    }

    /**
     * Arma la query de búsqueda de usuarios para usar con los constructores.
     * @param condicion Condicion con la cual se hará el WHERE
     * @param tiene_serv Si el usuario tiene un servicio (borrado) o no. Debe
     *                   pasarse true si es un usuario normal de alguna aplicación.
     *
     * @return la query armada
     **/
    protected abstract String armar_query_busqueda(String condicion, boolean tiene_serv);

    /**
     * Carga los datos del usuario de la query pasada.
     *
     * @param con
     * @param query
     * @param texto_error Texto a mostrar por si no encuentra el usuario.
     *
     * @throws ExcepcionNoExiste
     * @throws ExcepcionBD
     **/
    private void cargar_usuario(ConexionBD con, String query, String texto_error)
        throws ExcepcionBD, ExcepcionNoExiste {

        // Only the first row of the result is used; any further rows are ignored.
        try {

            ResultSet rs = con.select(query);

            if (rs.next()) {

                // Login and id must be set before cargar_datos_persona, which builds its query
                // from id_usr_sso.
                login = rs.getString("login");
                id_usr_sso = rs.getInt("id_usr_sso");

                cargar_datos_persona(con);
            }
            else
                throw new ExcepcionNoExiste(texto_error);
        }
        catch (SQLException ex) { throw new ExcepcionBD(ex); }
    }

    /**
     * Carga los datos de la persona física representada por el usuario.
     *
     * @param con
     *
     * @throws ExcepcionBD
     * @throws ExcepcionNoExiste
     **/
    private void cargar_datos_persona(ConexionBD con) throws ExcepcionBD, ExcepcionNoExiste {

        // id_usr_sso is an int, so concatenating it can't alter the query.
        String query =
          "SELECT id_persona FROM sso.usuarios_totales_sin_password WHERE id=" + id_usr_sso;

        int id_persona;

        try {

            ResultSet rs = con.select(query);

            if (rs.next())
                id_persona = rs.getInt("id_persona");
            else
                throw new ExcepcionNoExiste("No existe usuario en SSO con id " + id_usr_sso);
        }
        catch (SQLException ex) { throw new ExcepcionBD(ex); }

        // id_persona always holds a value here, since every path without a row throws first.
        Persona persona = new Persona(con, id_persona);

        nombres = persona.obtener_nombres();
        apellidos = persona.obtener_apellidos();
    }

    /**
     * Devuelve el id de este usuario en SSO.
     *
     **/
    public int obtener_id_usr_sso() { return id_usr_sso; }

    /**
     * Devuelve el login de este usuario en SSO.
     *
     **/
    public String obtener_login() { return login; }

    /**
     * Devuelve los nombres de este usuario.
     *
     **/
    public String obtener_nombres() { return nombres; }

    /**
     * Devuelve los apellidos de este usuario.
     *
     **/
    public String obtener_apellidos() { return apellidos; }

    /**
     * Devuelve el servicio que tiene este usuario en la aplicación en la que
     * está definido.
     * @param con
     *
     **/
    public abstract ServicioIndividualInstanciado obtener_servicio(ConexionBD con)
       throws ExcepcionBD, ExcepcionNoExiste;


    /**
     * Two users are equal only when they have the same runtime class and the same id_usr_sso;
     * login and names are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        UsuarioAplicacion other = (UsuarioAplicacion) obj;
        if (id_usr_sso != other.id_usr_sso) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Kept consistent with equals by hashing only id_usr_sso; for example id 5 gives 31 * 1 +
        // 5 = 36.
        result = prime * result + id_usr_sso;
        return result;
    }

    @Override
    public String toString() {
        // Fields that were never loaded print as "null", for example "null(null null) [0]".
        return login + "(" + nombres + " " + apellidos + ") [" + id_usr_sso + "]";
    }
}
