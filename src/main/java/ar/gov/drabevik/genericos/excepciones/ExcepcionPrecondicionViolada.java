package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, through ExcepcionDRABEVIK. The message is passed through unchanged.
 */
public class ExcepcionPrecondicionViolada extends ExcepcionDRABEVIK {

	public ExcepcionPrecondicionViolada() {
        super();
    }

    public ExcepcionPrecondicionViolada(String msj) {
        super(msj);
    }

}
