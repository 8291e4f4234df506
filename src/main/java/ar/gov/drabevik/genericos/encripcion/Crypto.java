package ar.gov.drabevik.genericos.encripcion;

import ar.gov.drabevik.genericos.encripcion.ddroid.SMBEncrypt;
import ar.gov.drabevik.genericos.encripcion.ganymede.MD5Crypt;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

import gnu.crypto.cipher.CipherFactory;
import gnu.crypto.cipher.IBlockCipher;
import gnu.crypto.hash.HashFactory;
import gnu.crypto.hash.IMessageDigest;
import gnu.crypto.mac.HMacFactory;
import gnu.crypto.mac.IMac;
import gnu.crypto.pad.IPad;
import gnu.crypto.pad.PadFactory;
import gnu.crypto.pad.WrongPaddingException;
import gnu.crypto.util.Base64;
import gnu.crypto.util.Util;

import java.security.InvalidKeyException;
import java.util.HashMap;
import java.util.Map;

/**
 * Encriptaci&oacute;n, desencriptaci&oacute;n y digest (hashing +
 * cifrado) de contrase&ntilde;as para trabajar con passwords alfanum&eacute;ricos e internacionales.
 */
public class Crypto {
    /** Tama&ntilde;o de bloque */
    private static int TAMANIO_BLOQUE = 8;

    /** Algoritmo de cifrado a utilizar. */
    private static String CIFRA = "Blowfish";

    /** Gestor de padding de los bloques. */
    private IPad padding;

    /** Cifrador de bloques, inicializado con la clave. */
    private IBlockCipher cifrador;

    /**
     * Creaci&oacute;n.
     *
     * @param clave
     *            Clave que se va a usar durante encriptaci&oacute;n y
     *            desencriptaci&oacute;n.
     * @throws ExcepcionFormatoInvalido
     *             Si la clave es nula o inv&aacute;lida.
     */
    public Crypto(String clave) throws ExcepcionFormatoInvalido {

        byte[] key_bytes;

        if (clave == null) {
            throw new ExcepcionFormatoInvalido ("La clave no puede ser nula.");
        }

        try {
            // Inicializo el gestor de padding para cifrar y descifrar por bloques.
            padding = PadFactory.getInstance ("PKCS7");
            padding.reset ();
            padding.init (TAMANIO_BLOQUE);
        } catch ( Exception ex ) {
            throw new ExcepcionBug ("Inicialización del Pad: " + ex);
        }
        // Genero el cifrador.
        try {
            cifrador = CipherFactory.getInstance (CIFRA);
        } catch ( InternalError ex ) {
            throw new ExcepcionBug ("Instanciación crifrador " + CIFRA + ": "
                    + ex);
        }
        key_bytes = Util.toBytesFromString (clave);
        Map attributes = new HashMap ();
        attributes.put ("gnu.crypto.cipher.block.size",
                new Integer (TAMANIO_BLOQUE));
        attributes.put ("gnu.crypto.cipher.key.material", key_bytes);
        // Completo la inicialización del módulo.
        try {
            cifrador.init (attributes);
        } catch ( InvalidKeyException ex ) {
            throw new ExcepcionFormatoInvalido ("Clave inválida: " + ex);
        } catch ( IllegalStateException ex ) {
            throw new ExcepcionBug ("Inicialización de cifrador: " + ex);
        }
    }

    /**
     * Cifrar un texto.
     *
     * @param texto_claro
     *            El texto en claro a ser cifrado.
     * @return El hexa del texto cifrado.
     */
    public String encriptar(String texto_claro) {
        byte[] entrada;
        // Resultados.
        byte[] pt, ct, pad;

        if (texto_claro == null) {
            return null;
        }
        if (texto_claro.length() == 0) {
            return "";
        }

        entrada = texto_claro.getBytes ();
        // Padding
        pad = padding.pad (entrada, 0, entrada.length);
        pt = new byte[entrada.length + pad.length];
        System.arraycopy (entrada, 0, pt, 0, entrada.length);
        System.arraycopy (pad, 0, pt, entrada.length, pad.length);
        // Buffer de salida.
        ct = new byte[pt.length];
        // Encriptación
        try {
            int bs = cifrador.currentBlockSize ();
            for (int i = 0; i + bs <= pt.length; i += bs)
                cifrador.encryptBlock (pt, i, ct, i);
        } catch ( IllegalStateException ex ) {
            throw new ExcepcionBug ("cifrado: " + ex);
        }
        return Util.toString (ct);
    }

    /**
     * Desencriptar un texto.
     *
     * @param texto_cifrado
     *            Hexa del texto cifrado.
     * @return El texto claro.
     */
    public String desencriptar(String texto_cifrado) {

        // Resultados.
        byte[] ct, pt, salida;

        if (texto_cifrado == null) {
            return null;
        }
        if (texto_cifrado.length() == 0) {
            return "";
        }

        ct = Util.toBytesFromString (texto_cifrado);
        // Buffer de salida.
        pt = new byte[ct.length];
        // Desencriptación.
        try {
            int bs = cifrador.currentBlockSize ();
            for (int i = 0; i + bs <= ct.length; i += bs)
                cifrador.decryptBlock (ct, i, pt, i);
        } catch ( IllegalStateException ex ) {
            throw new ExcepcionBug ("descifrado: " + ex);
        }
        // Unpad
        try {
            int unp = padding.unpad (pt, 0, pt.length);
            salida = new byte[pt.length - unp];
            System.arraycopy (pt, 0, salida, 0, salida.length);
        } catch ( WrongPaddingException ex ) {
            throw new ExcepcionBug ("Unpadding \"" + pt.toString () + "\": "
                    + ex);
        }

        return new String (salida);
    }

    /**
     * Calculo el hash de un texto.
     *
     * @param texto
     *            El texto.
     * @param funcion
     *            El nombre del algoritmo de hash.
     * @return El hash.
     */
    public static byte[] hash(String texto, String funcion) {
        byte[] entrada;
        IMessageDigest md;

        if (texto == null) {
            return null;
        }

        entrada = texto.getBytes ();
        try {
            md = HashFactory.getInstance (funcion);
        } catch ( InternalError ex ) {
            throw new ExcepcionBug ("Instanciación hash " + funcion + ": "
                    + ex);
        }
        md.update (entrada, 0, entrada.length);
        return md.digest ();
    }

    /**
     * Calculo el hash hexadecimal de un texto.
     *
     * @param texto
     *            El texto.
     * @param funcion
     *            El nombre del algoritmo de hash.
     * @return El hash, en una cadena hexa de texto.
     */
    public static String hash_hex(String texto, String funcion) {
        return texto == null ? null : Util.toString (hash (texto, funcion));
    }

    /**
     * Calculo el digest base 64 de un texto.
     *
     * @param texto
     *            El texto.
     * @param funcion
     *            El nombre del algoritmo de hash.
     * @return El hash, en una cadena base 64.
     */
    public static String hash_base64(String texto, String funcion) {
        return new String (Base64.encode (hash (texto, funcion)));
    }

    /**
     * Calculo el hash MD5 de un texto.
     *
     * @param texto
     *            El texto.
     * @return El MD5
     */
    public static byte[] md5(String texto) {
        return hash (texto, "MD5");
    }

    /**
     * Calculo el hash MD5 hexadecimal de un texto.
     *
     * @param texto
     *            El texto.
     * @return El MD5, en una cadena hexa de texto.
     */
    public static String md5_hex(String texto) {
        return texto == null ? null : hash_hex (texto, "MD5").toLowerCase ();
    }

    /**
     * Calculo el digest MD5 base 64 de un texto.
     *
     * @param texto
     *            El texto.
     * @return El MD5, en una cadena base 64.
     */
    public static String md5_base64(String texto) {
        return hash_base64(texto, "MD5");
    }

    /**
     * Calculo un hmac de una cadena de texto y una clave como cadena hexa.
     *
     * @param texto
     *            Cadena de entrada a digestar.
     * @param clave
     *            Cadena hexa, conteniendo la clave deseada.
     * @param hash
     *            Nombre del algoritmo de hash a usar.
     * @return Cadena hexa, conteniendo el hmac.
     * @throws ExcepcionFormatoInvalido
     *             Si la clave es nula o inv&aacute;lida.
     */
    public static String hmac(String texto, String clave, String hash)
            throws ExcepcionFormatoInvalido {
        byte[] entrada, digest, key_bytes;
        IMac mac;

        if (texto == null) {
            return null;
        }

        if (clave == null) {
            throw new ExcepcionFormatoInvalido ("La clave no puede ser nula.");
        }

        entrada = texto.getBytes ();
        key_bytes = Util.toBytesFromString (clave);
        mac = HMacFactory.getInstance ("hmac-" + hash);
        if (mac == null) {
            throw new ExcepcionBug ("Instanciación de hmac hmac-" + hash);
        }

        Map attributes = new HashMap ();
        attributes.put ("gnu.crypto.mac.key.material", key_bytes);
        try {
            mac.init (attributes);
        } catch ( InvalidKeyException ex ) {
            throw new ExcepcionFormatoInvalido ("Clave inválida: " + ex);
        } catch ( IllegalStateException ex ) {
            throw new ExcepcionBug ("Inicialización de hmac: " + ex);
        }
        mac.update (entrada, 0, entrada.length);
        digest = mac.digest ();
        return Util.toString (digest);
    }

    /** Contrase&ntilde;a en formato MD5 crypt. */
    public static String MD5Crypt (String contrasena_plana)
    {
      return MD5Crypt.crypt (contrasena_plana);
    }

    /** Contrase&ntilde;a en formato MD5 crypt de Apache. */
    public static String ApacheCrypt (String contrasena_plana)
    {
     return MD5Crypt.apacheCrypt (contrasena_plana);
    }

    // SMB Passwords

    /**
     * Hash LANMAN de una contrase&ntilde;a.
     *
     * @param contrasena_plana
     *            cadena de caracteres que se pretende pasar por LANMAN
     * @return El resultado del hasheo LANMAN.
     */
    public static String LMHash (String contrasena_plana)
    {
      return SMBEncrypt.LANMANHash (contrasena_plana);
    }

    /**
     * Hash NT (NTUNICODE) de una contrase&ntilde;a.
     *
     * @param contrasena_plana
     *            cadena de caracteres que se pretende pasar por NTUNICODE
     * @return El resultado del hasheo NT.
     */
    public static String NTHash (String contrasena_plana) {
      return SMBEncrypt.NTUNICODEHash (contrasena_plana);
    }

   /** SHA-1 en base 64, con el prefijo {SHA}. */
   public static String sha1_base64(String contrasena_plana) {
      StringBuffer res = new StringBuffer ();
      res.append ("{SHA}");
      res.append (hash_base64(contrasena_plana, "SHA-1"));
      return res.toString ();
    }

}
