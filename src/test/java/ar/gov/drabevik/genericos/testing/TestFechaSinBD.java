/*
 * Exercises Fecha arithmetic, formatting, differences in several units, interval text and interval
 * overlap, none of which touch the database. Values are built either from dd/MM/yyyy text with an
 * optional HH:mm:ss part or from numeric parts, and compared with equals or with a millisecond
 * difference of zero.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.excepciones.ExcepcionParametroInvalido;

import java.text.ParseException;
import java.util.Calendar;

import org.junit.Assert;
import org.junit.Test;

/** Tests de Fecha que no usan la base: armado, sumas, diferencias e intervalos. */
public class TestFechaSinBD {

	@Test
	public void testSumarYFormatear() throws ParseException {
		Fecha f = new Fecha("31/01/2010 23:30:00");
		// Adding a month to 31 January clamps to the last day of February, the 28th in 2010,
		// keeping the time.
		f.sumar_meses(1);
		Assert.assertEquals("28/02/2010 23:30:00", f.toString());
		f.sumar_dias(1);
		Assert.assertEquals("01/03/2010", f.toStringDMA());
		// Trace: 01/03 23:30:00 plus an hour is 02/03 00:30:00, minus 31 minutes is 01/03
		// 23:59:00, plus 61 seconds is 02/03 00:00:01; the hour string shows only hours and
		// minutes.
		f.sumar_horas(1);
		f.sumar_minutos(-31);
		f.sumar_segundos(61);
		Assert.assertEquals("00:00", f.obtener_string_hora());
		Assert.assertEquals("02/03/2010", f.obtener_string_fecha());
		// The month argument is 3 for March, one-based, unlike Calendar months.
		Assert.assertEquals(new Fecha(2010, 3, 2, 0, 0, 1), f);
	}

	/** Una fecha armada con sus partes tiene cero en cada parte que no se da. */
	@Test
	public void testPartesNoDadasEnCero() throws ParseException {
		Assert.assertEquals(0, Fecha.restar_fechas(new Fecha(2024, 1, 1), new Fecha("01/01/2024"), Fecha.Unidad.MILISEGUNDO));
		Assert.assertEquals(0, Fecha.restar_fechas(new Fecha(2024, 2, 29, 10, 30), new Fecha("29/02/2024 10:30:00"), Fecha.Unidad.MILISEGUNDO));
		Assert.assertEquals(0, Fecha.restar_fechas(new Fecha(2024, 1, 1, 0, 0, 1), new Fecha("01/01/2024 00:00:01"), Fecha.Unidad.MILISEGUNDO));
		// With arguments (2, Monday, 8, 2024) the expected date is 12/08/2024, the second Monday
		// of August 2024.
		Assert.assertEquals(0, Fecha.restar_fechas(new Fecha(2, Calendar.MONDAY, 8, 2024), new Fecha("12/08/2024"), Fecha.Unidad.MILISEGUNDO));
	}

	@Test(expected = ParseException.class)
	public void testTextoSinFormato() throws ParseException {
		// Text with no date in it must throw ParseException.
		new Fecha("mañana");
	}

	@Test
	public void testDiferenciasMinimoYMaximo() throws ParseException {
		Fecha desde = new Fecha("01/05/2010 08:00:00");
		Fecha hasta = new Fecha("02/05/2010 20:30:15");
		// The span is 36 h 30 min 15 s, or 131415 seconds: one whole day, 36 whole hours and
		// 2190.25 minutes cut to 2190; swapping the arguments flips the sign.
		Assert.assertEquals(1, Fecha.restar_fechas(hasta, desde, Fecha.Unidad.DIA));
		Assert.assertEquals(36, Fecha.restar_fechas(hasta, desde, Fecha.Unidad.HORA));
		Assert.assertEquals(-2190, Fecha.restar_fechas(desde, hasta, Fecha.Unidad.MINUTO));
		Assert.assertEquals(131415, Fecha.restar_fechas(hasta, desde, Fecha.Unidad.SEGUNDO));
		Assert.assertEquals(131415000L, Fecha.restar_fechas(hasta, desde, Fecha.Unidad.MILISEGUNDO));
		// minima and maxima return one of the given instances, not a copy.
		Assert.assertSame(desde, Fecha.minima(hasta, desde));
		Assert.assertSame(hasta, Fecha.maxima(desde, hasta));
		Assert.assertTrue(desde.es_anterior_a(hasta));
		Assert.assertTrue(hasta.es_posterior_a(desde));
	}

	@Test
	public void testStringIntervalo() {
		// 91370 seconds is one day (86400) plus 4970 seconds, that is 01:22:50; one day is
		// singular, two plural, and a negative interval gets a leading minus.
		Assert.assertEquals("1 día 01:22:50 hs", Fecha.obtener_string_intervalo(91370));
		Assert.assertEquals("2 días 00:00:00 hs", Fecha.obtener_string_intervalo(2 * 86400));
		Assert.assertEquals("-00:00:59 hs", Fecha.obtener_string_intervalo(-59));
	}

	@Test
	public void testSuperposicion() {
		Fecha f5 = new Fecha(2010, 5, 5, 0, 0, 0);
		Fecha f10 = new Fecha(2010, 5, 10, 0, 0, 0);
		Fecha f15 = new Fecha(2010, 5, 15, 0, 0, 0);
		Fecha f20 = new Fecha(2010, 5, 20, 0, 0, 0);
		Assert.assertTrue(Fecha.se_superponen(f5, f15, f10, f20));
		Assert.assertTrue(Fecha.se_superponen(f10, f20, f5, f15));
		// Intervals that only touch at f10 do not overlap, while intervals sharing a start do.
		Assert.assertFalse(Fecha.se_superponen(f5, f10, f10, f20));
		Assert.assertFalse(Fecha.se_superponen(f15, f20, f5, f10));
		Assert.assertTrue(Fecha.se_superponen(f5, f15, f5, f10));
		Assert.assertTrue(Fecha.se_superponen(f5, f10, f5, f15));
	}

	/** La hora laboral se valida antes de usar la conexión. */
	@Test(expected = ExcepcionParametroInvalido.class)
	public void testHoraLaboralInvalida() throws Exception {
		// The connection is null, so the call must reject the hours before it queries anything.
		Fecha.obtener_tiempo_habil(null, new Fecha(), new Fecha(), "8:00", "20:00");
	}
}
