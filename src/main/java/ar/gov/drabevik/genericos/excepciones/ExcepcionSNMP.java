package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, through ExcepcionDRABEVIK. It can also wrap another exception as its cause.
 */
public class ExcepcionSNMP extends ExcepcionDRABEVIK {

	public ExcepcionSNMP() {
        super();
    }

    public ExcepcionSNMP(String msg) {
        super(msg);
    }

    public ExcepcionSNMP(Exception ex){
        super(ex);
    }
}
