package ar.gov.drabevik.genericos.entidades;

import ar.gov.drabevik.genericos.excepciones.ExcepcionNoExiste;

/**
 * Modela los tipos de sectores. Internamente se mapea a ids existentes en la
 * base de datos.
 */
public enum Sector {
    /**
     * Usada para localhost
     */
    LOCALHOST(1),
    /**
     * Para div de PAHAC
     */
    FICI_PAHAC(2),
    /**
     * Para div de SIC
     */
    FICI_SIC(3),
    /**
     * Para div de AGRI
     */
    FICI_AGRI(4),
    /**
     * Para div de Redes
     */
    REDES(5),
    /**
     * Para div de Técnicos
     */
    TECNICOS(6),
    /**
     * Para sector de Desarrollo
     */
    DESARROLLO(7),
    /**
     * Para el administrativo
     */
    ADMIN_PARCIALES(8),
    /**
     * Para las salas de servidores
     */
    SALAS_SERVIDORES(9),
    /**
     * Para el testing de los desarrolladores
     */
    TESTING(10),
    /**
     * Para el acceso por VPN
     */
    VPN_DRABEVIK(11),
    /**
     * Para el acceso desde cualquier IP
     */
    CUALQUIER_IP(12),
    /**
     * Para los usuarios de publicaciones web
     */
    USRS_PUBLICACIONES_WEB(13);
    

    /**
     * id del sector en el bdd
     */
    private final int id;

    /**
     * @param id
     *            id del sector en la BDD
     */
    private Sector(int id) {
        // id is the database key. mapear and toString switch on these numbers, so a new constant
        // needs a case in both.
        this.id = id;
    }

    /**
     * @return El id del sector en la BDD
     */
    public int obtener_id() {
        return id;
    }


    /**
     * Mapea un el id dado a un Sector
     * 
     * @param id
     *            Id a mapear
     * @return Sector mapeado
     * @throws ExcepcionNoExiste
     *             En caso de no existir
     */
    public static Sector mapear(int id) throws ExcepcionNoExiste {
        // This is the inverse of obtener_id for ids 1 to 13. For example, 5 maps to REDES. Any
        // other id, including 0, throws ExcepcionNoExiste.
        switch (id) {
        case 1:
            return LOCALHOST;
        case 2:
            return FICI_PAHAC;
        case 3:
            return FICI_SIC;
        case 4:
            return FICI_AGRI;
        case 5:
            return REDES;
        case 6:
            return TECNICOS;
        case 7:
            return DESARROLLO;
        case 8:
            return ADMIN_PARCIALES;
        case 9:
            return SALAS_SERVIDORES;
        case 10:
            return TESTING;
        case 11:
            return VPN_DRABEVIK;
        case 12:
            return CUALQUIER_IP;
        case 13:
            return USRS_PUBLICACIONES_WEB;
        default:
            throw new ExcepcionNoExiste("No existe mapeo para el id " + id,
                    true);
        }
    }

    /**
     * Mapeo por nombre
     * 
     * @param nombre
     *            Nombre del Sector
     * @return El Sector
     * @throws ExcepcionNoExiste
     *             En caso de no existir
     */
    public static Sector mapear_por_nombre(String nombre)
            throws ExcepcionNoExiste {
        // nombre must not be null, or equals throws NullPointerException. Matching is exact and
        // case-sensitive against toString, so "REDES" matches but "redes" throws
        // ExcepcionNoExiste.
        if (nombre.equals(LOCALHOST.toString())) {
            return LOCALHOST;
        }
        if (nombre.equals(FICI_PAHAC.toString())) {
            return FICI_PAHAC;
        }
        if (nombre.equals(FICI_SIC.toString())) {
            return FICI_SIC;
        }
        if (nombre.equals(FICI_AGRI.toString())) {
            return FICI_AGRI;
        }
        if (nombre.equals(REDES.toString())) {
            return REDES;
        }
        if (nombre.equals(TECNICOS.toString())) {
            return TECNICOS;
        }
        if (nombre.equals(DESARROLLO.toString())) {
            return DESARROLLO;
        }
        if (nombre.equals(ADMIN_PARCIALES.toString())) {
            return ADMIN_PARCIALES;
        }
        if (nombre.equals(SALAS_SERVIDORES.toString())) {
            return SALAS_SERVIDORES;
        }
        if (nombre.equals(TESTING.toString())) {
            return TESTING;
        }
        if (nombre.equals(VPN_DRABEVIK.toString())) {
            return VPN_DRABEVIK;
        }
        if (nombre.equals(CUALQUIER_IP.toString())) {
            return CUALQUIER_IP;
        }
        if (nombre.equals(USRS_PUBLICACIONES_WEB.toString())) {
            return USRS_PUBLICACIONES_WEB;
        }
        throw new ExcepcionNoExiste("No existe mapeo para el nombre " + nombre,
                true);
    }

    @Override
    public String toString() {
        // The result is derived from id, not from name(), and each text equals its constant's
        // name. A constant whose id has no case here returns null, and mapear_por_nombre could
        // never find it.
        switch (id) {
        case 1:
            return "LOCALHOST";
        case 2:
            return "FICI_PAHAC";
        case 3:
            return "FICI_SIC";
        case 4:
            return "FICI_AGRI";
        case 5:
            return "REDES";
        case 6:
            return "TECNICOS";
        case 7:
            return "DESARROLLO";
        case 8:
            return "ADMIN_PARCIALES";
        case 9:
            return "SALAS_SERVIDORES";
        case 10:
            return "TESTING";
        case 11:
            return "VPN_DRABEVIK";
        case 12:
            return "CUALQUIER_IP";
        case 13:
            return "USRS_PUBLICACIONES_WEB";
        default:
            return null;
        }
    }
}
