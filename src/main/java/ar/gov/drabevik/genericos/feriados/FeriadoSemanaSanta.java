/*
 * Easter-based holiday rule: it computes Easter Sunday for the year, then offsets it according to
 * the motivo text, covering Holy Thursday, Good Friday and both Carnival days.
 */
package ar.gov.drabevik.genericos.feriados;

import ar.gov.drabevik.genericos.basicos.Fecha;

public class FeriadoSemanaSanta extends FeriadoConceptual {
    public FeriadoSemanaSanta(String motivo, int ano_inicio, int ano_fin) {
        super(motivo, ano_inicio, ano_fin);
    }

    @Override
    Feriado obtener_feriado_real(int anio) {
        Fecha res = this.obtener_domingo_pascua(anio);
        if (motivo.equals("Jueves Santo")) {
            res.sumar_dias(-3);
        } else if (motivo.equals("Viernes Santo")) {
            res.sumar_dias(-2);
        } else if (motivo.equals("Lunes de Carnaval")) {
            res.sumar_dias(-48);
        } else { //martes de carnaval
            res.sumar_dias(-47);
        }
        return new Feriado(res, this.motivo);
    }

    private Fecha obtener_domingo_pascua(int anio) {
        int a, b, c, d, e;
        a = anio % 19;
        b = anio % 4;
        c = anio % 7;
        d = (19 * a + 24) % 30;
        e = (2 * b + 4 * c + 6 * d + 5) % 7;
        // Easter is March 22 plus d + e days; for 2024, a=10, b=0, c=1, d=4 and e=5, giving March
        // 31, so Viernes Santo falls on March 29 and Lunes de Carnaval, 48 days earlier, on
        // February 12.
        Fecha res = new Fecha(anio, 3, 22);
        res.sumar_dias(d + e);
        // The method's two exceptions: April 26 becomes April 19, and April 25 with a > 10 becomes
        // April 18.
        if ((d == 29 && e == 6) || (d == 28 && e == 6 && a > 10)) {
            res.sumar_dias(-7);
        }
        return res;
    }
}
