package ar.gov.drabevik.genericos.basicos;

import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

import java.text.DecimalFormat;

/**
 * Representa un CUIL. El objeto mantiene los n&uacute;meros componentes.
 */

public class CUIL {
	private int prefijo = 0, medio = 0, sufijo = 0;

	private boolean es_duplicado = false;

	private int nro_duplicado;

	/**
	 * Los valores por los que multiplicar los primeros dígitos del CUIL.
	 */

	private static final String MULTIPLICADORES = "5432765432";

	private static final int DIGITOS_PREFIJO = 2, DIGITOS_MEDIO = 8,
			DIGITOS_SUFIJO = 1;

	private static final String PREFIJO_DUPLICADOS = "D";

	/**
	 * La cantidad de dígitos mínima para un DNI.
	 */

	private static final int MIN_DIGITOS_DNI = 7;

	/**
	 * Crea un CUIL con todos los números en 0.
	 */

	public CUIL() {
	}

	/**
	 * Crea el CUIL representado por el String recibido. Exige que la cadena
	 * tenga el formato XX-XXXXXXXX-X.
	 * 
	 * @param cuil
	 *            el CUIL a parsear y crear.
	 * @throws ExcepcionFormatoInvalido
	 *             si el CUIL está en un formato incorrecto.
	 */

	public CUIL(String cuil) throws ExcepcionFormatoInvalido {
		crear_cuil(cuil, false);
	}

	/**
	 * Crea el CUIL representado por el String recibido. Exige que la cadena
	 * tenga el formato XX-XXXXXXXX-X.
	 * 
	 * @param cuil
	 *            el CUIL a parsear y crear.
	 * @param permitir_duplicados
	 *            indica si el CUIL puede o no tener el texto "DX:" en el
	 *            principio.
	 * @throws ExcepcionFormatoInvalido
	 *             si el CUIL está en un formato incorrecto.
	 */

	public CUIL(String cuil, boolean permitir_duplicados)
			throws ExcepcionFormatoInvalido {
		crear_cuil(cuil, permitir_duplicados);
	}

	private void crear_cuil(String cuil, boolean permitir_duplicados)
			throws ExcepcionFormatoInvalido {
		try {
			if (permitir_duplicados && cuil.startsWith(PREFIJO_DUPLICADOS)) {

				String dup[] = cuil.split(":");
				if (dup.length != 2) {
					// El separador de duplicados, DX:, debe aparecer 1 vez.
					throw new ExcepcionFormatoInvalido(
							cuil
									+ " no es válido. Los cuiles "
									+ "duplicados deben ser de la forma "
									+ PREFIJO_DUPLICADOS + "X:XX-XXXXXXXX-X.");
				}
				verificar_formato_duplicado(dup);

				cuil = dup[1];

			}

			if (cuil.length() == 0 || !Character.isDigit(cuil.charAt(0))) {
				throw new ExcepcionFormatoInvalido(cuil
						+ " no es válido. Los CUILes deben "
						+ "ser de la forma "
						+ (permitir_duplicados ? "D<dígito opcional>:" : "")
						+ "XX-XXXXXXXX-X.");
			}

			String sp[] = cuil.split("-");

			verificar_formato(sp);

			prefijo = Integer.parseInt(sp[0]);
			medio = Integer.parseInt(sp[1]);
			sufijo = Integer.parseInt(sp[2]);
		} catch (NumberFormatException ex) {
			throw new ExcepcionFormatoInvalido(cuil
					+ " no es un CUIL válido: " + ex.getMessage());

		} catch (ExcepcionFormatoInvalido ex) {
			throw new ExcepcionFormatoInvalido(cuil
					+ " no es un CUIL válido: " + ex.getMessage());
		}
	}

	private void verificar_formato_duplicado(String dup[])
			throws ExcepcionFormatoInvalido {
		if (dup[0].length() > PREFIJO_DUPLICADOS.length() + 2) {
			throw new ExcepcionFormatoInvalido(
					"Los duplicados deben comenzar con DX:, con X un número de a lo sumo dos dígitos.");
		}

		for (int i = PREFIJO_DUPLICADOS.length(); i < dup[0].length(); i++) {
			if (!Character.isDigit(dup[0].charAt(i))) {
				throw new ExcepcionFormatoInvalido(
						"Los duplicados deben comenzar con DX:, con X un número de a lo sumo dos dígitos.");
			}
		}

		es_duplicado = true;
		// El número del duplicado es opcional: "D:" queda con el número 0.
		if (dup[0].length() > PREFIJO_DUPLICADOS.length())
			nro_duplicado = Integer.parseInt(dup[0].substring(PREFIJO_DUPLICADOS
					.length()));
	}

	private void verificar_formato(String sp[]) throws ExcepcionFormatoInvalido {
		if (sp.length != 3) {
			throw new ExcepcionFormatoInvalido(
					"El CUIL debe ser de la forma XX-XXXXXXXX-X");
		}
		if (sp[0].length() != DIGITOS_PREFIJO) {
			throw new ExcepcionFormatoInvalido(
					"El prefijo del CUIL debe tener longitud "
							+ DIGITOS_PREFIJO + ".");
		}
		if (sp[1].length() > DIGITOS_MEDIO
				|| sp[1].length() < MIN_DIGITOS_DNI) {
			throw new ExcepcionFormatoInvalido("El DNI debe tener longitud "
					+ "entre " + MIN_DIGITOS_DNI + " y " + DIGITOS_MEDIO);
		}
		if (sp[2].length() != DIGITOS_SUFIJO) {
			throw new ExcepcionFormatoInvalido(
					"El sufijo del CUIL debe tener longitud " + DIGITOS_SUFIJO
							+ ".");
		}
	}

	/**
	 * Cambia el prefijo del CUIL.
	 * 
	 * @param prefijo
	 *            el nuevo prefijo para el CUIL.
	 * @throws NumberFormatException
	 *             si el prefijo no puede interpretarse como un número.
	 */

	public void cambiar_prefijo(String prefijo) throws NumberFormatException {
		this.prefijo = Integer.parseInt(prefijo);
	}

	public int obtener_prefijo() {
		return prefijo;
	}

	/**
	 * Cambia la parte media del CUIL.
	 * 
	 * @param medio
	 *            el nuevo centro para el CUIL.
	 * @throws NumberFormatException
	 *             si el centro no puede interpretarse como un número.
	 */

	public void cambiar_medio(String medio) throws NumberFormatException {
		this.medio = Integer.parseInt(medio);
	}

	public int obtener_medio() {
		return medio;
	}

	/**
	 * Cambia el sufijo del CUIL.
	 * 
	 * @param sufijo
	 *            el nuevo sufijo para el CUIL.
	 * @throws NumberFormatException
	 *             si el sufijo no puede interpretarse como un número.
	 */

	public void cambiar_sufijo(String sufijo) throws NumberFormatException {
		this.sufijo = Integer.parseInt(sufijo);
	}

	public int obtener_sufijo() {
		return sufijo;
	}

	private int obtener_codigo_verificador() {
		String cuil_sin_verif;
		int verif = 0;

		cuil_sin_verif = formatear(prefijo, DIGITOS_PREFIJO)
				+ formatear(medio, DIGITOS_MEDIO);

		for (int i = 0; i < (DIGITOS_PREFIJO + DIGITOS_MEDIO); i++) {
			verif += Integer.parseInt(cuil_sin_verif.charAt(i) + "")
					* Integer.parseInt(MULTIPLICADORES.charAt(i) + "");
		}
		verif %= 11;
		verif = 11 - verif;
		if (verif == 11) {
			verif = 0;
		}
		if (verif == 10) {
			verif = 9;
		}
		return verif;
	}

	/**
	 * Devuelve una cadena que representa al entero, pero asegurando la cantidad
	 * de dígitos pedida. Si el número no llega a tener la cantidad de dígitos
	 * pedida, la cadena se completa con ceros. Si tiene más dígitos, se trunca
	 * la representación. Por ejemplo, al formatear 1234 a 3 dígitos se obtiene
	 * el string 234.
	 * 
	 * @param numero
	 *            el número a formatear.
	 * @param digitos
	 *            la cantidad de dígitos que espero que tenga en la
	 *            representación el número.
	 * @return una cadena con el número eventualmente truncado o completado.
	 */

	private String formatear(int numero, int digitos) {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumIntegerDigits(digitos);
		df.setMinimumIntegerDigits(digitos);
		df.setMaximumFractionDigits(0);
		df.setGroupingUsed(false);

		return df.format(numero);
	}

	@Override
	public String toString() {
		StringBuffer res = new StringBuffer();
		if (es_duplicado) {
			res.append(PREFIJO_DUPLICADOS);
			res.append(nro_duplicado);
			res.append(':');
		}

		res.append(formatear(prefijo, DIGITOS_PREFIJO) + '-');
		res.append(formatear(medio, DIGITOS_MEDIO) + '-');
		res.append(formatear(sufijo, DIGITOS_SUFIJO));

		return res.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass().getName().compareTo(this.getClass().getName()) != 0) {
			return false;
		}
		CUIL cuil = (CUIL) o;

		if ((es_duplicado != cuil.es_duplicado)
				|| (es_duplicado && nro_duplicado != cuil.nro_duplicado)) {
			return false;
		}
	
		return (prefijo == cuil.prefijo && medio == cuil.medio && (sufijo == cuil.sufijo));
	}
	
	@Override
	public int hashCode() {
		int primo = 17;
        int res= 1;
        res = primo*res +(es_duplicado ? 1 : 0);
        res = primo*res +nro_duplicado;
        res = primo*res +prefijo;
        res = primo*res +medio;
        res = primo*res +sufijo;
		return res;
	}
		
}
