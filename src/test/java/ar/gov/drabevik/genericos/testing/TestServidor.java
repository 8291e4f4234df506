/*
 * Tests Servidor against a real database connection. The Servidor objects s, s2 and s3 and the
 * ConexionBD con are built once in the @BeforeClass method, after inicializar has prepared the
 * configuration and cs. A single transaction is opened there and closed with rollback_y_cerrar in
 * @AfterClass, and every grabar and baja_fisica call passes through con. Tests change the shared
 * static objects: s is renamed, and s2 is saved by three tests. Because JUnit 4 does not fix the
 * order of test methods, results must not depend on which test ran first.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.IP;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.equipamiento_informatico.PC;
import ar.gov.drabevik.genericos.equipamiento_informatico.Servidor;
import ar.gov.drabevik.genericos.equipamiento_informatico.SistemaOperativo;
import ar.gov.drabevik.genericos.equipamiento_informatico.SoftwareServidor;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionParametroInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestServidor extends TestGenerico {

	 /**
	  * Static, so the objects built in inicializacion, and any changes one test makes to them, are
	  * seen by every later test.
	  */
	 private static Servidor s ;
	 private static Servidor s2;
	 private static Servidor s3;
	 /**
	  * Instance field; JUnit 4 creates a new test instance per method, so s4 holds a value only
	  * inside testCargar.
	  */
	 private Servidor s4;
	 private static ConexionBD con ;

	 @BeforeClass
	 public static void inicializacion() throws IOException {
		 // Runs first so the configuration is loaded and cs exists before the connection is opened
		 // and before any grabar call.
		 inicializar();
		 try
		 {
			 s = new Servidor("servidor.example",new IP("10.9.8.1"));
			 s2 = new Servidor("servidor22.example",new IP("10.9.8.22"));
			 s3 = new Servidor("servidor33.example",new IP("10.9.8.32"));
			 // One connection and one transaction serve the whole class; all saves and reloads
			 // below use con.
			 con = new ConexionBD();
			 con.begin_transaction();
		 }
		 catch (ExcepcionFormatoInvalido ex)
		 {
			 // A failure here in @BeforeClass fails the whole class, and none of its tests run.
			 Assert.fail(ex.getMessage());
		 }
		 catch (ExcepcionBD ex) {
			 Assert.fail(ex.getMessage());
		 }
	 }
	 
	 @AfterClass
	 public static void terminar() throws ExcepcionBD {
		 // Closes the transaction begun in inicializacion; every grabar and baja_fisica call went
		 // through this same con.
		 con.rollback_y_cerrar();
	 }

	 @Test
	 public void testDistintos()
	 {
		 // If testCambiarNombre ran first, s already carries s2's name by now, while the IPs still
		 // differ.
		 Assert.assertFalse(s.equals(s2));
	 }
	 
	 @Test
	 public void testCambiarNombre() {
		 try {
			 // The rename is permanent for the rest of the class, because s is shared.
			 s.cambiar_nombre(s2.obtener_nombre());
		 }
		 catch (ExcepcionFormatoInvalido ex){
			 Assert.fail(ex.getMessage());
		 }
		 Assert.assertEquals(s.obtener_nombre(),s2.obtener_nombre());
	 }
	 
	 @Test
	 public void testCopia() {
		 // This local variable shadows the field s4.
		 Servidor s4 = new Servidor(s3);
		 Assert.assertEquals(s4,s3);
	 }
	 
	 @Test
	 public void testGrabar() {
		 try {
			 s3.cambiar_tipo_sis_op(PC.TipoSisOp.UNIX);
			 s3.cambiar_so(new SistemaOperativo(con,0));
			 // Each checked exception from the SO lookup or from grabar becomes a test failure
			 // with its stack trace printed.
			 s3.grabar(con,cs);
         }
		 catch (ExcepcionServicioIncompleto ex) {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al grabar: "+ex.getMessage());
		 }
         catch (ExcepcionBD ex) {
        	 ex.printStackTrace();
        	 Assert.fail("No debería haber problemas al grabar: "+ex.getMessage()); 
         }
         catch (ExcepcionYaExiste ex) {
        	 ex.printStackTrace();
        	 Assert.fail("No debería haber problemas al grabar: "+ex.getMessage());
         }
         catch (ExcepcionNoExiste ex) {
        	 ex.printStackTrace();
        	 Assert.fail("No debería haber problemas al grabar: "+ex.getMessage());
         }
         catch (ExcepcionParametroInvalido ex) {
        	 ex.printStackTrace();
        	 Assert.fail("No debería haber problemas al grabar: "+ex.getMessage());
         }
	 }
	 
	 @Test
	 public void testCambiarSO()
	 {
		 try
		 {
			 // Built from a name and a version rather than loaded through con, so the comparison
			 // below checks a full save-and-reload round trip.
			 SistemaOperativo so = new SistemaOperativo("Linuxete","4.34");
			 s2.cambiar_tipo_sis_op(PC.TipoSisOp.UNIX);
			 s2.cambiar_so(so);
			 s2.grabar(con,cs);
			 // Reloads by name through the same connection, so the object returned reflects what
			 // grabar wrote inside the open transaction.
			 Servidor s5 = new Servidor(con,s2.obtener_nombre());
			 SistemaOperativo so_nuevo = s5.obtener_so();
			 Assert.assertEquals(so,so_nuevo);
		 }
		 catch (ExcepcionBD ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cambiar el SO: "+ex.getMessage());
		 }
		 catch (ExcepcionYaExiste ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cambiar el SO: "+ex.getMessage());
		 }
		 catch (ExcepcionServicioIncompleto ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cambiar el SO: "+ex.getMessage());
		 }
		 catch (ExcepcionNoExiste ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cambiar el SO: "+ex.getMessage());
		 }
		 catch (ExcepcionFormatoInvalido ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cambiar el SO: "+ex.getMessage());
		 }
		 catch (ExcepcionParametroInvalido ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al construir el SO: "+ex.getMessage());
		 }
	 }
	 
	 @Test
	 public void testCambiarSoftware()
	 {
		 // Traced: conj_soft starts as {PHP 4.2.3}. After s2 is saved and reloaded into s5, the
		 // installed set must equal it. Postgres 8.1 is then added, and both s5 and s2 are saved
		 // with the two-element set.
		 SoftwareServidor soft = new SoftwareServidor("PHP","4.2.3");
		 Set<SoftwareServidor> conj_soft = new HashSet<SoftwareServidor>();
		 conj_soft.add(soft);
		 s2.agregar_software(soft);
		 try
		 {
			 s2.grabar(con,cs);
			 Servidor s5 = new Servidor(con,s2.obtener_nombre());
			 Set<SoftwareServidor> soft_instalado = s5.obtener_software_instalado(); 
			 Assert.assertEquals(conj_soft,soft_instalado);
			 SoftwareServidor soft2 = new SoftwareServidor("Postgres","8.1");
			 soft_instalado.add(soft2);
			 conj_soft.add(soft2);
			 s5.cambiar_software(conj_soft);
			 s5.grabar(con,cs);
			 // Keeps the shared s2 in step with what s5 just saved, since other tests save s2
			 // again through con.
			 s2.cambiar_software(conj_soft);
			 s2.grabar(con,cs);
			 Assert.assertEquals(s5.obtener_software_instalado(),conj_soft);
			 
		 }
		 catch (ExcepcionBD ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cambiar el software instalado: "+ex.getMessage());
		 }
		 catch (ExcepcionYaExiste ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cambiar el software instalado: "+ex.getMessage());
		 }
		 catch (ExcepcionServicioIncompleto ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cambiar el software instalado: "+ex.getMessage());
		 }
		 catch (ExcepcionNoExiste ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cambiar el software instalado: "+ex.getMessage());
		 }
		 catch (ExcepcionFormatoInvalido ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cambiar el software instalado: "+ex.getMessage());
		 }
	 }

	 
	 @Test
	 public void testCargar() {
		 try
		 {
			 s2.cambiar_tipo_sis_op(PC.TipoSisOp.UNIX);
			 s2.cambiar_so(new SistemaOperativo(con,1));
			 s2.grabar(con,cs);
			 // Reloads the saved server by name into the field s4; the assertion after the try
			 // compares it with s2.
			 s4 = new Servidor(con,s2.obtener_nombre());
		 }
		 catch (ExcepcionNoExiste ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cargar: "+ex.getMessage());
		 }
		 catch (ExcepcionBD ex)
		 {
			 ex.printStackTrace();
			Assert.fail("No debería haber problemas al cargar: "+ex.getMessage());
		 }
		 catch (ExcepcionFormatoInvalido ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cargar: "+ex.getMessage());
		 }
		 catch (ExcepcionServicioIncompleto ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cargar: "+ex.getMessage());
		 }
		 catch (ExcepcionYaExiste ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cargar: "+ex.getMessage());
		 }
		 catch (ExcepcionParametroInvalido ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al cargar: "+ex.getMessage());
		 }
		 Assert.assertEquals(s2,s4);
	 }
	 
	 @Test
	 public void testBorrar() {
		 try {
			 // Deletes a copy of s3 inside the open transaction, so testGrabar can still use s3
			 // whatever the order.
			 new Servidor(s3).baja_fisica(con,cs);
		 }
		 catch (ExcepcionBD ex)
		 {
			 ex.printStackTrace();
			 Assert.fail("No debería haber problemas al bajar: "+ex.getMessage());
		 }
	 }
}
