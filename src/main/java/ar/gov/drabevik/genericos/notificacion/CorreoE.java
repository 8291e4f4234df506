package ar.gov.drabevik.genericos.notificacion;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
	Permite el envío de mensajes sencillos, donde el contenido es texto
	y los destinatarios y remitentes pueden o no especificarse como número
	de usuario en el sistema de seguridad.
*/

public class CorreoE {

	/**
		envía un mensaje de correo electrónico
		@param from dirección del remitente. Por ejemplo "usuario@correo.example"
		@param receptores dirección del destinatarios. Por ejemplo "usuario2@correo.example"
		@param subject asunto del mensaje
		@param texto texto del mensaje
		@param headers otros headers a setear
	*/
	public static void enviar(String from, String receptores, String subject, String texto, String headers[]) {
		// Defaults to the "plain" subtype, giving text/plain.
		enviar(from,receptores,subject,texto,headers,"plain");
	}
	
	/**
		Envía un mail a al dirección de correo electrónico predeterminada para un usuario.
		Si no existe una dirección para ese usuario se tira una excepción
		@param from el emisor del mensaje
		@param id_receptor el id de usuario del receptor
		@param subject asunto del mensaje
		@param texto texto del lmensaje
		@param headers otros headers
		@param con conexión con la base de datos para obtener la dirección
	*/
	public static void enviar(String from, int id_receptor, String subject, String texto, String headers[], ConexionBD con) throws ExcepcionBD,ExcepcionNoExiste {
		// Sends only to the first of the user's addresses marked de_notificacion.
		enviar(from,id_receptor,subject,texto,headers,con,true,"plain",true);		
	}

	/**
		Igual a enviar(String,int,String,String,String,ConexionBD) pero acepta el emisor como
		un id de usuario (mismo tipo que receptor)
	*/
	public static void enviar(int id_emisor, int id_receptor, String subject, String texto, String headers[], ConexionBD con) throws ExcepcionBD,ExcepcionNoExiste {
		enviar(id_emisor,id_receptor,subject,texto,headers,con,true,"plain",true);		
	}

	/**
		Se envía un mail a todas las direcciones de un usuario.
		@param from el emisor del mensaje
		@param id_receptor el id de usuario del receptor
		@param subject asunto del mensaje
		@param texto texto del lmensaje
		@param headers otros headers
		@param con conexión con la base de datos para obtener la dirección
		@param solo_de_notificacion si se mandan sólo las direcciones con el check de "de_notificacion"
	*/
	public static void enviar_a_todas(String from, int id_receptor, String subject, String texto, String headers[], ConexionBD con, boolean solo_de_notificacion) throws ExcepcionBD,ExcepcionNoExiste {
		enviar(from,id_receptor,subject,texto,headers,con,false,"plain",solo_de_notificacion);		
	}
	
	/**
		Ídem enviar_a_todas(String from, int id_receptor, String subject, String texto, String headers[], ConexionBD con,boolean)
		pero pudiendo elegir el subtipo mime.
		@param from el emisor del mensaje
		@param id_receptor el id de usuario del receptor
		@param subject asunto del mensaje
		@param texto texto del lmensaje
		@param headers otros headers
		@param con conexión con la base de datos para obtener la dirección
		@param subtipo_mime el subtipo mime
		@param solo_de_notificacion si se mandan sólo las direcciones con el check de "de_notificacion"
	*/
	public static void enviar_a_todas(String from, int id_receptor, String subject, String texto, String headers[], ConexionBD con, String subtipo_mime, boolean solo_de_notificacion) throws ExcepcionBD,ExcepcionNoExiste {
		enviar(from,id_receptor,subject,texto,headers,con,false,subtipo_mime,solo_de_notificacion);		
	}
	
	/**
	 * Reads the receiver's addresses, skipping rows with baja_fisica. It sends one message per
	 * address that passes the de_notificacion filter, or only the first one when solo_una is true.
	 */
	private static void enviar(String from, int id_receptor, String subject, String texto, String headers[], ConexionBD con, boolean solo_una, String subtipo_mime, boolean solo_de_notificacion) throws ExcepcionBD,ExcepcionNoExiste {
		String query = "SELECT direccion, de_notificacion FROM sso.direcciones_de_correo_e WHERE sso.no(baja_fisica) AND id_usr="+id_receptor; 
		String dir_receptor = null;
		boolean fin = false;
		try {
			ResultSet rs = con.select(query);
			while(!fin && rs.next()) {
				boolean de_notificacion = rs.getBoolean("de_notificacion");
				
				// Only an address that passes the filter counts. So a user whose addresses are all
				// unmarked gets the exception below.
				if(solo_de_notificacion && !de_notificacion)
					continue;
				
				dir_receptor = rs.getString("direccion");
				enviar(from,dir_receptor,subject,texto,headers,subtipo_mime);
				if(solo_una)
					fin = true;
				
			}
			// Null when no address passed the filter.
			if(dir_receptor == null)
				throw new ExcepcionNoExiste("El usuario con id "+id_receptor+" no cuenta con dirección de correo electrónico",true);		
			
		} catch(SQLException ex) {
			throw new ExcepcionBD(ex);			
		}
	}
	
	/**
	 * Same as the String sender version, but the sender address is the emisor's first active row,
	 * whatever its de_notificacion flag.
	 */
	private static void enviar(int id_emisor, int id_receptor, String subject, String texto, String headers[], ConexionBD con, boolean solo_una, String subtipo_mime, boolean solo_de_notificacion) throws ExcepcionBD,ExcepcionNoExiste {
			String query = "SELECT direccion, de_notificacion FROM sso.direcciones_de_correo_e WHERE sso.no(baja_fisica) AND id_usr="+id_emisor; 
			String dir_emisor = null;
			try {
				ResultSet rs = con.select(query);
				if(rs.next()) {
					dir_emisor = rs.getString("direccion");
				}
					
				// The sender is checked before any receiver lookup, so nothing is sent when the
				// emisor has no address.
				if(dir_emisor == null)
					throw new ExcepcionNoExiste("El usuario con id "+id_emisor+" no cuenta con dirección de correo electrónico",true);		
			
				query = "SELECT direccion, de_notificacion FROM sso.direcciones_de_correo_e WHERE sso.no(baja_fisica) AND id_usr="+id_receptor; 
				String dir_receptor = null;
				boolean fin = false;
				rs = con.select(query);
				while(!fin && rs.next()) {
					boolean de_notificacion = rs.getBoolean("de_notificacion");
	
					if(solo_de_notificacion && !de_notificacion)
						continue;
					dir_receptor = rs.getString("direccion");
					enviar(dir_emisor,dir_receptor,subject,texto,headers,subtipo_mime);
					if(solo_una)
						fin = true;
				}
				if(dir_receptor == null)
					throw new ExcepcionNoExiste("El usuario con id "+id_receptor+" no cuenta con dirección de correo electrónico",true);		
				
			} catch(SQLException ex) {
				throw new ExcepcionBD(ex);			
			}
	}
		
	public static void enviar(String from, String receptores, String subject, String texto, String headers[], String subtipo_mime) {
		// No BCC, and the text is encoded as iso-8859-1.
		enviar(from,receptores,null,subject,texto,headers,"iso-8859-1",subtipo_mime);
	}
	
	public static void enviar(String from, String receptores, String receptores_bcc, String subject, String texto, String headers[], String charset, String subtipo_mime) {
		Properties props = new Properties();
		// Mail always goes through an SMTP server on localhost.
		props.setProperty("mail.transport.protocol", "SMTP");
		props.setProperty("mail.smtp.host", "localhost");

		Session sesion = Session.getInstance(props);

		InternetAddress dir_from;
		InternetAddress dir_receptor[];
		InternetAddress dir_receptor_bcc[];

		MimeMessage msj;
				
		try {
			//genera direcciones
			dir_from = new InternetAddress(from);
			// receptores must not be null, and may list several addresses separated by commas.
			dir_receptor = separar_direcciones(receptores);
			
			//genera el mensaje
			msj = new MimeMessage(sesion);
			msj.setFrom(dir_from);
			msj.setRecipients(Message.RecipientType.TO, dir_receptor);

			// BCC recipients are set only when given.
			if(receptores_bcc != null) {
				dir_receptor_bcc = separar_direcciones(receptores_bcc);
				msj.setRecipients(Message.RecipientType.BCC, dir_receptor_bcc);
			}

			msj.setSubject(subject);
			for(int i=0; headers!=null && i<headers.length; i++) {
				msj.addHeaderLine(headers[i]);
			}

			// The subtype and charset form the content type. For example, "html" with iso-8859-1
			// gives text/html; charset=iso-8859-1.
			msj.setText(texto, charset, subtipo_mime);
			Transport.send(msj);
		} catch (MessagingException ex) {
			// The unchecked ExcepcionBug lets callers avoid declaring MessagingException. The
			// exception carries only the message text.
			throw new ExcepcionBug("No se pudo mandar mensaje: "+ex.getMessage());
		}  
	}
	
	private static InternetAddress[] separar_direcciones(String receptores) throws AddressException {
		String destinatarios[] = receptores.split(",");
		InternetAddress dir_receptor[] = new InternetAddress[destinatarios.length];
		for(int i=0; i<destinatarios.length; i++) {
			dir_receptor[i] = new InternetAddress(destinatarios[i]);
		}
		return dir_receptor;
	}
}
