import ar.gov.drabevik.genericos.autorizacion.VerificadorDePasswords;
import ar.gov.drabevik.genericos.basicos.CUIL;
import ar.gov.drabevik.genericos.basicos.LectorConfiguracion;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.feriados.Feriado;
import ar.gov.drabevik.genericos.feriados.ManejadorFeriados;

import java.util.HashSet;

/**
 * Ejemplo de uso de genericos: valida un CUIL, pasa una contraseña por la política de contraseñas
 * y lista los feriados de un año generados desde public.feriados_conceptuales.
 * Uso: Ejemplo CUIL CONTRASEÑA AÑO (la configuración se lee de conf/genericos.properties).
 */
public class Ejemplo {

	public static void main(String[] args) throws Exception {
		if (args.length != 3 || !args[2].matches("\\d{4}")) {
			System.err.println("Uso: Ejemplo CUIL CONTRASEÑA AÑO");
			System.exit(2);
		}
		LectorConfiguracion.inicializar("conf/genericos.properties");

		CUIL cuil = new CUIL();
		try {
			cuil = new CUIL(args[0], true);
			System.out.println("CUIL válido: " + cuil);
		} catch (ExcepcionFormatoInvalido ex) {
			System.out.println("CUIL inválido: " + ex.getMessage());
		}

		int filtro = VerificadorDePasswords.filtrar(args[1], "ejemplo", "", cuil.toString(), new HashSet<String>());
		System.out.println("Contraseña: " + VerificadorDePasswords.obtener_mensaje_filtro(filtro));

		ConexionBD con = new ConexionBD();
		System.out.println("Feriados de " + args[2] + ":");
		for (Feriado f : ManejadorFeriados.generar_feriados(con, Integer.parseInt(args[2])))
			System.out.println("  " + f.obtener_fecha().toStringDMA() + " " + f.obtener_motivo());
		con.rollback_y_cerrar();
	}
}
