/*
 * Builds bare XML open and close tags by wrapping a name, with no checking or escaping of it.
 */
package ar.gov.drabevik.genericos.formato;

public class XML
{
	public static final String ERROR="<ERROR>";
	public static final String EERROR="</ERROR>";

	public static String tag(String nombre)
	{
		return "<" + nombre + ">";
	}

	public static String endTag(String nombre)
	{
		return "</" + nombre + ">";
	}
}
