package ar.gov.drabevik.genericos.excepciones;

/**
 * Checked, through ExcepcionDRABEVIK. It can also wrap another exception as its cause.
 */
public class ExcepcionSincronizacion extends ExcepcionDRABEVIK{

	public ExcepcionSincronizacion(){
        super();
    }

    public ExcepcionSincronizacion(String msg){
        super(msg);
    }

    public ExcepcionSincronizacion(Exception ex){
        super(ex);
    }

}
