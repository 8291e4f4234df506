package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, through ExcepcionDRABEVIK. The message is passed through unchanged.
 */
public class ExcepcionParseo extends ExcepcionDRABEVIK {

	public ExcepcionParseo() {
        super();
    }

    public ExcepcionParseo(String msg) {
        super(msg);
    }
}
