package ar.gov.drabevik.genericos.basicos;

import ar.gov.drabevik.genericos.bd.ConexionBD;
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
import java.util.HashSet;

/**
 * Clase para representar datos de elementos de enumeraciones del DRABEVIK provistas
 * por la base de datos.
 */

public abstract class EnumeradoDesdeBD extends PersistenteEnBD {
	String descripcion;

	public EnumeradoDesdeBD() {
	}

	protected void copiar(EnumeradoDesdeBD e) {
		copiar_estado(e, true);
	}

	public EnumeradoDesdeBD(ConexionBD con, int id, String tabla,
			String col_descripcion, String descripcion_clase)
			throws ExcepcionBD, ExcepcionNoExiste {
		String query = "SELECT * FROM " + tabla + " WHERE id=" + id;
		cargar(con, query, descripcion_clase + " con id " + id, col_descripcion);
	}

	public EnumeradoDesdeBD(ConexionBD con, String descripcion, String tabla,
			String col_descripcion, String descripcion_clase)
			throws ExcepcionBD, ExcepcionNoExiste {
		// Se duplican las comillas simples para que la descripción no altere el query.
		String query = "SELECT * FROM " + tabla + " WHERE " + col_descripcion
				+ "='" + String.valueOf(descripcion).replace("'", "''")+"'";
		cargar(con, query, descripcion_clase+" con "+ col_descripcion +" " + descripcion,
				col_descripcion);
	}

	/**
	 * Carga el estado del objeto de la BD.
	 * 
	 * @param con
	 *            la conexión a la BD.
	 * @param query
	 *            el query para recuperar el objeto de la tabla.
	 * @param error
	 *            un texto con el mensaje de error.
	 * @param col_descripcion
	 *            el nombre del campo
	 * @throws ExcepcionBD
	 *             si ocurren errores de BD.
	 * @throws ExcepcionNoExiste
	 *             si no hay tal objeto.
	 */

	protected void cargar(ConexionBD con, String query, String error,
			String col_descripcion) throws ExcepcionBD, ExcepcionNoExiste {
		try {
			ResultSet rs = con.select(query);

			if (!rs.next()) {
				throw new ExcepcionNoExiste(error);
			}

			descripcion = rs.getString(col_descripcion);
			cargar_desde_bd(con, rs);
			cargar_persistente_sin_baja_fisica(rs);
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
		no_es_nuevo();
	}

	public String obtener_descripcion() {
		esta_vivo();
		return descripcion;
	}

	public EnumeradoDesdeBD(EnumeradoDesdeBD e) {
		this.descripcion = e.descripcion;
	}

	/**
	 * Carga el estado privado de la clase desde la BD.
	 * 
	 * @param con
	 *            la conexión a usar para acceder a las tablas.
	 * @param rs
	 *            el conjunto de datos obtenido de la BD para disponer de
	 *            atajos.
	 */

	protected abstract void cargar_desde_bd(ConexionBD con, ResultSet rs)
			throws SQLException, ExcepcionBD, ExcepcionNoExiste;

	protected static HashSet<Integer> obtener_todos_ids(ConexionBD con, String tabla)
			throws ExcepcionBD {
		String query = "SELECT * FROM " + tabla;
		HashSet<Integer> res = new HashSet<Integer>();
		try {
			ResultSet rs = con.select(query);
			while (rs.next()) {
				int id = rs.getInt("id");
				res.add(id);
			}
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
		return res;

	}

	@Override
	public String toString() {
		return super.toString() + " descripción: " + descripcion;
	}

	@Override
	public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs)
			throws ExcepcionBD, ExcepcionNoVacio,
			ExcepcionServicioNoEliminable {
		throw new UnsupportedOperationException(
				"El método no está implementado.");

	}

	@Override
	public void grabar(ConexionBD con, ContextoDeSeguridad cs)
			throws ExcepcionBD, ExcepcionYaExiste,
			ExcepcionServicioIncompleto, ExcepcionServicioNoEliminable {
		throw new UnsupportedOperationException(
				"El método no está implementado.");

	}

}
