package ar.gov.drabevik.genericos.excepciones;

/**
 * Unchecked, unlike the ExcepcionDRABEVIK family, so callers need not declare it.
 */
public class ExcepcionNoAutorizado extends RuntimeException{

	public ExcepcionNoAutorizado(){
        super();
    }

    public ExcepcionNoAutorizado(String msg){
        super(msg);
    }

}
