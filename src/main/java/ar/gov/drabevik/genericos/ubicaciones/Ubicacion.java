package ar.gov.drabevik.genericos.ubicaciones;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.entidades.Persona;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Links a person (id_persona) to an office, a phone extension and a physical location, stored as a
 * row of sso.rel_persona_ubicacion where the physical location is kept only by its id.
 */
public class Ubicacion extends PersistenteEnBD
	{
	// Atributos
	private String oficina = "";
	private String interno = "";

	private UbicacionFisica ubicacion_fisica;
	
	/**
	 * Zero means no person has been assigned yet, and grabar refuses to write while it is zero.
	 */
	private int id_persona = 0;
	

	/**
	 * Constructor. Crea una instancia de la clase Ubicación
	 */
	public Ubicacion()
		{
		ubicacion_fisica = new UbicacionFisica();
		}
	
	
	/**
	 * Constructor de copia.
	 */
	public Ubicacion(Ubicacion u)
		{
		oficina = u.oficina;
		interno = u.interno;
		// The UbicacionFisica is shared, not copied, so changes made through either Ubicacion's
		// obtener_ubicacion are seen by both.
		ubicacion_fisica = u.ubicacion_fisica;
		id_persona = u.id_persona;
		
		copiar_estado(u, true);
		}
	
	
	/**
	 * Constructor. Crea una nueva ubicación pero no la graba.
	 *
	 * @param oficina De la ubicación
	 * @param interno De la ubicación
	 */
	public Ubicacion(String oficina, String interno, UbicacionFisica u)
		{
		this.oficina = oficina;
		this.interno = interno;
		// Here, unlike the copy constructor, the physical location is copied, so later changes to
		// u do not reach this object.
		this.ubicacion_fisica = new UbicacionFisica(u);
		
		nuevo_valor("oficina", this.oficina);
		nuevo_valor("interno", this.interno);
		nuevo_valor("ubicacion_fisica", this.ubicacion_fisica);
		nuevo_valor("id_persona", this.id_persona);
		}


	/**
	 * Constructor. Inicializa el objeto relleno con los datos
	 * obtenidos desde la base de datos según el identificador.
	 * Si no hay una ubicación para ese id., se arroja una excepción.
	 *
	 * @param  con La conexión existente con la BD
	 * @param  id El identificador de esta ubicación
	 */
	public Ubicacion(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste
		{
		String query = "SELECT * FROM sso.rel_persona_ubicacion WHERE id=" + id;
		ResultSet rs;

		try
			{
			rs = con.select(query);
			if (rs.next())
				{
				interno = rs.getString("interno");
				oficina = rs.getString("oficina");
				id_persona = rs.getInt("id_persona");
				
				int id_uf = rs.getInt("id_ubicacion");
				// A second query loads the referenced physical location; if that row is missing,
				// ExcepcionNoExiste propagates out of this constructor.
				ubicacion_fisica = new UbicacionFisica(con, id_uf);
				
				cargar_persistente(rs);
				}
			else
				throw new ExcepcionNoExiste("La ubicación " + id);
			}
		catch (SQLException ex)
			{
			throw new ExcepcionBD(ex);
			}
		// This is reached only when the row was found, because every failure above throws first.
		no_es_nuevo();
		}


	/**
	 * Borra esta ubicación de la BD (si ya fue grabada) y marca el objeto como borrado.
	 */
	@Override
	public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD
		{
		esta_vivo();

		// The audit data is built before the new-object check, so even an unsaved object needs a
		// persona that can be loaded, or ExcepcionBug is thrown.
		HashMap<String, String> datos_id = armar_datos_id(con);
		if (!es_nuevo())
			baja_fisica(con, cs, "sso.rel_persona_ubicacion", "id=" + id, 0, id, "", datos_id);

		borrar();
		}


	/**
	 * Graba esta Ubicación en la BD bajo el contexto de seguridad indicado.
	 * Si el objeto nunca fue grabado se hace un insert. Sino, si fue modificado
	 * se hace un update. Si el objeto está limpio, no hace nada.
	 *
	 * Si es la primera vez que se graba, el objeto queda asociado a la tupla
	 * que inserta, es decir que los futuros cambios se harán sobre la misma
	 * tupla de la BD.
	 *
	 * Si intenta grabar un registro ya existente (por ejemplo, una ubicacion
	 * que ya está en la BD con el mismo id.) se arroja una excepción.
	 *
	 * Si el objeto está muerto arroja una Excepcion.
	 */
	public void grabar(ConexionBD con, ContextoDeSeguridad cs)
			throws ExcepcionBD, ExcepcionYaExiste
		{
		esta_vivo();

		if (fue_modificado() || es_nuevo())
			{
			// notificar_id_persona must be called before the first save.
			if (id_persona == 0)
				throw new ExcepcionBug("No se puede grabar una ubicación sin asignarla a un persona antes.");
			
			HashMapSQL lista_campos = new HashMapSQL();
			lista_campos.put("oficina", oficina);
			lista_campos.put("interno", interno);
			lista_campos.put("id_persona", id_persona);
			lista_campos.put("id_ubicacion", ubicacion_fisica.obtener_id());

			HashMap<String, String> datos_id = armar_datos_id(con); 
			try
				{
				// The WHERE text uses the id from before this call, and the returned id replaces
				// it, which on an insert ties the object to the new row.
				id = grabar(con, cs, lista_campos, obtener_campos_cambiados(),
						"sso.rel_persona_ubicacion", es_nuevo(), "id=" + id,
						id, 0, "", datos_id);
				}
			catch (ExcepcionBD ex)
				{
				if (ex.es_clave_duplicada())
					throw new ExcepcionYaExiste("Ubicación: '" + id + "'");
				else
					throw ex;
				}
			// This is reached only when the write did not throw, so a failed save leaves the
			// object's state as it was.
			grabado();
			}
		}
	
	/**
	 * Sets the owning person and records it as a change so the next grabar writes it.
	 */
	public void notificar_id_persona(int id_persona)
		{
		esta_vivo();
		
		this.id_persona = id_persona;
		modificado("id_persona", this.id_persona);
		}

	/**
	 * Método Getter.
	 */
	public String obtener_oficina()
		{
		esta_vivo();
		return oficina;
		}


	/**
	 * Método Setter.
	 */
	public void cambiar_oficina(String oficina)
		{
		esta_vivo();
		
		this.oficina = oficina;
		modificado("oficina", this.oficina);
		}


	/**
	 * Método Getter.
	 */
	public String obtener_interno()
		{
		esta_vivo();
		return interno;
		}


	/**
	 * Setter.
	 */
	public void cambiar_interno(String interno)
		{
		esta_vivo();
		
		this.interno = interno;
		modificado("interno", this.interno);
		}
	

	/**
	 * Devuelve la ubicación de la persona, según una ubicación física propia.
	 */
	public UbicacionFisica obtener_ubicacion()
		{
		esta_vivo();
		return ubicacion_fisica;
		}


	/**
	 * Cambia la ubicación física propia de la persona.
	 */
	public void cambiar_ubicacion(UbicacionFisica u)
		{
		esta_vivo();
		
		ubicacion_fisica = u;
		modificado("ubicacion_fisica", ubicacion_fisica);
		}

	/**
	 * Devuelve el contenido del objeto en formato de texto.
	 */
	@Override
	public String toString()
		{
		esta_vivo();
		return super.toString() + " oficina " + oficina + " interno " + interno +
		       " ubicación física " + ubicacion_fisica.toString();
		}
	
	
	/**
	 * Método equals de comparación de ubicaciones
	 */
	@Override
	public boolean equals(Object o)
		{
		esta_vivo();
		
		// Exact class names are compared, so an instance of a subclass is never equal to a
		// Ubicacion.
		if (o == null || o.getClass().getName().compareTo(getClass().getName()) != 0)
			return false;

		Ubicacion u = (Ubicacion)o;
		
		if (! super.equals(o) || ! ubicacion_fisica.equals(u.ubicacion_fisica) ||
			oficina.compareTo(u.oficina) != 0 || interno.compareTo(u.interno) != 0)
			return false;

		return true;
		}
	
	
	/**
	 * Para la auditoría de los cambios en la base de datos, tomando como base el id. de la ubicación,
	 * se debe obtener una serie de atributos que facilitan la identificación de la misma. Estos
	 * atributos se obtienen directamente desde la base de datos, mediante las tablas y vistas
	 * definidas para tal fin.
	 */
	private HashMap<String, String> armar_datos_id(ConexionBD con) throws ExcepcionBD
		{
		try
			{
			// The person is loaded only to identify the change in the audit trail, and a missing
			// person is treated as a programming error.
			Persona p = new Persona(con, id_persona);
			HashMap<String, String> datos_id = new HashMap<String, String>();
            
			agregar_persona(datos_id, p);

			return datos_id;
			}
		catch (ExcepcionNoExiste ex)
			{
			throw new ExcepcionBug("No se encontró persona con id " + id_persona);
			}
		}
	}
