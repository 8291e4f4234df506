package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, through ExcepcionDRABEVIK. The message is passed through unchanged.
 */
public class ExcepcionServicioNoEliminable extends ExcepcionDRABEVIK {

	public ExcepcionServicioNoEliminable() {
        super();
    }

    public ExcepcionServicioNoEliminable(String msg) {
        super(msg);
    }
}
