package ar.gov.drabevik.genericos.excepciones;

import java.sql.SQLException;

/**
 * Checked. Wraps a database error, or reports one with a message of its own.
 */
public class ExcepcionBD extends ExcepcionDRABEVIK {

	/** SQLState de PostgreSQL para la violación de una clave única. */
	private static final String CLAVE_DUPLICADA = "23505";

	public ExcepcionBD(String msg) {
		super(msg);
	}

	public ExcepcionBD(SQLException ex) {
		super(ex.getMessage(), ex);
	}

	/**
	 * Indica si el error fue la violación de una clave única.
	 * @return true si la causa es un SQLException con SQLState 23505.
	 */
	public boolean es_clave_duplicada() {
		return getCause() instanceof SQLException
				&& CLAVE_DUPLICADA.equals(((SQLException) getCause()).getSQLState());
	}
}
