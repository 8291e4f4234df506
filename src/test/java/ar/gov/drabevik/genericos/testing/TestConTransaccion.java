package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base de los tests contra genericos_prueba: cada test corre en una transacción que al final se
 * deshace, así la base queda como estaba.
 */
public abstract class TestConTransaccion extends TestGenerico {

	protected ConexionBD con;

	@BeforeClass
	public static void inicializacion() throws IOException {
		inicializar();
	}

	@Before
	public void abrir() throws ExcepcionBD {
		con = new ConexionBD();
		con.begin_transaction();
	}

	@After
	public void deshacer() throws ExcepcionBD {
		con.rollback_y_cerrar();
	}

	/** El primer valor de la primera fila de la consulta, como texto. */
	protected String valor(String query) throws ExcepcionBD, SQLException {
		ResultSet rs = con.select(query);
		return rs.next() ? rs.getString(1) : null;
	}
}
