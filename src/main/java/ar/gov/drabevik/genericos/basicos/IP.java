package ar.gov.drabevik.genericos.basicos;

import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

import java.util.Arrays;

/**
 * Dirección IPv4, en forma decimal con puntos.
 */
public class IP {

	private final int[] octetos = new int[4];

	/**
	 * @param ip Dirección en la forma "a.b.c.d", cada octeto entre 0 y 255.
	 * @throws ExcepcionFormatoInvalido si no tiene esa forma.
	 */
	public IP(String ip) throws ExcepcionFormatoInvalido {
		if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
			throw new ExcepcionFormatoInvalido("IP inválida: " + ip);
		String[] partes = ip.split("\\.");
		for (int i = 0; i < 4; i++) {
			octetos[i] = Integer.parseInt(partes[i]);
			if (octetos[i] > 255)
				throw new ExcepcionFormatoInvalido("IP inválida: " + ip);
		}
	}

	public IP(IP ip) {
		System.arraycopy(ip.octetos, 0, octetos, 0, 4);
	}

	/** La IP como número de 32 bits. */
	public long toLong() {
		long res = 0;
		for (int octeto : octetos)
			res = res * 256 + octeto;
		return res;
	}

	/** La IP como número, conservando sólo los primeros bits (los de la máscara). */
	public long toLong(int bits) {
		return toLong() & ((0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL);
	}

	/**
	 * Indica si la IP pertenece al bloque.
	 * @param bloque Bloque en la forma "a.b.c.d/n".
	 * @throws ExcepcionFormatoInvalido si el bloque no tiene esa forma.
	 */
	public boolean pertenece(String bloque) throws ExcepcionFormatoInvalido {
		String[] partes = bloque.split("/");
		if (partes.length != 2 || !partes[1].matches("\\d{1,2}") || Integer.parseInt(partes[1]) > 32)
			throw new ExcepcionFormatoInvalido("Bloque inválido: " + bloque);
		int bits = Integer.parseInt(partes[1]);
		return new IP(partes[0]).toLong(bits) == toLong(bits);
	}

	/**
	 * Indica si la IP pertenece a alguno de los bloques, separados por espacios.
	 * @throws ExcepcionFormatoInvalido si algún bloque está mal formado.
	 */
	public boolean pertenece_bloques(String bloques) throws ExcepcionFormatoInvalido {
		for (String bloque : bloques.trim().split("\\s+"))
			if (pertenece(bloque))
				return true;
		return false;
	}

	/** Los cuatro octetos, cada uno con tres dígitos, sin puntos: 8.21.3.156 da 008021003156. */
	public String obtener_version_sin_puntos() {
		return String.format("%03d%03d%03d%03d", octetos[0], octetos[1], octetos[2], octetos[3]);
	}

	@Override
	public String toString() {
		return octetos[0] + "." + octetos[1] + "." + octetos[2] + "." + octetos[3];
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IP && Arrays.equals(octetos, ((IP) o).octetos);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(octetos);
	}
}
