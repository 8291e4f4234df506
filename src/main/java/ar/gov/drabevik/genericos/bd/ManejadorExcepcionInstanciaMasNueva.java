package ar.gov.drabevik.genericos.bd;

import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionInstanciaMasNueva;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

/**
 * Maneja la grabación de una instancia cuando otra versión más nueva ganó el acceso concurrente.
 * Reintenta generar y grabar la instancia hasta cierto límite; si se excede el límite lanza una
 * excepción por exceso de reintentos.
 */

public abstract class ManejadorExcepcionInstanciaMasNueva {
	private static final int MAX_INTENTOS_GRABAR = 5;
	
	/**
	 * Función definida por el implementador que genera el elemento persistente a grabar.
	 */
	public abstract PersistenteEnBD modificar() throws ExcepcionBD, ExcepcionNoExiste;
	
	/**
	 * Si se produce la excepción ExcepcionInstanciaMasNueva, genera una nueva instancia del objeto e intenta 
	 * nuevamente guardar.
	 * @return El elemento persistente grabado.
	 */
	public PersistenteEnBD grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD,
			ExcepcionYaExiste, ExcepcionServicioIncompleto, ExcepcionServicioNoEliminable, ExcepcionNoExiste {
		PersistenteEnBD p = null;
		boolean pudo_modificar = false;
		int intentos = 0;
		// Si no se produce la excepcion sale del bucle ya que pudo modificar, o
		// llego al maximo de intentos de grabar que no pudo y hay que matarlo
		while ( !pudo_modificar && intentos < MAX_INTENTOS_GRABAR ) {
			// modificar() runs on every attempt, so each retry saves a freshly built instance
			// rather than the one that lost the race. Its exceptions, and any exception from
			// grabar other than ExcepcionInstanciaMasNueva, leave the loop at once.
			p = this.modificar();
			try {
				p.grabar(con, cs);
				pudo_modificar = true;
			} catch (ExcepcionInstanciaMasNueva ex) {
				intentos++;
			}
		}
		// This is reached only when all five attempts hit ExcepcionInstanciaMasNueva. A success on
		// the fifth try leaves intentos at 4.
		if (intentos==MAX_INTENTOS_GRABAR)
			throw new ExcepcionBD("No se pudo modificar objeto por exceso de reintentos en los que otro ganó el acceso concurrente.");
		return p;
	}
}
