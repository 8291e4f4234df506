package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, through ExcepcionDRABEVIK. The message is passed through unchanged.
 */
public class ExcepcionServicioIncompleto extends ExcepcionDRABEVIK {

	public ExcepcionServicioIncompleto() {
        super();
    }

    public ExcepcionServicioIncompleto(String msg) {
        super(msg);
    }
}
