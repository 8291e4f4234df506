/*
 * Reflection helpers that build objects through a public constructor matched by parameter types,
 * and gather the fields declared along a class's superclass chain by name.
 */
package ar.gov.drabevik.genericos.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class Introspeccion {
	
	public static Object instanciar_objeto(String nombre_clase, Class<?>[] tipos_param, Object[] param) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		Class<?> clase = Class.forName( nombre_clase );
		// Only public constructors whose parameter types match tipos_param exactly are found; an
		// empty array picks the no-argument one.
		Constructor<?> constructor = clase.getConstructor( tipos_param );
		return constructor.newInstance( param );
	}
	
	public static <T> T instanciar_objeto(Class<T> clase, Class<?>[] tipos_param, Object[] param) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		Constructor<T> constructor = clase.getConstructor( tipos_param );
		return constructor.newInstance( param );
	}
	
	public static Map<String, Field> obtener_todos_los_campos( Class<?> clase ) {
		Map<String, Field> res = new HashMap<String, Field> ();
		
		for( Class<?> c = clase; c != null; c = c.getSuperclass() ) {
			for( Field campo : c.getDeclaredFields() ) {
				// Superclasses are visited after subclasses, so an ancestor field with the same
				// name overwrites the subclass entry in the map.
				res.put(campo.getName(), campo);
			}
		}
		
		return res;
	}

}
