/*
 * Test-side CRM application whose rows live in table crm. The constructors and copying from the
 * database pass the fixed name and table to the base class. servidores and calidades look up by
 * the same name. The fici level receives every functionality. Operators and partial administrators
 * get only "ver", flagged true. The extra load, field and save hooks do nothing.
 */
package ar.gov.drabevik.sso.servicios_instanciados.individuales;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.servicios.AplicacionConFuncionalidades;
import ar.gov.drabevik.genericos.servicios.Funcionalidad;

import java.sql.ResultSet;
import java.util.Set;

/**
 * Servicio CRM de una aplicación que usa la biblioteca (para los tests): sus funcionalidades son
 * las constantes PERM_.
 */
public class CRM extends AplicacionConFuncionalidades {

	public static final String NOMBRE = "CRM";
	public static final String PERM_VER = "ver";
	public static final String PERM_EDITAR = "editar";
	private static final String TABLA_CRM = "crm";

	public CRM() {
		super(NOMBRE, TABLA_CRM);
	}

	public CRM(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste {
		super(con, id, NOMBRE, TABLA_CRM);
	}

	/** Los servidores del servicio, indexados por id. */
	public static String[] servidores(ConexionBD con) throws ExcepcionBD {
		return obtener_servidores(con, NOMBRE);
	}

	/** Las calidades de los servidores del servicio. */
	public static String[] calidades(ConexionBD con) throws ExcepcionBD {
		return obtener_calidades(con, NOMBRE);
	}

	@Override
	protected void cargar_ap_con_funcionalidad(ResultSet rs) {}

	@Override
	protected void agregar_campos_ap_con_funcionalidad(HashMapSQL campos) {}

	@Override
	protected void grabar_campos_ap_con_funcionalidad(ConexionBD con) {}

	@Override
	public void copiarse_desde_bd(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste {
		// Uses the same name and table as the constructors, so copying reads the same table.
		copiarse_desde_bd(con, id, NOMBRE, TABLA_CRM);
	}

	@Override
	public Set<String> obtener_todas_funcionalidades() {
		// Delegates to the inherited overload, passing this instance.
		return obtener_todas_funcionalidades(this);
	}

	@Override
	public void agregar_permisos_fici() {
		// Replaces the current functionalities with the whole set returned above rather than
		// adding to them.
		cambiar_funcionalidades(obtener_todas_funcionalidades());
	}

	@Override
	public void agregar_permisos_operadores() {
		// Adds "ver" only when it is missing, so repeated calls leave a single entry. "editar" is
		// never granted at this level.
		agregar_funcionalidad_si_no_esta(new Funcionalidad(PERM_VER, true));
	}

	@Override
	public void agregar_permisos_adm_parciales() {
		// Partial administrators get exactly the operator grant and nothing more.
		agregar_permisos_operadores();
	}

	@Override
	public int indice_clase() {
		return 25;
	}
}
