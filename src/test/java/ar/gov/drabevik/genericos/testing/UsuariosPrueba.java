/*
 * Provides two concrete application-user subclasses for the tests. They differ only in the query
 * that finds a user and in how the user's service is obtained. armar_query_busqueda receives a
 * WHERE condition and returns a SELECT that yields the user's id and login. obtener_servicio turns
 * that user into a service object, or returns nothing.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.entidades.UsuarioAplicacion;
import ar.gov.drabevik.genericos.entidades.UsuarioAplicacionSinVerificacion;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.servicios.ServicioIndividualInstanciado;
import ar.gov.drabevik.sso.servicios_instanciados.individuales.CRM;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Usuarios de la aplicación CRM que usa la biblioteca (para los tests). */
public class UsuariosPrueba {

	/** Busca entre los usuarios del servicio CRM, o entre todos si no se pide el servicio. */
	public static class UsuarioCRM extends UsuarioAplicacion {

		public UsuarioCRM(ConexionBD con, int id_usr_sso, boolean tiene_serv) throws ExcepcionBD, ExcepcionNoExiste {
			super(con, id_usr_sso, tiene_serv);
		}

		public UsuarioCRM(ConexionBD con, String login, boolean tiene_serv) throws ExcepcionBD, ExcepcionNoExiste {
			super(con, login, tiene_serv);
		}

		public UsuarioCRM(UsuarioCRM u) {
			super(u);
		}

		@Override
		protected String armar_query_busqueda(String condicion, boolean tiene_serv) {
			// The inner SELECT renames id to id_usr_sso, so the outer condition uses one column
			// name on either view. tiene_serv picks the CRM users view or the all-users view.
			return "SELECT * FROM (SELECT id AS id_usr_sso, login FROM "
					+ (tiene_serv ? "sso.usuarios_crm" : "sso.usuarios_totales_sin_password") + ") u WHERE " + condicion;
		}

		@Override
		public ServicioIndividualInstanciado obtener_servicio(ConexionBD con) throws ExcepcionBD, ExcepcionNoExiste {
			try {
				// Takes the user's first CRM row. No row gives ExcepcionNoExiste, and an
				// SQLException is wrapped in ExcepcionBD.
				ResultSet rs = con.select("SELECT id FROM sso.crm WHERE id_usr=" + id_usr_sso);
				if (!rs.next())
					throw new ExcepcionNoExiste("CRM del usuario " + login);
				return new CRM(con, rs.getInt("id"));
			} catch (SQLException ex) {
				throw new ExcepcionBD(ex);
			}
		}
	}

	/** Busca entre todos los usuarios del SSO. */
	public static class UsuarioSinVerificacion extends UsuarioAplicacionSinVerificacion {

		public UsuarioSinVerificacion(ConexionBD con, String login) throws ExcepcionBD, ExcepcionNoExiste {
			// Always passes true, and armar_query_busqueda here ignores tiene_serv.
			super(con, login, true);
		}

		public UsuarioSinVerificacion(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste {
			super(con, id, true);
		}

		@Override
		protected String armar_query_busqueda(String condicion, boolean tiene_serv) {
			// Reads the all-users view directly, and the id column keeps its own name here.
			return "SELECT id, login FROM sso.usuarios_totales_sin_password WHERE " + condicion;
		}

		@Override
		public ServicioIndividualInstanciado obtener_servicio(ConexionBD con) {
			// This user type has no service, so null is returned.
			return null;
		}
	}
}
