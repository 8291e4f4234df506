package ar.gov.drabevik.genericos.sistema;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs an external program and captures its stdout and stderr. An optional timeout works by
 * interrupting the calling thread.
 */
public class EjecutorExterno
{
   /**
    * Sentinel value meaning "wait without limit".
    */
   public static int NO_TIMEOUT = -1;

   public static String[] ejecutar( String[] argv )
   {
      return ejecutar( argv, 0 );
   }

   public static String[] ejecutar( String[] argv, int codigo_valido )
   {
      StringBuffer error  = new StringBuffer();
      StringBuffer stdout = new StringBuffer();
      StringBuffer stderr = new StringBuffer();
      int cod = ejecutar( argv, stdout, stderr, error );
      // res[0] is the error message or null, res[1] is stdout, res[2] is stderr.
      String [] res = new String[3];
      // Only exit codes greater than codigo_valido count as errors. Codes at or below it,
      // including negative ones, pass.
      if( cod > codigo_valido )
         error.append( "El programa se ejecutó con errores (status=" + cod + "): " 
                       + stderr.toString() );
      if( error.length() > 0 )
         res[0] = error.toString();
      else
         res[0] = null;
      res[1] = stdout.toString();
      res[2] = stderr.toString();
      return res;
   }

   public static String[] ejecutar( String[] argv, int codigo_valido, long timeout )
   {
      StringBuffer error  = new StringBuffer();
      StringBuffer stdout = new StringBuffer();
      StringBuffer stderr = new StringBuffer();
      int cod = ejecutar( argv, stdout, stderr, error, timeout );
      String [] res = new String[3];
      if( cod > codigo_valido )
         error.append( "El programa se ejecutó con errores (status=" + cod + "): " 
                       + stderr.toString() );
      if( error.length() > 0 )
         res[0] = error.toString();
      else
         res[0] = null;
      res[1] = stdout.toString();
      res[2] = stderr.toString();
      return res;
   }

   // equivale al método anterior con codigo_valido 0.
   public static String[] ejecutar_con_timeout( String[] argv, long timeout )
   {
      return ejecutar( argv, 0, timeout );
   }

   public static int ejecutar( String[] argv, StringBuffer stdout, 
                               StringBuffer stderr, StringBuffer error )
   {
      return ejecutar( argv, stdout, stderr, error, NO_TIMEOUT );
   }

/**
 * Ejecuta uno programa externo.
 *@param argv El array con el programa y sus argumentos.
 *@param stdout Retorno de StringBuffer con lo que recibió el programa externo
 * por su stdout.
 *@param stderr Retorno de StringBuffer con lo que recibió el programa externo 
 * por su stderr.
 *@param error Retorno de StringBuffer con mensajes de error para el usuario.
 *@return El status de ejecución del proceso externo.
 */
   public static int ejecutar( String[] argv, StringBuffer stdout, 
                               StringBuffer stderr, StringBuffer error, 
                               long timeout )
   {
      int codigo_salida = 0;
      Timer timer = null;
      Process p = null;
      StreamGobbler error_gobbler = null;
      StreamGobbler output_gobbler = null;
      // The task interrupts the thread blocked in waitFor, which turns an expired timeout into
      // InterruptedException.
      InterruptTimerTask interrupter = new InterruptTimerTask( Thread.currentThread() );
      try
      {
         // creo un TimerTask que va a cortar el proceso externo luego de timeout
         // milisegundos. 
         timer = new Timer( true );
         // si no hay timeout, le asigno un valor muy grande
         // (lo resto en 3000 para que no de negativo cuando le sumo algo)
         if( timeout == NO_TIMEOUT )
            timeout = ( Long.MAX_VALUE - System.currentTimeMillis() - 3000L );
         timer.schedule( interrupter, timeout );   

         p = Runtime.getRuntime().exec(argv);
         // Both streams are drained on their own threads so the child cannot block on a full pipe
         // before waitFor returns.
         error_gobbler  = new StreamGobbler( p.getErrorStream() );
         output_gobbler = new StreamGobbler( p.getInputStream() );
         error_gobbler.start();
         output_gobbler.start();
         codigo_salida = p.waitFor();
      }
      catch( IOException ex )
      {
         if( error != null )
            error.append("Error al ejecutar " + argv[0] + ": " + ex.getMessage() + ".");
         // On a launch failure the returned status is 0. The failure is reported only through
         // error.
         return codigo_salida;
      }
      catch( InterruptedException ex )
      {
         // The process is killed and the returned status is 0, so callers must check error to
         // detect the timeout.
         p.destroy();
         if( error != null )
         {
            error.append( "Error al ejecutar " + argv[0] + ": " + ex.getMessage() + ". " );
            error.append( "Timeout: El programa no terminó en " + timeout + " milisegundos." );
         }
         return codigo_salida;
      }
      finally
      {
         // The task is cancelled first so it cannot interrupt this thread later. The gobblers are
         // joined before their buffers are read so the captured output is complete.
         interrupter.cancel();
         timer.cancel();
         // Nos aseguramos que queda limpio el status "interrupted" del
         // thread actual.
         Thread.interrupted();
         esperar_fin_gobbler( output_gobbler );
         esperar_fin_gobbler( error_gobbler );
         if( stdout != null && output_gobbler != null )
            stdout.append( output_gobbler.obtener_string() );
         if( stderr != null && error_gobbler != null )
            stderr.append( error_gobbler.obtener_string() );
      }
      return codigo_salida;
   }

   /**
    * An interruption while waiting is swallowed, and the output gathered so far is used.
    */
   private static void esperar_fin_gobbler( StreamGobbler gobbler ) 
   { 
      try
      {
         if( gobbler != null )
            gobbler.join();
      }
      catch( InterruptedException e ) {}
   }

   /**
    * Reads line by line and keeps a line break between lines, so the output "a\nb\n" is stored
    * as "a\nb".
    */
   private static class StreamGobbler extends Thread
   {
      InputStream is;
      StringBuffer buffer;
 
      StreamGobbler( InputStream is ) 
      {
         this.is = is;
         this.buffer = new StringBuffer(); 
      }

      public String obtener_string() 
      { 
         return buffer.toString();
      }
 
      @Override
      public void run()
      {
         try( BufferedReader br = new BufferedReader( new InputStreamReader( is ) ) )
         {
            String linea;
            String separador = "";
            boolean eof = false;
            while( !eof && !isInterrupted() )
            {
               linea = br.readLine();
               eof = ( linea == null );
               if( !eof )
               {
                  buffer.append( separador ).append( linea );
                  separador = "\n";
               }
            }
         } 
         catch( IOException ex )
         {
            System.err.println( ex.getMessage() );
         }
      }
   }

   private static class InterruptTimerTask extends TimerTask 
   {
     private final Thread thread;
     private boolean cancelada = false;
  
     public InterruptTimerTask( Thread t ) 
     {
       thread = t;
     }

     @Override
     public synchronized void run() 
     {
       if( !cancelada )
          thread.interrupt();
     }

     @Override
     public synchronized boolean cancel() 
     {
       cancelada = true;
       return super.cancel();
     }
   }

}
