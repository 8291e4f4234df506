package ar.gov.drabevik.genericos.basicos;

/**
 * Limpieza de los textos que llegan de los usuarios.
 */
public class Sanitizador {

	/** Caracteres de texto libre, como fragmento de una clase de expresión regular. */
	private static final String PERMITIDOS = "-\\w\\sáéíóúÁÉÍÓÚñÑüÜ.,:+()!@?/\\\\";

	private static final String PERMITIDOS_URL = "\\w.:/~?=&%#+-";

	private static final String PERMITIDOS_RE = "\\w\\s.,:^$|*+?()\\[\\]{}\\\\/-";

	private static final String PERMITIDOS_FECHA = "0-9/:\\s-";

	/** Duplica las comillas simples, para poner el texto entre comillas en SQL. */
	public static String escapar_comillas(String texto) {
		return texto == null ? null : texto.replace("'", "''");
	}

	/** Reemplaza por '_' cada caracter fuera de los de texto libre. */
	public static String sanitizar(String texto) {
		return sanitizar(texto, "");
	}

	/**
	 * Reemplaza por '_' cada caracter fuera de los de texto libre y de los extra.
	 * @param extra Caracteres también permitidos, como fragmento de una clase de expresión regular.
	 */
	public static String sanitizar(String texto, String extra) {
		return reemplazar(texto, PERMITIDOS + extra, "_");
	}

	/** Reemplaza por '_' cada caracter que no puede ir en una URL. */
	public static String sanitizar_url(String url) {
		return reemplazar(url, PERMITIDOS_URL, "_");
	}

	/** Reemplaza por '_' cada caracter que no puede ir en una expresión regular, como las comillas. */
	public static String sanitizar_re(String re) {
		return reemplazar(re, PERMITIDOS_RE, "_");
	}

	/** Quita los caracteres que no pueden ser parte de una fecha. */
	public static String sanitizar_fecha(String fecha) {
		return reemplazar(fecha, PERMITIDOS_FECHA, "");
	}

	/** El entero del texto, o null si es null o no es un entero. */
	public static Integer sanitizar_integer(String entero) {
		try {
			return entero == null ? null : Integer.valueOf(entero.trim());
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	private static String reemplazar(String texto, String permitidos, String reemplazo) {
		return texto == null ? null : texto.replaceAll("[^" + permitidos + "]", reemplazo);
	}
}
