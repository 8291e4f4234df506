/*
 * Sends mail through CorreoE and checks what arrived by reading the message files in
 * target/correo/new and matching on the Subject header. Each test builds its subject from
 * System.nanoTime, so messages left by earlier runs are not counted. testAUsuarios resolves sender
 * and recipients from user ids through the open connection and edits the address table, a change
 * TestConTransaccion rolls back afterwards.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.notificacion.CorreoE;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Correo enviado por el servidor SMTP de prueba que levanta probar.sh, leído de su Maildir
 * (target/correo/new). lucio_drabevik (id 100) tiene una dirección de notificación y otra no.
 */
public class TestCorreoUsuarios extends TestConTransaccion {

	private static final String FROM = "remitente@correo.example";
	/**
	 * Empty array: no extra headers.
	 */
	private static final String[] HEADERS = new String[0];

	/** Los mensajes recibidos con ese asunto. */
	private static List<String> recibidos(String asunto) throws Exception {
		List<String> res = new ArrayList<String>();
		// listFiles gives null when the directory is missing; that case is treated as no messages.
		File[] archivos = new File("target/correo/new").listFiles();
		for (File f : archivos == null ? new File[0] : archivos) {
			// Decoded as ISO-8859-1, the charset the messages declare, so each byte maps to one
			// char.
			String msj = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
			// Both line endings are accepted; the trailing newline keeps a subject such as "X
			// texto" from matching a longer subject that merely starts with it.
			if (msj.contains("Subject: " + asunto + "\n") || msj.contains("Subject: " + asunto + "\r\n"))
				res.add(msj);
		}
		return res;
	}

	@Test
	public void testTextoYHTMLADirecciones() throws Exception {
		String asunto = "Prueba " + System.nanoTime();
		// Comma-separated recipients are expected back in the To header separated by a comma and a
		// space.
		CorreoE.enviar(FROM, "a@correo.example,b@correo.example", asunto + " texto", "Hola", HEADERS);
		// The trailing "html" switches the Content-Type to text/html, and the headers array adds a
		// custom header that must appear in the message.
		CorreoE.enviar(FROM, "a@correo.example", asunto + " html", "<b>Hola</b>", new String[] { "X-Prueba: 1" }, "html");
		List<String> texto = recibidos(asunto + " texto");
		Assert.assertEquals(1, texto.size());
		Assert.assertTrue(texto.get(0).contains("To: a@correo.example, b@correo.example"));
		Assert.assertTrue(texto.get(0).contains("Content-Type: text/plain; charset=iso-8859-1"));
		List<String> html = recibidos(asunto + " html");
		Assert.assertEquals(1, html.size());
		Assert.assertTrue(html.get(0).contains("Content-Type: text/html; charset=iso-8859-1"));
		Assert.assertTrue(html.get(0).contains("X-Prueba: 1"));
	}

	@Test
	public void testAUsuarios() throws Exception {
		String asunto = "Usuario " + System.nanoTime();
		// User 100 has a notification address and a second one: enviar uses only the notification
		// address, while enviar_a_todas reaches both and yields two messages.
		CorreoE.enviar(FROM, 100, asunto + " notificacion", "Hola", HEADERS, con);
		List<String> notificacion = recibidos(asunto + " notificacion");
		Assert.assertEquals(1, notificacion.size());
		Assert.assertTrue(notificacion.get(0).contains("To: lucio@correo.example"));
		CorreoE.enviar_a_todas(FROM, 100, asunto + " todas", "Hola", HEADERS, con, false);
		Assert.assertEquals(2, recibidos(asunto + " todas").size());
		// With a user id as sender, From is that user's address.
		CorreoE.enviar(100, 100, asunto + " de usuario", "Hola", HEADERS, con);
		Assert.assertTrue(recibidos(asunto + " de usuario").get(0).contains("From: lucio@correo.example"));
		try {
			// User 101 has no address, so sending must fail with ExcepcionNoExiste.
			CorreoE.enviar(FROM, 101, asunto, "Hola", HEADERS, con);
			Assert.fail("Envió a un usuario sin dirección");
		} catch (ExcepcionNoExiste ex) {}
		// Once the notification flag is cleared, both the recipient lookup and the sender lookup
		// for user 100 must fail.
		con.ejecutar_sql("UPDATE sso.direcciones_de_correo_e SET de_notificacion=false WHERE id_usr=100");
		try {
			CorreoE.enviar(FROM, 100, asunto, "Hola", HEADERS, con);
			Assert.fail("No avisó que el usuario no tiene dirección de notificación");
		} catch (ExcepcionNoExiste ex) {}
		try {
			CorreoE.enviar(100, 100, asunto, "Hola", HEADERS, con);
			Assert.fail("No avisó que el usuario no tiene dirección de notificación");
		} catch (ExcepcionNoExiste ex) {}
	}
}
