/*
 * Checks the HTML form-field builders, escaping, XML tag helpers, Texto pluralization and
 * duplicate-line filtering, and copying a file into a writer. Most checks compare exact output
 * strings, so spacing and tag case in the builders matter.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.formato.HTML;
import ar.gov.drabevik.genericos.formato.Texto;
import ar.gov.drabevik.genericos.formato.XML;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class TestFormato {

	@Test
	public void testCamposDeTexto() {
		// Double quotes in the value become &quot;, and the trailing note follows a non-breaking
		// space.
		Assert.assertEquals("<B>Nombre</B><INPUT class=\"input\" TYPE=\"text\" NAME=\"nombre\" VALUE=\"Juan &quot;el&quot;\" SIZE=\"20\">&nbsp;(obligatorio)",
				HTML.c_texto("Nombre", "nombre", "Juan \"el\"", "(obligatorio)", false));
		// Read-only fields use the deshabilitado class and READONLY and end with a hidden input
		// carrying the same name and value; the last argument sets SIZE.
		String ro = HTML.c_texto("Nombre", "nombre", "Ana", "", true, 10);
		Assert.assertTrue(ro.contains("class=\"deshabilitado\" TYPE=\"text\" NAME=\"nombre\" VALUE=\"Ana\" READONLY"));
		Assert.assertTrue(ro.contains("SIZE=\"10\""));
		Assert.assertTrue(ro.endsWith("<INPUT TYPE=\"hidden\" name=\"nombre\" value=\"Ana\">\n&nbsp;"));
		Assert.assertTrue(HTML.c_area("Obs", "obs", "a < b", "", false).contains("a &lt; b"));
	}

	@Test
	public void testCombosYRadio() {
		// Null entries are skipped but keep their index as value, so "azul" is option 2, and index
		// 2 gets SELECTED.
		String combo = HTML.c_combo("", "color", new String[] { "rojo", null, "azul" }, 2, "", false);
		Assert.assertEquals("<SELECT class=\"input\" NAME=\"color\"><OPTION  value=\"0\">rojo</option>\n"
				+ "<OPTION  SELECTED value=\"2\">azul</option>\n</SELECT>\n", combo);
		// In read-only mode the options that are not selected are left out.
		Assert.assertFalse(HTML.c_combo("", "color", new String[] { "rojo", "azul" }, 1, "", true).contains("rojo"));
		Map<Integer, String> mapa = new HashMap<Integer, String>();
		mapa.put(1, "zeta");
		mapa.put(2, "alfa");
		mapa.put(3, "eme");
		// Map options are sorted by label, not by key: alfa (2), eme (3), zeta (1); a non-empty
		// label adds a bold heading and a BR.
		String ordenado = HTML.c_combo("Letra", "letra", mapa, 3, "", false);
		Assert.assertTrue(ordenado.startsWith("<B>Letra</B><BR>\n"));
		Assert.assertTrue(ordenado.indexOf("alfa") < ordenado.indexOf("eme"));
		Assert.assertTrue(ordenado.indexOf("eme") < ordenado.indexOf("zeta"));
		Assert.assertTrue(ordenado.contains("<OPTION  SELECTED value=\"3\">eme"));
		// Radio values are array indexes, and only the chosen index gets CHECKED.
		Assert.assertEquals("<INPUT TYPE=\"RADIO\" NAME=\"si\"  VALUE=\"0\" >no<BR>\n"
				+ "<INPUT TYPE=\"RADIO\" NAME=\"si\"  VALUE=\"1\"  CHECKED>sí<BR>\n",
				HTML.c_radio("", "si", new String[] { "no", "sí" }, 1));
	}

	@Test
	public void testFormatearXMLYTexto() {
		// Each newline becomes a BR tag followed by the newline; null gives an empty string.
		Assert.assertEquals("a<BR>\nb", HTML.formatear("a\nb"));
		Assert.assertEquals("", HTML.formatear(null));
		Assert.assertEquals("&quot;x&quot;", HTML.reemplazar_comillas("\"x\""));
		Assert.assertEquals("<ERROR>texto</ERROR>", XML.tag("ERROR") + "texto" + XML.endTag("ERROR"));
		Assert.assertEquals("casa", Texto.pluralizar("casa", 1));
		Assert.assertEquals("casas", Texto.pluralizar("casa", 2));
		// An all-uppercase word gets an uppercase S, and a count of zero takes the plural.
		Assert.assertEquals("PCS", Texto.pluralizar("PC", 0));
		Assert.assertEquals("leones", Texto.pluralizar("león", "leones", 3));
		// Empty lines are dropped and repeated lines collapse into one set entry.
		Assert.assertEquals(new HashSet<String>(Arrays.asList("a", "b")), Texto.podar_y_filtrar_lineas_repetidas("\n\na\nb\na"));
	}

	/** Con acentos, un caracter cae entre dos lecturas y la última no llena el buffer. */
	@Test
	public void testIncluirArchivo() throws IOException {
		File arch = File.createTempFile("genericos", ".html");
		arch.deleteOnExit();
		// Under UTF-8 this is 1 + 700 × 2 = 1401 bytes, and the leading "a" puts each two-byte ñ
		// at an odd offset.
		String contenido = "a" + "ñ".repeat(700);
		Files.write(arch.toPath(), contenido.getBytes());
		StringWriter salida = new StringWriter();
		HTML.incluir_archivo(arch.getPath(), new PrintWriter(salida));
		Assert.assertEquals(contenido, salida.toString());
	}
}
