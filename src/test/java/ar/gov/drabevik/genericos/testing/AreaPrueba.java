package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.entidades.Area;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

import java.util.HashSet;
import java.util.Set;

/**
 * Área de una aplicación que usa la biblioteca (para los tests): se graba en sso.areas, se da de
 * baja lógica y pasa sus bloqueos a sus subáreas.
 */
public class AreaPrueba extends Area {

	public final Set<AreaPrueba> subareas = new HashSet<AreaPrueba>();

	/** El servicio cuyos servidores reciben las novedades de baja lógica y activación; 0, ninguno. */
	public int id_servicio = 0;

	public AreaPrueba(String codep, String nombre, String descr_corta, String descr_larga)
			throws ExcepcionFormatoInvalido {
		super(codep, nombre, descr_corta, descr_larga);
	}

	public AreaPrueba(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste {
		super(con, id);
	}

	@Override
	public void grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD {
		HashMapSQL campos = new HashMapSQL();
		agregar_campos_area(campos);
		agregar_campos_desactivable(campos);
		id = grabar(con, cs, campos, obtener_campos_cambiados(), "sso.areas", es_nuevo(), "id=" + id, id,
				armar_datos_id(obtener_nombre()));
		registrar_bloqueo(con, cs, "El área " + obtener_nombre(), subareas);
		grabado();
	}

	@Override
	public void baja_logica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD {
		baja_logica("El área " + obtener_nombre(), con, cs, "sso.areas", "id=" + id, id_servicio, id, "",
				armar_datos_id(obtener_nombre()));
	}

	@Override
	public void activar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD {
		activar("El área " + obtener_nombre(), con, cs, "sso.areas", "id=" + id, id_servicio, id, "",
				armar_datos_id(obtener_nombre()));
	}
}
