/*
 * Checked; " ya existe." is appended by the one-string constructor, and by the boolean form only
 * when incluir_sufijo is true.
 */
package ar.gov.drabevik.genericos.excepciones;

public class ExcepcionYaExiste extends ExcepcionDRABEVIK{

	public ExcepcionYaExiste(){
        super();
    }

    public ExcepcionYaExiste(String msg){
        super(msg + " ya existe.");
    }

    public ExcepcionYaExiste(String msg, boolean incluir_sufijo){
        super(msg + (incluir_sufijo ? " ya existe." : ""));
    }

}
