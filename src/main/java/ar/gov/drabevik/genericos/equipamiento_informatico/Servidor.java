/*
 * Maps a server: a PC with an optional operating-system type, an optional SistemaOperativo, a
 * virtual-machine flag and a set of installed SoftwareServidor, stored in public.servidores with
 * the software links in public.rel_software_servidor. When it is loaded from the database,
 * cargar_datos_pc reads this class's own columns, then delegates to PC, then rebuilds the software
 * set from the link table. grabar saves in a fixed order: the operating system, then the PC row,
 * then the software links. Each setter calls esta_vivo and reports the change through modificado,
 * and grabar reads those reports back with campo_modificado.
 */
package ar.gov.drabevik.genericos.equipamiento_informatico;

import ar.gov.drabevik.genericos.basicos.IP;
import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.bd.HashMapSQL;
import ar.gov.drabevik.genericos.contexto.ContextoDeSeguridad;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBug;
import ar.gov.drabevik.genericos.excepciones.ExcepcionFormatoInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionInconsistenciaBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;
import ar.gov.drabevik.genericos.excepciones.ExcepcionParametroInvalido;
import ar.gov.drabevik.genericos.excepciones.ExcepcionServicioIncompleto;
import ar.gov.drabevik.genericos.excepciones.ExcepcionYaExiste;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Un Servidor es una PC con tipo y sistema operativo, indicación de si es
 * máquina virtual y el software que tiene instalado.
 */
public class Servidor extends PC {
    private static String NOMBRE_SERVICIO = null;
    private static String TABLA = "public.servidores";
    
    /**
     * tipo_sis_op and so must both be set or both be null; cambiar_so and grabar both enforce
     * this.
     */
    private TipoSisOp tipo_sis_op;
    private boolean virtual;
    private SistemaOperativo so;
    /**
     * Membership follows SoftwareServidor.equals, which compares only name and version, so two
     * entries with the same pair collapse into one.
     */
    private Set<SoftwareServidor> software_instalado;
    
    public Servidor(Servidor s) {
        // The operating system is copied through SistemaOperativo's copy constructor, which takes
        // only nombre and version. The software set is a new HashSet that holds the same
        // SoftwareServidor objects as the source.
        super(s, NOMBRE_SERVICIO, TABLA, TABLA);
        this.tipo_sis_op = s.tipo_sis_op;
        this.virtual = s.virtual;
        if (s.so != null)
            this.so = new SistemaOperativo(s.so);
        this.software_instalado = new HashSet<SoftwareServidor>(s.software_instalado);
    }
    
    public Servidor(String nombre, IP ip) throws ExcepcionFormatoInvalido {
        // A server built without an OS type, so it also gets no SistemaOperativo.
        this(nombre, ip, null);
    }
    
    public Servidor(String nombre, IP ip, TipoSisOp tipo_sisop) throws ExcepcionFormatoInvalido {
        super(nombre, ip, NOMBRE_SERVICIO, TABLA, TABLA);
        this.tipo_sis_op = tipo_sisop;
        this.virtual = false;
        // A new server starts as not virtual, with no SistemaOperativo and an empty software set.
        this.software_instalado = new HashSet<SoftwareServidor>();
    }
    
    public Servidor(ConexionBD con, int id) throws ExcepcionBD, ExcepcionNoExiste {
        // This constructor and the other two loading constructors only pass their lookup key to PC
        // and set no fields of their own here.
        super(con, id, NOMBRE_SERVICIO, TABLA, TABLA);
    }
    
    public Servidor(ConexionBD con, String nombre) throws ExcepcionBD, ExcepcionNoExiste, ExcepcionFormatoInvalido {
        super(con, nombre, NOMBRE_SERVICIO, TABLA, TABLA);
    }
    
    public Servidor(ConexionBD con, IP ip) throws ExcepcionBD, ExcepcionNoExiste {
        super(con, ip, NOMBRE_SERVICIO, TABLA, TABLA);
    }
    
    @Override
    public void cargar_datos_pc(ConexionBD con, ResultSet rs) throws ExcepcionFormatoInvalido, ExcepcionBD {
        try {
            String str_tipo_sis_op = rs.getString("tipo_sis_op");
            // Only the first character of the column is passed to TipoSisOp.mapear. A NULL column
            // leaves the field untouched.
            if (str_tipo_sis_op != null)
                this.tipo_sis_op = TipoSisOp.mapear(str_tipo_sis_op.charAt(0));
            
            this.virtual = rs.getBoolean("virtual");
            // JDBC getInt returns 0 for SQL NULL, so 0 in id_so means the server has no operating
            // system.
            if (rs.getInt("id_so") != 0)
                this.so = new SistemaOperativo(con, rs.getInt("id_so"));
        } catch (ExcepcionNoExiste ex) {
            // The row points to an operating system that cannot be loaded, so the error is
            // reported as a database inconsistency and not as a missing server.
            throw new ExcepcionInconsistenciaBD(ex.getMessage());
        } catch (SQLException ex) {
            throw new ExcepcionBD(ex);
        }
        
        super.cargar_datos_pc(con, rs);
        // This runs last because its query filters on this.id.
        cargar_listado_software(con);
    }
    
    private void cargar_listado_software(ConexionBD con) throws ExcepcionBD {
        String query = "SELECT id_software FROM public.rel_software_servidor "
            + "WHERE id_servidor=" + this.id;
        
        // A fresh set is created on each load, so repeated loads replace the software list instead
        // of adding to it.
        this.software_instalado = new HashSet<SoftwareServidor>();
        try {
            ResultSet rs = con.select(query);
            
            while(rs.next()) {
                int id_software = rs.getInt("id_software");
                // Each link row causes a separate SELECT through the SoftwareServidor(con, id)
                // constructor.
                this.software_instalado.add(new SoftwareServidor(con, id_software));
            } 
        } catch (SQLException ex) {
            throw new ExcepcionBD(ex);
        } catch (ExcepcionNoExiste ex) {
            throw new ExcepcionInconsistenciaBD(ex.getMessage());
        }
    }
    
    @Override
    public void grabar(ConexionBD con, ContextoDeSeguridad cs) throws ExcepcionBD, ExcepcionYaExiste, ExcepcionServicioIncompleto {
        // The same pairing rule as in cambiar_so. It is checked again here because the
        // constructors can leave an OS type without a SistemaOperativo.
        if ((tipo_sis_op != null && so == null) || (tipo_sis_op == null && so != null))
            throw new ExcepcionServicioIncompleto("Si se especificó el tipo de sistema operativo "
                + "se debe especificar el sistema operativo y visceversa");
        
        // The operating system is saved before the server so that a new one already has the id
        // that armar_lista_campos writes to id_so.
        if (this.so != null && campo_modificado("so"))
            this.so.grabar(con, cs);
        
        // The flag is read before super.grabar runs, so the decision about rewriting the links
        // uses the state from before the base-class save.
        boolean software_instalado_cambiado = this.campo_modificado("software_instalado");
            
        super.grabar(con, cs);
        
        if (software_instalado_cambiado) {
            // Se grabó la pc (tabla principal). Si cambió el software instalado hay que actualizar las rel_software_servidor
            String query = "DELETE FROM public.rel_software_servidor WHERE id_servidor=" + this.id;
            con.ejecutar_sql(query);
            for (SoftwareServidor software : software_instalado) {
                // Each software is saved first so that obtener_id returns a valid id for the
                // INSERT.
                software.grabar(con, cs);
                query = "INSERT INTO public.rel_software_servidor "
                    + "(id_servidor, id_software) VALUES (" + this.id
                    + ", " + software.obtener_id() + ")";
                
                con.ejecutar_sql(query);
            }
        }
    }
    
    @Override
    public HashMapSQL armar_lista_campos() {
        HashMapSQL lista_campos = super.armar_lista_campos();
        
        // tipo_sis_op and id_so are left out of the field list when null, while virtual is always
        // included.
        if (this.tipo_sis_op != null)
            lista_campos.put("tipo_sis_op", this.tipo_sis_op.obtener_representacion());
        if (this.so != null)
            lista_campos.put("id_so", this.so.obtener_id());
        lista_campos.put("virtual", this.virtual);
        return lista_campos;
    }
    
    @Override
    protected void validar_nombre(String nombre) throws ExcepcionFormatoInvalido {
        try {
            // Accepts a letter, one or more letters, digits or '-', a dot, any number of
            // "letters." groups, and a final label made only of letters. "srv1.dominio.ar"
            // matches. "a.b" fails because the first label needs at least two characters, "srv"
            // fails for lack of a dot, and "srv.1" fails because the last label has a digit.
            RE r = new RE("^[a-zA-Z][a-zA-Z0-9\\-]+\\.([a-zA-Z]+\\.)*[a-zA-Z]+$");
            
            if (!r.match(nombre)) {
                throw new ExcepcionFormatoInvalido("El nombre debe comenzar con una letra, contener sólo letras, números, '-', y tener "
                    + "al menos un punto. Por ende '" + nombre + "' no es válido.");
            }
        } catch(RESyntaxException e) {
            // The pattern is a constant, so a syntax error is reported as ExcepcionBug and not as
            // invalid input.
            throw new ExcepcionBug("Error en la sintaxis de la regexp de nombre: " + e.getMessage());
        }
    }
    
    ///////////////////////////////////////////////////////////
    // Getters / Setters
    ///////////////////////////////////////////////////////////
    
    public TipoSisOp obtener_tipo_sis_op() {
        esta_vivo();
        return tipo_sis_op;
    }
    
    public void cambiar_tipo_sis_op (TipoSisOp tipo_sis_op) {
        esta_vivo();
        this.tipo_sis_op = tipo_sis_op;
        // A null type is recorded as " ".
        modificado("tipo_sis_op", this.tipo_sis_op == null ? " " : this.tipo_sis_op.obtener_representacion());
    }
    
    public SistemaOperativo obtener_so() {
        esta_vivo();
        return so;
    }
    
    public void cambiar_so (SistemaOperativo nuevo_so) throws ExcepcionParametroInvalido {
        esta_vivo();
        // The current tipo_sis_op is checked against the new OS, so call cambiar_tipo_sis_op first
        // when setting both, and when clearing both.
        if ((tipo_sis_op != null && nuevo_so == null) || (tipo_sis_op == null && nuevo_so != null))
            throw new ExcepcionParametroInvalido("Si se especificó el tipo de sistema operativo "
                + "se debe especificar el sistema operativo y visceversa");
        this.so = nuevo_so;
        modificado("so", so);
    }
    
    public boolean es_maquina_virtual() {
        esta_vivo();
        return virtual;
    }
    
    public void cambiar_maquina_virtual (boolean es_virtual) {
        esta_vivo();
        this.virtual = es_virtual;
        modificado("virtual", virtual);
    }
    
    public Set<SoftwareServidor> obtener_software_instalado() {
        esta_vivo();
        // Returns the live set, not a copy. Changes made through it are not reported to
        // modificado.
        return software_instalado;
    }
    
    public void agregar_software(SoftwareServidor software) {
        esta_vivo();
        this.software_instalado.add(software);
        
        // Reports the whole set as text with the tag 'A'. eliminar_software reports it with 'Q',
        // and cambiar_software reports it with no tag.
        modificado("software_instalado", this.software_instalado.toString(), 'A');
    }
    
    public void cambiar_software(Set<SoftwareServidor> nuevo_soft) {
        esta_vivo();
        // The same set instance is kept and refilled in place.
        this.software_instalado.clear();
        this.software_instalado.addAll(nuevo_soft);
        
        modificado("software_instalado", this.software_instalado.toString());
    }
    
    public void eliminar_software(SoftwareServidor software) {
        esta_vivo();
        this.software_instalado.remove(software);
        
        modificado("software_instalado", this.software_instalado.toString(), 'Q');
    }
    
    ///////////////////////////////////////////////////////////
    // Varios
    ///////////////////////////////////////////////////////////
    
    @Override
    public String toString() {
        // Example: a non-virtual server ends in ", no es máquina virtual, soft instalado: [Apache
        // 2.4]".
        return super.toString() + (virtual ? ", " : ", no ") + "es máquina virtual, "
            + "soft instalado: " + software_instalado.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((so == null) ? 0 : so.hashCode());
        result = prime * result + ((software_instalado == null) ? 0 : software_instalado.hashCode());
        result = prime * result + ((tipo_sis_op == null) ? 0 : tipo_sis_op.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (virtual ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        esta_vivo();
        // Classes are compared by name, so an instance of a subclass is never equal to a Servidor.
        if (o == null || o.getClass().getName().compareTo(this.getClass().getName()) != 0)
            return false;
        
        Servidor s = (Servidor)o;
        
        // tipo_sis_op is compared with ==, and the software sets are compared by content through
        // SoftwareServidor.equals.
        if (super.equals(o) &&
            ((tipo_sis_op == null && s.tipo_sis_op == null) || tipo_sis_op == s.tipo_sis_op) &&
            virtual == s.virtual &&
            ((so == null && s.so == null) || (so != null && so.equals(s.so))) &&
            software_instalado.equals(s.software_instalado)
        )
            return true;
        
        return false;
        
    }
    
    public static Set<Servidor> obtener_servidores(ConexionBD con) throws ExcepcionBD {
        HashSet<Servidor> res = new HashSet<Servidor>();
        // Only ids that pass no(baja_fisica) are read, and each one is then loaded in full, with
        // its OS and software, through separate queries.
        String query = "SELECT id FROM " + TABLA + " WHERE no(baja_fisica)";
        ResultSet rs = con.select(query);
        
        try {
            while (rs.next()) {
                Servidor s = new Servidor(con, rs.getInt("id"));
                res.add(s);
            }
            return res;
            
        } catch (SQLException ex) {
            throw new ExcepcionBD(ex);
        } catch (ExcepcionNoExiste ex) {
            // The id was just listed but could not be loaded, so this is reported as a database
            // inconsistency.
            throw new ExcepcionInconsistenciaBD(ex.getMessage());
        }
    }
}
