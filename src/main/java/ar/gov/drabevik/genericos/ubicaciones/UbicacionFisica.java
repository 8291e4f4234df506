package ar.gov.drabevik.genericos.ubicaciones;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.bd.PersistenteEnBD;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoVacio;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A physical place with a name, an address and an ambit id, stored in
 * public.ubicaciones_fisicas_propias.
 */
public class UbicacionFisica extends PersistenteEnBD
	{
	// Atributos
	private String nombre = "";
	private String direccion = "";
	
	/**
	 * Zero, the default, counts as unset, and grabar rejects it.
	 */
	private int id_ambito;
	

	/**
	 * Constructor. Crea una instancia vacía de UbicacionFisica.
	 */
	public UbicacionFisica()
		{
		}
	
	
	/**
	 * Constructor. Crea una nueva UbicacionFisica, pero no la graba.
	 */
	public UbicacionFisica(String nombre, String direccion, int id_ambito)
		{
		this.nombre = nombre;
		this.direccion = direccion;
		this.id_ambito = id_ambito;
		}
	
	
	/**
	 * Constructor de copia
	 */
	public UbicacionFisica(UbicacionFisica u)
		{
		// The text fields get their own copies, and the persistence state is copied too.
		nombre = new String(u.nombre);
		direccion = new String(u.direccion);
		id_ambito = u.id_ambito;
		
		copiar_estado(u, true);
		}
	

	/**
	 * Constructor. Inicializa el objeto relleno con los datos obtenidos desde la
	 * base de datos según el identificador. Si no hay una UbicacionFisica para
	 * ese id., se arroja una excepción.
	 *
	 * @param  con La conexión existente con la BD
	 * @param  id El identificador de esta UbicacionFisica
	 */
	public UbicacionFisica(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste
		{
		String query = "SELECT * FROM public.ubicaciones_fisicas_propias " +
		               "WHERE id=" + id;

		cargar_ubicacion(con, query, "La ubicación " + id);
		}
	
	
	/**
	 * Loads by name, and only the first row is used when several rows share that name.
	 */
	public UbicacionFisica(ConexionBD con, String nombre) throws ExcepcionBD, ExcepcionNoExiste
		{
		// Se duplican las comillas simples para que el nombre no altere la consulta
		String nombre_sql = (nombre == null) ? null : nombre.replace("'", "''");
		String query = "SELECT * FROM public.ubicaciones_fisicas_propias " +
		               "WHERE nombre='" + nombre_sql + "'";

		cargar_ubicacion(con, query, "La ubicación " + nombre);
		}
	
	
	/**
	 * Shared loader for both lookups; msj_error is the text of the ExcepcionNoExiste raised when
	 * the query returns no row.
	 */
	private void cargar_ubicacion(ConexionBD con, String query, String msj_error)
	        throws ExcepcionBD, ExcepcionNoExiste
		{
		try
			{
			ResultSet rs = con.select(query);
			if (rs.next())
				{
				nombre = rs.getString("nombre");
				direccion = rs.getString("direccion");
				id_ambito = rs.getInt("id_ambito");
				
				cargar_persistente(rs);
				}
			else
				throw new ExcepcionNoExiste(msj_error);
			}
		catch (SQLException ex)
			{
			throw new ExcepcionBD(ex);
			}
		// This is reached only after a row was loaded.
		no_es_nuevo();
		}
	
	
	/**
	 * Método Getter. Devuelve el nombre de la ubicación.
	 */
	public String obtener_nombre()
		{
		esta_vivo();
		return nombre;
		}

	
	/**
	 * Método Setter. Permite cambiar el nombre de la ubicación física.
	 *
	 * @param nombre String conteniendo el nuevo nombre de la ubicación física.
	 */
	public void cambiar_nombre(String nombre)
		{
		esta_vivo();
		
		this.nombre = nombre;
		modificado("nombre", this.nombre);
		}
	
	
	/**
	 * Método Getter.
	 * @return La dirección de la ubicación.
	 */
	public String obtener_direccion()
		{
		esta_vivo();
		return direccion;
		}


	/**
	 * Método Setter.
	 *
	 * @param direccion La nueva dirección de la ubicación.
	 */
	public void cambiar_direccion(String direccion)
		{
		esta_vivo();
		
		this.direccion = direccion;
		modificado("direccion", this.direccion);
		}
	
	
	public int  obtener_id_ambito()
	    {
	    esta_vivo();
	    return id_ambito;
	    }
	
	
	public void cambiar_id_ambito(int id_ambito)
	    {
	    esta_vivo();
	    
	    this.id_ambito = id_ambito;
	    modificado("id_ambito", this.id_ambito);
	    }
	
	
	/**
	 * Devuelve el contenido del objeto en formato de texto.
	 */
	@Override
	public String toString()
		{
		esta_vivo();
		return super.toString() + " nombre " + nombre + ", dirección " +
		       direccion + ", id ámbito " + id_ambito;
		}
	
	
	/**
	 * Only nombre and direccion are used, a subset of what equals compares, so equal objects
	 * always get equal hashes.
	 */
	@Override
	public int hashCode()
		{
		return nombre.hashCode() + direccion.hashCode();
		}
	
	
	/**
	 * Método equals de comparación de ubicaciones físicas.
	 */
	@Override
	public boolean equals(Object o)
		{
		esta_vivo();
		
		// Exact class names are compared, so subclasses never compare equal.
		if (o == null || o.getClass().getName().compareTo(getClass().getName()) != 0)
			return false;

		UbicacionFisica u = (UbicacionFisica)o;
		
		if (! super.equals(o) || nombre.compareTo(u.nombre) != 0 ||
		    direccion.compareTo(u.direccion) != 0 || id_ambito != u.id_ambito)
			return false;

		return true;
		}
	
	
	/**
	 * Devuelve una lista con todas las ubicaciones físicas definidas en la
	 * base de datos.
	 */
	public static String[] obtener_ubicaciones(ConexionBD con) throws ExcepcionBD
		{
		// The result is indexed by id, with size MAX(id)+1, and each slot holds "nombre
		// (direccion)" for that id. Ids without a row stay null, as does slot 0 when ids start at
		// 1. For example, ids 2 and 5 give an array of 6 with only res[2] and res[5] filled. On an
		// empty table MAX yields SQL NULL, getInt returns 0, and the result is one null slot.
		String query_max_id = "SELECT MAX(id) AS max FROM public.ubicaciones_fisicas_propias ";
		String query_ubicaciones = "SELECT id, nombre, direccion FROM public.ubicaciones_fisicas_propias";
		
		int cant = 0;
		
		try
			{
			ResultSet rs = con.select(query_max_id);
			if (rs.next())
				{
				cant = rs.getInt("max");
				
				String[] res = new String[cant + 1];

				rs = con.select(query_ubicaciones);
				while (rs.next())
					{
					int id = rs.getInt("id");
					String nombre = rs.getString("nombre");
					String direccion = rs.getString("direccion");
					
					res[id] = nombre + " (" + direccion + ")";
					}

				return res;
				}
			else
				throw new ExcepcionBug("No se pudo obtener el máx. de ubicaciones de la BD.");
			}
		catch (SQLException ex)
			{
			throw new ExcepcionBD(ex);
			}
		}
	
	
	/**
	 * Returns one fully loaded object per row, ordered by name, at the cost of one extra query per
	 * row. A row that disappears between the two queries ends in ExcepcionBug.
	 */
	public static ArrayList<UbicacionFisica> obtener_ubicaciones_desde_bd(ConexionBD con) throws ExcepcionBD
		{
		String query = "SELECT id FROM public.ubicaciones_fisicas_propias ORDER BY nombre";

		ArrayList<UbicacionFisica> res = new ArrayList<UbicacionFisica>();
		try
			{
			ResultSet rs = con.select(query);
			while (rs.next())
				res.add(new UbicacionFisica(con, rs.getInt("id")));

			return res;
			}
		catch (SQLException ex)
			{
			throw new ExcepcionBD(ex);
			}
		catch (ExcepcionNoExiste ex)
			{
			// En caso de no encontrar la Ubicación en la BD no se puede agregar al listado.
			// Es un BUG.
			throw new ExcepcionBug(ex.getMessage());
			}
		}
	
	
	@Override
	public void baja_fisica(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD,
			ExcepcionNoVacio
		{
		throw new UnsupportedOperationException("Baja física de ubicación no implementada");
		}
	
	
	/**
	 * Graba esta UbicacionFisica en la base de datos bajo el contexto de seguridad
	 * indicado. Si el objeto nunca fue grabado se hace un insert. Sino, si fue
	 * modificado se hace un update. Si el objeto está limpio, no hace nada.
	 *
	 * Si es la primera vez que se graba, el objeto queda asociado a la tupla que
	 * inserta, es decir que los futuros cambios se harán sobre la misma tupla de
	 * la base de datos.
	 *
	 * Si intenta grabar un registro ya existente se arroja una excepcion.
	 *
	 * Si el objeto está muerto arroja una Excepcion.
	 *
	 * @param con
	 * @param cs
	 */
	public void grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionYaExiste
		{
		esta_vivo();

		if (fue_modificado() || es_nuevo())
			{
			// All three fields are required on every write, not only on the first insert.
			if (nombre.equals("") || direccion.equals("") || id_ambito == 0)
				throw new ExcepcionBug("No se puede grabar una ubicación sin indicar nombre, dirección y/o ámbito.");
				
			HashMapSQL lista_campos = new HashMapSQL();
			
			lista_campos.put("nombre",    nombre);
			lista_campos.put("direccion", direccion);
			lista_campos.put("id_ambito", id_ambito);
			
			try
				{
				// The WHERE text uses the id from before this call, and after an insert the
				// returned id replaces it.
				id = grabar(con, cs, lista_campos, obtener_campos_cambiados(), 
							"public.ubicaciones_fisicas_propias", es_nuevo(),
							"id=" + id, id, null);
	            }
			catch (ExcepcionBD ex)
                {
                if (ex.es_clave_duplicada())
                    throw new ExcepcionYaExiste("Se intenta grabar una ubicación " +
                        "física repetida: " + toString());
                else
                    throw ex;
                }
			// This is reached only when the write succeeded, so a failed save leaves the object
			// marked for a retry.
			grabado();
			}
		}
	}
