package ar.gov.drabevik.genericos.basicos;

/**
 * Interfaz que deben cumplir las enumeraciones del DRABEVIK.
 */

public interface EnumDRABEVIK {
	/**
	 * Devuelve el ID del enumerado.
	 */

	public int obtener_id();

}
