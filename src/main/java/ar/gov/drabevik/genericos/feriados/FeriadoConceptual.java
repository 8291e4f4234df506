/*
 * Abstract rule for a recurring holiday: a reason plus an inclusive range of years, with each
 * subclass turning the rule into a dated Feriado for a given year through obtener_feriado_real.
 * The static loader reads every row of public.feriados_conceptuales, maps its tipo column to a
 * TipoFeriado and builds the matching subclass from the row's day, month, reason and year range.
 * corresponde is the year filter callers apply before asking a rule for its date.
 */
package ar.gov.drabevik.genericos.feriados;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionInconsistenciaBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class FeriadoConceptual {

    protected String motivo;

    /**
     * Fecha inicial a partir de la cual este feriado aplica.
     */
    protected int ano_inicio;

    /**
     * Fecha final a partir de la cual deja de aplicar (este año si debe ser contemplado, pero el siguiente ya no lo tendrá en cuenta). Si es cero, significa que aplica hasta ahora (sin fecha de fin definida).
     */
    protected int ano_fin;

    public String obtener_motivo() {
        return motivo;
    }

    public void cambiar_motivo(String motivo) {
        this.motivo = motivo;
    }

    public int obtener_ano_inicio() {
        return ano_inicio;
    }

    public void cambiar_ano_inicio(int ano_inicio) {
        this.ano_inicio = ano_inicio;
    }

    public int obtener_ano_fin() {
        return ano_fin;
    }

    public void cambiar_ano_fin(int ano_fin) {
        this.ano_fin = ano_fin;
    }

    public boolean corresponde(int ano){
        // Both bounds are inclusive and ano_fin 0 means open-ended: with ano_inicio 2010 and
        // ano_fin 2015, 2015 matches but 2016 does not; with ano_fin 0, every year from 2010 on
        // matches.
        return (ano >= this.ano_inicio && (this.ano_fin == 0 || ano <= this.ano_fin));
    }

    /**
     * Package-private, so only classes in this package can call it.
     */
    FeriadoConceptual(String motivo, int ano_inicio, int ano_fin){
        this.motivo = motivo;
        this.ano_inicio = ano_inicio;
        this.ano_fin = ano_fin;
    }

    /**
     * Computes the holiday's date for anio without checking the year range, so callers check
     * corresponde first.
     */
    abstract Feriado obtener_feriado_real(int anio);

    public static FeriadoConceptual[] obtener_todos_feriados_conceptuales(ConexionBD con) throws ExcepcionBD {
        String query_cantidad = "SELECT count(*) FROM public.feriados_conceptuales";
        String query_feriados = "SELECT dia, mes, tipo, motivo, ano_inicio, ano_fin FROM public.feriados_conceptuales";
        int cant = 0;
        try {
            // The row count is fetched first to size the array that the second query fills.
            cant = con.obtener_count(query_cantidad);
            FeriadoConceptual feriados[] = new FeriadoConceptual[cant];
            int i = 0;
            ResultSet rs = con.select(query_feriados);
            while(rs.next()){
                // mapear_por_nombre throws ExcepcionNoExiste for an unknown name, which the catch
                // below turns into the unchecked ExcepcionInconsistenciaBD.
                TipoFeriado tipo = TipoFeriado.mapear_por_nombre(rs.getString("tipo"));
                String motivo = rs.getString("motivo");
                int dia = rs.getInt("dia");
                int mes = rs.getInt("mes");
                int ano_inicio = rs.getInt("ano_inicio");
                // getInt returns 0 for a SQL NULL, so a missing ano_fin becomes the open-ended
                // value that corresponde expects.
                int ano_fin = rs.getInt("ano_fin");

                switch (tipo){
                    case SEGUNDO_LUNES:
                        // The second argument is the week: 2, 3 or 4 picks the second, third or
                        // fourth Monday of mes.
                        feriados[i] = new FeriadoNEsimoLunes(mes, 2, motivo, ano_inicio, ano_fin);
                        break;
                    case TERCER_LUNES:
                        feriados[i] = new FeriadoNEsimoLunes(mes, 3, motivo, ano_inicio, ano_fin);
                        break;
                    case CUARTO_LUNES:
                        feriados[i] = new FeriadoNEsimoLunes(mes, 4, motivo, ano_inicio, ano_fin);
                        break;
                    case PASA_LUNES:
                        feriados[i] = new FeriadoPasaLunes(dia, mes, motivo, ano_inicio, ano_fin);
                        break;
                    case INAMOVIBLE:
                        feriados[i] = new FeriadoInamovible(dia, mes, motivo, ano_inicio, ano_fin);
                        break;
                    case SEMANA_SANTA:
                        feriados[i] = new FeriadoSemanaSanta(motivo, ano_inicio, ano_fin);
                        break;
                    case CARNAVAL:
                        // Carnival rows also use FeriadoSemanaSanta, which derives the date from
                        // Easter by matching the motivo text.
                        feriados[i] = new FeriadoSemanaSanta(motivo, ano_inicio, ano_fin);
                        break;
                }
                // i advances once per row, so each row fills the next slot of the array.
                i++;
            }
            return feriados;
        } catch (SQLException e) {
            throw new ExcepcionBD(e);
        } catch (ExcepcionNoExiste e) {
            throw new ExcepcionInconsistenciaBD("Se intento crear un feriado cuyo tipo no existe.");
        }

    }
}
