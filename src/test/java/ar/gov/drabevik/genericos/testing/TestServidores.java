/*
 * Tests servers, operating systems and server software against the two servers in the test data.
 * Servidor loads by id, name or IP. A physical delete marks the row, queues it in
 * public.bajas_pendientes and drops it from obtener_servidores. The error test checks a duplicate
 * name, an unknown id and a name without a domain, each with its own exception. The last test
 * checks the listings grouped by name with their versions, and the software attached to a server.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.IP;
import ar.gov.drabevik.genericos.equipamiento_informatico.Servidor;
import ar.gov.drabevik.genericos.equipamiento_informatico.SistemaOperativo;
import ar.gov.drabevik.genericos.equipamiento_informatico.SoftwareServidor;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/** srv1.example (10.1.1.1, id 1) y srv2.example (10.1.1.2, id 2) están en los datos de prueba. */
public class TestServidores extends TestConTransaccion {

	/**
	 * Reduces servers to their names, so the listings compare as sets of strings without depending
	 * on Servidor equality or on order.
	 */
	private static Set<String> nombres(Set<Servidor> servidores) {
		Set<String> res = new HashSet<String>();
		for (Servidor s : servidores)
			res.add(s.obtener_nombre());
		return res;
	}

	@Test
	public void testCargarListarYBorrar() throws Exception {
		Servidor s2 = new Servidor(con, 2);
		Assert.assertEquals("srv2.example", s2.obtener_nombre());
		Assert.assertEquals(s2, new Servidor(con, "srv2.example"));
		Assert.assertEquals(s2, new Servidor(con, new IP("10.1.1.2")));
		Assert.assertEquals(new HashSet<String>(Arrays.asList("srv1.example", "srv2.example")), nombres(Servidor.obtener_servidores(con)));
		s2.baja_fisica(con, cs);
		// The row stays in the table with baja_fisica set, read back as the text t.
		Assert.assertEquals("t", valor("SELECT baja_fisica FROM public.servidores WHERE id=2"));
		Assert.assertEquals("1", valor("SELECT count(*) FROM public.bajas_pendientes WHERE tabla='public.servidores' AND id=2"));
		// Only srv1.example remains, so the listing skips rows marked as deleted.
		Assert.assertEquals(new HashSet<String>(Arrays.asList("srv1.example")), nombres(Servidor.obtener_servidores(con)));
	}

	@Test
	public void testErrores() throws Exception {
		try {
			new Servidor("srv1.example", new IP("10.1.1.9")).grabar(con, cs);
			Assert.fail("Grabó un servidor con un nombre repetido");
		} catch (ExcepcionYaExiste ex) {}
		// The failed insert aborted the transaction, so it must be reopened before any further
		// query.
		con.abortar_y_reabrir_transaccion();
		try {
			new Servidor(con, 999);
			Assert.fail("Cargó un servidor que no existe");
		} catch (ExcepcionNoExiste ex) {}
		try {
			// A name with no dot throws ExcepcionFormatoInvalido, not ExcepcionNoExiste.
			new Servidor(con, "sin-punto");
			Assert.fail("Aceptó un nombre sin dominio");
		} catch (ExcepcionFormatoInvalido ex) {}
	}

	@Test
	public void testSistemasOperativosYSoftware() throws Exception {
		Map<String, java.util.List<String>> so = SistemaOperativo.obtener_listado(con);
		// The listing maps each name to its versions, sorted by name.
		Assert.assertEquals("{Debian=[12], FreeBSD=[14.1]}", so.toString());
		Assert.assertEquals("FreeBSD", new SistemaOperativo(con, 1).obtener_nombre());
		SistemaOperativo del_cache = new SistemaOperativo(con, 1);
		Assert.assertEquals(1, del_cache.obtener_id());
		Assert.assertFalse(del_cache.es_nuevo());
		// An object loaded from the database and a new one with the same name and version must be
		// equal and hash alike.
		Assert.assertTrue(new HashSet<SistemaOperativo>(Arrays.asList(del_cache)).contains(new SistemaOperativo("FreeBSD", "14.1")));
		Servidor s1 = new Servidor(con, 1);
		s1.agregar_software(new SoftwareServidor("nginx", "1.22"));
		// Two versions of the same program stay separate entries, so the server ends up with three
		// items, grouped in the listing as nginx=[1.22, 1.24].
		s1.agregar_software(new SoftwareServidor("nginx", "1.24"));
		s1.agregar_software(new SoftwareServidor("PostgreSQL", "15"));
		s1.grabar(con, cs);
		Assert.assertEquals(3, new Servidor(con, 1).obtener_software_instalado().size());
		Assert.assertEquals("{PostgreSQL=[15], nginx=[1.22, 1.24]}", SoftwareServidor.obtener_listado(con).toString());
		Assert.assertEquals(3, SoftwareServidor.obtener_software_servidor(con).size());
		SoftwareServidor apache = new SoftwareServidor("Apache", "2.4");
		apache.grabar(con, cs);
		// After grabar, a SoftwareServidor saved on its own is no longer new.
		Assert.assertFalse(apache.es_nuevo());
	}
}
