/*
 * Checks holiday generation from public.feriados_conceptuales for several years, and the save,
 * reload, update and physical delete cycle of one Feriado. fechas reduces each generated holiday
 * to "dd/MM motivo" text so expectations are plain strings. Rows inserted here are undone by the
 * transaction from TestConTransaccion.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.excepciones.ExcepcionInconsistenciaBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.feriados.Feriado;
import ar.gov.drabevik.genericos.feriados.ManejadorFeriados;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/** Feriados generados desde public.feriados_conceptuales, y feriados grabados. */
public class TestFeriados extends TestConTransaccion {

	private List<String> fechas(int anio) throws Exception {
		List<String> res = new ArrayList<String>();
		for (Feriado f : ManejadorFeriados.generar_feriados(con, anio))
			res.add(f.obtener_fecha().toStringDMA().substring(0, 5) + " " + f.obtener_motivo());
		return res;
	}

	@Test
	public void testFeriadosDeUnAnio() throws Exception {
		// Pascua 2024: 31/3. El 20/11/2024 es miércoles: pasa al lunes anterior.
		List<String> f2024 = fechas(2024);
		// 2024 must yield sixteen holidays; the index check shows Viernes Santo listed before 2
		// April.
		Assert.assertEquals(16, f2024.size());
		Assert.assertTrue(f2024.containsAll(Arrays.asList("01/01 Año Nuevo", "12/02 Lunes de Carnaval",
				"13/02 Martes de Carnaval", "29/03 Viernes Santo", "17/06 Paso a la Inmortalidad del Gral. Martín Miguel de Güemes",
				"17/08 Paso a la Inmortalidad del Gral. José de San Martín", "18/11 Día de la Soberanía Nacional")));
		Assert.assertTrue(f2024.indexOf("29/03 Viernes Santo") < f2024.indexOf("02/04 Día del Veterano y de los Caídos en la Guerra de Malvinas"));
		// El 20/11/2025 es jueves y el 17/06/2025 martes.
		List<String> f2025 = fechas(2025);
		// A Thursday holiday moves forward to the next Monday, a Tuesday one back to the previous
		// Monday.
		Assert.assertTrue(f2025.contains("24/11 Día de la Soberanía Nacional"));
		Assert.assertTrue(f2025.contains("16/06 Paso a la Inmortalidad del Gral. Martín Miguel de Güemes"));
		// 2010: tercer lunes de junio y de agosto, segundo de octubre y cuarto de noviembre; sin carnaval.
		List<String> f2010 = fechas(2010);
		// Expected Mondays: third of June 21/06, third of August 16/08, second of October 11/10,
		// fourth of November 22/11.
		Assert.assertTrue(f2010.containsAll(Arrays.asList("21/06 Paso a la Inmortalidad del Gral. Manuel Belgrano",
				"16/08 Paso a la Inmortalidad del Gral. José de San Martín", "11/10 Día del Respeto a la Diversidad Cultural",
				"22/11 Día de la Soberanía Nacional")));
		Assert.assertFalse(f2010.toString().contains("Carnaval"));
		// Las dos excepciones del método de Gauss: Pascua 2076 el 19/4 y Pascua 2049 el 18/4.
		Assert.assertTrue(fechas(2076).contains("17/04 Viernes Santo"));
		Assert.assertTrue(fechas(2049).contains("16/04 Viernes Santo"));
	}

	@Test(expected = ExcepcionInconsistenciaBD.class)
	public void testTipoDesconocido() throws Exception {
		// A tipo the generator does not know must make it fail with ExcepcionInconsistenciaBD
		// instead of skipping the row.
		con.ejecutar_sql("INSERT INTO public.feriados_conceptuales (dia, mes, tipo, motivo, ano_inicio) "
				+ "VALUES (1, 2, 'Quincenal', 'Inventado', 2000)");
		ManejadorFeriados.generar_feriados(con, 2024);
	}

	@Test
	public void testGrabarCambiarYBorrar() throws Exception {
		Feriado f = new Feriado(new Fecha(2030, 1, 2, 0, 0, 0), "Feriado puente");
		f.grabar(con, cs);
		// Counted after the first save, so an unchanged count after the second grabar shows the
		// row was updated in place rather than inserted again.
		String cant = valor("SELECT count(*) FROM public.feriados");
		Feriado cargado = new Feriado(con, f.obtener_id());
		Assert.assertEquals("Feriado puente", cargado.obtener_motivo());
		Assert.assertEquals("02/01/2030", cargado.obtener_fecha().toStringDMA());
		cargado.cambiar_motivo("Feriado turístico");
		cargado.grabar(con, cs);
		Assert.assertEquals(f.obtener_id(), cargado.obtener_id());
		Assert.assertEquals(cant, valor("SELECT count(*) FROM public.feriados"));
		Assert.assertEquals("Feriado turístico", new Feriado(con, f.obtener_id()).obtener_motivo());
		// After baja_fisica, loading by the same id must throw ExcepcionNoExiste.
		cargado.baja_fisica(con, cs);
		try {
			new Feriado(con, f.obtener_id());
			Assert.fail("Cargó un feriado borrado");
		} catch (ExcepcionNoExiste ex) {}
	}
}
