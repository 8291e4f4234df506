package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, through ExcepcionDRABEVIK. The message is passed through unchanged.
 */
public class ExcepcionNoVacio extends ExcepcionDRABEVIK {

	public ExcepcionNoVacio() {
        super();
    }

    public ExcepcionNoVacio(String message) {
        super(message);
    }

}
