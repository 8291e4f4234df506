/*
 * Appends one line per registrar call to a fixed file: the current Fecha, a space, the message and
 * a newline.
 */
package ar.gov.drabevik.genericos.logs;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.sistema.ManejadorArchivos;

import java.io.IOException;

public class LogueadorArchivo {

	private final String archivo_log;

	public LogueadorArchivo(String archivo_log) {
		this.archivo_log = archivo_log;
	}
	
	public void registrar(String mensaje) throws IOException {
		StringBuffer texto = new StringBuffer();
		Fecha ahora = new Fecha();
		texto.append(ahora.toString());
		texto.append(' ');
		texto.append(mensaje);
		texto.append('\n');
		// The true flag appends to the file rather than overwriting it.
		ManejadorArchivos.escribir_en_archivo(archivo_log,texto.toString(),true);
	}
}
