/*
 * Reemplazo (stub) de la clase SMBEncrypt de código externo, que ningún repositorio sirve con este
 * nombre. Sólo los miembros que llama Crypto: el hash LAN Manager (con el DES del JDK) y el hash NT
 * (con el MD4 de gnu-crypto), ambos en 32 dígitos hexadecimales en mayúsculas.
 */
package ar.gov.drabevik.genericos.encripcion.ddroid;

import gnu.crypto.hash.HashFactory;
import gnu.crypto.hash.IMessageDigest;
import gnu.crypto.util.Util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SMBEncrypt {

	private static final byte[] TEXTO_LM = "KGS!@#$%".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Hash LAN Manager: la contraseña en mayúsculas, completada o cortada a 14 bytes; cada mitad de
	 * 7 bytes es una clave DES que cifra "KGS!@#$%".
	 */
	public static String LANMANHash(String password) {
		byte[] clave = Arrays.copyOf(password.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.ISO_8859_1), 14);
		byte[] res = new byte[16];
		try {
			Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
			for (int i = 0; i < 2; i++) {
				des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(clave_des(clave, 7 * i), "DES"));
				System.arraycopy(des.doFinal(TEXTO_LM), 0, res, 8 * i, 8);
			}
		} catch (GeneralSecurityException ex) {
			throw new IllegalStateException(ex);
		}
		return Util.toString(res);
	}

	/** Hash NT: MD4 de la contraseña en UTF-16LE. */
	public static String NTUNICODEHash(String password) {
		byte[] entrada = password.getBytes(StandardCharsets.UTF_16LE);
		IMessageDigest md4 = HashFactory.getInstance("MD4");
		md4.update(entrada, 0, entrada.length);
		return Util.toString(md4.digest());
	}

	/** Reparte 56 bits (7 bytes desde inicio) en los 7 bits altos de 8 bytes. */
	private static byte[] clave_des(byte[] b, int inicio) {
		byte[] k = new byte[8];
		k[0] = (byte) (b[inicio] & 0xFE);
		for (int i = 1; i < 7; i++)
			k[i] = (byte) (((b[inicio + i - 1] << (8 - i)) | ((b[inicio + i] & 0xFF) >>> i)) & 0xFE);
		k[7] = (byte) (b[inicio + 6] << 1);
		return k;
	}
}
