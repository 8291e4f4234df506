package ar.gov.drabevik.genericos.servicios;

/**
 * A named feature with an enabled flag. Equality depends on both the name and the flag.
 */
public class Funcionalidad {
    private String nombre; 
    private boolean habilitada = true;
    
    public Funcionalidad() { }
    public Funcionalidad( String nombre, boolean habilitada ) {
        this.nombre = nombre;
        this.habilitada = habilitada;
    }
    public Funcionalidad( Funcionalidad f ) {
        this.nombre = f.nombre;
        this.habilitada = f.habilitada;
    }
    
    public String obtener_nombre() { return nombre; }
    public boolean habilitada()    { return habilitada; }
    
    public void habilitar()    { habilitada = true;  }
    public void deshabilitar() { habilitada = false; }
    
    public void habilitacion( boolean habilitada ) { 
        this.habilitada = habilitada;
    }
    
    @Override
    public String toString() {
        String res = "funcionalidad '" + nombre + "'";
        if ( !habilitada )
            res += " deshabilitada";
        return res;
    }
    
    @Override
    public boolean equals( Object o ) {
        // Compares runtime class names, so a subclass is never equal to a Funcionalidad. The name
        // must not be null.
        if ( o == null || o.getClass().getName().compareTo( this.getClass().getName() ) != 0  ) {
            return false;
        } else {
            Funcionalidad f = (Funcionalidad) o;
            if ( ((habilitada == f.habilitada) && (nombre.compareTo(f.nombre) == 0 )) ) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Hashes at most the first two characters of the name; a shorter or null name hashes the ones
     * it has. Example: "ab" gives 97 + 98 = 195. The flag is not used, so (n, true) and (n, false)
     * share a bucket.
     */
    @Override
	public int hashCode() {
    	int res = 0;
    	for ( int i = 0; nombre != null && i < nombre.length() && i < 2; i++ ) {
    	    res += nombre.charAt( i );
    	}
    	return res;
	}
}
