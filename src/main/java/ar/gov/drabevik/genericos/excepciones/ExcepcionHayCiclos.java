/*
 * Checked exception for cycles; the message constructor appends " Se generan ciclos." to the text
 * it is given.
 */
package ar.gov.drabevik.genericos.excepciones;

public class ExcepcionHayCiclos extends ExcepcionDRABEVIK{

	public ExcepcionHayCiclos(){
		super();
	}

	public ExcepcionHayCiclos(String msg){
		super(msg + " Se generan ciclos.");
	}

}
