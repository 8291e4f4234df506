/*
 * Checked base exception whose constructors forward unchanged to Exception, so subclasses such as
 * ExcepcionNoExiste must be declared or caught.
 */
package ar.gov.drabevik.genericos.excepciones;

public class ExcepcionDRABEVIK extends Exception {

	public ExcepcionDRABEVIK() {
        super();
    }

    public ExcepcionDRABEVIK(String message) {
        super(message);
    }

    public ExcepcionDRABEVIK(Throwable cause) {
        super(cause);
    }

    public ExcepcionDRABEVIK(String message, Throwable cause) {
        super(message,cause);
    }

}
