/*
 * Reemplazo (stub) de la clase MD5Crypt de código externo, que ningún repositorio sirve con este
 * nombre. Sólo los miembros que llama Crypto; el trabajo lo hace Md5Crypt de commons-codec.
 */
package ar.gov.drabevik.genericos.encripcion.ganymede;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.Md5Crypt;

public class MD5Crypt {

	/** Crypt basado en MD5 con un salt al azar: $1$salt$hash. */
	public static String crypt(String password) {
		return Md5Crypt.md5Crypt(password.getBytes(StandardCharsets.UTF_8));
	}

	/** La variante de Apache con un salt al azar: $apr1$salt$hash. */
	public static String apacheCrypt(String password) {
		return Md5Crypt.apr1Crypt(password.getBytes(StandardCharsets.UTF_8));
	}
}
