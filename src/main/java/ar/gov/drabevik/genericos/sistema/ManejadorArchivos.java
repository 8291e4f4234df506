package ar.gov.drabevik.genericos.sistema;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class ManejadorArchivos
{

   /**
    * Reads until read returns -1 and decodes the bytes with the platform default charset, the
    * one escribir_en_archivo encodes with.
    */
   public static String leer( InputStream entrada ) throws IOException
   {
      ByteArrayOutputStream res = new ByteArrayOutputStream();
      byte buf[] = new byte[100];
      int leidos = 0;
      do
      {
         leidos = entrada.read( buf );
         if( leidos > 0 )
            res.write( buf, 0, leidos );
      } while( leidos >= 0 );
      return res.toString();
   }

   /**
    * Mode "rw" creates the file if it is missing. Content is always appended at the end. When
    * requested, an exclusive lock is held during the write. A file lock excludes other processes
    * only, so the method is also synchronized against the threads of this program.
    */
   public static synchronized void escribir_en_archivo(String archivo, String contenido, boolean obtener_lock) throws IOException
   {
      RandomAccessFile f = new RandomAccessFile( archivo, "rw" );
      FileLock lock = null;
      try
      {
         if( obtener_lock )
            lock = f.getChannel().lock();
         f.seek( f.length() );
         FileOutputStream fos = new FileOutputStream( f.getFD() );
         // Encodes with the platform default charset.
         fos.write( contenido.getBytes() );
         if( obtener_lock )
            lock.release();
         fos.close();
      }
      finally
      {
         // Closing the file also releases the lock when the write fails.
         f.close();
      }
   }

   public static void renombrar_archivo( String viejo, String nuevo )
      throws IOException
   {
      File f_viejo = new File( viejo );
      File f_nuevo = new File( nuevo );
      // renameTo reports failure only through its return value, which is turned into an
      // IOException here.
      boolean exito = f_viejo.renameTo( f_nuevo );
      if ( !exito )
         throw new IOException( "No se pudo renombrar " + viejo + " a "
                                + nuevo + "." );
   }

   public static void borrar_archivo( String archivo ) throws IOException
   {
      File f = new File( archivo );
      boolean exito = f.delete();
      if( !exito )
         throw new IOException( "No se pudo borrar " + archivo + "." );
   }

   public static boolean existe_archivo( String archivo )
   {
      File f = new File( archivo );
      return f.exists();
   }
}
