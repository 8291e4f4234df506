package ar.gov.drabevik.genericos.sistema;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public class ManejadorDeCookies
{
/**
 * Método genérico en donde se le pasa un las cookies, y otro parámetro para 
 * buscar en la cookie.
 *@param cookies Las cookies donde buscar.
 *@param clave La clave para obtener lo que esta en la cookie.
 *@return El valor de la primera cookie con ese nombre, o null si no hay.
 */  
   public static String buscar_cookie(Cookie[] cookies, String clave) 
   {
      String res = null;
      if ( cookies == null )
         return res;
      // The loop stops at the first match. clave must not be null, because compareTo(null) throws.
      for (int i=0; i < cookies.length && res == null; i++) 
      {
         String nombre = cookies[i].getName();

         if (nombre.compareTo( clave ) == 0) 
            res = cookies[i].getValue();
      }
      return res;
   }

   public static Cookie agregar_cookie( HttpServletResponse response, String nombre, 
                                        String valor, String path, int duracion ) 
   {
      Cookie cookie = new Cookie ( nombre, valor );
      if( path != null )
         cookie.setPath( path );   
      // The duration is in seconds. Under the servlet API, a negative value keeps the cookie until
      // the browser closes, and 0 deletes it.
      cookie.setMaxAge( duracion );  
      response.addCookie( cookie ); 
      return cookie; 
   }
}
