/*
 * Lists holiday kinds, each paired with a display label, and maps a label back to its constant,
 * comparing labels exactly and case-sensitively.
 */
package ar.gov.drabevik.genericos.feriados;

import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

public enum TipoFeriado
{
	SEGUNDO_LUNES("2do Lunes"),
	TERCER_LUNES("3er Lunes"),
	CUARTO_LUNES("4to Lunes"),
	PASA_LUNES("Pasa Lunes"),
	INAMOVIBLE("Inamovible"),
	SEMANA_SANTA("Semana Santa"),
	CARNAVAL("Carnaval");

	private final String nombre;

	private TipoFeriado(String nombre)
	{
		this.nombre = nombre;
	}

	public String obtener_nombre()
	{
		return nombre;
	}

	/**
	 * Labels are checked in declaration order with equals, so a null nombre throws
	 * NullPointerException rather than ExcepcionNoExiste; for example "3er Lunes" returns
	 * TERCER_LUNES, while "3er lunes" falls through to the exception.
	 */
	public static TipoFeriado mapear_por_nombre(String nombre) throws ExcepcionNoExiste
	{

		if (nombre.equals(SEGUNDO_LUNES.obtener_nombre()))
			return SEGUNDO_LUNES;
		if (nombre.equals(TERCER_LUNES.obtener_nombre()))
			return TERCER_LUNES;
		if (nombre.equals(CUARTO_LUNES.obtener_nombre()))
			return CUARTO_LUNES;
		if (nombre.equals(PASA_LUNES.obtener_nombre()))
			return PASA_LUNES;
		if (nombre.equals(INAMOVIBLE.obtener_nombre()))
			return INAMOVIBLE;
		if (nombre.equals(SEMANA_SANTA.obtener_nombre()))
			return SEMANA_SANTA;
		if (nombre.equals(CARNAVAL.obtener_nombre()))
			return CARNAVAL;

		throw new ExcepcionNoExiste("No existe el mapeo para el nombre " + nombre);
	}

}
