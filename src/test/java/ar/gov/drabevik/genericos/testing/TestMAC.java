/*
 * Checks that MAC reads the colon, dotted and plain twelve-digit notations into equal objects,
 * prints each output format, compares and hashes letters without regard to case, and rejects input
 * with a wrong length, a non-hex digit or a hyphen separator.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.MAC;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

import java.util.HashSet;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class TestMAC extends TestCase {
  
    public static void main (String[] args) {
	TestRunner.run (TestMAC.class);
    }
  
    public void testCrear() throws ExcepcionFormatoInvalido {
        MAC mac_cisco = new MAC("0000.1111.2222");
        MAC mac_std = new MAC("00:00:11:11:22:22");
        // The dotted notation (three groups of four hex digits) and the colon notation must give
        // equal objects.
        assertEquals(mac_std,mac_cisco);
    }
    
    public void testSalidaCisco() throws ExcepcionFormatoInvalido {
        MAC mac_std = new MAC("01:23:45:67:89:ab");
        assertEquals(mac_std.obtener_en_fmt_cisco(),"0123.4567.89ab");
    }

    public void testFormatos() throws ExcepcionFormatoInvalido {
        MAC mac = new MAC("0002a454e65a");
        assertEquals("00:02:a4:54:e6:5a", mac.toString());
        assertEquals("0002a454e65a", mac.obtener_en_fmt_corrido());
        assertEquals("0002.a454.e65a", mac.obtener_en_fmt_cisco());
        // pasar_a_decimal prints each byte in decimal: a4 is 164, 54 is 84, e6 is 230 and 5a is
        // 90.
        assertEquals("0.2.164.84.230.90", mac.pasar_a_decimal());
        assertEquals(new MAC("00:02:A4:54:E6:5A"), mac);
        HashSet<MAC> macs = new HashSet<MAC>();
        macs.add(new MAC("a0:b1:c2:d3:e4:f5"));
        // A HashSet lookup also needs equal hash codes, so upper-case and lower-case input must
        // hash alike.
        assertTrue(macs.contains(new MAC("A0B1C2D3E4F5")));
        for (String mala : new String[] { "00:02:a4:54:e6", "0002.a454.e65g", "00-02-a4-54-e6-5a", "0002a454e65a0" }) {
            try {
                new MAC(mala);
                fail("Aceptó " + mala);
            } catch (ExcepcionFormatoInvalido ex) {}
        }
    }
}
