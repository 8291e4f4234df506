package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.IP;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/** Test de la clase IP */
public class TestIP extends TestCase {

	private static boolean inicializado=false;
	/** IP de referencia para los testeos */
	private static IP ip; 
	
	public static void main (String[] args) {
		TestRunner.run (TestIP.class);
	}
	
	 /**
	  * The static flag makes ip be built once for the whole run, although JUnit calls setUp before
	  * every test.
	  */
	 protected void setUp() {
		 if (!inicializado) {
			 inicializado = true ;
			 try {
				 ip = new IP("192.168.0.1");
			 } catch (ExcepcionFormatoInvalido ex) {
				 fail(ex.getMessage());
			 }	
		 }
	 }
	 
	 /** Verifica la igualdad de la IP con si misma **/
	 public void testIgual() {
		 assertEquals(ip,ip);
	 }
	 
	 /** Verifica la igualdad con una copia */
	 public void testCopia() {
		 IP ip2 = new IP(ip);
		 assertEquals(ip,ip2);
	 }
	 
	 /** Verifica su transformación a long */
	 public void testtoLong() {
		 long x = ip.toLong();
		 // 192*2^24 + 168*2^16 + 0*2^8 + 1 = 3232235521.
		 long esp = 3232235521L;
		 assertEquals(esp,x);
	 }
	 
	 /** Verifica su calculo para distintos bits de una máscara */
	 public void testBitsMascara(){ 
		 long x = ip.toLong(24);
		 long esp = 3232235520L;
		 assertEquals(esp,x);
		 
		 x = ip.toLong(23);
		 assertEquals(esp,x);
		 
		 try {
			 IP ip2 = new IP("253.23.45.4");
			 x = ip2.toLong(7);
			 // Only the top 7 bits of 253 (11111101) are kept, giving 252, and 252*2^24 =
			 // 4227858432.
			 esp = 4227858432L;
			 assertEquals(esp,x);
		 } catch (ExcepcionFormatoInvalido ex) {
			 fail(ex.getMessage());
		 }
	 }
	
	 /** Testea la perteneciencia a un bloque */	
	 public void testPertenenciaABloque() 	{
		 try {
			 assertTrue(ip.pertenece("192.168.0.0/24"));
			 assertFalse(ip.pertenece("193.168.0.0/24"));

			 IP ip2 = new IP("253.23.45.4");
			 // The third octet 45 is 00101101. Under /24 it differs from 44, but under /23 its
			 // last bit is dropped and it matches 44.
			 assertFalse(ip2.pertenece("253.23.44.0/24"));
			 assertTrue(ip2.pertenece("253.23.44.0/23"));
		 } catch (ExcepcionFormatoInvalido ex) {
			 fail(ex.getMessage());
		 }
	 }

	 /**
	  * Verifica que funcione el método que determina si la IP pertenece
	  * Al menos a uno de los bloques de un string especificado
	  * como: 10.11.0.0/16 10.26.100.0/27 10.21.100.0/27 
	  */
	 public void testPerteneceABloques()
	 {
		 String bloques = "10.11.0.0/16 10.26.100.0/27 10.21.100.0/27 10.10.128.128/27 127.0.0.1/32 192.13.100.0/24" ;
		 
		 try {
			 IP ip1 = new IP("10.11.1.11");
			 assertTrue(ip1.pertenece_bloques(bloques));
			 IP ip2 = new IP("10.9.16.49");
			 assertFalse(ip2.pertenece_bloques(bloques));
		 } catch (ExcepcionFormatoInvalido ex) {
			 fail(ex.getMessage());
		 }		 
	 }
	 
	 /** Test para obtener_version_sin_puntos */
	 public void testVersionSinPuntos() {
		 try {
			 IP ip = new IP("8.21.3.156");
			 // Each octet is padded to three digits: 8 -> 008, 21 -> 021, 3 -> 003, 156 -> 156.
			 assertEquals(ip.obtener_version_sin_puntos(),"008021003156");
		 } catch (ExcepcionFormatoInvalido ex) {
			 fail(ex.getMessage());
		 }
	 }

	 /** Direcciones y bloques mal formados */
	 public void testMalformadas() throws ExcepcionFormatoInvalido {
		 for (String mala : new String[] { "300.1.1.1", "10.1.1", "10.1.1.1.1", "a.b.c.d", "" }) {
			 try {
				 new IP(mala);
				 fail("Aceptó " + mala);
			 } catch (ExcepcionFormatoInvalido ex) {}
		 }
		 for (String malo : new String[] { "192.168.0.0", "192.168.0.0/33", "192.168.0/24" }) {
			 try {
				 ip.pertenece(malo);
				 fail("Aceptó el bloque " + malo);
			 } catch (ExcepcionFormatoInvalido ex) {}
		 }
		 assertEquals("192.168.0.1", ip.toString());
		 assertEquals(0L, ip.toLong(0));
		 assertTrue(ip.pertenece("0.0.0.0/0"));
	 }
}
