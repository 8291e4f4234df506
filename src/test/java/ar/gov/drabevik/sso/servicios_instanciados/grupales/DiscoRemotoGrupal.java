/*
 * Test-side group service kept in sso.discos_remotos_grupales. It is built empty, copied from
 * another instance, or loaded by id from that table. grabar collects the service fields and hands
 * them to the inherited grabar with the new/stored flag. It then keeps the returned id and calls
 * grabado(). Physical removal is refused.
 */
package ar.gov.drabevik.sso.servicios_instanciados.grupales;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.servicios.ServicioGrupalInstanciado;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Servicio grupal de una aplicación que usa la biblioteca (para los tests). */
public class DiscoRemotoGrupal extends ServicioGrupalInstanciado {

	public DiscoRemotoGrupal() {}

	public DiscoRemotoGrupal(DiscoRemotoGrupal d) {
		copiar_estado(d);
	}

	public DiscoRemotoGrupal(ConexionBD con, int id) throws ExcepcionBD, SQLException {
		// The id is concatenated into the query text; the first row returned is loaded and the
		// object is then marked as not new.
		ResultSet rs = con.select("SELECT * FROM sso.discos_remotos_grupales WHERE id=" + id);
		rs.next();
		cargar_servicio(con, rs);
		no_es_nuevo();
	}

	@Override
	public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD {
		HashMapSQL campos = new HashMapSQL();
		agregar_campos_servicio(campos);
		// The returned id overwrites the field, so a newly inserted row's id is kept for the next
		// save. The "id=" condition carries the current id.
		id = grabar(con, cs, campos, "sso.discos_remotos_grupales", "sso.discos_remotos_grupales", es_nuevo(), "id=" + id, id);
		// Reached only if the call above did not throw ExcepcionBD.
		grabado();
	}

	@Override
	public int indice_clase() {
		return 35;
	}

	@Override
	public String obtener_nombre_servicio() {
		return "Disco remoto grupal";
	}
}
