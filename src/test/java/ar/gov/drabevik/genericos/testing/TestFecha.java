package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionParametroInvalido;

import java.io.IOException;
import java.text.ParseException;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests para la clase Fecha.
 *
 */
public class TestFecha extends TestGenerico {
	private static Fecha f;
	private static ConexionBD con;

	private final static String HORA_LAB_INICIO = "08:00";
	private final static String HORA_LAB_FIN = "20:00";

	/**
	 * One connection with an open transaction is shared by all tests and rolled back in terminar.
	 */
	@BeforeClass
	public static void inicializacion() throws IOException {
		inicializar();
		try {
			f = new Fecha();
			con = new ConexionBD();
			con.begin_transaction();
		} catch (ExcepcionBD ex) {
			Assert.fail(ex.getMessage());
		}
	}
	
	@AfterClass
	public static void terminar() throws ExcepcionBD {
		con.rollback_y_cerrar();
	}	
	
	@Test
	public void testIgual() {
		Assert.assertEquals(f, f);
	}
	
	@Test
	public void testCopia(){
		Fecha f2=new Fecha(f);
		Assert.assertEquals(f, f2);
	}

	@Test
	public void testToString(){
		// The arguments are year, month, day, hour, minute and second. The month is 1-based, and
		// toString prints the day first.
		Fecha f2 = new Fecha(2003, 7, 2, 15, 1, 23);
		Assert.assertEquals(f2.toString(), "02/07/2003 15:01:23");		
	}

	@Test
	public void testCrearDesdeString(){
		try {
			Fecha f2 = new Fecha(f.toString());
			Assert.assertEquals(f, f2);

			Fecha f3 = new Fecha(2003, 7, 2, 15, 1, 23);
			f2 = new Fecha("02/07/2003 15:01:23");
			Assert.assertEquals(f3, f2);
			f2 = new Fecha("2003-07-02 15:01:23");
			Assert.assertEquals(f3, f2);

			// Without a year, the current year is used.
			f2 = new Fecha("Jul  2 15:01:23");
			f3 = new Fecha( new Fecha().obtener_anio(), 7, 2, 15, 1, 23);
			Assert.assertEquals(f3, f2);

			f2 = new Fecha("Aug 12 15:01:23");
			f3 = new Fecha( new Fecha().obtener_anio(), 8, 12, 15, 1, 23);
			Assert.assertEquals(f3, f2);

			f3 = new Fecha(2003, 7, 2, 0, 0, 0);
			f2 = new Fecha("02/07/2003");
			Assert.assertEquals(f3, f2);

			// 05/06/2010 is day 5 of month 6, the same instant as 2010-06-05.
			f2 = new Fecha("05/06/2010 11:28");
			f3 = new Fecha("2010-06-05 11:28");
			Assert.assertEquals(f2, f3);
			
		} catch (ParseException ex) {
			Assert.fail("No debería fallar la creación de la fecha: " + ex.getMessage());
		}
	}
	
	/**
	 * Returns seconds. Any exception ends the test through Assert.fail.
	 */
	private int obtener_tiempo_habil(String desde, String hasta) {
		int res = 0;
    	try {
	        Fecha f_desde = new Fecha(desde);
	        Fecha f_hasta = new Fecha(hasta);
	        res = Fecha.obtener_tiempo_habil( con, f_desde, f_hasta, HORA_LAB_INICIO, HORA_LAB_FIN );
        } catch (ParseException ex) {
	        Assert.fail("No debería fallar la creación de la fecha: " + ex.getMessage());		        
        } catch (ExcepcionBD ex) {
	        Assert.fail( ex.getMessage() );		        
        } catch (ExcepcionParametroInvalido ex) {
	        Assert.fail( ex.getMessage() );		        
        }
		return res;
	}
	
	private int obtener_tiempo_habil_trabajado(String desde, String hasta) {
		int res=0;
	    try {
	        Fecha f_desde = new Fecha(desde);
	        Fecha f_hasta = new Fecha(hasta);
	        res = Fecha.obtener_tiempo_habil_trabajado( con, f_desde, f_hasta, HORA_LAB_INICIO, HORA_LAB_FIN );
        } catch (ParseException ex) {
	        Assert.fail("No debería fallar la creación de la fecha: " + ex.getMessage());		        
        } catch (ExcepcionBD ex) {
	        Assert.fail( ex.getMessage() );		        
        } catch (ExcepcionParametroInvalido ex) {
	        Assert.fail( ex.getMessage() );		        
        }
		return res;
	}
	
	@Test
	public void testCalculoDuracion(){
	    //Para los calculos de tiempo
		// Probamos desde martes 25/5/2010 7:00hs. hasta miercoles 26/5/2010 10:31hs.
		int res = obtener_tiempo_habil( "25/5/2010 7:00",  "26/5/2010 10:31");
	    // Debo obtener un tiempo hábil de 9060"=2h31'
	    Assert.assertEquals(Integer.valueOf(9060 ), Integer.valueOf( res ) );
	    
	    // Here 25/5 counts, and the start is taken from 7:00: 13h on the 25th plus 2h31' on the
	    // 26th.
	    res = obtener_tiempo_habil_trabajado( "25/5/2010 7:00",  "26/5/2010 10:31");
	    // Debo obtener un tiempo hábil de 55860"=15h31'
	    Assert.assertEquals(Integer.valueOf(55860 ), Integer.valueOf( res ) );
	    
	    // Martes 25/5/2010 7:00hs. hasta martes 25/5/2010 10:31hs.
	    res = obtener_tiempo_habil( "25/5/2010 7:00",  "25/5/2010 10:31");
	    // Debo obtener un tiempo hábil de cero"=0h00'
	    Assert.assertEquals(Integer.valueOf(0 ), Integer.valueOf( res ) );

	    res = obtener_tiempo_habil_trabajado( "25/5/2010 7:00",  "25/5/2010 10:31");
	    // Debo obtener un tiempo hábil de 12660"=3h31'
	    Assert.assertEquals(Integer.valueOf(12660 ), Integer.valueOf( res ) );

	    // Lunes 24/5/2010 10:00hs. hasta martes 25/5/2010 10:31hs.
	    res = obtener_tiempo_habil( "24/5/2010 10:00",  "25/5/2010 10:31");
	    // Debo obtener un tiempo hábil de 10h=36000"
	    Assert.assertEquals(Integer.valueOf(36000 ), Integer.valueOf( res ) );

	    res = obtener_tiempo_habil_trabajado( "24/5/2010 10:00",  "25/5/2010 10:31");
	    // Debo obtener un tiempo hábil de 12h31'=45060"
	    Assert.assertEquals(Integer.valueOf(45060 ), Integer.valueOf( res ) );

	    // Miercoles 26/5/2010 10:00hs. hasta jueves 27/5/2010 10:31hs.
	    res = obtener_tiempo_habil( "26/5/2010 10:00",  "27/5/2010 10:31");
	    // Debo obtener un tiempo hábil de 12h31'=45060"
	    Assert.assertEquals(Integer.valueOf(45060 ), Integer.valueOf( res ) );

	    res = obtener_tiempo_habil_trabajado( "26/5/2010 10:00",  "27/5/2010 10:31");
	    // Debo obtener un tiempo hábil de 12h31'=45060"
	    Assert.assertEquals(Integer.valueOf(45060 ), Integer.valueOf( res ) );
	    
	    // Miercoles 26/5/2010 10:00hs. hasta jueves 27/5/2010 20:31hs.
	    res = obtener_tiempo_habil_trabajado( "26/5/2010 10:00",  "27/5/2010 20:31");
	    // Debo obtener un tiempo hábil de (26/5: 10:00 a 20:00 y 27/5 de 8:00 a 20:31)=
	    // =22h31'=81060"
	    Assert.assertEquals(Integer.valueOf(81060 ), Integer.valueOf( res ) );
	    
	    // Del primero de mayo a cada día del mes.
	    int minutos = 9060;
	    int acumulador = 0;
	    // Each step adds the time between day i-1 and day i at 10:31. Since 1/5/2010 is a
	    // Saturday, i%7 is 1 on Saturdays, 2 on Sundays, 3 on Mondays and 0 on Fridays.
	    for (int i=1; i<=31; i++) {
	    	res = obtener_tiempo_habil( "1/5/2010 08:00",  i + "/5/2010 10:31");
	    	int dia_semana = i%7;
	    	// Into a Monday, or into the 26th after the non-working 25th, only 8:00 to 10:31 is
	    	// added: 9060 s.
	    	if ((i>1 && dia_semana==3) || i==26) {
	    		acumulador += minutos;
	    	} else if ((i>3 && dia_semana==1) || i==25) {
	    		acumulador += 34140;
	    	} else if (i>3 && dia_semana!=2) {
	    		// Todo el día anterior completo: 43200
	    		acumulador += 12*60*60;
	    	} 
	    	Assert.assertEquals("Con i=" + i, Integer.valueOf(acumulador), Integer.valueOf(res));
	    }
	}
}
