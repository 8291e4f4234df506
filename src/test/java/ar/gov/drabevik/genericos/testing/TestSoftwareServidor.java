package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.equipamiento_informatico.SoftwareServidor;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/**
 * Checks that two SoftwareServidor objects built from the same name and version are equal, both
 * directly and as members of HashSets.
 */
public class TestSoftwareServidor extends TestGenerico {
	 private static final String PHP = "PHP" ;
	 private static final String VER_PHP = "4.2.3";
	
	 @Test
	 public void testEquals() {
		 SoftwareServidor s1 = new SoftwareServidor("PHP","4.2.3");
		 // The constants hold the same text as the literals above, so s2 differs from s1 only as
		 // an instance.
		 SoftwareServidor s2 = new SoftwareServidor(PHP,VER_PHP);
		 Assert.assertEquals(s1,s1);
		 Assert.assertEquals(s1,s2);
	 }
	 
	 @Test
	 public void testConjuntos() {
		 SoftwareServidor s1 = new SoftwareServidor(PHP,VER_PHP);
		 SoftwareServidor s2 = new SoftwareServidor(PHP,VER_PHP);
		 Set<SoftwareServidor> conj1 = new HashSet<SoftwareServidor>();
		 Set<SoftwareServidor> conj2 = new HashSet<SoftwareServidor>();
		 conj1.add(s1);
		 conj2.add(s2);
		 // Each set holds a distinct but equal object, so HashSet equality needs
		 // SoftwareServidor's hashCode to agree with its equals.
		 Assert.assertEquals(conj1,conj2);
	 }
}
