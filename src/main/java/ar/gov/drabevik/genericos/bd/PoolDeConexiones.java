package ar.gov.drabevik.genericos.bd;

import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Pool de conexiones con la base. Cada tipo de conexión tiene sus conexiones libres y a lo sumo
 * cant_maxima_conexiones abiertas a la vez.
 */
public class PoolDeConexiones {

	private static int cant_conexiones_iniciales = 1;

	private static int cant_maxima_conexiones = 10;

	private static boolean prearmado = false;

	private static final Map<ConexionBD.TipoConexion, List<ConexionBD>> libres =
			new EnumMap<ConexionBD.TipoConexion, List<ConexionBD>>(ConexionBD.TipoConexion.class);

	private static final Map<ConexionBD.TipoConexion, Integer> en_uso =
			new EnumMap<ConexionBD.TipoConexion, Integer>(ConexionBD.TipoConexion.class);

	static {
		for (ConexionBD.TipoConexion tipo : ConexionBD.TipoConexion.values()) {
			libres.put(tipo, new ArrayList<ConexionBD>());
			en_uso.put(tipo, 0);
		}
	}

	public static synchronized void establecer_cant_conexiones_iniciales(int cant) {
		cant_conexiones_iniciales = cant;
	}

	public static synchronized void establecer_cant_maxima_conexiones(int cant) {
		cant_maxima_conexiones = cant;
	}

	public static void prearmar_conexiones() throws ExcepcionBD {
		prearmar_conexiones(false);
	}

	/**
	 * Abre las conexiones iniciales de lectoescritura. Si ya estaban armadas no hace nada, salvo
	 * que se fuerce: entonces cierra las libres y vuelve a armarlas con los límites actuales.
	 */
	public static synchronized void prearmar_conexiones(boolean forzar) throws ExcepcionBD {
		if (prearmado && !forzar)
			return;
		for (List<ConexionBD> lista : libres.values()) {
			for (ConexionBD con : lista)
				con.rollback_y_cerrar();
			lista.clear();
		}
		List<ConexionBD> lectoescritura = libres.get(ConexionBD.TipoConexion.LECTOESCRITURA);
		while (lectoescritura.size() < cant_conexiones_iniciales
				&& lectoescritura.size() + en_uso.get(ConexionBD.TipoConexion.LECTOESCRITURA) < cant_maxima_conexiones)
			lectoescritura.add(new ConexionBD(ConexionBD.TipoConexion.LECTOESCRITURA));
		prearmado = true;
	}

	public static ConexionBD obtener_conexion() throws ExcepcionBD {
		return obtener_conexion(ConexionBD.TipoConexion.LECTOESCRITURA);
	}

	/**
	 * Una conexión libre del tipo dado, o una nueva si no se llegó al máximo.
	 * @throws ExcepcionBD si ya están en uso todas las conexiones permitidas.
	 */
	public static synchronized ConexionBD obtener_conexion(ConexionBD.TipoConexion tipo) throws ExcepcionBD {
		List<ConexionBD> lista = libres.get(tipo);
		ConexionBD con;
		if (!lista.isEmpty())
			con = lista.remove(lista.size() - 1);
		else if (en_uso.get(tipo) < cant_maxima_conexiones)
			con = new ConexionBD(tipo);
		else
			throw new ExcepcionBD("No hay conexiones libres: ya hay " + cant_maxima_conexiones + " en uso.");
		en_uso.put(tipo, en_uso.get(tipo) + 1);
		return con;
	}

	public static synchronized void devolver_conexion(ConexionBD con) {
		en_uso.put(con.obtener_tipo(), en_uso.get(con.obtener_tipo()) - 1);
		libres.get(con.obtener_tipo()).add(con);
	}
}
