/*
 * Checks how service classes are listed and built through InstanciadorServicios: the listings of
 * individual, group and area services, creation by index, and creation for a user, a group or an
 * area from the database. The indexes used here, 25 for CRM and 0 for the first group and area
 * services, must match the positions in those listings. The CRM test follows a service through its
 * life cycle with its functionalities, including the novedad row a save writes and the rows that
 * baja_fisica removes.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.servicios.AplicacionConFuncionalidades;
import ar.gov.drabevik.genericos.servicios.Funcionalidad;
import ar.gov.drabevik.genericos.servicios.InstanciadorServicios;
import ar.gov.drabevik.genericos.servicios.ServicioDeAreaInstanciado;
import ar.gov.drabevik.genericos.servicios.ServicioGrupalInstanciado;
import ar.gov.drabevik.genericos.servicios.ServicioIndividualInstanciado;
import ar.gov.drabevik.sso.servicios_instanciados.de_areas.ComDocIAreas;
import ar.gov.drabevik.sso.servicios_instanciados.grupales.DiscoRemotoGrupal;
import ar.gov.drabevik.sso.servicios_instanciados.individuales.CRM;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeSet;

import org.junit.Assert;
import org.junit.Test;

/** Servicios instanciados a través de las clases de una aplicación (CRM, disco grupal, ComDoc de área). */
public class TestServicios extends TestConTransaccion {

	@Test
	public void testListados() {
		String[] individuales = InstanciadorServicios.listado_servicios();
		// Index 25 of the 35 individual services is CRM, the same index instanciar_individual
		// receives below.
		Assert.assertEquals(35, individuales.length);
		Assert.assertEquals("CRM", individuales[25]);
		Assert.assertEquals(Arrays.asList("Disco remoto grupal", "Permiso sobre path grupal"),
				Arrays.asList(InstanciadorServicios.listado_servicios_grupales()));
		Assert.assertEquals(Arrays.asList("ComDoc I", "ComDoc II", "ComDoc III"),
				Arrays.asList(InstanciadorServicios.listado_servicios_de_area()));
		Assert.assertTrue(InstanciadorServicios.instanciar_individual(25) instanceof CRM);
		Assert.assertTrue(InstanciadorServicios.instanciar_grupal(0) instanceof DiscoRemotoGrupal);
		Assert.assertTrue(InstanciadorServicios.instanciar_de_area(0) instanceof ComDocIAreas);
	}

	@Test
	public void testInstanciarParaUsuarioGrupoYArea() throws Exception {
		TreeSet<ServicioIndividualInstanciado> indiv = new TreeSet<ServicioIndividualInstanciado>();
		// Only the listed names are built, so the set holds a single CRM tied to user 100. The
		// TreeSet needs the built services to be comparable.
		InstanciadorServicios.instanciar_servicios(con, 100, indiv, new String[] { "CRM" });
		Assert.assertEquals(1, indiv.size());
		Assert.assertEquals(100, indiv.first().obtener_id_usuario());
		TreeSet<ServicioGrupalInstanciado> grupales = new TreeSet<ServicioGrupalInstanciado>();
		InstanciadorServicios.instanciar_servicios_grupales(con, 7, grupales);
		Assert.assertEquals(7, grupales.first().obtener_id_grupo());
		// The copy constructor keeps the comment that was loaded for group 7.
		Assert.assertEquals("disco del grupo 7", new DiscoRemotoGrupal((DiscoRemotoGrupal) grupales.first()).obtener_comentario());
		DiscoRemotoGrupal nuevo = new DiscoRemotoGrupal();
		// A new group disk needs its group id before grabar, and the query below finds it by
		// id_grupo 8.
		nuevo.notificar_id_grupo(8);
		nuevo.cambiar_comentario("ruta /srv/tesoreria");
		nuevo.grabar(con, cs);
		Assert.assertEquals("ruta /srv/tesoreria", valor("SELECT comentario FROM sso.discos_remotos_grupales WHERE id_grupo=8"));
		TreeSet<ServicioDeAreaInstanciado> de_area = new TreeSet<ServicioDeAreaInstanciado>();
		InstanciadorServicios.instanciar_servicios_de_area(con, 1, de_area);
		Assert.assertTrue(de_area.first() instanceof ComDocIAreas);
		try {
			// An unknown service name counts as a programming error, ExcepcionBug, not as a
			// missing row.
			InstanciadorServicios.instanciar_servicios(con, 100, indiv, new String[] { "Fax" });
			Assert.fail("Instanció un servicio que no existe");
		} catch (ExcepcionBug ex) {}
	}

	@Test
	public void testServidoresYCalidades() throws Exception {
		String[] servidores = CRM.servidores(con);
		Assert.assertEquals(2, servidores.length);
		// The listing has two entries, and entry 1 shows the name followed by the IP in
		// parentheses.
		Assert.assertEquals("srv1.example (10.1.1.1)", servidores[1]);
		// The second element of the calidades array is null.
		Assert.assertEquals(Arrays.asList("produccion", null), Arrays.asList(CRM.calidades(con)));
	}

	@Test
	public void testAplicacionConFuncionalidades() throws Exception {
		CRM crm = new CRM();
		crm.notificar_id_usuario(101);
		// agregar_permisos_operadores gives the view permission enabled, and the edit permission
		// is added disabled, which yields the two items checked after reload.
		crm.agregar_permisos_operadores();
		crm.agregar_funcionalidad(new Funcionalidad(CRM.PERM_EDITAR, false));
		crm.grabar(con, cs);
		CRM cargado = new CRM(con, crm.obtener_id());
		Assert.assertEquals(new HashSet<Funcionalidad>(Arrays.asList(new Funcionalidad(CRM.PERM_VER, true),
				new Funcionalidad(CRM.PERM_EDITAR, false))), cargado.obtener_funcionalidades());
		// A default Funcionalidad and one named x must not be equal, so the set keeps both.
		Assert.assertEquals(2, new HashSet<Funcionalidad>(Arrays.asList(new Funcionalidad(), new Funcionalidad("x", true))).size());
		// Saving a new CRM queues one 'A' novedad for server 1 whose datos is the new id followed
		// by a space.
		Assert.assertEquals("1", valor("SELECT count(*) FROM public.novedades WHERE sentido='A' AND datos='" + crm.obtener_id() + " '"
				+ " AND id_servidor=1 AND id_servicio_destinatario=id_servicio"));
		cargado.agregar_permisos_fici();
		cargado.grabar(con, cs);
		CRM fici = new CRM(con, crm.obtener_id());
		// After agregar_permisos_fici the edit permission is granted, yet the count stays at two,
		// so the disabled entry was replaced rather than a new one added.
		Assert.assertTrue(fici.tiene_permiso(CRM.PERM_EDITAR));
		Assert.assertEquals(2, fici.obtener_funcionalidades().size());
		// generar_query_busqueda(true, "crm") lists the users who have the service; ordered by
		// id_usr, user 100 comes first.
		ResultSet rs = con.select(AplicacionConFuncionalidades.generar_query_busqueda(true, "crm") + " ORDER BY id_usr");
		Assert.assertTrue(rs.next());
		Assert.assertEquals(100, rs.getInt("id_usr"));
		fici.baja_fisica(con, cs);
		// baja_fisica deletes the functionality rows, and loading the service afterwards throws
		// ExcepcionNoExiste.
		Assert.assertEquals("0", valor("SELECT count(*) FROM sso.funcionalidad_crm WHERE id_ap=" + crm.obtener_id()));
		try {
			new CRM(con, crm.obtener_id());
			Assert.fail("Cargó un servicio dado de baja");
		} catch (ExcepcionNoExiste ex) {}
	}
}
