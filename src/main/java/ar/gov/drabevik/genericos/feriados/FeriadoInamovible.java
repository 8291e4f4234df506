/*
 * Fixed-date holiday rule: for any year it yields a Feriado on the stored day and month, with no
 * weekday adjustment.
 */
package ar.gov.drabevik.genericos.feriados;

import ar.gov.drabevik.genericos.basicos.Fecha;

public class FeriadoInamovible extends FeriadoConceptual {
    private final int dia;
    private final int mes;

    public FeriadoInamovible(int dia, int mes, String motivo, int ano_inicio, int ano_fin){
        super(motivo,ano_inicio,ano_fin);
        this.dia = dia;
        this.mes = mes;
    }

    @Override
    Feriado obtener_feriado_real(int anio) {
        return new Feriado(new Fecha(anio, mes, dia), motivo);
    }
}
