/*
 * Checks Crypto's password hash formats: the LM and NT hashes against fixed hex values, and
 * MD5-based crypt strings by re-hashing with Apache Commons Codec's Md5Crypt, using the produced
 * string as salt.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.encripcion.Crypto;

import org.apache.commons.codec.digest.Md5Crypt;
import org.junit.Assert;
import org.junit.Test;

/** Formatos de hash de contraseñas, a través de Crypto. */
public class TestFormatosHash {

	@Test
	public void testLanManYNT() {
		Assert.assertEquals("E5991052A854EFB93B16FA52F622F879", Crypto.LMHash("password"));
		Assert.assertEquals("88710D362516B0F75D6E48043025A8D9", Crypto.NTHash("password"));
		// The LM hash ignores case, so upper and lower input give the same value.
		Assert.assertEquals(Crypto.LMHash("PASSWORD"), Crypto.LMHash("password"));
	}

	@Test
	public void testCryptMD5() {
		String md5 = Crypto.MD5Crypt("secreto");
		// Expected shape: $1$, one to eight salt characters, $, then 22 characters from the crypt
		// alphabet.
		Assert.assertTrue(md5.matches("\\$1\\$[^$]{1,8}\\$[./0-9A-Za-z]{22}"));
		// Given the whole hash as salt, Md5Crypt reuses its salt, so equal output shows the format
		// matches the library's.
		Assert.assertEquals(md5, Md5Crypt.md5Crypt("secreto".getBytes(), md5));
		Assert.assertNotEquals(md5, Md5Crypt.md5Crypt("otro".getBytes(), md5));
		String apr1 = Crypto.ApacheCrypt("secreto");
		Assert.assertTrue(apr1.startsWith("$apr1$"));
		Assert.assertEquals(apr1, Md5Crypt.apr1Crypt("secreto".getBytes(), apr1));
	}
}
