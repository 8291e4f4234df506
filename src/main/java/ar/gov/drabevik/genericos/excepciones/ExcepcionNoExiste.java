/*
 * Checked; the one-string constructor appends " no existe.", while the boolean form ignores its
 * flag and keeps the message as given.
 */
package ar.gov.drabevik.genericos.excepciones;

public class ExcepcionNoExiste extends ExcepcionDRABEVIK{
	public ExcepcionNoExiste(){
        super();
    }

    public ExcepcionNoExiste(String msg){
        super(msg + " no existe.");
    }

    public ExcepcionNoExiste(String mensaje, boolean nada) {
        super(mensaje);
    }
}
