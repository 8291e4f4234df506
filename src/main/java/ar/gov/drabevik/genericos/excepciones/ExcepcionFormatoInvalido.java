package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, through ExcepcionDRABEVIK. The message is passed through unchanged.
 */
public class ExcepcionFormatoInvalido extends ExcepcionDRABEVIK{
	public ExcepcionFormatoInvalido(){
		super();
	}

	public ExcepcionFormatoInvalido(String msg){
		super(msg);
	}

}
