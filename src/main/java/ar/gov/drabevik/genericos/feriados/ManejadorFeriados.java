/*
 * Builds a year's actual holiday list: it loads every conceptual rule, keeps those whose year
 * range covers anio, turns each into a dated Feriado and sorts the result by date.
 */
package ar.gov.drabevik.genericos.feriados;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManejadorFeriados {
    
    public static List<Feriado> generar_feriados(ConexionBD con, int anio) throws ExcepcionBD {
        List<Feriado> res = new ArrayList<Feriado>();

        FeriadoConceptual[] feriados_conc = FeriadoConceptual.obtener_todos_feriados_conceptuales(con);

        for(FeriadoConceptual f : feriados_conc){
            if(f.corresponde(anio)){
                res.add(f.obtener_feriado_real(anio));
            }
        }

        // Sorting uses Feriado.compareTo, so the list comes back in chronological order.
        Collections.sort(res);
        return res;
    }
    
}
