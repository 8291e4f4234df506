/*
 * Unchecked error for program bugs; messages get the "BUG en el programa: " prefix unless the
 * boolean constructor is passed false.
 */
package ar.gov.drabevik.genericos.excepciones;

public class ExcepcionBug extends RuntimeException {
	public ExcepcionBug(){
        super();
    }

    public ExcepcionBug(String msg){
        super("BUG en el programa: " + msg);
    }

    public ExcepcionBug(String msg, boolean incluir_prefijo){
        super((incluir_prefijo ? "BUG en el programa: " : "" )+ msg);
    }
}
