/*
 * Checks that registering a change notice for one service writes one row in public.novedades per
 * interested service and each server it runs on, and that forcing a notice runs its command and
 * reports the output. Expected rows follow the server layout in the class comment. testRelaciones
 * checks the relation queries on their own.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.equipamiento_informatico.Servidor;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.novedades.ManejadorDeNovedades;
import ar.gov.drabevik.genericos.novedades.RelacionadorServicioServidor;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/** CRM corre en srv1 (id 1); SSO, interesado en CRM, corre en srv1 y en srv2 (id 2). */
public class TestNovedades extends TestConTransaccion {

	@Test
	public void testRegistrarYForzar() throws Exception {
		int crm = RelacionadorServicioServidor.obtener_id_servicio(con, "CRM");
		int sso = RelacionadorServicioServidor.obtener_id_servicio(con, "SSO");
		Map<String, String> datos_id = new HashMap<String, String>();
		datos_id.put("usuario", "lucio_drabevik[id=100]");
		// The data includes a single quote, which must be stored unchanged.
		ManejadorDeNovedades.registrar(con, crm, 'A', "1 lucio's", datos_id);

		ResultSet rs = con.select("SELECT * FROM public.novedades ORDER BY id");
		Set<String> destinos = new HashSet<String>();
		int id_novedad = 0;
		while (rs.next()) {
			Assert.assertEquals("A", rs.getString("sentido"));
			Assert.assertEquals("1 lucio's", rs.getString("datos"));
			Assert.assertEquals("usuario=lucio_drabevik[id=100]", rs.getString("datos_id"));
			Assert.assertEquals(crm, rs.getInt("id_servicio"));
			// Expected pairs for CRM: CRM on srv1, and SSO on srv1 and srv2.
			destinos.add(rs.getInt("id_servidor") + "/" + rs.getInt("id_servicio_destinatario"));
			// Keeps the row addressed to CRM itself, which is then forced.
			if (rs.getInt("id_servicio_destinatario") == crm)
				id_novedad = rs.getInt("id");
		}
		Assert.assertEquals(new HashSet<String>(Arrays.asList("1/" + crm, "1/" + sso, "2/" + sso)), destinos);

		// The result starts with a status and includes the command's standard output.
		String res = ManejadorDeNovedades.forzar_novedad(con, id_novedad);
		Assert.assertTrue(res, res.startsWith("Ejecución exitosa:"));
		Assert.assertTrue(res, res.contains("STDOUT: Forzar novedades del servicio CRM en el servidor srv1.example"));
		// An unknown id gives a message rather than an exception.
		Assert.assertEquals("Novedad 999999 no existente.", ManejadorDeNovedades.forzar_novedad(con, 999999));
	}

	@Test
	public void testRelaciones() throws Exception {
		int crm = RelacionadorServicioServidor.obtener_id_servicio(con, "CRM");
		int sso = RelacionadorServicioServidor.obtener_id_servicio(con, "SSO");
		// A service counts as interested in itself, so CRM's set holds CRM and SSO.
		Assert.assertEquals(new HashSet<Integer>(Arrays.asList(crm, sso)),
				RelacionadorServicioServidor.obtener_servicios_interesados(con, crm));
		Assert.assertEquals(Collections.singleton(sso), RelacionadorServicioServidor.obtener_servicios_interesados(con, sso));
		Assert.assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), RelacionadorServicioServidor.obtener_ids_servidores(con, sso));
		// Servers are filtered by environment; only srv2 is "desarrollo".
		Set<Servidor> desarrollo = RelacionadorServicioServidor.obtener_servidores(con, sso, "desarrollo");
		Assert.assertEquals(1, desarrollo.size());
		Assert.assertEquals("srv2.example", desarrollo.iterator().next().obtener_nombre());
		try {
			// An unknown name, even one with a quote in it, must throw ExcepcionBug.
			RelacionadorServicioServidor.obtener_id_servicio(con, "Servicio 'inexistente'");
			Assert.fail("Encontró un servicio que no existe");
		} catch (ExcepcionBug ex) {}
	}
}
