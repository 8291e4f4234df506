package ar.gov.drabevik.genericos.entidades;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Clase abstracta que representa un usuario de una aplicación del DRABEVIK (es decir, un usuario que
 * tiene SSO). Se corren SIN verificar la correctitud del usuario en SSO. Para las cuentas normales,
 * se usa la versión de la clase que verifica.
 *
 **/
public abstract class UsuarioAplicacionSinVerificacion extends UsuarioAplicacion {

    /**
     * Constructor que crea una instancia vacía. La idea es que sea usado por las clases hijas para
     * simular herencia por copia.
     *
     **/
    public UsuarioAplicacionSinVerificacion() { }

    /**
     * Constructor de copia.
     *
     * @param u usuario a copiar
     **/
    public UsuarioAplicacionSinVerificacion(UsuarioAplicacionSinVerificacion u) { super(u); }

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
    public UsuarioAplicacionSinVerificacion(ConexionBD con, int id_usr_sso, boolean tiene_serv)
        throws ExcepcionBD, ExcepcionNoExiste {

        // Only the no-argument superclass constructor runs implicitly, so the lookup happens here
        // alone. This class filters on column "id", not "id_usr_sso". Because armar_query_busqueda
        // is called during construction, it can't rely on subclass fields.
        String query = armar_query_busqueda("id=" + id_usr_sso, tiene_serv);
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
    public UsuarioAplicacionSinVerificacion(ConexionBD con, String login, boolean tiene_serv)
        throws ExcepcionBD, ExcepcionNoExiste {

        // Se duplican las comillas simples para que el login no altere la query
        String query = armar_query_busqueda("login=\'" + String.valueOf(login).replace("'", "''") + "\'",
                tiene_serv);
        // The error text uses the unescaped login. A null login becomes a search for 'null'.
        cargar_usuario(con, query, "Usuario en SSO con login " + login);
    }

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


        // This private method hides the superclass one rather than overriding it. The constructors
        // here must call this version, which reads column "id".
        try {

            ResultSet rs = con.select(query);

            if (rs.next()) {

                login = rs.getString("login");
                // The search query must expose the SSO id under the column name "id" for this read
                // to work.
                id_usr_sso = rs.getInt("id");

                // Runs after id_usr_sso is set, because the persona lookup is keyed on it.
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

        // The persona lookup reads sso.usuarios_totales_sin_password, the same as the superclass,
        // keyed by the loaded id.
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

        Persona persona = new Persona(con, id_persona);

        nombres = persona.obtener_nombres();
        apellidos = persona.obtener_apellidos();
    }
}
