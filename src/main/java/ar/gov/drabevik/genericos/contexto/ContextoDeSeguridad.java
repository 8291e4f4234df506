package ar.gov.drabevik.genericos.contexto;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.basicos.IP;

/**
 * Quién hace una operación: el usuario, desde qué IP, con qué aplicación, y el token que el
 * Autorizador le dio.
 */
public class ContextoDeSeguridad {

	private final String login;

	private final Fecha fecha_ingreso;

	private final IP ip;

	private final String aplicacion;

	private final int id_usuario;

	private String token;

	/**
	 * @param login Login del usuario.
	 * @param fecha_ingreso Fecha de ingreso del usuario.
	 * @param ip IP desde la que opera.
	 * @param aplicacion Aplicación con la que opera.
	 * @param id_usuario Id del usuario.
	 */
	public ContextoDeSeguridad(String login, Fecha fecha_ingreso, IP ip, String aplicacion, int id_usuario) {
		this.login = login;
		this.fecha_ingreso = fecha_ingreso;
		this.ip = ip;
		this.aplicacion = aplicacion;
		this.id_usuario = id_usuario;
	}

	public String obtener_login() {
		return login;
	}

	public IP obtener_IP() {
		return ip;
	}

	public String obtener_aplicacion() {
		return aplicacion;
	}

	public String obtener_token() {
		return token;
	}

	public void cambiar_token(String token) {
		this.token = token;
	}
}
