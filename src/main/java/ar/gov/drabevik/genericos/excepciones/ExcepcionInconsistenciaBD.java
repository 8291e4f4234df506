/*
 * Unchecked, through ExcepcionBug; the message constructor swaps the bug prefix for
 * "Inconsistencia en la BD: " by passing false.
 */
package ar.gov.drabevik.genericos.excepciones;

public class ExcepcionInconsistenciaBD extends ExcepcionBug{

	public ExcepcionInconsistenciaBD(){
        super();
    }

    public ExcepcionInconsistenciaBD(String msg){
        super("Inconsistencia en la BD: " + msg, false);
    }

}
