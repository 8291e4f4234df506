package ar.gov.drabevik.genericos.autorizacion;

import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.encripcion.Crypto;

import gnu.crypto.util.Util;

import java.security.SecureRandom;

/**
 * Genera y valida los tokens de los contextos de seguridad. Un token es un digest del login, la
 * IP y la aplicación del contexto con un salt secreto. Se guardan los últimos cant_salts salts;
 * cuando el más nuevo tiene más de tiempo_renovacion_salts segundos, uno nuevo reemplaza al más
 * viejo. Un token vale mientras se guarde el salt con el que se hizo.
 * Configuración (propiedades del sistema, leídas al usar la clase por primera vez):
 * user.autorizador.cant_salts y user.autorizador.tiempo_renovacion_salts.
 */
public class Autorizador {

	public enum StatusToken { TOKEN_VALIDO, TOKEN_INVALIDO }

	private static final int TAMANIO_SALT = 16;

	private static final int CANT_SALTS = Integer.getInteger("user.autorizador.cant_salts", 4);

	private static final long TIEMPO_RENOVACION_SALTS_MS =
			1000L * Integer.getInteger("user.autorizador.tiempo_renovacion_salts", 3600);

	private static final SecureRandom azar = new SecureRandom();

	/** Los salts, del más nuevo (índice 0) al más viejo. */
	private static final byte[][] salts = new byte[CANT_SALTS][TAMANIO_SALT];

	private static long creacion_ultimo_salt = System.currentTimeMillis();

	static {
		for (byte[] salt : salts)
			azar.nextBytes(salt);
	}

	/** Genera el token del contexto con el salt más nuevo. */
	public static synchronized String generar_token(ContextoDeSeguridad cs) {
		renovar_salts();
		return digest(cs, salts[0]);
	}

	/** Indica si el token que tiene el contexto se hizo con alguno de los salts guardados. */
	public static synchronized StatusToken validar_token(ContextoDeSeguridad cs) {
		renovar_salts();
		for (byte[] salt : salts)
			if (digest(cs, salt).equals(cs.obtener_token()))
				return StatusToken.TOKEN_VALIDO;
		return StatusToken.TOKEN_INVALIDO;
	}

	private static void renovar_salts() {
		if (System.currentTimeMillis() - creacion_ultimo_salt <= TIEMPO_RENOVACION_SALTS_MS)
			return;
		System.arraycopy(salts, 0, salts, 1, CANT_SALTS - 1);
		salts[0] = new byte[TAMANIO_SALT];
		azar.nextBytes(salts[0]);
		creacion_ultimo_salt = System.currentTimeMillis();
	}

	private static String digest(ContextoDeSeguridad cs, byte[] salt) {
		return Crypto.hash_hex(Util.toString(salt) + "|" + cs.obtener_login() + "|" + cs.obtener_IP()
				+ "|" + cs.obtener_aplicacion(), "SHA-256");
	}
}
