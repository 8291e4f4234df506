package ar.gov.drabevik.genericos.feriados;

import ar.gov.drabevik.genericos.basicos.Fecha;

import java.util.Calendar;

/**
 * semana is 2, 3 or 4, as set by the tipo in obtener_todos_feriados_conceptuales.
 */
public class FeriadoNEsimoLunes extends FeriadoConceptual {
    
    private final int mes;
    private final int semana;
    
    public FeriadoNEsimoLunes(int mes, int semana, String motivo, int ano_inicio, int ano_fin) {
        super(motivo, ano_inicio, ano_fin);
        this.mes = mes;
        this.semana = semana;
    }

    @Override
    Feriado obtener_feriado_real(int anio) {
        // Fecha receives semana, the weekday, the month and the year in that order.
        Fecha fecha = new Fecha(semana, Calendar.MONDAY, mes, anio);
        return new Feriado(fecha, motivo);
    }
}
