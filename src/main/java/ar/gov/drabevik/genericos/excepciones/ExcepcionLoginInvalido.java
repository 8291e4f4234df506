package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, through ExcepcionDRABEVIK. The message is passed through unchanged.
 */
public class ExcepcionLoginInvalido extends ExcepcionDRABEVIK{
	public ExcepcionLoginInvalido(){
		super();
	}

	public ExcepcionLoginInvalido(String msg){
		super(msg);
	}

}
