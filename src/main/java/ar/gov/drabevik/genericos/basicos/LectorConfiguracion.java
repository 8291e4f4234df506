package ar.gov.drabevik.genericos.basicos;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * Clase que permite obtener valores de configuración a partir de un ServletContext
 * o de un archivo de propiedades.
 */
public class LectorConfiguracion
{
    /**
     * All state is static and shared by every caller. The last inicializar call decides
     * directorio_actual.
     */
    private static ServletContext sc = null;
    private static Properties propiedades = null;
    private static String directorio_actual = null;
    private static boolean inicializado = false;

    /**
     * Inicializa el lector con el ServletContext del ServletConfig dado
     *
     * @param config ServletConfig
     */
    public static void inicializar(ServletConfig config)
    {
        sc = config.getServletContext();
        inicializar(sc);
    }

    /**
     * Inicializa el lector con este ServletContext
     *
     * @param context ServletContext
     */
    public static void inicializar(ServletContext context)
    {
        sc = context;
        // Points at WEB-INF. The container may return null when it cannot map that path to the
        // file system.
        directorio_actual = context.getRealPath("WEB-INF");
        inicializado = true;
    }

    /**
     * Obtiene el valor asociado con la clave dada
     * @param clave Clave de valor a obtener
     * @return El valor asociado con la clave o null si no existe
     */
    public static String obtener_valor(String clave)
    {
        String valor = null;
        // Once a ServletContext is set, only its init parameters are read. The properties file is
        // consulted only when no context was given.
        if(sc != null)
            valor = sc.getInitParameter(clave);
        else
            valor = propiedades.getProperty(clave);

        return valor;
    }

    /**
     * Obtiene el directorio actual de la aplicación.
     *
     * @return El directorio actual
     */
    public static String obtener_directorio_actual()
    {
        return directorio_actual;
    }

    /**
     * Inicializa desde un archivo de propiedades
     * @param archivo El archivo del cual leer las propiedades
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public static void inicializar(String archivo) throws FileNotFoundException, IOException
    {
        // The previous properties are replaced before loading, so a failed load leaves them
        // partial and inicializado unchanged. The stream is closed in both cases.
        propiedades = new Properties();
        try (FileInputStream fis = new FileInputStream(archivo))
        {
            propiedades.load(fis);
        }

        // In file mode the directory comes from the "directorio_actual" key and is null when that
        // key is absent.
        directorio_actual = propiedades.getProperty("directorio_actual");
        inicializado = true;
    }

    /**
     * Indica si el LectorConfiguracion ya fue inicializado
     * @return True si el lector ya fue inicializado, false si no (inicializar() puede ser invocado)
     */
    public static boolean inicializado()
    {
        return inicializado;
    }
}
