/*
 * Unchecked database-connection failure; the two-argument form builds its message as the cause's
 * message, a space, then the extra text, and keeps the cause.
 */
package ar.gov.drabevik.genericos.excepciones;

public class ExcepcionConexionBD extends RuntimeException{

    public ExcepcionConexionBD(){
        super();
    }

    public ExcepcionConexionBD(String msg){
        super(msg);
    }

    public ExcepcionConexionBD(Exception ex){
        super(ex);
    }

    public ExcepcionConexionBD(String msj_adicional, Exception ex){
        super(ex.getMessage() + " " + msj_adicional, ex);
    }
}
