package ar.gov.drabevik.genericos.formato;

import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
* Clase de Manejo de Bajo Nivel del HTML para la Capa Presentacion. Tiene la
* funcionalidad para generar texto HTML.
*/

public class HTML
{
	public static final String COLOR_FONDO = "#CCCCCC";
	
	// Tags
	public static final String TR = "<TR>\n";
	public static final String ETR = "</TR>\n";
	public static final String TH = "<TH class=\"encabezado\">\n";
	public static final String TH_LEFT = "<TH class=\"encabezado\" ALIGN=\"left\">\n";
	public static final String TH_RIGHT = "<TH class=\"encabezado\" ALIGN=\"right\">\n";
	public static final String TH_TOP = "<TH class=\"encabezado\" VALIGN=\"top\">\n";
	public static final String TH_BOTTOM = "<TH class=\"encabezado\" VALIGN=\"bottom\">\n";
	public static final String ETH = "</TH>\n";
	public static final String DIV_RIGHT = "<div align=\"right\">";
	public static final String DIV_LEFT = "<div align=\"left\">";
	public static final String EDIV = "</div>";
	public static final String TD0 = "<TD>";
	public static final String TD = "<TD class=\"campo\">";
	public static final String TD_LEFT = "<TD class=\"campo\" ALIGN=\"left\">";
	public static final String TD_RIGHT = "<TD class=\"campo\" ALIGN=\"right\">";
	public static final String TD_CENTER = "<TD class=\"campo\" ALIGN=\"center\">";
	public static final String TD_TOP = "<TD class=\"campo\" VALIGN=\"top\">\n";
	public static final String TD_TOP_RIGHT = "<TD class=\"campo\" VALIGN=\"top\" ALIGN=\"right\">\n";
	public static final String TD_TOP_LEFT = "<TD class=\"campo\" VALIGN=\"top\" ALIGN=\"left\">\n";	
	public static final String TD_BOTTOM = "<TD class=\"campo\" VALIGN=\"bottom\">\n";
	public static final String TD_CS2 = "<TD class=\"campo\" COLSPAN=\"2\">";
	public static final String TD_CS = "<TD class=\"campo\" ALIGN=\"center\" COLSPAN=\"20\">";
	public static final String ETD = "</TD>";
	public static final String SELECT = "<SELECT ";
	public static final String OPTION = "<OPTION VALUE=";
	public static final String ESELECT = "</SELECT>\n";
	public static final String TABLA = "<TABLE>\n";
	public static final String TABLA_BORDER = "<TABLE border=\"1\">\n";
	public static final String ETABLA = "</TABLE>\n";
	public static final String B = "<B>";
	public static final String EB = "</B>";
	public static final String RESALTADO = "<FONT COLOR=\"DARKBLUE\"><B>";
	public static final String ERESALTADO = "</B></FONT>";
	public static final String ERROR = "<span class=\"vb_rojo14\">";
	public static final String EERROR = "</span>";
	public static final String TIPOERROR = "<span class=\"vb_azul14\">";
	public static final String ETIPOERROR = "</span>";
	public static final String BR = "<BR>\n";
	public static final String P = "<P>";
	public static final String EP = "</P>";
	public static final String FORM = "<FORM>\n";
	public static final String EFORM = "</FORM>\n";
	public static final String BOTONS = "<INPUT class=\"input\" TYPE=\"SUBMIT\" NAME=\"";
	public static final String BOTONC = "<INPUT TYPE=\"RESET\" NAME=\"";
	public static final String BOTONB = "<INPUT class=\"input\" TYPE=\"BUTTON\" NAME=\"";
	public static final String CHECKBOX = "<INPUT class=\"input\" TYPE=CHECKBOX NAME=";
	public static final String HIDDEN = "<INPUT TYPE=\"HIDDEN\" NAME=";
	public static final String CTEXTO = "<INPUT class=\"input\" TYPE=\"text\" NAME=";
	public static final String CTEXTO_RO = "<INPUT class=\"deshabilitado\" TYPE=\"text\" NAME=";
	public static final String RADIO = "<INPUT TYPE=\"RADIO\" NAME=";
	public static final String CCONTR = "<INPUT class=\"input\" TYPE=\"password\" NAME=";

	// caracteres especiales
	public static final String SPC = "&nbsp;";

	public static final String HR = "<HR>\n";
	public static final String CENTER = "<CENTER>";
	public static final String ECENTER = "</CENTER>";

   /**
    * Genera un tag TD customizado con la clase y el ancho indicados.
    * @param clase clase
    * @param ancho en porcentaje
    * @return HTML del tag 
    */
   public static String td(String clase, int ancho)
	{
		String res = "<TD class=\"" + clase + "\"";
		if (ancho > 0)
		{
			res += " width=\"" + ancho + "%\"";
		}
		res += ">";
		return res;
	}
   
   /**
     * arma un TD.
     * @param ancho ancho
     * @param alto  alto
     * @param color color del fondo
     * @param clase clase de CSS
     * @return la etiqueta TD de HTML
     */

	public static String TD(int ancho, int alto,  String color, String clase)
   {
      String res = "<TD";
      if (alto > 0){  res += " height=\"" + alto + "\"";   }      
      if (ancho > 0){ res += " width=\"" + ancho + "\"";   }      
      res += " bgcolor=" + color + " align= center class=\"" + clase + "\">";		
		return res;
   }
      
   /** 
    * c_texto Genera String para un campo tpo texto en HTML
    * @param leyenda Leyenda que aparece antes en HTML
    * @param nombre_campo nombre del campo
    * @param valor valor del campo
    * @param solo_lectura si es solo_lectura
    * @param aclaracion aclaracion
    * @return HTML del campo
    */

	public static String c_texto(String leyenda, String nombre_campo, String valor, String aclaracion, boolean solo_lectura){
		return c_texto(leyenda, nombre_campo, valor, aclaracion, solo_lectura, 20);
	}
	
	public static String c_texto(String leyenda, String nombre_campo, String valor, String aclaracion, boolean solo_lectura, int largo)
	{
		String res = B + leyenda + EB;
		if (solo_lectura)
		{
			res += CTEXTO_RO + "\"" + nombre_campo + "\" VALUE=\"" + valor_atributo(valor) + "\" READONLY" + " ONCHANGE=\"this.value=this.defaultValue;\"" + " SIZE=\"" + largo + "\">";
			res += c_oculto(nombre_campo, valor);
		}
		else
		{
			res += CTEXTO + "\"" + nombre_campo + "\" VALUE=\"" + valor_atributo(valor) + "\" SIZE=\"" + largo + "\">";
		}
		res += SPC + aclaracion;

		return res;
	}

	/** 
    * c_oculto Genera String para un campo oculto en HTML
    * @param nombre_campo nombre del campo
    * @param valor valor del campo
    * @return HTML del campo
    */
	public static String c_oculto(String nombre_campo, String valor)
	{
		return "<INPUT TYPE=\"hidden\" name=\"" + nombre_campo + "\" value=\"" + valor_atributo(valor) + "\">\n";
	}

	/**
	 * Reemplaza las comillas del valor de un atributo por su equivalente HTML
	 */
	private static String valor_atributo(String valor)
	{
		return valor == null ? null : valor.replace("\"", "&quot;");
	}

	/**
	 * Reemplaza los signos menor del contenido de un area por su equivalente HTML
	 */
	private static String contenido_area(String valor)
	{
		return valor == null ? null : valor.replace("<", "&lt;");
	}

	/** 
    * c_contrasena Genera String para un campo de tpo contrasena en HTML
    * @param leyenda Leyenda que aparece antes en HTML
    * @param nombre_campo nombre del campo
    * @param valor valor del campo
    * @param aclaracion aclaracion
    * @return HTML del campo
    */
	public static String c_contrasena(String leyenda, String nombre_campo, String valor, String aclaracion)
	{
		String res = B + leyenda + EB;
		res += CCONTR + "\"" + nombre_campo + "\"" + " VALUE=\"" + valor_atributo(valor) + "\"> " + aclaracion;
		return res;
	}

   /** 
    * checkbox Genera String para un checkbox en HTML
    * @param leyenda Leyenda que aparece antes del campo en HTML
    * @param nombre_campo nombre del campo
    * @param habilitado true si esta seleccionado
    * @param aclaracion aclaracion luego del campo
    * @param solo_lectura true si no se modifica
    * @return HTML del campo
    */	 
	public static String checkbox(String leyenda, String nombre_campo, boolean habilitado, String aclaracion, boolean solo_lectura){
		return checkbox(leyenda, nombre_campo, habilitado, aclaracion, solo_lectura, null);
	}
	

	public static String checkbox(String leyenda, String nombre_campo, boolean habilitado, String aclaracion, boolean solo_lectura, String onclick)
	{
		String valor = (habilitado ? " CHECKED" : "");
		String res = B + leyenda + EB + CHECKBOX + "\"" + nombre_campo + "\"" + valor;
		if (solo_lectura)
		{
			res += " DISABLED";
			onclick = "return false;";
		}
		if (onclick != null)
		{
			res += " onClick=\"" + onclick + "\"";
		}
		res += "> " + aclaracion;

		return res;
	}

   /** 
    * boton Genera String para un boton en HTML
    * @param nombre nombre del botón
    * @param texto texto del botón
    * @return HTML del campo
    */

	public static String boton(String nombre, String texto)
	{
		return BOTONS + nombre + "\" value=\"" + texto + "\">";
	}
	
	/** 
    * boton Genera String para un boton en HTML que pide confirmación al usuario
    * @param nombre nombre del botón
    * @param texto texto del botón
    * @param texto_confirm texto de la confirmación
    * @return HTML del campo
    */
	public static String boton(String nombre, String texto, String texto_confirm)
	{
		return BOTONS + nombre + "\" value=\"" + texto + "\" "
			+ "onclick=\"return confirm('" + texto_confirm + "')\">";
	}

   /** 
    * boton_submit Genera String para un boton de submit
    * @param nombre nombre del botón
    * @return HTML del campo
    */	
	public static String boton_submit(String nombre)
	{
		return BOTONS + nombre + "\" value=\"" + nombre + "\">";
	}

	public static String boton_click(String nombre, String onclick)
	{
		return BOTONB + nombre + "\" value=\"" + nombre + "\" onclick=\"" + onclick +  "\">";
	}
	
   /** 
    * boton_back Genera String para un boton hacia atras
    * @param nombre nombre del botón
    * @return HTML del campo
    */

	public static String boton_back(String nombre)
	{
		return "<a href=" + nombre + "><img src=\"./imagenes/volver.gif\"" + " border=\"0\" alt=\"Volver\"></a>"; 
	}

	/**
	 * Genera un string para un botón abre una sub ventana emergente.
	 * @param texto Texto del botón
	 * @param url Url del modulo a incluir - sin situarse en ningun frame 
	 * @return HTML del botón
	 */
	public static String subventana(String texto, String url)
	{
		String codigo = "abrir_ventana('" + url + "', 600, 400);";
		return boton_click(texto, codigo);
	}

   /** 
    * boton_reset Genera String para un boton de reset
    * @param nombre nombre del botón
    * @return HTML del campo
    */
	public static String boton_reset(String nombre)
	{
		return BOTONC + nombre + "\" value=\"" + nombre + "\">";
	}


   /** 
    * anchor Genera String para el anchor
    * @param nombre nombre del anchor
    * @return Texto HTML para el ancor
    */

	public static String anchor(String nombre)
	{
		return "<a name=\"" + nombre + "\">";
	}

   /** 
    * link Genera String para que te lleve a otra URL
    * @param texto texto del link
    * @param url url a donde lleva
    * @return Texto HTML para el campo
    */

	// Esta version abre la ventana en otra pestaña
	public static String link_ov(String texto, String url)
	{

		return "<a href=\"" + url + "\" target=\"blank\">" + texto + "</a>";
	}

	public static String link(String texto, String url)
	{
		return "<a href=\"" + url + "\">" + texto + "</a>";
	}
	public static String link(String texto, String url, String titulo)
	{
		return "<a href=\"" + url + "\""
						+ " title=\"" + titulo + "\""  
						+ " onMouseOver=\"window.status='" + titulo + "';return true\">"
						+texto+"</a>";
	}
	public static String link_target(String texto, String url, String target)
	{
		return "<a href=\"" + url + "\" target=\"" + target + "\">" + texto + "</a>";
	}
	/** 
    * c_area Genera String para un campo de tipo area en HTML
    * @param leyenda Leyenda que aparece antes en HTML
    * @param nombre_campo nombre del campo
    * @param valor valor del campo
    * @param solo_lectura si es solo lectura
    * @param aclaracion aclaracion
    * @param alto alto
    * @param ancho ancho
    * @return HTML del campo
    */

	public static String c_area(String leyenda, String nombre_campo, String valor, String aclaracion, boolean solo_lectura, int alto, int ancho)
	{
		String res = B + leyenda + EB + BR;

      String clase = ( solo_lectura ? "deshabilitado" : "input");
      res += "<TEXTAREA class=\"" + clase + "\" ROWS=\"" + alto + "\" COLS=\"" + ancho + "\"";
		res += " NAME=\"" + nombre_campo + "\"";
		if (solo_lectura)
			res += " READONLY ONCHANGE=\"this.value=this.defaultValue;\"";
		res += ">" + contenido_area(valor) + "</TEXTAREA>" + BR + aclaracion + BR;

		return res;
	}
	
	public static String c_area(String leyenda, String nombre_campo, String valor, String aclaracion, boolean solo_lectura)
	{
		return c_area(leyenda, nombre_campo, valor, aclaracion, solo_lectura, 2, 20);
	}

	public static String c_area_larga(String leyenda, String nombre_campo, String valor, String aclaracion, boolean solo_lectura)
	{
		return c_area(leyenda, nombre_campo, valor, aclaracion, solo_lectura, 5, 80);
	}
	
	/**
	 * Funcion c_combo: Genera String para un campo combo en HTML
	 * @param leyenda        Leyenda que aparece antes en HTML
	 * @param nombre_campo   nombre del campo
	 * @param lista          contiene la lista de items del select
	 * @param seleccionado   es el indice del elemento a seleccionar
	 * @param aclaracion     aclaracion
	 * @param solo_lectura   si es solo_lectura
	 * @return la string del combo
	 */
	public static String c_combo(String leyenda, String nombre_campo, String[] lista, 
		int seleccionado, String aclaracion, boolean solo_lectura)
			
	{
		int cant = lista.length;
		String selected = "";
		String clase = ( (solo_lectura) ? "deshabilitado" : "input");
		StringBuffer sb = new StringBuffer();

	   if(leyenda.length() > 0) 
		   sb.append(B + leyenda + EB + BR);
	   
	   sb.append("<SELECT class=\"" + clase + "\" NAME=\"" + nombre_campo + "\">");
		
      for (int i = 0; i < cant; i++)
	   {
			if (lista[i] != null && (!solo_lectura || (solo_lectura && i == seleccionado)))
			{
				selected = i == seleccionado ? " SELECTED" : "";
				sb.append("<OPTION " + selected + " value=\"" + i + "\">");
				sb.append(lista[i]);
				sb.append("</option>\n");				
			}
	   }
	   sb.append(ESELECT + aclaracion);
		return sb.toString();
   }
	
	/**
	 * Funcion c_combo: ordena alfabeticamente la lista por texto
	 * Genera String para un campo combo en HTML
	 * @param leyenda        Leyenda que aparece antes en HTML
	 * @param nombre_campo   nombre del campo
	 * @param lista          es un hashmap con los elementos del combo
	 * @param seleccionado   es el indice del elemento a seleccionar
	 * @param aclaracion     aclaracion
	 * @param solo_lectura   si es solo_lectura
	 * @return la string del combo
	 */
	public static String c_combo(
			String 	leyenda, 
			String 	nombre_campo, 
	      Map<Integer, String> 	lista, 
	      int 		  	seleccionado,
	      String 		aclaracion, 
	      boolean 		solo_lectura) 
	{
		String selected = "";
		String clase = ((solo_lectura) ? "deshabilitado" : "input");
		StringBuffer sb = new StringBuffer();

		if (leyenda.length() > 0)
			sb.append(B + leyenda + EB + BR);

		sb.append("<SELECT class=\"" + clase + "\" NAME=\"" + nombre_campo + "\">");

	   // Las claves, ordenadas por su texto: dos claves con el mismo texto dan dos opciones.
	   ArrayList<Integer> claves = new ArrayList<Integer>(lista.keySet());
	   claves.sort(Comparator.comparing(lista::get));
	   
	   Iterator<Integer> it = claves.iterator();
	   while (it.hasNext()) {
	      int i = it.next();
	      String valor = lista.get(i);
			if (!solo_lectura || (solo_lectura && i == seleccionado))
			{
				selected = i == seleccionado ? " SELECTED" : "";
				sb.append("<OPTION " + selected + " value=\"" + i + "\">");
				sb.append(valor);
				sb.append("</option>\n");				
			}
	   }
	   
		sb.append(ESELECT + aclaracion);
		return sb.toString();
	}
	
	/**
	 * Funcion c_combo_valor: genera String para un combo en HTML donde la clave
	 * a mostrar es el valor del elemento.
	 * @param leyenda          titulo asociado al combo
	 * @param nombre_campo     nombre del combo
	 * @param lista            array con los elementos posibles
	 * @param seleccionado     posicion del elemento seleccionado del array
	 * @param aclaracion       leyenda aclaratoria
	 * @param solo_lectura     boolean indicando si puede modificarse el combo
	 * @return                 String del combo
	 */
	public static String c_combo_valor(String leyenda, String nombre_campo, String[] lista, 
			int seleccionado, String aclaracion, boolean solo_lectura)
	{
		int cant = lista.length;
		String selected = "";
		String clase = ( solo_lectura ? "deshabilitado" : "input");
		StringBuffer sb = new StringBuffer();
		sb.append(B + leyenda + EB + BR);
		sb.append("<SELECT class=\"" + clase + "\" NAME=\"" + nombre_campo + "\">");

		for (int i = 0; i < cant; i++)
		{
			if (lista[i] != null && (!solo_lectura || (solo_lectura && i == seleccionado)))
			{
				selected = i == seleccionado ? " SELECTED" : "";
				sb.append("<OPTION " + selected + " value=\"" + valor_atributo(lista[i]) + "\">");
				sb.append(lista[i]);
				sb.append("</option>\n");				
			}
		}
		sb.append(ESELECT + aclaracion);
		return sb.toString();
	}

	/** 
    * c_lista Genera String para un campo lista valor en HTML
    * @param lista lista de elementos
    * @param leyenda leyenda que aparece antes en HTML
    * @param nombre_campo nombre del campo
    * @param tamano tamano de la lista
    * @param solo_lectura si es solo lectura
    * @param multiple si se pueden seleccionar multiples
    * @param aclaracion aclaracion
    * @return HTML del campo
    */

	public static String c_lista_valor(String leyenda, String nombre_campo, String[] lista, String aclaracion, int tamano, boolean solo_lectura, boolean multiple)
	{
		int cant = lista.length;
		String selected = "";
		String clase = ( solo_lectura ? "deshabilitado" : "input");
	   StringBuffer sb = new StringBuffer();

	   sb.append(B + leyenda + EB + BR);
		sb.append("<SELECT "+ (multiple? "multiple" : "") +" CLASS=\"" + clase + "\" NAME=\"" + nombre_campo + "\" SIZE=\"" + tamano + "\">");
		
      for (int i = 0; i < cant; i++)
	   {
			if (lista[i] != null)
			{
				sb.append("<OPTION " + selected + " value=\"" + valor_atributo(lista[i]) + "\">");
				sb.append(lista[i]);
				sb.append("</option>\n");				
			}
	   }
	   sb.append(ESELECT + aclaracion);
		return sb.toString();
   }
	
	/** 
    * c_radio Genera String para un campo radio en HTML
    * @param leyenda Leyenda que aparece antes en HTML
    * @param nombre_campo nombre del campo
    * @param lista opciones
    * @param seleccionado indice de la opcion marcada
    * @return HTML del campo
    */

	public static String c_radio(String leyenda, String nombre_campo, String[] lista, int seleccionado)
	{
		int cant = lista.length;
		String checked = "";
	   StringBuffer sb = new StringBuffer();

	   if(leyenda.length() > 0) sb.append(B + leyenda + EB + BR);
		
      for (int i = 0; i < cant; i++)
	   {
			if (lista[i] != null)
			{
				checked = (i == seleccionado) ? " CHECKED" : "";
				sb.append(RADIO + "\"" + nombre_campo + "\" ");
				sb.append(" VALUE=\"" + i + "\" " + checked + ">");
				sb.append(lista[i]);
				sb.append(BR);				
			}
	   }
		
		return sb.toString();
   }
	
	/**
    * es_vacio: verifica si el string es vacio
    * @param s String a ser verificado
    * @return true si la cadena es vacia false caso contrario
    */
	public static boolean es_vacio(String s)
	{
   	if (s == null || s.length() == 0)
   		return true;
   	return false;
	}
	
	/**
    * es_on: verifica si el string es on
    * @param o String a ser verificado
    * @return true si la cadena es on false caso contrario
    */
	public static boolean es_on(Object o)
	{
		String s = (String)o;
   	if (s != null && s.compareTo("on") == 0 )
   		return true;
   	return false;
	}

	public static String formatear(String lista)
	{
		String res = "";
		if (HTML.es_vacio(lista))
			return res;
		try
		{
			RE r = new RE("\n");
			return r.subst(lista, BR, 0);
		}
		catch (RESyntaxException e)
		{
			throw new ExcepcionBug("Error en la sintaxis de la regexp de formateo: " + e.getMessage());
		}
	}
	
	/**
	 * Reemplaza las comillas se caracteres por un equivalente HTML
	 * @return string con las comillas reemplazadas
	 */
	public static String reemplazar_comillas(String entrada)
	{
		return entrada.replaceAll("\"", "&quot;");
	}

	public static void incluir_archivo(String arch, PrintWriter out)
	{
		char[] buf = new char[1024];
		int leidos = 0;
		try (FileInputStream fis = new FileInputStream(arch))
		{
			// El reader decodifica con el charset de la plataforma sin partir caracteres entre lecturas.
			InputStreamReader isr = new InputStreamReader(fis);
			do
			{
				leidos = isr.read(buf);
				if(leidos > 0)
					out.write(buf, 0, leidos);
			}
			while (leidos >= 0);
		}
		catch (FileNotFoundException ex)
		{
			out.println(ex.getMessage());
		}
		catch (IOException ex)
		{
			out.println(ex.getMessage());
		}
	}

}
