/*
 * Movable holiday rule that starts from a fixed day and month and, depending on the weekday that
 * date falls on, shifts it to a Monday.
 */
package ar.gov.drabevik.genericos.feriados;

import ar.gov.drabevik.genericos.basicos.Fecha;

import java.util.Calendar;

public class FeriadoPasaLunes extends FeriadoConceptual {
    private final int dia;
    private final int mes;

    public FeriadoPasaLunes(int dia, int mes, String motivo, int ano_inicio, int ano_fin) {
        super(motivo, ano_inicio, ano_fin);
        this.dia = dia;
        this.mes = mes;
    }

    @Override
    Feriado obtener_feriado_real(int anio) {
        Fecha fecha = new Fecha(anio, mes, dia);
        int dia_semana = fecha.obtener_dia_semana();
        
        // Martes y miercoles pasan al lunes anterior; jueves y viernes al lunes siguiente
        switch (dia_semana){
            case Calendar.TUESDAY:
                fecha.sumar_dias(-1);
                break;
            case Calendar.WEDNESDAY:
                fecha.sumar_dias(-2);
                break;
            case Calendar.THURSDAY:
                // Thursday plus 4 lands on the next Monday; for example, Thursday the 14th moves
                // to Monday the 18th. Saturday, Sunday and Monday dates match no case and stay
                // unchanged.
                fecha.sumar_dias(4);
                break;
            case Calendar.FRIDAY:
                fecha.sumar_dias(3);
                break;
        }
        return new Feriado(fecha, motivo);
    }
}
