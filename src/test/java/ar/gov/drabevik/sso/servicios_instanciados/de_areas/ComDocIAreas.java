/*
 * Test-side area service that loads itself from the sso.comdoc_i_areas row with the given id and
 * is then marked as already stored. Saving is refused, and it reports a fixed class index and
 * service name.
 */
package ar.gov.drabevik.sso.servicios_instanciados.de_areas;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.servicios.ServicioDeAreaInstanciado;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Servicio de área de una aplicación que usa la biblioteca (para los tests). */
public class ComDocIAreas extends ServicioDeAreaInstanciado {

	public ComDocIAreas() {}

	public ComDocIAreas(ConexionBD con, int id) throws ExcepcionBD, SQLException {
		ResultSet rs = con.select("SELECT * FROM sso.comdoc_i_areas WHERE id=" + id);
		// The cursor is advanced once, so only the first matching row is loaded.
		rs.next();
		cargar_servicio(con, rs);
		// Runs after loading so the object counts as existing, not new.
		no_es_nuevo();
	}

	@Override
	public void grabar(ConexionBD con, ContextoDeSeguridad cs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int indice_clase() {
		return 37;
	}

	@Override
	public String obtener_nombre_servicio() {
		return "ComDoc I";
	}
}
