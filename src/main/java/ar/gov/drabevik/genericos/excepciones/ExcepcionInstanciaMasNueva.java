package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, through ExcepcionDRABEVIK. The message is passed through unchanged.
 */
public class ExcepcionInstanciaMasNueva extends ExcepcionDRABEVIK{
	public ExcepcionInstanciaMasNueva(){
		super();
	}

	public ExcepcionInstanciaMasNueva(String msg){
		super(msg);
	}

}
