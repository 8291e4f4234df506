package ar.gov.drabevik.genericos.bd;

import ar.gov.drabevik.genericos.basicos.Fecha;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionInconsistenciaBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.logs.Logueador;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

/**Extiende de la clase PersistenteEnBD, se encarga de administrar el bloqueo/desbloqueo de
 * usuario o área, por administración y por herencia de jerarquía.
 */
public abstract class Bloqueable extends PersistenteEnBD
{
    protected boolean bloqueado= false;
    protected Fecha fecha_ultimo_bloqueo;
    protected MotivoBloqueo motivo_bloqueo;
    protected String detalle_bloqueo;
    protected int cant_bloqueos_heredados= 0; // el número de veces que se bloqueó por herencia
    private int cant_bloqueos_heredados_registrados= 0; // la cantidad al cargarlo o al registrar su último bloqueo

	/**
	 * Bloquea el objeto por motivos administrativos.
     * @param motivo motivo por el cual se está bloqueando el objeto
     * @param detalle detalle de por qué se bloquea
	 */
	public void bloquear (MotivoBloqueo motivo, String detalle, Fecha fecha)
	{
		esta_vivo();
		
		bloqueado= true;
		// The names given to modificado are the keys that cambio_bloqueo_directo,
		// cambio_bloqueo_por_herencia and registrar_bloqueo look up.
		modificado ("bloqueado", bloqueado);
		
		motivo_bloqueo= new MotivoBloqueo (motivo);
		modificado ("motivo_bloqueo", motivo_bloqueo);
		
		detalle_bloqueo= detalle;
		modificado ("detalle_bloqueo", detalle_bloqueo);
		
        fecha_ultimo_bloqueo= fecha;
		modificado ("fecha_ultimo_bloqueo", fecha_ultimo_bloqueo);
	}

	public void bloquear (MotivoBloqueo motivo, String detalle)
	{
	    // Stamps the block with the current date.
	    bloquear (motivo, detalle, new Fecha());
	}
	
	/**
	 * Desbloquea el objeto, sin importar si el bloqueo estaba por motivos
	 * administrativos o por herencia de jerarquía.
	 */
	public void desbloquear ()
	{
		esta_vivo();

		// Only the administrative flag is cleared; the inherited count stays, so
		// bloqueado_por_herencia() can still be true.
		bloqueado= false;
		modificado ("bloqueado", bloqueado);
	}
	
	/**
	 * Indica si el usuario se encuentra bloqueado.
	 * @return 'true' ql usuario está bloqueado y 'false' en otro caso.
	 */
	public boolean bloqueado ()
	{
		esta_vivo();

	    return (bloqueado);
	}
	
	/**
	 * Bloquea el objeto debido a la herencia de jerarquía.
	 */
	public void bloquear_por_herencia ()
	{
		esta_vivo();

		// A counter rather than a flag: with two blocking ancestors the count is 2, and after one
		// is released it is 1, so the object stays blocked by inheritance.
		cant_bloqueos_heredados++;
	    modificado ("cant_bloqueos_heredados", cant_bloqueos_heredados);
	}
	
	/**
	 * Saca un bloqueo heredado del objeto. Puede quedar bloqueado porque está
	 * bloqueado administrativamente o por otro bloqueo heredado.
	 */
	public void desbloquear_por_herencia ()
	{
	    esta_vivo();
	    
	    // The count never goes below zero; an extra release is ignored and not marked as modified.
	    if (cant_bloqueos_heredados == 0)
	        return;
	    
	    
	    cant_bloqueos_heredados--;
	    modificado ("cant_bloqueos_heredados", cant_bloqueos_heredados);
	}
	
	/**
	 * Indica si el objeto se encuentra bloqueado por la herencia de la jerarquía o no.
	 * @return 'true' ql objeto se está en forma automática y 'false' en otro caso.
	 */
	public boolean bloqueado_por_herencia ()
	{
		esta_vivo();

	    if(cant_bloqueos_heredados > 0)
		{
	        return (true);
		}
	    else
			return (false);
	}
	
    /**
     * Indica cuántas veces fue bloqueado por herencia y no desbloqueado.
     * @return la cantidad de bloqueos por herencia sin desbloquear.
     */
    public int cant_bloqueos_por_herencia ()
    {
        esta_vivo();
        
        return (cant_bloqueos_heredados);
    }

    /**
	 * Indica si en el último update se cambió la cantidad de bloqueos 
	 * por herencia (puede que se haya bloqueado por otro motivo).
	 * @return 'true' si se cambió la cantidad de bloqueos heredados en el update.
	 */

	public boolean cambio_bloqueo_por_herencia ()
	{
		esta_vivo();

	    return obtener_campos_cambiados().containsKey("cant_bloqueos_heredados");
    }

    /**
	 * Indica si en el último update se cambió el estado de bloqueado.
     * Si bloqueado() devuelve true, entonces fue bloqueado.
     * Si bloqueado() devuelve false, entonces fue desbloqueado.
	 * @return 'true' si se bloqueó o desbloqueó el objeto en el update.
	 */
	public boolean cambio_bloqueo_directo ()
	{
		esta_vivo();

	    return obtener_campos_cambiados().containsKey("bloqueado");
	}
	
	/**
	* Devuelve el objeto MotivoBloqueo correspondiente al último motivo de
	* bloqueo administrativo por el cual se encuentre bloqueado el objeto.
	* @return MotivoBloqueo
	*/
	public MotivoBloqueo obtener_motivo_bloqueo ()
	{
		esta_vivo();

		return (motivo_bloqueo);
	}

	/**
	 * Devuelve el detalle del último bloqueo administrativo sobre el objeto
	 * o una cadena vacía si no tiene.
	 */
	public String obtener_detalle_bloqueo ()
	{
		esta_vivo();

	    return (detalle_bloqueo == null ? "" : detalle_bloqueo);
	}
	
	/**
	 * Devuelve la fecha y hora del último bloqueo administrativo.
	 */
	public Fecha obtener_fecha_bloqueo ()
	{
		esta_vivo();

	    return (fecha_ultimo_bloqueo);
	}
	
	/**
	 * Método de copiado de estado, copia el objeto enviado por parámetro en
	 * este objeto y se guarda como estaba en ese otro objeto en el momento
	 * del copiado.
	 */
	protected void copiar_estado (Bloqueable b)
	{
		bloqueado= b.bloqueado;
		cant_bloqueos_heredados= b.cant_bloqueos_heredados;
		cant_bloqueos_heredados_registrados= b.cant_bloqueos_heredados_registrados;

	    // A null detail or motive in the source leaves this object's current value unchanged.
	    if (b.detalle_bloqueo != null)
	        detalle_bloqueo= new String (b.detalle_bloqueo);

	    // The date is shared by reference, not copied.
	    fecha_ultimo_bloqueo= b.fecha_ultimo_bloqueo;
	    
	    if (b.motivo_bloqueo != null)				// pueden no tener motivo de bloqueo
	        motivo_bloqueo= new MotivoBloqueo (b.motivo_bloqueo);

		// Bloqueables dependientes no se copian!
		
		super.copiar_estado (b, true);
	}
	
	protected void cargar_bloqueable (ConexionBD con, ResultSet rs)
	    throws ExcepcionBD
	{
	    int id_motivo= 0;
	    
	    try
	    {
		    bloqueado= rs.getBoolean("bloqueado");
		    cant_bloqueos_heredados= rs.getInt("cant_bloqueos_heredados");
		    cant_bloqueos_heredados_registrados= cant_bloqueos_heredados;
		    
		    id_motivo= rs.getInt("id_motivo_ultimo_bloqueo");
		    // An id of zero or less means no motive, and motivo_bloqueo keeps its previous value.
		    if (id_motivo > 0)
		        motivo_bloqueo= new MotivoBloqueo (con, id_motivo);

		    detalle_bloqueo= rs.getString("detalle_ultimo_bloqueo");

            Timestamp fecha= rs.getTimestamp("fecha_ultimo_bloqueo");
            if (fecha != null)
                fecha_ultimo_bloqueo= new Fecha (fecha);
		    
		    cargar_persistente (rs);
	    }
	    catch (SQLException ex) {
	        throw new ExcepcionBD (ex);
	    }
	    catch (ExcepcionNoExiste ex) {
	        // A motive id that does not resolve is reported as a database inconsistency carrying
	        // that id.
	        throw new ExcepcionInconsistenciaBD ("motivo de bloqueo inexistente "+id_motivo);
	    }
	}

    protected void agregar_campos_bloqueable (HashMapSQL lista_campos)
    {
        lista_campos.put("bloqueado", bloqueado);
        lista_campos.put("cant_bloqueos_heredados", cant_bloqueos_heredados);
        // With no motive, the id column is left out of the field list.
        if (motivo_bloqueo != null)
        	lista_campos.put("id_motivo_ultimo_bloqueo", motivo_bloqueo.obtener_id());		// ojo, puede tener un motivo null
        lista_campos.put("detalle_ultimo_bloqueo", detalle_bloqueo);
        lista_campos.put("fecha_ultimo_bloqueo", fecha_ultimo_bloqueo);
    }

    protected void registrar_bloqueo (ConexionBD con, ContextoDeSeguridad cs, 
            String objeto_bloqueado, Set<? extends Bloqueable> bloqueables)
	    throws ExcepcionBD
	{
	    boolean bloqueo;
	    Boolean bl= (Boolean) obtener_campos_cambiados().get("bloqueado");
	    Integer blh= (Integer) obtener_campos_cambiados().get("cant_bloqueos_heredados");
	    Iterator<? extends Bloqueable> it;
	    
	    // Without a change to the flag or to the inherited count in the last update, nothing is
	    // logged and no dependent is touched.
	    if (bl == null && blh == null)
	        return;

	    bloqueo= false;
	    
	    if (bl != null) {
	        bloqueo= bl.booleanValue();
	        registrar_bloqueo (con, cs, objeto_bloqueado);
	    }

	    // A change in the inherited count that crosses zero overrides the flag: dependents follow
	    // whether the recorded count is above zero, even if the flag also changed. From 1 to 2 or
	    // from 2 to 1 they already hold this object's block, so only a change of the flag reaches them.
	    if (blh != null) {
	        boolean heredado_antes= cant_bloqueos_heredados_registrados > 0;
	        cant_bloqueos_heredados_registrados= blh.intValue();
	        if ((blh.intValue() > 0) != heredado_antes)
	            bloqueo= (blh.intValue() > 0);
	        else if (bl == null)
	            return;
	    }
        
        // Each dependent gets exactly one inherited block or unblock per call, so calling this
        // twice for the same change of the flag counts twice.
        it= bloqueables.iterator();
        while (it.hasNext())
        {
            Bloqueable b= it.next();
            if (bloqueo)
                b.bloquear_por_herencia();
            else
                b.desbloquear_por_herencia();
        }
	}

	protected void registrar_bloqueo (ConexionBD con, ContextoDeSeguridad cs, String objeto_bloqueado)
		throws ExcepcionBD
	{
	    Object o;
		
		o= obtener_campos_cambiados().get("bloqueado");
		if (o != null)
	    {
	        boolean b = ((Boolean) o).booleanValue();
	        
			// The blocking message reads motivo_bloqueo, so a motive must be set when the flag
			// turns true, as bloquear does.
			String que= b ?
	        			"bloqueado debido a motivo \"" + motivo_bloqueo.obtener_motivo() + "\"" +
	        			", " +
	        			" detalle: \"" + detalle_bloqueo + "\"" :
	        			"desbloqueado";
	        
		    Logueador.registrar (con, cs, objeto_bloqueado + " fue " + que + ".");
	    }
	}
	
	/**
	 * Representación de los datos del objeto en String.
	 * @return un String con los campos bloqueado y motivo_bloqueo
	 */
	@Override
	public String toString()
	{
		String res= super.toString();

	    if (bloqueado) {
	        res= res + " último bloqueo: " + fecha_ultimo_bloqueo.toString();
	        res= res + " motivo: \"" + motivo_bloqueo.obtener_motivo() + "\"" +
				 " detalle: \"" + detalle_bloqueo + "\"";
	    }

	    return (res);
	}
	
	/**
	 * Método de comparación, compara los valores del objeto enviado por parámetro
	 * y los compara con este objeto y va a devolver 'true' si son iguales estos dos
	 * objetos.
	 * @return 'true' si los campos de los dos objetos tienen los mismos valores y
	 * 'false' si no son iguales.
	 */
	@Override
	public boolean equals (Object o)
	{
	    // Requires the exact same runtime class, so a subclass instance never equals a parent
	    // instance.
	    if (o == null || o.getClass().getName().compareTo (this.getClass().getName()) != 0)
	        return (false);

	    Bloqueable b= (Bloqueable) o;

	    // Block details are compared only when both are blocked; two unblocked objects are equal
	    // whatever their last block data.
	    if (super.equals (o) &&									// verificar sus campos
	    		bloqueado == b.bloqueado &&
	    			(!bloqueado ||
	    					(motivo_bloqueo.equals (b.motivo_bloqueo)
	    					 && fecha_ultimo_bloqueo.equals (b.fecha_ultimo_bloqueo)
                             && Objects.equals (detalle_bloqueo, b.detalle_bloqueo))))
	        return (true);
		else
	        return (false);
	}
}
