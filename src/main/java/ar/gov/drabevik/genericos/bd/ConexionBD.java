package ar.gov.drabevik.genericos.bd;

import ar.gov.drabevik.genericos.basicos.EnumDRABEVIK;
import ar.gov.drabevik.genericos.basicos.LectorConfiguracion;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionConexionBD;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;

/**
 * Conexión JDBC con la base PostgreSQL, de lectoescritura o de sólo lectura. Los datos de la
 * conexión salen de LectorConfiguracion (url_bd, url_bd_lectura, usuario_bd, contrasena_bd).
 */
public class ConexionBD {

	public enum TipoConexion { SOLO_LECTURA, LECTOESCRITURA }

	private final TipoConexion tipo;

	private final Connection conexion;

	/** La transacción abierta tuvo un error y no acepta más sentencias hasta un rollback. */
	private boolean transaccion_abortada = false;

	private final Cache cache = new Cache();

	/** Abre una conexión de lectoescritura. */
	public ConexionBD() {
		this(TipoConexion.LECTOESCRITURA);
	}

	/**
	 * Abre una conexión del tipo dado. Las fechas viajan como Fecha.toString(), día primero.
	 * @throws ExcepcionConexionBD si no se puede conectar.
	 */
	public ConexionBD(TipoConexion tipo) {
		this.tipo = tipo;
		String url = LectorConfiguracion.obtener_valor("url_bd");
		if (tipo == TipoConexion.SOLO_LECTURA && LectorConfiguracion.obtener_valor("url_bd_lectura") != null)
			url = LectorConfiguracion.obtener_valor("url_bd_lectura");
		try {
			conexion = DriverManager.getConnection(url, LectorConfiguracion.obtener_valor("usuario_bd"),
					LectorConfiguracion.obtener_valor("contrasena_bd"));
			try (Statement st = conexion.createStatement()) {
				st.execute("SET DateStyle TO ISO, DMY");
			}
		} catch (SQLException ex) {
			throw new ExcepcionConexionBD("No se pudo conectar con " + url, ex);
		}
	}

	public TipoConexion obtener_tipo() {
		return tipo;
	}

	public Cache cache() {
		return cache;
	}

	/** Ejecuta una consulta y devuelve sus filas. */
	public ResultSet select(String query) throws ExcepcionBD {
		try {
			return conexion.createStatement().executeQuery(query);
		} catch (SQLException ex) {
			throw error(ex);
		}
	}

	/**
	 * Ejecuta una sentencia de modificación y devuelve el Statement que la ejecutó.
	 * @throws ExcepcionBug si la conexión es de sólo lectura.
	 */
	public Statement ejecutar_sql(String sql) throws ExcepcionBD {
		if (tipo == TipoConexion.SOLO_LECTURA)
			throw new ExcepcionBug("Se intentó modificar la base con una conexión de sólo lectura: " + sql);
		try {
			Statement st = conexion.createStatement();
			st.execute(sql);
			return st;
		} catch (SQLException ex) {
			throw error(ex);
		}
	}

	/** Dentro de una transacción, un error la deja abortada. */
	private ExcepcionBD error(SQLException ex) {
		try {
			transaccion_abortada = !conexion.getAutoCommit();
		} catch (SQLException e) {
			transaccion_abortada = true;
		}
		return new ExcepcionBD(ex);
	}

	public void begin_transaction() throws ExcepcionBD {
		try {
			conexion.setAutoCommit(false);
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
	}

	public void commit() throws ExcepcionBD {
		try {
			conexion.commit();
			conexion.setAutoCommit(true);
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
	}

	public void rollback() throws ExcepcionBD {
		abortar_y_reabrir_transaccion();
		try {
			conexion.setAutoCommit(true);
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
	}

	public void rollback_y_cerrar() throws ExcepcionBD {
		rollback();
		try {
			conexion.close();
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
	}

	/** Descarta lo hecho en la transacción y sigue dentro de una nueva. */
	public void abortar_y_reabrir_transaccion() throws ExcepcionBD {
		try {
			if (!conexion.getAutoCommit())
				conexion.rollback();
			transaccion_abortada = false;
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
	}

	/** Indica si la conexión está abierta y acepta sentencias. */
	public boolean es_valida() {
		try {
			return !transaccion_abortada && conexion.isValid(5);
		} catch (SQLException ex) {
			return false;
		}
	}

	/** El id que la columna serial "id" de la tabla dio a la última fila insertada. */
	public int obtener_id(String tabla) throws ExcepcionBD {
		return obtener_id(tabla, "id", null);
	}

	/**
	 * El id que la columna serial de la tabla dio a la última fila insertada en esta sesión.
	 * @param stmt La sentencia que insertó la fila.
	 */
	public int obtener_id(String tabla_secuencia, String columna, Statement stmt) throws ExcepcionBD {
		try (PreparedStatement ps = conexion.prepareStatement("SELECT currval(pg_get_serial_sequence(?, ?))")) {
			ps.setString(1, tabla_secuencia);
			ps.setString(2, columna);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		} catch (SQLException ex) {
			throw error(ex);
		}
	}

	/** La primera columna de la primera fila de la consulta. */
	public int obtener_count(String query) throws ExcepcionBD {
		try {
			ResultSet rs = select(query);
			rs.next();
			return rs.getInt(1);
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
	}

	/** Arma "IN (id1, id2, ...)" con los ids de los enumerados. */
	public static String armar_clausula_in(EnumDRABEVIK[] valores) {
		StringBuffer res = new StringBuffer("IN (");
		for (int i = 0; i < valores.length; i++) {
			if (i > 0)
				res.append(", ");
			res.append(valores[i].obtener_id());
		}
		res.append(')');
		return res.toString();
	}

	/**
	 * Arma el SQL para grabar los campos en la tabla: con buscar, un SELECT del id de la fila cuyas
	 * columnas valen lo mismo que los campos; si no, un INSERT (nuevo) o un UPDATE con la condición.
	 * Es el único lugar donde los valores van dentro del texto SQL, escritos como literales.
	 */
	public static String generar_string_SQL(HashMapSQL campos, String tabla, boolean nuevo, int id,
			String nombre_atributo_id, String condicion, boolean buscar) {
		StringBuffer res = new StringBuffer();
		StringBuffer valores = new StringBuffer();
		Iterator<Map.Entry<Object, Object>> it = campos.entrySet().iterator();
		if (buscar) {
			res.append("SELECT " + nombre_atributo_id + " FROM " + tabla + " WHERE TRUE");
			while (it.hasNext()) {
				Map.Entry<Object, Object> campo = it.next();
				res.append(" AND " + campo.getKey()
						+ (campo.getValue() == null ? " IS NULL" : "=" + literal(campo.getValue())));
			}
		} else if (nuevo) {
			res.append("INSERT INTO " + tabla + " (");
			while (it.hasNext()) {
				Map.Entry<Object, Object> campo = it.next();
				res.append(campo.getKey());
				valores.append(literal(campo.getValue()));
				if (it.hasNext()) {
					res.append(", ");
					valores.append(", ");
				}
			}
			if (id != 0) {
				res.append((campos.isEmpty() ? "" : ", ") + nombre_atributo_id);
				valores.append((campos.isEmpty() ? "" : ", ") + id);
			}
			res.append(") VALUES (" + valores + ")");
		} else {
			res.append("UPDATE " + tabla + " SET ");
			while (it.hasNext()) {
				Map.Entry<Object, Object> campo = it.next();
				res.append(campo.getKey() + "=" + literal(campo.getValue()));
				if (it.hasNext())
					res.append(", ");
			}
			res.append(" WHERE " + condicion);
		}
		return res.toString();
	}

	/**
	 * Un valor como literal SQL: números tal cual, null como NULL y el resto (textos, caracteres,
	 * Fecha por su toString()) entre comillas, con comillas y barras invertidas escapadas.
	 */
	private static String literal(Object valor) {
		if (valor == null)
			return "NULL";
		if (valor instanceof Number)
			return valor.toString();
		return "E'" + valor.toString().replace("\\", "\\\\").replace("'", "''") + "'";
	}
}
