package ar.gov.drabevik.genericos.autorizacion;

import ar.gov.drabevik.genericos.basicos.LectorConfiguracion;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Clase encargada de verificar la validez de una password de acuerdo con una
 * política subyacente formada por un conjunto de reglas. Este verificador es una
 * clase estática que no incorpora información particular más allá de la
 * elección y orden interno de las reglas.
 * 
 * Utiliza un archivo diccionario ("dic-comp.txt") y un archivo de reglas
 * destructoras ("destruct.txt"), ambos ubicados en el directorio actual. Las
 * reglas destructoras siguen la sintaxis descripta en
 * {@link ReglasVerificadorPasswords}, basada en la de la herramienta
 * John the Ripper.
 */

public class VerificadorDePasswords {

  	private static final int LONGITUD_MINIMA = 8;
	private static final int VARIEDAD_MINIMA = 5;
	private static final String ARCHIVO_DICCIONARIO = "dic-comp.txt";
	private static final String ARCHIVO_DESTRUCTORES = "destruct.txt";
	public static final String SIMBOLOS_PUNTUACION_NT = ".,:;!?\"";
	private static final String LETRAS_MINUSCULAS_NT = "abcdefghijklmnopqrstuvwxyz";
	public static final int FILTRO_OK = 0;
	public static final int FILTRO_LONGITUD = 1;
	public static final int FILTRO_VARIEDAD = 2;
	public static final int FILTRO_NT_CARACTERES = 3;
	public static final int FILTRO_NT_NOMBRES = 4;
	public static final int FILTRO_CUIL = 5;
	public static final int FILTRO_PATT_MATCH = 6;
	public static final int FILTRO_DICCIONARIO = 7;
	public static final int FILTRO_PASS_ANTERIORES = 8;
	/**
	 * Indexed by the FILTRO_* codes, so the entries must stay in the same order as those
	 * constants, 0 through 8.
	 */
	private static final String[] MENSAJES_FILTRO = new String[] 
	{ "Contrase\u00f1a aceptada.",
	  "La contrase\u00f1a debe tener al menos "+LONGITUD_MINIMA +" caracteres.",
	  "La contrase\u00f1a debe tener al menos "+VARIEDAD_MINIMA +" caracteres distintos.",
	  "La contrase\u00f1a debe tener al menos tres de las siguientes clases de caracteres: a-z, A-Z, 0-9 y caracteres de puntuaci\u00f3n ("+SIMBOLOS_PUNTUACION_NT+").",
	  "La contrase\u00f1a no puede contener ni su nombre de usuario ni cualquiera de las partes de su nombre completo.",
	  "La contrase\u00f1a est\u00e1 basada en su n\u00famero de CUIL o DNI.",
	  "La contrase\u00f1a sigue un patr\u00f3n de caracteres demasiado com\u00fan",
	  "La contrase\u00f1a est\u00e1 basada en una palabra del diccionario.",
	  "La contrase\u00f1a est\u00e1 basada en una contrase\u00f1a anterior."
	};

	// La contraseña debe contener caracteres de al menos 3 de las
	// siguientes categorías: dígitos, minúsculas, mayúsculas y puntuación.
	// Se exige además al menos un dígito o una minúscula.
	private static boolean cumple_regla_caracteres_NT(String password) {
		// Without a digit or an ASCII lowercase letter the password fails even with uppercase and
		// punctuation. Example: "ABCD.EF!" fails, while "ABC.1234" passes with digit, uppercase
		// and punctuation.
		int cuenta_clases = 0;
		int i;

		// caracteres numéricos (1 clase);
		for (i = 0; i < 10; i++)
			if (password.indexOf(Character.forDigit(i, 10)) != -1) {
				cuenta_clases++;
				break;
			}

		// caracteres en minúsculas (1 clase);
		for (i = 0; i < LETRAS_MINUSCULAS_NT.length(); i++)
			if (password.indexOf(LETRAS_MINUSCULAS_NT.substring(i, i + 1)) != -1) {
				cuenta_clases++;
				break;
			}
		if (cuenta_clases == 0)
			return false;
		// caracteres en mayúsculas (1 clase);
		for (i = 0; i < LETRAS_MINUSCULAS_NT.length(); i++)
			if (password.indexOf(LETRAS_MINUSCULAS_NT
					.toUpperCase().substring(i, i + 1))
					!= -1) {
				cuenta_clases++;
				break;
			}
		// Three classes here means digit, lowercase and uppercase are all present, so punctuation
		// need not be checked.
		if (cuenta_clases == 3)
			return true;
		// caracteres especiales (puntuaciones) (1 clase).
		for (i = 0; i < SIMBOLOS_PUNTUACION_NT.length(); i++)
			if (password.indexOf(SIMBOLOS_PUNTUACION_NT.substring(i, i + 1)) != -1) {
				cuenta_clases++;
				break;
			}
		if (cuenta_clases >= 3)
			return true;
		// caso que no cumple la regla.
		else
			return false;
	}

	// La contraseña no debe contener (sin distinguir mayúsculas) el nombre de
	// usuario ni ninguna de las partes que componen el nombre completo del usuario.
	private static boolean cumple_regla_nombres_NT(String password,
			String nombre_usuario, String nombre_completo) {
		int i;
		// Splitting on single spaces gives empty parts for repeated spaces. The loop skips them,
		// because every string contains "".
		String nombres[] = nombre_completo.split(" ");

		// An empty nombre_usuario is found at index 0 of any password, so every password then
		// fails this rule.
		if (password.toUpperCase().indexOf(nombre_usuario.toUpperCase()) != -1) {
			return false;
		}
		for (i = 0; i < nombres.length; i++)
			if ((nombres[i].length() > 0)
					&& (password.toUpperCase().indexOf(
							nombres[i].toUpperCase()) != -1)) {
				return false;
			}

		return true;
	}


	/**
	 * Carga el archivo-diccionario al HashSet de palabras..
	 * 
	 * @return un conjunto de las palabras del archivo diccionario.
	 * @throws FileNotFoundException
	 *             si no se encuentra el archivo indicado.
	 * @throws IOException
	 *             en caso de error de E/S.
	 */
	private static Set<String> cargar_diccionario() throws FileNotFoundException,
			IOException {
		// Each line, spaces included, is one dictionary entry. Lookups are exact and
		// case-sensitive.
		FileReader fr = new FileReader(LectorConfiguracion
				.obtener_directorio_actual()
				+ "/" + ARCHIVO_DICCIONARIO);
		BufferedReader br = new BufferedReader(fr);
		String palabra;
		Set<String> dicc = new HashSet<String>();

		while ((palabra = br.readLine()) != null) {
			dicc.add(palabra);
		}

		fr.close();
		br.close();
		return dicc;

	}

	/**
	 * Carga en memoria el archivo de reglas destructoras
	 * 
	 * @return la lista de cadenas de control para el verificador.
	 * @throws FileNotFoundException
	 *             si no se encuentra en el directorio actual el archivo de
	 *             reglas destructivas.
	 * @throws IOException
	 *             si hay un error de E/S con el archivo.
	 */

	private static LinkedList<String> cargar_destructores()
			throws FileNotFoundException, IOException {
		FileReader fr = new FileReader(LectorConfiguracion
				.obtener_directorio_actual()
				+ "/" + ARCHIVO_DESTRUCTORES);
		BufferedReader br = new BufferedReader(fr);
		String cadena_control;
		LinkedList<String> dest = new LinkedList<String>();

		// File order is kept, and the first control string that produces a hit decides the
		// returned code. An empty line is a valid control string that leaves the password
		// unchanged.
		while ((cadena_control = br.readLine()) != null) {
			dest.add(cadena_control);
		}

		fr.close();
		br.close();
		return dest;

	}
	
	/**
	 * Devuelve un mensaje descriptivo del resultado de la verificación de las reglas.
	 */
	public static String obtener_mensaje_filtro(int resultado_filtro) {
		// A code outside FILTRO_OK..FILTRO_PASS_ANTERIORES throws ArrayIndexOutOfBoundsException.
		return MENSAJES_FILTRO[resultado_filtro];
	}
	/**
	 * 
	 * @param password
	 *            La password a verificar
	 * @param nombre_usuario
	 *            El nombre de usuario (de acceso) que se considera
	 * @param nombre_completo
	 *            El nombre de la persona a la que corresponde el usuario.
	 * @param cuil
	 *            El CUIL del usuario.
	 * @param pass_anteriores
	 *            Las passwords anteriores del usuario (sin hashing).
	 * @return FILTRO_OK si la password es aceptada, o el código del filtro
	 *            que la rechazó.
	 * @throws IOException
	 * @throws FileNotFoundException
	 * 
	 * La primer regla a verificar es la longitud: la contraseña debe
	 * tener al menos LONGITUD_MINIMA caracteres.
	 * 
	 * La segunda regla es la variedad: la contraseña debe
	 * contener al menos VARIEDAD_MINIMA caracteres diferentes.
	 * 
	 * La tercera regla es la variedad de tipos de caracteres: la password deberá
	 * tener al menos tres de las siguientes cuatro características: al menos un
	 * dígito, al menos una minúscula, al menos una mayúscula y al menos un
	 * carácter de puntuación de SIMBOLOS_PUNTUACION_NT.
	 * 
	 * La cuarta regla verifica que la contraseña no contenga (sin distinguir
	 * mayúsculas) el nombre de usuario ni las partes del nombre completo.
	 * 
	 * Luego se verifica que la contraseña no contenga el número de DNI
	 * tomado del CUIL.
	 * 
	 * Por último, con las reglas destructivas se verifica en una lista de contenido:
	 * ++ Los valores de las contraseñas anteriores del usuario.
	 * ++ Las palabras del diccionario
	 * después de aplicar a la contraseña, y a su reverso, las reglas destructivas.
	 */
	public static int filtrar(String password, String nombre_usuario,
			String nombre_completo, String cuil, Set<String> pass_anteriores)
			throws FileNotFoundException, IOException {
		String distintos = null;

		// La contraseña debe tener LONGITUD_MINIMA caracteres o más.
		password = password.trim();
		// Length is measured after trim, so leading and trailing whitespace never counts.
		if (password.length() < LONGITUD_MINIMA) {
			return FILTRO_LONGITUD;
		}

		// La contraseña debe tener VARIEDAD_MINIMA caracteres diferentes o más.
		distintos = password.substring(0, 1);
		// Taking the first character is safe because the length check above already returned for
		// short input. Comparison is case-sensitive. Example: "aaaa1111" gives "a1", only 2
		// distinct characters, so it is rejected.
		for (int i = 1; i < password.length(); i++) {
			if (distintos.indexOf(password.charAt(i)) == -1) {
				distintos += password.charAt(i);
			}
		}
		if (distintos.length() < VARIEDAD_MINIMA) {
			return FILTRO_VARIEDAD;
		}
		
		// La contraseña debe contener caracteres de al menos 3 de las
		// categorías: mayúsculas, minúsculas, dígitos y puntuación.
		if (cumple_regla_caracteres_NT(password) == false) {
			return FILTRO_NT_CARACTERES;
		}
		
		// La contraseña no debe contener el nombre de usuario ni partes del
		// nombre completo del usuario.
		if (cumple_regla_nombres_NT(password, nombre_usuario, nombre_completo) == false) {
			return FILTRO_NT_NOMBRES;
		}

		// La password no debe estar basada en el DNI (caso peor - CUIL).
		if (password.indexOf(cuil.substring(3, cuil.length() - 2)) != -1) {
			// This takes the dashed form. For "20-12345678-9", substring(3, length - 2) is
			// "12345678". A cuil shorter than 5 characters throws.
			return FILTRO_CUIL;
		}

		// Previous passwords are lowercased, so one only matches when a control string produces
		// lowercase output, such as "l". Dictionary entries are compared without changing case.
		Iterator<String> it = pass_anteriores.iterator();
		Set<String> pass_anteriores_min = new HashSet<String>();
		while (it.hasNext()) {
			pass_anteriores_min.add(it.next().toLowerCase());
		}

		// Both files are read from disk on every call.
		Set<String> diccionario = cargar_diccionario();
		LinkedList<String> destructores = cargar_destructores();
		it = destructores.iterator();

		while (it.hasNext()) {
			String control = it.next(), pwd_manip;
			if ((pwd_manip = ReglasVerificadorPasswords.manipular(password,
					control)) == null)
				continue;
			// For each control string the dictionary is checked before previous passwords.
			if (diccionario.contains(pwd_manip)) {
				return FILTRO_DICCIONARIO;
			}
			if (pass_anteriores_min.contains(pwd_manip))
				return FILTRO_PASS_ANTERIORES;
		}

		// Invierto la cadena.
		password = ReglasVerificadorPasswords.reverso(password);

		// The same control strings run again on the reversed password, so "drowssap" counts like
		// "password" under rules that do not reverse. From here on, password holds the reversed
		// text.
		it = destructores.iterator();

		while (it.hasNext()) {
			String control = it.next(), pwd_manip;
			if ((pwd_manip = ReglasVerificadorPasswords.manipular(password,
					control)) == null)
				continue;
			if (diccionario.contains(pwd_manip)) {
				return FILTRO_DICCIONARIO;
			}
			if (pass_anteriores_min.contains(pwd_manip))
				return FILTRO_PASS_ANTERIORES;
		}
		return FILTRO_OK;
	}

}
