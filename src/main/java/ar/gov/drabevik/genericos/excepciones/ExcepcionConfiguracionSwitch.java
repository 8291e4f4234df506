package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, because ExcepcionDRABEVIK extends Exception. The message is passed through unchanged.
 */
public class ExcepcionConfiguracionSwitch extends ExcepcionDRABEVIK {

	public ExcepcionConfiguracionSwitch() {
        super();
    }

    public ExcepcionConfiguracionSwitch(String msg) {
        super(msg);
    }

    public ExcepcionConfiguracionSwitch(Exception ex) {
        super(ex);
    }
}
