/*
 * Loads block reasons from the sso.motivos_bloqueos table as read-only objects: the id constructor
 * reads one row, takes the id through cargar_persistente and marks the instance as not new.
 * obtener_motivos reloads every row by id into a set, and obtener_arreglo_motivos builds an array
 * indexed by id. Saving and physical deletion throw UnsupportedOperationException.
 */
package ar.gov.drabevik.genericos.bd;

import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoVacio;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioNoEliminable;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * Semántica: guarda un motivo de un bloqueo, e.g. "por intentos incorrectos de acceso"
 */
public class MotivoBloqueo extends PersistenteEnBD {
	private String motivo;

	public MotivoBloqueo() {
	}
	
	public MotivoBloqueo(MotivoBloqueo b) {
		// The copied object shares the same flags and, since copiar_id is true, the same id.
		motivo = new String(b.motivo);
		this.copiar_estado(b, true);
	}
	
	public static HashSet<MotivoBloqueo> obtener_motivos(ConexionBD con) throws ExcepcionBD {
		String query = "SELECT * FROM sso.motivos_bloqueos";
		HashSet<MotivoBloqueo> res = new HashSet<MotivoBloqueo>();
		try {
			ResultSet rs = con.select(query);
			while(rs.next()) {
				int id = rs.getInt("id");
				// Each row costs a second query through the id constructor; a missing id here
				// means the row vanished between queries, reported as a bug.
				res.add(new MotivoBloqueo(con, id));
			}
			return res;
		}
		catch(SQLException ex) {
			throw new ExcepcionBD(ex);
		} catch (ExcepcionNoExiste ex) {
			throw new ExcepcionBug("No existe un motivo cuyo id apareció antes: "+ex.toString());
		}
	}
	
	public static String[] obtener_arreglo_motivos(ConexionBD con, String opcion) throws ExcepcionBD {
		String query_max_id = "SELECT MAX(id) AS cant FROM sso.motivos_bloqueos";
		String query_motivos = "SELECT * FROM sso.motivos_bloqueos";
		String[] res;
		int cant = 0;
		try {
			ResultSet rs = con.select(query_max_id);
			if (rs.next()) {
				cant = rs.getInt("cant");
				// Sized MAX(id)+1 so each reason lands at the index equal to its id, with index 0
				// holding opcion; e.g. ids 1, 2 and 4 give length 5 and res[3] stays null. On an
				// empty table MAX is NULL, getInt gives 0, and the array holds only opcion.
				res = new String[cant+1];
				res[0] = opcion;
				rs = con.select(query_motivos);
				while (rs.next()) {
					int id = rs.getInt("id");
					String motivo = rs.getString("motivo");
					res[id] = motivo;
				}
			} else 
				throw new ExcepcionBug("No se pudo obtener cant. de motivos de bloqueo de la BD.");
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
		return res;
	}
	
	public MotivoBloqueo(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste {
		String query = "SELECT * FROM sso.motivos_bloqueos WHERE id="+id;
		try {
			ResultSet rs = con.select(query);
			if(rs.next()) {
				this.motivo = rs.getString("motivo");
				// Also throws ExcepcionBug if the row's baja_fisica column is true.
				this.cargar_persistente(rs);
			} else {
				throw new ExcepcionNoExiste("El motivo con id "+id);
			}
		} catch (SQLException ex) {
			throw new ExcepcionBD(ex);
		}
		// Reached only when a row was found, since every other path throws.
		this.no_es_nuevo();
	}
	/** Métodos de acceso.
	 */
	public String obtener_motivo() {
		// Throws IllegalStateException once the instance has been marked deleted.
		this.esta_vivo();
		return motivo;
	}
	
	@Override
	public boolean equals(Object o) {
		// Comparing class names makes subclasses unequal; then the inherited id and flags must
		// match, and finally the reason text.
		if ( null == o || o.getClass().getName().compareTo(this.getClass().getName()) != 0 )
			return false;
		MotivoBloqueo m = (MotivoBloqueo)o;
		if ( !super.equals(o) || motivo.compareTo(m.motivo) != 0 )
			return false;
		return true;
	}
	
	public String toString() {
		return super.toString()+" motivo: "+motivo;
	}
	/** Métodos no implementados.
	 */
	@Override
	public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs)
			throws ExcepcionBD, ExcepcionNoVacio {
		throw new UnsupportedOperationException("El método no está implementado.");
	}

	@Override
	public void grabar(ConexionBD con, ContextoDeSeguridad cs)
			throws ExcepcionBD, ExcepcionYaExiste,
			ExcepcionServicioIncompleto, ExcepcionServicioNoEliminable {
		throw new UnsupportedOperationException("El método no está implementado.");
	}

}
