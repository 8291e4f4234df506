/*
 * Keeps persistent objects in memory by category and id; each category constant indexes an array
 * of maps, a map is created on its first agregar, and limpiar drops all of them.
 */
package ar.gov.drabevik.genericos.bd;

import java.util.HashMap;

public class Cache
{
    /**
     * Must exceed the largest category constant, 7; any other category index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int MAX_CATEGORIAS= 8;
    private HashMap<Integer, PersistenteEnBD>[] caches;
    
    public final static int AREAS= 0;
    public final static int USUARIOS= 1;
    public final static int PERSONAS= 2;
    public final static int AREAS_SSO= 3;
    public final static int USUARIOS_SSO= 4;
    public final static int PERSONAS_SSO= 5;
    public final static int USUARIOS_SIN_CONTRASENA= 6;
    public final static int SISTEMAS_OPERATIVOS= 7;
    
    public Cache ()
    {
        limpiar();
    }
    
    public void agregar (int cat, PersistenteEnBD p)
    {
        if (caches[cat] == null)
            reservar (cat);
            
        // An object with an id already present replaces the earlier one.
        caches[cat].put(new Integer(p.obtener_id()),p);
    }
    
    public PersistenteEnBD buscar (int cat, int id)
    {
        PersistenteEnBD p= null;
    
        // A category never filled yields null without creating its map.
        if (caches[cat] != null)
            p= caches[cat].get(new Integer(id));
        
        return p;
    }
    
    public void limpiar ()
    {
        caches= new HashMap[MAX_CATEGORIAS];
    }
    
    private void reservar (int i)
    {
        caches[i]= new HashMap<Integer, PersistenteEnBD>();
    }
}
