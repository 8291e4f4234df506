package ar.gov.drabevik.genericos.testing;

public class Auto extends Vehiculo
{
	
public Auto()
{
	// ult_instancia_creada and clase_conductor are inherited from Vehiculo, not declared here.
	ult_instancia_creada="Auto";
	clase_conductor="Burgués";
}

// Es static: no se sobrescribe, se oculta.
public static String obtener_medio_locomocion()
{
	return "Tierra";
}

@Override
public String obtener_id()
{
	return "Auto 1";
}

}
