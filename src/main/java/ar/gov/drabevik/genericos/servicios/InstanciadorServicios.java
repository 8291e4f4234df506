package ar.gov.drabevik.genericos.servicios;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeSet;

/**
 * Esta clase instancia servicios para, por ejemplo, atribuírselos 
 * a los usuarios.
 */

public class InstanciadorServicios {
	
	/* Constantes que identifican a cada servicio individual */

	public static final String SERV_DIRECCION_DE_CORREO_E = "Dirección de correo-e";
	/**
	 * These values must equal entries of descripciones exactly, because instanciar_servicios with
	 * names looks each service up by its description.
	 */
	public static final String SERV_COMDOC_I = "ComDoc I";
	public static final String SERV_COMDOC_II = "ComDoc II";
	public static final String SERV_COMDOC_III = "ComDoc III";
	public static final String SERV_PERMISO_WEB = "Permiso web";
	public static final String SERV_POOL_DE_PROXIES = "Pool de proxies";
	public static final String SERV_LOGUEO_EN_DOMINIO_SMB = "Logueo en dominio SMB";
	public static final String SERV_PROXY = "Proxy";
	public static final String SERV_CASILLA_DE_CORREO_E = "Casilla de correo-e";
	public static final String SERV_CRM = "CRM";
	public static final String SERV_MEDIA_WIKI = "Media Wiki";
	public static final String SERV_INTERNOS_OP = "Servicios Internos del Sector Operaciones";
	public static final String SERV_REGISTRO_INVERSIONES = "Registro de inversiones públicas";
	
	/* Los datos de los servicios se almacenan en los siguientes arrays paralelos.
	 * Cada posición de un array describe a un servicio. */

	/**
	 * Nombres de las tablas donde están persistentes los servicios.
	 * Se incluyen todos los servicios, sean individuales,
	 * grupales o de área.
	 */
	private static final String[] tablas = {

			"sso.casillas_de_correo_e", 
			"sso.comdoc_i",
			"sso.comdoc_ii",
			"sso.comdoc_iii",
			"sso.direcciones_de_correo_e",
			"sso.discos_remotos_personales",
			"sso.expedientes",
			"sso.logueo_en_dominio_smb",
			"sso.maquinas",
			"sso.interfaz_hacienda",
			"sso.mecondav",
			"sso.asa_monitor",
			"sso.proxies",
			"sso.sso",
			"sso.logueo_a_servidores",
			"sso.web_vpn",
			"sso.wireless",
			"sso.partes_tecnicos",
			"sso.servidor_ejecucion",
			"sso.acceso_url",
			"sso.squid_logs",
			"sso.ralman",
			"sso.jabber",
			"sso.incidentes",
			"sso.base_de_conocimientos",
			"sso.crm",
			"sso.bitacora_sala_servidores",
			"sso.control_ups",
			"sso.novedades_personal",
			"sso.proxypool",
			"sso.permisos_web",
			"sso.media_wiki",
			"sso.servicios_internos_operaciones",
			"sso.registro_inversiones",
			"sso.web_vpn_ssl",
			"sso.discos_remotos_grupales",
			"sso.permiso_sobre_path_grupal",
			"sso.comdoc_i_areas",
			"sso.comdoc_ii_areas",
			"sso.comdoc_iii_areas"

	};
	
	/**
	 * Clases con los objetos que contienen los datos persistentes. 
	 * Son todos nombres de clases que existen en
	 * otro package. Se incluyen todos los servicios.
	 */
	private static final String[] clases = {
			
			"CasillaDeCorreoElectronico",
			"ComDocI",
			"ComDocII",
			"ComDocIII",
			"DireccionDeCorreoElectronico",
			"DiscoRemotoPersonal",
			"Expedientes",
			"LogueoEnDominioSMB",
			"Maquinas",
			"InterfazHacienda",
			"DRABEVIKDav",
			"ASAMonitor",
			"Proxy",
			"SSO",
			"LogueoAServidores",
			"WebVPN",
			"Wireless",
			"PartesTecnicos",
			"ServidorEjecucion",
			"AccesoURL",
			"SquidLogs",
			"Ralman",
			"Jabber",
			"Incidentes",
			"BaseConocimientos",
			"CRM",
			"BitacoraSalaServidores",
			"ControlUPS",
			"NovedadesPersonal",
			"ProxyPool",
			"PermisoWeb",
			"MediaWiki",
			"ServiciosInternosOperaciones",
			"RegistroInversiones",
			"WebVPNSSL",
			"DiscoRemotoGrupal",
			"PermisoSobrePathGrupal",
			"ComDocIAreas",
			"ComDocIIAreas",
			"ComDocIIIAreas"
			
	};
	
	/** Descripción de cada servicio. 
	 * Es lo que se usa para identificar a cada uno.
	 */
	private static final String[] descripciones = {

		"Casilla de correo-e",
		"ComDoc I",
		"ComDoc II",
		"ComDoc III",
		"Dirección de correo-e",
		"Disco remoto personal",
		"Expedientes",
		"Logueo en dominio SMB",
		"Máquinas",
		"Interfaz Hacienda",
		"DrabevikDAV-Bloqueo Intranet",
		"ASA Monitor",
		"Proxy",
		"SSO",
		"Logueo en servidores",
		"Acceso vía WebVPN",
		"Acceso Wireless",
		"Partes técnicos",
		"Servidor de ejecución de programas",
		"Acceso por URL",
		"Squid logs",
		"Router access lists management",
		"Cuenta Jabber",
		"Sistema de registro de incidentes",
		"Base de conocimientos",
		"CRM",
		"Bitácora de las salas de servidores",
		"Control de UPS",
		"Novedades de personal",
		"Pool de proxies",
		"Permiso web",
		"Media Wiki",
		"Servicios Internos del Sector Operaciones",
		"Registro de inversiones públicas",
		"Acceso vía WebVPNSSL",
		"Disco remoto grupal",
		"Permiso sobre path grupal",
		"ComDoc I",
		"ComDoc II",
		"ComDoc III"
		
	};
	
	/**
	 * These counts split the 40 array positions into ranges. If their sum differs from the array
	 * lengths, services are skipped or the index goes out of bounds.
	 */
	private static final int CANT_SERVS_USR = 35;
	private static final int CANT_SERVS_GRUPALES = 2;
	private static final int CANT_SERVS_DE_AREAS = 3;
	private static final int CANT_SERVICIOS = CANT_SERVS_USR + CANT_SERVS_GRUPALES + CANT_SERVS_DE_AREAS;
	
	/**
	 * Class name = prefix + clases[i]. For example, individual index 0 gives
	 * "ar.gov.drabevik.sso.servicios_instanciados.individuales.CasillaDeCorreoElectronico".
	 */
	private static final String PREFIJO = "ar.gov.drabevik.sso.servicios_instanciados.";
	private static final String PREFIJO_USR = PREFIJO + "individuales.";
	private static final String PREFIJO_GRUPAL = PREFIJO + "grupales.";
	private static final String PREFIJO_DE_AREAS = PREFIJO + "de_areas.";
	
	/**
	 * The type code picks the id column, the package prefix and the cast used in
	 * instanciar_servicio.
	 */
	private static final int INDIV=0;
	private static final int GRUPAL=1;
	private static final int DE_AREA=2;
	
	/**
	 * Instancia todos los servicios individuales a un usuario.
	 * Hay otros métodos para instanciar, como los de los servicios grupales.
	 * @param con la conexión a la BD con los servicios registrados
	 * @param id_usr el usuario al que se le quieren agregar estos servicios
	 * (el usuario ya debe estar persistente en la BD)
	 * @param conj el conjunto de servicios en donde se quieren incluir los
	 * servicios instanciados
	 */
	public static void instanciar_servicios(
			ConexionBD con, 
			int id_usr, 
			TreeSet<ServicioIndividualInstanciado> conj) throws ExcepcionBD {

		// Only the individual range 0..34 is covered here.
		for(int i=0; i<CANT_SERVS_USR; i++) {
			
			instanciar_servicio(
					INDIV,
					con,
					id_usr,
					i,
					conj);
			
		}// /for
		
	}
	
	/**
	 * Como al anterior, pero sólo instancia los servicios cuyos nombres se le pasan.
	 * @param nombres_servicios los nombres de los servicios a instanciar
	 * @throws ExcepcionBug si uno de los nombres de servicios es incorrecto
	 */
	public static void instanciar_servicios(
			ConexionBD con, 
			int id_usr, 
			TreeSet<ServicioIndividualInstanciado> conj,
			String[] nombres_servicios) throws ExcepcionBD, ExcepcionBug {

		// An empty array adds nothing. If a later name is unknown, the services for earlier names
		// are already in conj when the exception is thrown.
		for(int i=0; i<nombres_servicios.length; i++) {
			
			int indice = indice_descripcion(nombres_servicios[i]);
			// indice_descripcion returns descripciones.length when the name is not found. Only
			// that case is rejected here.
			if(indice == descripciones.length) {
				
				throw new ExcepcionBug("El servicio " + nombres_servicios[i] + " no existe");

			}
			
			instanciar_servicio(
					INDIV,
					con,
					id_usr,
					indice,
					conj);
			
		}// /for
		
	}
	
	/**
	 * Linear search that returns the first index whose description equals desc, or
	 * descripciones.length if none does. A null desc never matches. "ComDoc I" occurs at 1 and at
	 * 37, so it always resolves to 1.
	 */
	private static int indice_descripcion(String desc) {
		
		int i=0;
		for(i=0; i<descripciones.length && !descripciones[i].equals(desc); i++);
		return i;
		
	}
	
	/**
	 * Instancia todos los servicios grupales a un grupo.
	 * Hay otros métodos para instanciar, como los de los servicios individuales.
	 * @param con la conexión a la BD con los servicios registrados
	 * @param id_grupo el grupo para el cual se quieren instanciar los servicios
	 * (el grupo ya debe estar persistente en la BD)
	 * @param conj el conjunto de servicios en donde se quieren incluir los
	 * servicios instanciados
	 */
	public static void instanciar_servicios_grupales(
			ConexionBD con,
			int id_grupo,
			TreeSet<ServicioGrupalInstanciado> conj) throws ExcepcionBD {
		
		// Grupal range: indices 35 and 36.
		for(int i=CANT_SERVS_USR; i<CANT_SERVS_GRUPALES+CANT_SERVS_USR; i++) {
			
			instanciar_servicio(
					GRUPAL,
					con,
					id_grupo,
					i,
					conj);
			
		}// /for
		
	}
	
	/**
	 * Instancia todos los servicios de área a un área.
	 * Hay otros métodos para instanciar, como los de los servicios individuales.
	 * @param con la conexión a la BD con los servicios registrados
	 * @param id_area el área para la cual se quieren instanciar los servicios
	 * (el área ya debe estar persistente en la BD)
	 * @param conj el conjunto de servicios en donde se quieren incluir los
	 * servicios instanciados
	 */
	public static void instanciar_servicios_de_area(
			ConexionBD con,
			int id_area,
			TreeSet<ServicioDeAreaInstanciado> conj) throws ExcepcionBD {
		
		// De área range: indices 37 to 39.
		for(int i=CANT_SERVS_USR+CANT_SERVS_GRUPALES; i<CANT_SERVICIOS; i++) {
			
			instanciar_servicio(
					DE_AREA,
					con,
					id_area,
					i,
					conj);
			
		}
		
	}
	
	/**
	 * Con tipo_serv y la cierta condición instancia uno o varios servicios
	 * @param tipo_serv si es INDIV, es individual. Si es GRUPAL, es grupal.
	 * Si es DE_AREA, es de área.
	 * @param con la conexión a BD
	 * @param id al cual pertenecen los servicios
	 * @param id_serv el tipo de servicios a instanciar
	 */
	@SuppressWarnings("unchecked")
	private static <E extends ServicioInstanciado> void instanciar_servicio(
			int tipo_serv,
			ConexionBD con,
			int id,
			int id_serv,
			TreeSet<E> conj
			) throws ExcepcionBD {
		
		// The table name comes from the fixed array and id is an int, so only those two values
		// enter the SQL text. Rows are filtered by sso.no(baja_fisica).
		StringBuffer query = new StringBuffer();
		
		query.append("SELECT id FROM ");
		query.append(tablas[id_serv]);
		query.append(" WHERE sso.no(baja_fisica) AND ");

		ServicioIndividualInstanciado si=null;
		ServicioGrupalInstanciado sg=null;
		ServicioDeAreaInstanciado sa=null;

		String prefijo=null;
		
		// getConstructor matches parameter types exactly. Each target class therefore needs a
		// public constructor whose parameters are the runtime class of con, then int.
		Class[] partypes = new Class[2];
		partypes[0] = con.getClass();
		partypes[1] = int.class;
		
		// The same argument array is reused for every row. Only the id in slot 1 changes.
		Object[] arglist = new Object[2];
		arglist[0] = con;
		
		switch(tipo_serv) {

		case INDIV:
			
			query.append("id_usr=");
			query.append(id);

			prefijo=PREFIJO_USR;
			
			break;

		case GRUPAL:

			query.append("id_grupo=");
			query.append(id);
			
			prefijo=PREFIJO_GRUPAL;
			
			break;

		case DE_AREA:
			
			query.append("id_area=");
			query.append(id);
			
			prefijo=PREFIJO_DE_AREAS;
			
			break;
			
		}
		
		try {
			
			// Me traigo los servicios
			
			ResultSet rs = con.select(query.toString());
			
			int id_s;
			while(rs.next()) {
				
				// Each matching row produces one instance, built from its id.
				id_s = rs.getInt("id");
				
				// Obtengo la clase de la que tengo que instanciar
				
				String nombre_clase = prefijo + clases[id_serv];
				Class clase = Class.forName(nombre_clase);
				
				Constructor ct = clase.getConstructor(partypes);
				
				arglist[1] = new Integer(id_s);
				
				// The cast to the base type throws ClassCastException, which is not caught, if the
				// loaded class is of another kind. The unchecked (E) cast relies on conj's element
				// type matching tipo_serv. conj is a TreeSet, so an element that compares equal to
				// one already present is not added.
				switch(tipo_serv) {
					
					case INDIV:
						
						si = (ServicioIndividualInstanciado) ct.newInstance(arglist);
						conj.add((E) si);
						break;

					case GRUPAL:
						
						sg = (ServicioGrupalInstanciado) ct.newInstance(arglist);
						conj.add((E) sg);
						break;
						
					case DE_AREA:
						
						sa = (ServicioDeAreaInstanciado) ct.newInstance(arglist);
						conj.add((E) sa);
						
				}
				
			}// /while(rs.next());
			
		} catch(java.sql.SQLException ex) {

			// ExcepcionBug is thrown without being declared, so it has to be unchecked.
			throw new ExcepcionBD(ex);

		} catch(java.lang.InstantiationException ex) {
		
			throw new ExcepcionBug(ex.getMessage());
			
		} catch(java.lang.ClassNotFoundException ex) {
			
			throw new ExcepcionBug(ex.getMessage());

		} catch(java.lang.NoSuchMethodException ex) {
			
			throw new ExcepcionBug(ex.getMessage());
			
		} catch(java.lang.IllegalAccessException ex) {
			
			throw new ExcepcionBug(ex.getMessage());
			
		} catch(java.lang.reflect.InvocationTargetException ex) {
			
			// The message comes from the exception thrown inside the constructor, not from the
			// reflective wrapper.
			ex.printStackTrace();
			throw new ExcepcionBug(ex.getTargetException().getMessage());
			
		}
		
	}
	
	/**
	 * @return la lista de los servicios individuales conocidos por el instanciador
	 */
	public static String[] listado_servicios() {
		
		// Lists indices 0 to 34.
		return listado_servicios(0, CANT_SERVS_USR);
		
	}
	
	/**
	 * @return la lista de los servicios grupales conocidos por el instanciador
	 */
	public static String[] listado_servicios_grupales() {
		
		return listado_servicios(CANT_SERVS_USR, CANT_SERVS_USR+CANT_SERVS_GRUPALES);
		
	}
	
	/**
	 * @return la lista de los servicios de área conocidos por el instanciador
	 */
	public static String[] listado_servicios_de_area() {
		
		return listado_servicios(CANT_SERVS_USR+CANT_SERVS_GRUPALES, CANT_SERVICIOS);
		
	}
	
	/**
	 * @param inf Límite inferior
	 * @param sup Límite superior
	 * @return un array con las descripciones de los servicios cargadas
	 */
	private static String[] listado_servicios(int inf, int sup) {
		
		// Length is sup - inf. For example, the grupal call gives 37 - 35 = 2 entries: "Disco
		// remoto grupal" and "Permiso sobre path grupal".
		String[] res = new String[sup-inf];
		
		for(int i=inf; i<sup; i++) {
			
			res[i-inf] = descripciones[i];
			
		}// /for(i)
		
		return res;
		
	}
	
	/** 
	 * Instancia el servicio individual cuyo identificador conoce el instanciador.
	 * @return el servicio instanciado
	 */
	public static ServicioIndividualInstanciado instanciar_individual(int id_serv) {
		
		ServicioIndividualInstanciado s=null;
		
		// An empty parameter list requires a public no-argument constructor.
		Class[] partypes = new Class[0];
		
		Object[] arglist = new Object[0];
		
		try {
			
				// Here id_serv is an absolute index into clases. A value outside 0..39 throws
				// ArrayIndexOutOfBoundsException, which is not caught.
				String nombre_clase = PREFIJO_USR + clases[id_serv];
				Class clase = Class.forName(nombre_clase);
				
				Constructor ct = clase.getConstructor(partypes);
				s = (ServicioIndividualInstanciado) ct.newInstance(arglist);

				return s;
				
		} catch(java.lang.InstantiationException ex) {
		
			throw new ExcepcionBug(ex.getMessage());
			
		} catch(java.lang.ClassNotFoundException ex) {
			
			throw new ExcepcionBug(ex.getMessage());

	    } catch(java.lang.NoSuchMethodException ex) {
	    	
	    		throw new ExcepcionBug(ex.getMessage());
	    	
		} catch(java.lang.IllegalAccessException ex) {
			
			throw new ExcepcionBug(ex.getMessage());
			
		} catch(java.lang.reflect.InvocationTargetException ex) {

			throw new ExcepcionBug(ex.getMessage());
			
		}
				
	}

	/** 
	 * Instancia el servicio grupal cuyo identificador conoce el instanciador.
	 * @return el servicio instanciado
	 */
	public static ServicioGrupalInstanciado instanciar_grupal(int id_serv) {
		
		ServicioGrupalInstanciado s=null;
		// Here id_serv is relative to the grupal range. For example, 0 becomes 35 and selects
		// DiscoRemotoGrupal.
		id_serv += CANT_SERVS_USR;
		
		Class[] partypes = new Class[0];
		
		Object[] arglist = new Object[0];
		
		try {
			
				String nombre_clase = PREFIJO_GRUPAL + clases[id_serv];
				Class clase = Class.forName(nombre_clase);
				
				Constructor ct = clase.getConstructor(partypes);
				s = (ServicioGrupalInstanciado) ct.newInstance(arglist);

				return s;
				
		} catch(java.lang.InstantiationException ex) {
		
			throw new ExcepcionBug(ex.getMessage());
			
		} catch(java.lang.ClassNotFoundException ex) {
			
			throw new ExcepcionBug(ex.getMessage());

	    } catch(java.lang.NoSuchMethodException ex) {
	    	
	    		throw new ExcepcionBug(ex.getMessage());
	    	
		} catch(java.lang.IllegalAccessException ex) {
			
			throw new ExcepcionBug(ex.getMessage());
			
		} catch(java.lang.reflect.InvocationTargetException ex) {

			throw new ExcepcionBug(ex.getMessage());
			
		}
				
	}

	/** 
	 * Instancia el servicio de área cuyo identificador conoce el instanciador.
	 * @return el servicio instanciado
	 */
	public static ServicioDeAreaInstanciado instanciar_de_area(int id_serv) {
		
		ServicioDeAreaInstanciado s=null;
		// Relative to the de área range: 0 becomes 37 and selects ComDocIAreas.
		id_serv += CANT_SERVS_USR + CANT_SERVS_GRUPALES;
		
		Class[] partypes = new Class[0];
		
		Object[] arglist = new Object[0];
		
		try {
			
				String nombre_clase = PREFIJO_DE_AREAS + clases[id_serv];
				Class clase = Class.forName(nombre_clase);
				
				Constructor ct = clase.getConstructor(partypes);
				s = (ServicioDeAreaInstanciado) ct.newInstance(arglist);

				return s;
				
		} catch(java.lang.InstantiationException ex) {
		
			throw new ExcepcionBug(ex.getMessage());
			
		} catch(java.lang.ClassNotFoundException ex) {
			
			throw new ExcepcionBug(ex.getMessage());

	    } catch(java.lang.NoSuchMethodException ex) {
	    	
	    		throw new ExcepcionBug(ex.getMessage());
	    	
		} catch(java.lang.IllegalAccessException ex) {
			
			throw new ExcepcionBug(ex.getMessage());
			
		} catch(java.lang.reflect.InvocationTargetException ex) {

			throw new ExcepcionBug(ex.getMessage());
			
		}

	}
	
}
