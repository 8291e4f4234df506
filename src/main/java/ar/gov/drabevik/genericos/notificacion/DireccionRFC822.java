package ar.gov.drabevik.genericos.notificacion;

import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
   Se guarda por separado la parte izquierda y el dominio de la direccion.
   <parte_izq>@<dominio>
*/

public class DireccionRFC822 implements Comparable<Object> {

	private String parte_izq;
	private String dominio;

	public DireccionRFC822(String direccion) throws ExcepcionFormatoInvalido {
		parsear_direccion(direccion);
	}

	/**
	 * Copy constructor. d must have been built from a valid address, so both parts are non-null.
	 */
	public DireccionRFC822(DireccionRFC822 d) {
		this.parte_izq = new String(d.parte_izq);
		this.dominio = new String(d.dominio);
	}
		
	private void parsear_direccion(String direccion) 
	throws ExcepcionFormatoInvalido 
	{
		// Null and empty input are rejected before parsing.
		if(direccion == null || direccion.length() == 0)
			throw new ExcepcionFormatoInvalido("Las direcciones de correo no pueden ser vacías.");

		try {
			InternetAddress ia = new InternetAddress(direccion);
			// necesario para que falle si no tiene arroba
			ia.validate();
			// Sin nombre visible; el dominio va después de la última arroba.
			direccion = ia.getAddress();
		} catch(AddressException e) {
			throw new ExcepcionFormatoInvalido("La dirección debe respetar el formato de RFC 822.");
		}		
		
		int i = direccion.lastIndexOf('@');
		this.parte_izq = direccion.substring(0,i);
		this.dominio = direccion.substring(i+1);
			
	}

	/**
		Devuelve el dominio de la direccion
		@return el dominio de la direccion de correo electronico
	*/

	public String obtener_dominio() {
		return this.dominio;
	}

	/**
		Devuelve el nombre de usuario de la direccion sin el dominio
		@return el nombre de usuario, parte izquierda de la direccion de correo electronico (sin @)
	*/

	public String obtener_usuario() {
		return this.parte_izq;
	}

	/**
		Devuelve la direccion pero sin parsear.
		@return la direccion completa (parte izquierda + @ + dominio)
	*/

	public String toString() {
		return parte_izq + "@" + dominio;
	}

	public boolean equals(Object o) {
		// Only the exact same class compares equal, and both parts are compared case-sensitively.
		if(o == null || o.getClass().getName().compareTo(this.getClass().getName()) != 0)
			return false;
		DireccionRFC822 d = (DireccionRFC822) o;
		if(dominio.compareTo(d.dominio) == 0 && parte_izq.compareTo(d.parte_izq) == 0)
			return true;
		else
			return false;		
	}

	/**
	 * Sum of both parts' hashes, consistent with equals since the same parts give the same sum.
	 */
	public int hashCode() {
		int res = 0;
		if(dominio != null)
			res = dominio.hashCode();
		if(parte_izq != null)
			res = res + parte_izq.hashCode();
		return res;
	}


	/**
		Compara dos direcciones primero por dominio y luego por parte izquierda de la direccion
		@param o la dirección a comparar
		@return una comparación de los dominios en caso de ser distintos, de las partes izquierdas
		en otro caso
	*/

	public int compareTo(Object o) {
		// Any address sorts after null, and a non-address argument throws ClassCastException.
		if(o == null) return 1;
		if(o instanceof DireccionRFC822) {
			DireccionRFC822 d = (DireccionRFC822) o;
			int res = dominio.compareTo(d.dominio);
			if(res == 0)
				res = parte_izq.compareTo(d.parte_izq);
			return res;
		}
		else throw new ClassCastException();
	}

}
