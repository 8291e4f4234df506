package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, through ExcepcionDRABEVIK. It can also wrap another exception as its cause.
 */
public class ExcepcionParametroInvalido extends ExcepcionDRABEVIK {

	public ExcepcionParametroInvalido(){
		super();
	}

	public ExcepcionParametroInvalido(String msg){
		super(msg);
	}

	public ExcepcionParametroInvalido(Exception ex){
		super(ex);
	}

}
