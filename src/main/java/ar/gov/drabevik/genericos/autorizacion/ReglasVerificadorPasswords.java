package ar.gov.drabevik.genericos.autorizacion;

/**
 * Implementa una esmerada biblioteca de aplicadores de reglas de manipulación
 * de cadenas de texto. Además, se incluye un procedimiento de reconocimiento
 * de clase de caracteres muy útil para la configuración de reglas. No es parte
 * del Verificador de Passwords en sí. En algunas cuestiones, la sintaxis
 * y semántica de las reglas están basadas en aquellas de la herramienta
 * John the Ripper.
 * 
 * El verificador de contraseñas funciona basado en dos archivos: un
 * diccionario con palabras y un juego de reglas de manipulación de cadenas.
 * Mientras que el diccionario no tiene estructura particular, el archivo de
 * reglas está organizado de la siguiente manera:
 * 
 * <code>
 * &lt;archivo&gt; ::= &lt;regla&gt;&lt;EOL&gt; | &lt;archivo&gt; &lt;regla&gt;
 *                    &lt;EOL&gt;; 
 * &lt;regla&gt; ::= &lt;accion&gt; | &lt;regla&gt; &lt;accion&gt;;
 * &lt;accion&gt; ::=   REGLA_NOOP | REGLA_REVERSO | REGLA_MAYUSCULA |
 *                    REGLA_MINUSCULA | REGLA_PLURALIZAR | REGLA_CAPITALIZAR |
 *                    REGLA_DUPLICAR | REGLA_REFLEJAR | REGLA_PREAGREGAR
 *                    &lt;caracter&gt; | REGLA_POSTAGREGAR &lt;caracter&gt; |
 *                    REGLA_PURGAR &lt;clase&gt; | REGLA_PURGAR &lt;caracter&gt; |
 *                    REGLA_SUSTITUIR &lt;clase&gt;
 *                    &lt;caracter&gt; | REGLA_SUSTITUIR &lt;caracter&gt;
 *                    &lt;caracter&gt; | REGLA_EXTRAER &lt;intervalo&gt; |
 *                    REGLA_SACARPRIMERO | REGLA_SACARULTIMO |
 *                    REGLA_ROTARIZQUIERDA |
 *                    REGLA_ROTARDERCHA | REGLA_SOBREESCRIBIR &lt;posicion&gt;
 *                    &lt;caracter&gt; | REGLA_INSERTAR &lt;posicion&gt;
 *                    &lt;caracter&gt; | REGLA_CONTIENE
 *                    &lt;clase&gt; | REGLA_NOCONTIENE &lt;clase&gt; |
 *                    REGLA_CONTIENE &lt;caracter&gt; | REGLA_NOCONTIENE
 *                    &lt;caracter&gt; | REGLA_LONGMENORA
 *                    &lt;posicion&gt; | REGLA_LONGMAYORA &lt;posicion&gt; |
 *                    REGLA_IGUAL &lt;posicion&gt; &lt;caracter&gt; |
 *                    REGLA_IGUAL &lt;posicion&gt; &lt;clase&gt; |
 *                    REGLA_PRIMEROIGUAL &lt;caracter&gt; |
 *                    REGLA_PRIMEROIGUAL &lt;clase&gt; |
 *                    REGLA_ULTIMOIGUAL &lt;caracter&gt; |
 *                    REGLA_ULTIMOIGUAL &lt;clase&gt;; 
 * &lt;posicion&gt; ::= &lt;digito&gt; | &lt;letra&gt;;
 * &lt;caracter&gt; ::= cualquier caracter en el conjunto de caracteres
 *                     disponible menos <code>&lt;EOL&gt;</code>;
 * &lt;clase&gt;  ::= <code>REGLA_CLASE &lt;tipo_clase&gt;</code>;
 * &lt;tipo_clase&gt; ::= CLASE_ESCAPE |
 *                     CLASE_VOCALES | CLASE_CONSONANTES | CLASE_ESPACIO |
 *                     CLASE_PUNTUACIONES | CLASE_SIMBOLOS | CLASE_MINUSCULAS |
 *                     CLASE_MAYUSCULAS | CLASE_ALFABETICOS |
 *                     CLASE_DIGITOS | CLASE_ALFANUMERICOS;
 * &lt;intervalo&gt; ::= <code>&lt;posicion&gt; &lt;posicion&gt;</code>.
 * </code>
 * 
 * Los caracteres para los que está definida una clase son:
 * 
 * Clase | Caracteres
 * ------|-----------
 * CLASE_VOCALES | "aeiouáéíóúü"
 * CLASE_CONSONANTES | "bcdfghjklmnñpqrstvwxz"
 * CLASE_PUNTUACIONES | ".`,:;'!?""
 * CLASE_ALFABETICOS | Todas las letras.
 * CLASE_MINUSCULAS | Todas las minúsculas.
 * CLASE_MAYUSCULAS | Todas las mayúsculas.
 * CLASE_ALFANUMERICOS | Las clases DIGITOS y ALFABETICOS
 * CLASE_DIGITOS | Todos los dígitos.
 * CLASE_ESPACIO | Todos los caracteres de espacio.
 * CLASE_SIMBOLOS | "$%^&amp;*()-_+=|\&lt;&gt;[]{}#@/~"
 */

public class ReglasVerificadorPasswords {

	/**
	 * These strings hold only lowercase forms, because es_de_clase lowercases the character before
	 * searching them. An uppercase vowel such as 'Á' therefore still counts as a vowel.
	 */
	private static final String VOCALES = "aeiou\u00e1\u00e9\u00ed\u00f3\u00fa\u00fc";
	private static final String CONSONANTES = "bcdfghjklmn\u00f1pqrstvwxz";
	private static final String PUNTUACIONES = ".`,:;'!?\"";
	private static final String SIMBOLOS = "$%^&*()-_+=|\\<>[]{}#@/~";
	/**
	 * Every malformed control string or unknown class throws with this same text, so the message
	 * never says which action failed.
	 */
	private static final String MENSAJE = "Error!";

  // ! Definición de constantes para reglas
  //! La regla :, el operador de no operación (no-op).
	public static final char REGLA_NOOP = ':';
  //! La regla ?, para especificación de clase de caracteres.
	public static final char REGLA_CLASE = '?';
  //! La regla r, para reverso de una string.
  public static final char REGLA_REVERSO = 'r';
	//! La regla u, para mayúsculas.
	public static final char REGLA_MAYUSCULA = 'u';
  //! La regla l, para minúsculas
	public static final char REGLA_MINUSCULA = 'l';
  //! La regla p, para pluralizar
	public static final char REGLA_PLURALIZAR = 'p';
  //! La regla c, para capitalizar
	public static final char REGLA_CAPITALIZAR = 'c';
  //! La regla d, para duplicar la palabra
	public static final char REGLA_DUPLICAR = 'd';
  //! La regla f, para reflejar la palabra
	public static final char REGLA_REFLEJAR = 'f';
  //! La regla ^, para insertar un caracter al principio
	public static final char REGLA_PREAGREGAR = '^';
	//! La regla $, para insertar un caracter al final
  	public static final char REGLA_POSTAGREGAR = '$';
  //! La regla @, para borrar los caracteres que sean como el especificado!
	public static final char REGLA_PURGAR = '@';
  //! La regla s, para sustituir caracteres
	public static final char REGLA_SUSTITUIR = 's';
  //! La regla x, para extraer substring
	public static final char REGLA_EXTRAER = 'x';
  //! La regla [, para extraer el primer caracter
	public static final char REGLA_SACARPRIMERO = '[';
  //! La regla ], para extraer el último caracter
	public static final char REGLA_SACARULTIMO = ']';
  //! La regla {, para rotar hacia la izquierda los caracteres de la string
	public static final char REGLA_ROTARIZQUIERDA = '{';
  //! La regla }, para rotar hacia la derecha los caracteres de la string
	public static final char REGLA_ROTARDERCHA = '}';
  //! La regla o, para sobreescribir un caracter por otro
	public static final char REGLA_SOBREESCRIBIR = 'o';
  //! La regla i, para insertar un caracter en una posición de una palabra
	public static final char REGLA_INSERTAR = 'i';
  //! La regla /, para rechazar la palabra si no contiene un caracter o clase de caracteres
	public static final char REGLA_CONTIENE= '/';
  //! La regla !, para rechazar la palabra si contiene un caracter o clase de caracteres
  public static final char REGLA_NOCONTIENE = '!';
  //! La regla <, para rechazar la palabra si su tamaño es mayor o igual al indicado en los parámetros
	public static final char REGLA_LONGMENORA = '<';
  //! La regla >, para rechazar la palabra si su tamaño es menor o igual al indicado en los parámetros
	public static final char REGLA_LONGMAYORA = '>';
  //! La regla =, para rechazar la palabra si el caracter en una posición no es el indicado o no es de la clase indicada
	public static final char REGLA_IGUAL = '=';
  //! La regla (, para rechazar la palabra si el primer caracter no es el indicado o no es de la clase indicada
	public static final char REGLA_PRIMEROIGUAL = '(';
  //! La regla ), para rechazar la palabra si el último caracter no es el indicado o no es de la clase indicada
	public static final char REGLA_ULTIMOIGUAL = ')';

  // ! Definiciones de constantes para clases de caracteres

  //! Caracter para escape de clase
	private static final char CLASE_ESCAPE = '?';
  //! Caracter para clase VOCALES
	private static final char CLASE_VOCALES = 'v';
  //! Caracter para clase CONSONANTES
	private static final char CLASE_CONSONANTES = 'c';
  //! Caracter para clase ESPACIOS
  private static final char CLASE_ESPACIO = 'w';
  //! Caracter para clase PUNTUACIONES
	private static final char CLASE_PUNTUACIONES = 'p';
  //! Caracter para clase SIMBOLOS
  private static final char CLASE_SIMBOLOS = 's';
  //! Caracter para clase MINUSCULAS
	private static final char CLASE_MINUSCULAS = 'l';
  //! Caracter para clase MAYUSCULAS
  private static final char CLASE_MAYUSCULAS = 'u';
  //! Caracter para clase ALFABETICOS
  private static final char CLASE_ALFABETICOS = 'a';
  //! Caracter para clase DIGITOS
	private static final char CLASE_DIGITOS = 'd';
  //! Caracter para clase ALFANUMERICOS
  private static final char CLASE_ALFANUMERICOS = 'x';

	/**
	 * Convierte un caracter en su valor entero equivalente
	 * (dígitos 0-9, letras desde 10).
	 * @param caracter a ser convertido.
	 * @return valor entero del caracter, o -1 si no es dígito ni letra.
	 */
	  private static final int char_a_int (char caracter) {
    // Position and length arguments are single characters. '0'-'9' give 0-9 and letters give 10
    // onwards regardless of case, so 'a' and 'A' are both 10 and 'f' is 15. Any other character
    // gives -1, which callers turn into IllegalArgumentException.
    if (Character.isDigit (caracter)) return caracter-'0';
    if (Character.isLowerCase (caracter)) return (caracter-'a')+10;
    if (Character.isUpperCase (caracter)) return (caracter-'A')+10;
    return -1;
  }

  /**
   * Devuelve el reverso de una cadena de caracteres.
   * @param cadena cadena de caracteres a invertir.
   * @return la cadena de caracteres en su forma invertida.
   */

  public static final String reverso (String cadena) {
    return (new StringBuffer (cadena)). reverse (). toString ();
  }

  /**
   * Implementación de función de capitalización.
   * @param palabra
   * @return La palabra con el primer caracter en mayúsculas
   * y los otros en minúsculas.
   */

  public static final String capitalizar (String palabra) {
    // The word needs at least one character, since substring(0, 1) throws on "". Example:
    // "pAsSWORD" gives "Password".
    return palabra.substring(0, 1).toUpperCase () + palabra.substring(1).toLowerCase ();
  }

  /**
   * Función para crear plural de una palabra.
   * Este procedimiento no es muy elaborado y se limita a agregar s o es al final
   * de una palabra de acuerdo a su terminación.
   * @param palabra palabra a pluralizar
   * @return la palabra pluralizada.
   */
  public static final String pluralizar (String palabra) {
    // Manejo de caso extremo
    if (palabra.length () == 0) return "";

    // Primero, busco si termina en vocal
    for (int i = 0; i < VOCALES.length(); i++) {
			// Only the last character is tested, and the test is case-sensitive. "casa" gives
			// "casas", while "CASA" matches neither list and is returned unchanged.
			if (palabra.endsWith(VOCALES.substring(i, i + 1))) {
				return palabra + "s";
			}
		}
		for (int i = 0; i < CONSONANTES.length(); i++) {
			// Example: "pared" gives "paredes". 'y' is not in CONSONANTES, so "rey" is returned as
			// is.
			if (palabra.endsWith(CONSONANTES.substring(i, i + 1))) {
				return palabra + "es";
			}
		}
		// Si no termina en vocal ni consonante, se devuelve sin cambios.
		return palabra;
	}

  /**
   * Elimina todos los caracteres en una cadena de caracteres
   * que son iguales al que es pasado como parámetro. Esta función permite
   * implementar las reglas @.
   * @param cadena
   * @param caracter
   * @return una cadena equivalente a la que se pasó como parámetro, pero sin
   *   el caracter pasado como parámetro.
   */

  public static final String purgar (String cadena, char caracter) {
    // The remaining characters keep their order. Example: purgar("banana", 'a') gives "bnn". A
    // string without caracter comes back equal.
    int i;
    StringBuffer sb = new StringBuffer ();
    for (i = 0; i < cadena.length (); i++)
      if (cadena.charAt (i) != caracter) sb.append (cadena.charAt (i));
    return sb.toString ();
  }

  /**
   * Verifica si un caracter pertenece a una clase de caracteres.
   * Este procedimiento es un pre - matching interno de clases de caracteres.
   * No está pensado para lograr una eficiencia óptima!
   * @param clase
   * @param caracter
   * @return true si el caracter es válido según la clase pasada como parámetro
   * @throws IllegalArgumentException Si
   *      clase no es válida.
   */

  public static final boolean es_de_clase (char clase, char caracter) {
    boolean resultado = false;

    // The class letter is lowercased first, so '?V' selects vowels just like '?v', and '?U'
    // selects uppercase letters.
    switch (Character.toLowerCase (clase)) {
      // caso escape
      // hay que entender que esto NO ES UN ERROR
    case CLASE_ESCAPE: if (caracter == CLASE_ESCAPE) resultado = true; break;
      // caso vocales
    case CLASE_VOCALES:
 if (VOCALES.indexOf (Character.toLowerCase (caracter)) != -1) resultado = true;
      break;
      // caso consonantes
    case CLASE_CONSONANTES:
 if (CONSONANTES.indexOf (Character.toLowerCase (caracter)) != -1) resultado = true;
      break;
      // caso puntuaciones
    case CLASE_PUNTUACIONES:
 if (PUNTUACIONES.indexOf (Character.toLowerCase (caracter)) != -1) resultado = true;
      break;
      // caso símbolos
    case CLASE_SIMBOLOS:
 if (SIMBOLOS.indexOf (Character.toLowerCase (caracter)) != -1) resultado = true;
      break;
      // caso alfabeticos
    case CLASE_ALFABETICOS:
      // The Character predicates accept any Unicode letter, digit or whitespace, not only ASCII.
      // For example, 'ñ' is both alphabetic and lowercase.
      resultado = Character.isLetter (caracter);
      break;
      // caso mayúsculas
    case CLASE_MAYUSCULAS:
      resultado = Character.isUpperCase (caracter);
      break;
      // caso minúsculas
    case CLASE_MINUSCULAS:
      resultado = Character.isLowerCase (caracter);
      break;
      // caso dígitos
    case CLASE_DIGITOS:
      resultado = Character.isDigit (caracter);
      break;
      // caso espacios
    case CLASE_ESPACIO:
      resultado = Character.isWhitespace (caracter);
      break;
      // caso alfanuméricos
    case CLASE_ALFANUMERICOS:
      resultado = Character.isLetterOrDigit (caracter);
      break;
      // caso error
    default: throw new IllegalArgumentException (MENSAJE);
    }

    // An unknown class letter throws only when a character is actually tested against it.
    return resultado;

  }

  /**
   * Encuentra el primer caracter en una cadena que coincide con una clase.
   * Esta función es usada por las reglas / y !.
   * @param cadena cadena en la que buscar el primer caracter de una clase
   * @param clase clase de caracteres a buscar
   * @return la posición en la cadena pasada como parámetro correspondiente
   *   al primer caracter de la clase pasada como argumento, o -1 si no hay.
   */

  public static final int indice_de_clase (String cadena, char clase) {
    int i;
    // With an empty cadena es_de_clase is never called, so an invalid class goes undetected and -1
    // is returned.
    for (i = 0; i < cadena.length (); i++)
      if (es_de_clase (clase, cadena.charAt (i))) return i;
    return -1;
  }

  /**
   * Reemplaza todos los caracteres de una clase por un caracter.
   * @param cadena cadena base
   * @param clase clase de caracteres a sustituir.
   * @param nuevo_caracter caracter por el que se sustituirá cada
   *    ocurrencia de la clase.
   * @return La cadena resultante de reemplazar todas las ocurrencias de la clase
   *    en cadena por nuevo_caracter.
   */
  public static final String reemplazar_clase (String cadena, char clase,
                                               char nuevo_caracter) {
    int i;
    StringBuffer sb = new StringBuffer ();
    // The length never changes. Example: reemplazar_clase("Casa1", 'v', '*') gives "C*s*1". As
    // with indice_de_clase, an empty cadena never checks the class.
    for (i = 0; i < cadena.length (); i++)
      if (es_de_clase (clase, cadena.charAt (i))) sb.append (nuevo_caracter);
      else sb.append (cadena.charAt (i));
    return sb.toString ();
  }

  /**
   * Elimina de una cadena de caracteres todas las ocurrencias de los caracteres
   * de una clase.
   * @param cadena cadena a modificar.
   * @param clase clase de caracteres a purgar de la cadena.
   * @return la cadena de caracteres resultante de quitar de cadena las ocurrencias
   *     de los caracteres de la clase pasada como parámetro.
   */
  public static final String purgar_clase(String cadena, char clase) {
    int i;
    StringBuffer sb = new StringBuffer();
    // Example: purgar_clase("Casa1", 'd') gives "Casa". An empty cadena returns "" without
    // checking the class.
    for (i = 0; i < cadena.length(); i++)
      if (!es_de_clase(clase, cadena.charAt(i)))
        sb.append(cadena.charAt(i));
    return sb.toString();
  }

  /**
   * Aplica las reglas de control a una cadena de caracteres.
   *  @param cadena cadena a la que aplicar las reglas de control o destructoras
   *  @param control regla de control o destructora a aplicar.
   *  @return null si la regla no debe ser aplicada o la cadena resultante es vacía,
   *     en otro caso la cadena modificada luego de aplicadas las reglas de control.
   *  @throws IllegalArgumentException si la regla de control no es válida.
   */

  public static final String manipular(String cadena, String control) {
    // Actions are read left to right, and each one works on the result of the previous one.
    // Argument characters are consumed by advancing i, so the loop's i++ then lands on the next
    // action.
    int i;
    // This is the index of the last control character. Actions with arguments compare i against it
    // before reading them. An empty control returns the string unchanged, or null if the string is
    // empty.
    int IULTIMO = control.length() - 1;
    String resultado = cadena;

    //examino cada regla
    for (i = 0; i < control.length(); i++)
      switch (control.charAt(i)){
        //caso simplemente no opero;
      case REGLA_NOOP: break;
        //caso reverso
      case REGLA_REVERSO:
        resultado = reverso(resultado);
        break;
        //caso capitalizar
      case REGLA_CAPITALIZAR:
        resultado = capitalizar(resultado);
        break;
        //caso mayúsculas
      case REGLA_MAYUSCULA:
        resultado = resultado.toUpperCase();
        break;
        //caso minúsculas
      case REGLA_MINUSCULA:
        resultado = resultado.toLowerCase();
        break;
        //caso pluralizar
      case REGLA_PLURALIZAR:
        resultado = pluralizar(resultado);
        break;
        //caso duplicar
      case REGLA_DUPLICAR:
        // Example: "abc" gives "abcabc".
        resultado+= resultado;
        break;
        //caso reflejar
      case REGLA_REFLEJAR:
        // Example: "abc" gives "abccba".
        resultado+= reverso(resultado);
        break;
        //caso pre-agregar
      case REGLA_PREAGREGAR:
        if (i == IULTIMO) throw new IllegalArgumentException(MENSAJE);
        // Example: "^1" on "clave" gives "1clave". The argument may be any character, even an
        // action letter.
        resultado = control.charAt(++i) + resultado;
        break;

        //caso post-agregar
      case REGLA_POSTAGREGAR:

        if (i == IULTIMO) throw new IllegalArgumentException(MENSAJE);

        // Example: "$!" on "clave" gives "clave!".
        resultado += control.charAt(++i);

        break;
        //caso purgar
      case REGLA_PURGAR:
        // "@x" removes every 'x', and "@?d" removes every digit. To remove a literal '?', write
        // "@??".
        if (i == IULTIMO || (control.charAt(i + 1) == CLASE_ESCAPE && i > IULTIMO - 2))
          throw new IllegalArgumentException(MENSAJE);
        if (control.charAt(i + 1) != CLASE_ESCAPE)
          resultado = purgar(resultado, control.charAt(++i));
        else {
          resultado = purgar_clase(resultado, control.charAt(i + 2));
          // Skips both the '?' and the class letter.
          i += 2;
        }
        break;
        //caso sustituir
      case REGLA_SUSTITUIR:
        if (i > IULTIMO - 2 || (control.charAt(i + 1) == CLASE_ESCAPE && i > IULTIMO - 3))
          throw new IllegalArgumentException(MENSAJE);
        // The literal form "sab" takes two characters after 's'. Example: "sa4" on "casa" gives
        // "c4s4". The class form "s?v*" takes three and gives "c*s*".
        if (control.charAt(i + 1) != CLASE_ESCAPE) {
          resultado =
            resultado.replace(control.charAt(i + 1), control.charAt(i + 2));
          i+= 2;
        }
        else {
          // sustituyo todos los caracteres de la clase
          resultado =
            reemplazar_clase(resultado, control.charAt(i + 2), control.charAt(i + 3));
          i+= 3;
        }
        break;
        //caso extraer
      case REGLA_EXTRAER:
        {
        // The second argument is a length, not an end index. Example: "x13" on "password" is
        // substring(1, 4), which is "ass". A range past the end of the word throws
        // StringIndexOutOfBoundsException instead of IllegalArgumentException.
        if (i > IULTIMO - 2) throw new IllegalArgumentException(MENSAJE);
        int inicio = char_a_int(control.charAt(++i));
        int longitud = char_a_int(control.charAt(++i));
        if (inicio >= 0 && longitud >= 0)
          resultado = resultado.substring(inicio, inicio + longitud);
        else throw new IllegalArgumentException(MENSAJE);
        break;
        }
        //caso saca primero
      case REGLA_SACARPRIMERO:
        // An empty word is rejected with null.
        if (resultado.length() == 0) return null;
        resultado = resultado.substring(1);
        break;
        //caso sacar último
      case REGLA_SACARULTIMO:
        if (resultado.length() == 0) return null;
        resultado = resultado.substring(0, resultado.length() - 1);
        break;
        //caso rotar a la izquierda
      case REGLA_ROTARIZQUIERDA:
        // Example: "{" on "abc" gives "bca". Needs a non-empty word.
        resultado = resultado.substring(1) + resultado.charAt(0);
        break;
        //caso rotar a la derecha
      case REGLA_ROTARDERCHA:
        // Example: "}" on "abc" gives "cab". Needs a non-empty word.
        resultado =
          resultado.charAt(resultado.length() - 1) +
          resultado.substring(0, resultado.length() - 1);
        break;
        //caso sobreescribir

      case REGLA_SOBREESCRIBIR:
        {
        if (i > IULTIMO - 2) throw new IllegalArgumentException(MENSAJE);
        // Example: "o0X" on "abc" gives "Xbc". The position must lie inside the word, or setCharAt
        // throws.
        int pos = char_a_int(control.charAt(++i));
        if (pos < 0) throw new IllegalArgumentException(MENSAJE);
        StringBuffer sb = new StringBuffer(resultado);
        sb.setCharAt(pos, control.charAt(++i));
        resultado = sb.toString();
        break;
        }
        //caso insertar
      case REGLA_INSERTAR:

        // hay que pasar un parámetro y el caracter
        {
        if (i > IULTIMO - 2) throw new IllegalArgumentException(MENSAJE);
        // Example: "i1X" on "abc" gives "aXbc". A position equal to the length appends; a larger
        // one throws.
        int pos = char_a_int(control.charAt(++i));
        if (pos < 0) throw new IllegalArgumentException(MENSAJE);
        StringBuffer sb = new StringBuffer(resultado);
        resultado = sb.insert(pos, control.charAt(++i)).toString();
        break;
              }

        ////////// Reglas de rechazo de palabras

        //caso conteniente
      case REGLA_CONTIENE:
       // Rejection actions return null at once, so later actions in the control string are not
       // applied. "/?d" keeps only words with a digit; "/x" keeps only words containing 'x'.
       if (i == IULTIMO || (control.charAt(i+1) == CLASE_ESCAPE && i >IULTIMO -2)) throw new IllegalArgumentException(MENSAJE);
        //veo el caso de clase
       if (control.charAt(i+1) == CLASE_ESCAPE) {
         if (indice_de_clase(resultado, control.charAt(i+2)) == -1) return null;
         i+=2;
        }
        else {
        //caso constante un caracter
          i++;
          if (resultado.indexOf(control.charAt(i)) == -1) return null;
        }
        break;
        //caso no-conteniente
      case REGLA_NOCONTIENE:
        // This is the inverse of '/'. "!?d" drops any word with a digit.
        if (i == IULTIMO || (control.charAt(i+1) == CLASE_ESCAPE && i >IULTIMO -2)) throw new IllegalArgumentException(MENSAJE);        //veo el caso de clase
       if (control.charAt(i+1) == CLASE_ESCAPE) {
         if (indice_de_clase(resultado, control.charAt(i+2)) != -1) return null;
         i+=2;
        }
        else {
        //caso constante un caracter
          i++;
          if (resultado.indexOf(control.charAt(i)) != -1) return null;
        }
        break;

        //caso logmenora
      case REGLA_LONGMENORA:
        // Example: "<8" keeps only words shorter than 8. With letters the limit reaches 35, e.g.
        // 'z'.
        if (i == IULTIMO) throw new IllegalArgumentException(MENSAJE);
        {
          int limite = char_a_int(control.charAt(++i));
          if (limite < 0) throw new IllegalArgumentException(MENSAJE);
          if (resultado.length() >= limite) return null;
          break;
        }

        //caso logmayora
      case REGLA_LONGMAYORA:
        // Example: ">8" keeps only words longer than 8.
        if (i == IULTIMO) throw new IllegalArgumentException(MENSAJE);
        {
          int limite = char_a_int(control.charAt(++i));
          if (limite < 0) throw new IllegalArgumentException(MENSAJE);
          if (resultado.length() <= limite) return null;
          break;
        }

        //caso igual
      case REGLA_IGUAL:
        if (i > IULTIMO-2 || (control.charAt(i+2) == CLASE_ESCAPE && i>IULTIMO - 3))
          throw new IllegalArgumentException(MENSAJE);
        {
          // "=0x" compares position 0 with 'x'; "=0?u" requires an uppercase letter there. The
          // position must lie inside the word, or charAt throws.
          int pos = char_a_int(control.charAt(i+1));
          if (pos < 0) throw new IllegalArgumentException(MENSAJE);
          if (control.charAt(i+2) != CLASE_ESCAPE) {
            // i now points at the literal character. The class branch below moves one further, to
            // the class letter after '?'.
            i+=2;
        //caso constante un caracter
            if (resultado.charAt(pos) != control.charAt(i)) return null;
          }
          else {
            i+=3;
            if (!es_de_clase(control.charAt(i), resultado.charAt(pos)))
              return null;
          }
          break;
            }

        //caso primero
      case REGLA_PRIMEROIGUAL:
        // "(?u" keeps words that start with an uppercase letter; "(a" keeps words that start with
        // 'a'. An empty word makes charAt(0) throw.
        if (i == IULTIMO ||
            (control.charAt(i+1) == CLASE_ESCAPE && i > IULTIMO -2))
          throw new IllegalArgumentException(MENSAJE);
        if (control.charAt(i+1) == CLASE_ESCAPE) {
          i+=2;
        if(!es_de_clase(control.charAt(i),resultado.charAt(0))) return null;
        }
        else {
          i++;
          if (resultado.charAt(0) != control.charAt(i)) return null;
        }
        break;
        //caso último
      case REGLA_ULTIMOIGUAL:
        // Example: ")?d" keeps words that end in a digit.
        if (i == IULTIMO ||
            (control.charAt(i+1) == CLASE_ESCAPE && i >IULTIMO -2))
          throw new IllegalArgumentException(MENSAJE);
        if (control.charAt(i+1) == CLASE_ESCAPE) {
          i+=2;
          if(!es_de_clase(control.charAt(i),resultado.charAt(resultado.length() - 1))) return null;

        }
        else {
          i++;

          if (resultado.charAt(resultado.length() - 1) != control.charAt(i)) return null;
        }
        break;

      // Any other character throws, including a space. Control strings therefore cannot hold
      // blanks between or after actions.
      default: throw new IllegalArgumentException(MENSAJE);
      } //cierra el switch que elige entre reglas

    // Callers get null both for an explicit rejection and for a word reduced to nothing. Example:
    // "@?a" on "abc" gives null.
    if (resultado.length() == 0) return null; else return resultado;

  } //cierra el aplicador de reglas

  /**
   * Verifica si una palabra coincide con una plantilla de clases de caracteres.
   * La plantilla debe tener el mismo tamaño que la cadena y cada caracter
   * de la cadena debe cumplir con la clase correspondiente del patrón.
   * @param control cadena con el patrón a cumplir
   * @param cadena cadena a patron-matchear.
   * @return true si la cadena cumple con el patrón pasado como parámetro
   */
  static public final boolean pattern_match (String control, String cadena) {
    int i;

    // Strings of different length never match. Each control character is a class letter used
    // directly, without the '?' prefix. Example: "ulld" matches "Cas1" but not "cas1". An unknown
    // letter throws.
    if (control.length () != cadena.length ()) return false;
    for (i = 0; i < cadena.length () &&
         i < control.length (); i++)
      if (!(es_de_clase (control.charAt (i),
                         cadena.charAt (i))))
        return false;
    return true;
  }

}
