package ar.gov.drabevik.genericos.testing;

public class Tractor extends Vehiculo 
{
	/** Variables protegidas con valores propios de Tractor **/
	public Tractor()
	{
		// Writes the static field shared with Vehiculo, so every new Tractor changes what
		// Vehiculo.obtener_ult_instancia_creada returns.
		ult_instancia_creada = "Tractor" ;
		clase_conductor = "Agrogarca" ;
	}
}
