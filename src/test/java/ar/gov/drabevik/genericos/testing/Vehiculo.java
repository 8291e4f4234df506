package ar.gov.drabevik.genericos.testing;

/** 
 * Ejemplos de distintos tipos de objetos declarados como public, protected
 * Esta superclase de la clase Auto tiene miembros y métodos accesibles 
 * por las subclases
 */
public abstract class Vehiculo {
	
	/**
	 * One copy for the whole hierarchy. It stays "Ninguna" until a subclass constructor assigns
	 * it.
	 */
	protected static String ult_instancia_creada = "Ninguna" ;
	/**
	 * One copy per instance. Each subclass constructor can set its own value without affecting
	 * other objects.
	 */
	protected String clase_conductor = "Cualquiera" ;
	
	/**
	 * Ésta un método de clase de sólo lectura
	 * para obtener el medio de locomoción 
	 */
	public static String obtener_medio_locomocion() {
		// Being static, this body is hidden, not overridden, by a subclass method with the same
		// signature.
		return "Cualquiera";
	}
	
	/** 
	 * El id de la instancia es visible por todos con este método 
	 */
	public String obtener_id() {
		return "Vehículo 1" ;
	}
	
	/** 
	 * Éste es un método de clase pública de sólo lectura para ver la 
	 * ultima instancia creada.
	 * @return El nombre de la clase
	 */
	public static String obtener_ult_instancia_creada() {
		return ult_instancia_creada ;
	}
	
	/**
	 * Éste es otro método público no estático
	 * @return la clase de conductor
	 */
	public String obtener_clase_conductor() {
		return clase_conductor ;
	}
}
