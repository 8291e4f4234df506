package ar.gov.drabevik.genericos.basicos;

import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

/**
 * <p>Clase que representa direcciones MAC y los distintos formatos, y que tiene
 * métodos para convertir a los distintos formatos, entre ellos cisco.</p>
 */
public class MAC {
	/** Formato de expresión regular para MAC en formato de Cisco (ej: "0002.a454.e65a") */
	public static final String REGEXP_MAC_CISCO = "(([0-9a-fA-F]{4}\\.){2}([0-9a-fA-F]{4}))";

	/** Formato de expresión regular para MAC en formato estándar (ej: "00:02:a4:54:e6:5a") */
	public static final String REGEXP_MAC_STANDARD = "([0-9a-fA-F]{2}:){5}([0-9a-fA-F]{2})";

	/** Formato de expresión regular para MAC en formato corrido (ej: "0002a454e65a") */
	public static final String REGEXP_MAC_CORRIDA = "([0-9a-fA-F]{12})";

	/** Todos los formatos de MAC soportados */
	public static final String REGEXP_MAC = REGEXP_MAC_STANDARD + '|' + REGEXP_MAC_CISCO + '|' + REGEXP_MAC_CORRIDA;

	/** MAC en formato estándar */
	private String mac = "";

	/**
	 * Crea un {@link MAC} con la una dirección MAC dada
	 *
	 * @param mac MAC que debe estar en alguno de los formatos {@link #REGEXP_MAC}
	 * @throws ExcepcionFormatoInvalido si la dirección MAC está mal formateada
	 */
	public MAC(String mac) throws ExcepcionFormatoInvalido {
		// String.matches needs the whole string to match, so a longer string holding a MAC is
		// rejected. Every accepted form is stored as six colon-separated pairs, keeping the
		// input's letter case.
		if (mac.matches(REGEXP_MAC_CISCO)) {
			// Skip the dots at indices 4 and 9, so "0002.a454.e65a" becomes "00:02:a4:54:e6:5a".
			this.mac = mac.substring(0 , 2) + ':' +
					mac.substring(2, 4) + ':' +
					mac.substring(5, 7) + ':' +
					mac.substring(7, 9) + ':' +
					mac.substring(10, 12) + ':' +
					mac.substring(12, 14);
		} else if (mac.matches(REGEXP_MAC_CORRIDA)) {
			this.mac = mac.substring(0 , 2) + ':' +
					mac.substring(2, 4) + ':' +
					mac.substring(4, 6) + ':' +
					mac.substring(6, 8) + ':' +
					mac.substring(8, 10) + ':' +
					mac.substring(10, 12);
		} else if (mac.matches(REGEXP_MAC)) {
			// Only the colon format can still match here, so it is stored unchanged.
			this.mac = mac;
		} else {
			throw new ExcepcionFormatoInvalido("MAC inválida: " + mac);
		}
	}

	/**
	 * Crea un {@link MAC} a partir de otro con la misma MAC
	 *
	 * @param otraMac MAC para copiar
	 */
	public MAC(MAC otraMac) {
		this.mac = otraMac.mac;
	}

	public String toString() {
		return mac;
	}


	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((mac == null) ? 0 : mac.toLowerCase().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final MAC other = (MAC) obj;
		if (mac == null) {
			if (other.mac != null)
				return false;
		} else if (!mac.equalsIgnoreCase(other.mac))
			return false;
		return true;
	}



	/**
	 * Devuelve la dirección MAC en el formato corrido.
	 * 
	 * @return String con la mac en formato corrido.
	 */
	public String obtener_en_fmt_corrido() {
		String res = mac.replaceAll(":", "");
		res = res.replaceAll("-", "");
		res = res.replaceAll("\\.", "");
		return res;
	}
	
	/**
	 * Devuelve la dirección MAC en el formato cisco.
	 * 
	 * @return String con la mac en formato cisco.
	 */
	public String obtener_en_fmt_cisco() {
		// Relies on the 17-character colon form, with pairs starting at 0, 3, 6, 9, 12 and 15.
		// "00:02:a4:54:e6:5a" gives "0002.a454.e65a".
		StringBuffer res = new StringBuffer(mac.substring(0,2));
		res.append(mac.substring(3,5));
		res.append('.');
		res.append(mac.subSequence(6,8));
		res.append(mac.subSequence(9,11));
		res.append('.');
		res.append(mac.subSequence(12,14));
		res.append(mac.subSequence(15, 17));
		return res.toString();
	}
	
	/**
	 * Devuelve los bytes de la dirección MAC en decimal, separados por puntos.
	 */
	public String pasar_a_decimal()
	{
		// Each hex pair becomes a number from 0 to 255. "00:02:a4:54:e6:5a" gives
		// "0.2.164.84.230.90".
		StringBuffer res = new StringBuffer();
		res.append(Integer.valueOf(mac.substring(0, 2), 16));
		res.append('.');
		res.append(Integer.valueOf(mac.substring(3, 5), 16));
		res.append('.');
		res.append(Integer.valueOf(mac.substring(6, 8), 16));
		res.append('.');
		res.append(Integer.valueOf(mac.substring(9, 11), 16));
		res.append('.');
		res.append(Integer.valueOf(mac.substring(12, 14), 16));
		res.append('.');
		res.append(Integer.valueOf(mac.substring(15, 17), 16));		
		return res.toString();
	}
}
