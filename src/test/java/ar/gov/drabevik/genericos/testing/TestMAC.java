package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.MAC;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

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
}
