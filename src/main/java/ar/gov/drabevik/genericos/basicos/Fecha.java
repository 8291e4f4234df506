package ar.gov.drabevik.genericos.basicos;

import ar.gov.drabevik.genericos.bd.ConexionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionBD;
import ar.gov.drabevik.genericos.excepciones.ExcepcionParametroInvalido;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Wrapper para la clase Date de Java.
 */
public class Fecha implements Comparable<Fecha>
{

    private static final String FORMATO = "dd/MM/yyyy HH:mm:ss"; //mascara de fecha y hora
    private static final String FORMATO_CON_TZ = "dd/MM/yyyy HH:mm:ss Z"; //mascara de fecha y hora con zona horaria
    private static final String FORMATO_CON_GUIONES = "yyyy-MM-dd HH:mm:ss"; //mascara de fecha y hora
    private static final String FORMATO_CON_GUIONES_CORTO = "yyyy-MM-dd"; //mascara de fecha
    private static final String FORMATO_SYSLOG = "MMM dd HH:mm:ss"; //mascara de fecha y hora
    private static final String FORMATO_DMA = "dd/MM/yyyy"; //mascara de fecha
    private static final String REGEXP_HORA_24 = "((0|1)[0-9]|2[0-3]):[0-5][0-9]"; //regexp de hora en formato 24 hs
    private Date fecha;

    //unidades de tiempo
    public enum Unidad
    {
        /**
         * Values are passed as int. DIA, 86,400,000 ms, still fits.
         */
        DIA(24*60*60*1000),
        HORA(60*60*1000),
        MINUTO(60*1000),
        SEGUNDO(1000),
        MILISEGUNDO(1);

        private long cant_ms;
        Unidad(int cant_ms)
        {
            this.cant_ms = cant_ms;
        }

        public long obtener_cant_ms()
        {
            return cant_ms;
        }
    }

    /**
     * Cached calendar fields in the default time zone. month is 0-based as in Calendar. compareTo,
     * equals and hashCode use only these fields, so milliseconds never count.
     */
    private int year = 0; //Año
    private int month = 0; //Mes
    private int day = 0; //Día
    private int hour = 0; //Horas
    private int minutes = 0; //Minutos
    private int seconds = 0; //Segundos

/**
 * Crea una nueva instancia con la fecha y la hora actual.
 */
    public Fecha()
    {
        GregorianCalendar cal = new GregorianCalendar();
        this.fecha = cal.getTime();
        setear_variables(cal);
    }
/**
 * Crea una nueva en base al año, mes y día indicados.
 * @param year Año
 * @param month Mes
 * @param date Día
 */
    public Fecha(int year,int month,int date)
    {
        // Out-of-range values roll over: month 13 becomes January of the next year.
        GregorianCalendar cal = new GregorianCalendar();
        cal.clear();
        // paso los meses empezando desde 0
        cal.set(year,month-1,date);
        this.fecha = cal.getTime();
        setear_variables(cal);

    }
/**
 * Crea una nueva en base al año, mes, día, horas y minutos indicados.
 * @param year Año
 * @param month Mes
 * @param date Día
 * @param hour Hora
 * @param minute Minutos
 */
    public Fecha(int year,int month,int date,int hour,int minute)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.clear();
        // paso los meses empezando desde 0
        cal.set(year,month-1,date,hour,minute);
        this.fecha = cal.getTime();
        setear_variables(cal);
    }
/**
 * Crea una nueva en base al año, mes, día, horas, minutos y segundos indicados.
 * @param year Año
 * @param month Mes
 * @param date Día
 * @param hour Hora
 * @param minute Minutos
 * @param second Segundos
 */
    public Fecha(int year,int month,int date,int hour,int minute,int second)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.clear();
        // paso los meses empezando desde 0
        cal.set(year,month-1,date,hour,minute,second);
        this.fecha = cal.getTime();
        setear_variables(cal);
    }

    /**
     * Selects the n-th weekday of a month. With semana=2 and dia_semana=Calendar.MONDAY (2) it
     * gives the second Monday, and semana=-1 gives the last one.
     */
    public Fecha(int semana,int dia_semana,int mes,int anio)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.clear();
        cal.set(Calendar.YEAR, anio);
        cal.set(Calendar.MONTH, mes-1);
        cal.set(Calendar.DAY_OF_WEEK, dia_semana);
        cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, semana);
        this.fecha = cal.getTime();
        setear_variables(cal);

    }


    /**
     * setear stores the given Date reference itself, so both instances share one Date object.
     */
    public Fecha(Fecha f)
    {
        setear(f.fecha);
    }

    public Fecha(Date d)
    {
        setear(d);
    }

    /**
     * Only the millisecond value of the Timestamp is kept; any nanoseconds below a millisecond are
     * dropped.
     */
    public Fecha(Timestamp t)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(t);
        this.fecha = cal.getTime();
        setear_variables(cal);
    }

/**
 * Permite parsear una cdena de texto para crear una nueva Fecha de acuerdo al formato especificado en {@link #FORMATO}.
 * @param s Cadena a parsear.
 * @throws java.text.ParseException En caso de no poder ser formateada la cadena.
 */
    public Fecha(String s) throws java.text.ParseException
    {
        boolean poner_anio_actual = false;
        boolean usar_locale_ingles = false;
        //verifico el formato a usar
        //el formato de syslog tiene 2 espacios
        String formato = FORMATO;
        // Two or more spaces, with the first not at index 0, select the syslog layout, e.g. "Mar
        // 05 10:20:30". Every other accepted input has at most one space.
        if(s.indexOf(' ')>0 && s.indexOf(' ',s.indexOf(' ')+1) > 0)
        {
            formato = FORMATO_SYSLOG;
            poner_anio_actual = true;
            usar_locale_ingles = true;
        }
        else
        {
            // A dash selects the ISO-style layouts: "2020-03-05 10:20:30", or "2020-03-05" when
            // there is no colon. With neither dash nor colon, "05/03/2020" uses FORMATO_DMA;
            // anything else keeps FORMATO.
            if(s.indexOf('-') > 0)
            {
                if (s.indexOf(':') > 0)
                    formato = FORMATO_CON_GUIONES;
                else
                    formato = FORMATO_CON_GUIONES_CORTO;
            }
            else
            {
                if (s.indexOf(':') == -1) formato = FORMATO_DMA;
            }
        }

        // Syslog month names are English abbreviations, so that layout is parsed with Locale.US.
        // The other layouts are numeric and use the default locale.
        SimpleDateFormat df = (usar_locale_ingles) ? new SimpleDateFormat(formato, Locale.US) : new SimpleDateFormat(formato);
        // The current year is read from this calendar before it is overwritten with the parsed
        // value.
        GregorianCalendar cal = new GregorianCalendar();
        int anio_actual = 0;
        if(poner_anio_actual) anio_actual = cal.get(Calendar.YEAR);

        Date d;
        try
        {
            // The retry with ":00" applies to whichever layout was chosen. If the second parse
            // also fails, its ParseException reaches the caller.
            d = df.parse(s);
        }
        catch (ParseException ex)
        {
            //por si el usuario ingresa la hora sin segundos
            d = df.parse(s + ":00");
        }

        cal.setTime(d);
        this.fecha = d;

        if(poner_anio_actual)
        {
            // The syslog layout carries no year, so the parsed value lands in 1970. The year is
            // replaced by the current one, keeping month, day and time.
            cal.set(Calendar.YEAR, anio_actual);
            this.fecha = cal.getTime();
        }
        setear_variables(cal);
    }

    private void setear(Date d)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(d);
        this.fecha = d;
        setear_variables(cal);
    }

/**
 * Devuelve la fecha en formato java.util.Date.
 * @return Devuelve un Date con la fecha representada por este objeto.
 */
    public Date obtener_fecha()
    {
        // Returns the stored Date itself; the cached fields are not recomputed if it is changed.
        return fecha;
    }

/**
 * Devuelve el Año.
 * @return Año
 */
    public int obtener_anio()
    {
        return year;
    }


/**
 * Devuelve el No. de Mes.
 * Enero = 1, Febrero = 2 ... Diciembre = 12.
 * @return Mes
 */
    public int obtener_mes()
    {
        // Converts the stored 0-based month to 1..12.
        return month+1;
    }

/**
 * Devuelve el Día del Mes.
 * @return Día
 */
   public int obtener_dia()
    {
        return day;
    }

/**
 * Devuelve la hora
 * @return Hora
 */
   public int obtener_horas()
    {
        return hour;
    }

/**
 * Devuelve los minutos
 * @return Minutos
 */
   public int obtener_minutos()
    {
        return minutes;
    }

/**
 * Devuelve los segundos
 * @return Segundos
 */
    public int obtener_segundos()
    {
        return seconds;
    }

/**
 * Devuelve el número de semana
 */
    public int obtener_semana_en_mes()
    {
        Calendar cal = new GregorianCalendar();
        cal.setTime(this.fecha);
        // The result depends on the default locale's first day of week and minimal days in the
        // first week.
        return cal.get(Calendar.WEEK_OF_MONTH);
    }

/**
 * Devuelve el día de la semana
 */
    public int obtener_dia_semana()
    {
        Calendar cal = new GregorianCalendar();
        cal.setTime(this.fecha);
        // Returns Calendar constants, 1 = Sunday through 7 = Saturday.
        return cal.get(Calendar.DAY_OF_WEEK);
    }

/**
 * Devuelve la Hora:Minutos
 */
    public String obtener_string_hora()
    {
        DecimalFormat df = new DecimalFormat("00");
        return df.format(hour)+":"+df.format(minutes);
    }

/**
 * Devuelve la Fecha
 */
    public String obtener_string_fecha()
    {
        DecimalFormat dos_digitos = new DecimalFormat("00");
        DecimalFormat cuatro_digitos = new DecimalFormat("0000");
        return dos_digitos.format(day)+"/"+dos_digitos.format(month+1)+"/"+cuatro_digitos.format(year);
    }

/**
 * Setea las variables internas de acuerdo a los valores recibidos.
 */
    private void setear_variables(GregorianCalendar cal)
    {
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minutes = cal.get(Calendar.MINUTE);
        seconds = cal.get(Calendar.SECOND);
    }


/**
 * Devuelve la fecha como cadena con el formato {@link #FORMATO}.
 * @return Fecha en formato de cadena según el formato establecido en {@link #FORMATO}
 */
    @Override
    public String toString()
    {
        // Uses the same layout as the default branch of Fecha(String), so this output parses back
        // to the same second.
        SimpleDateFormat daf = new SimpleDateFormat(FORMATO);
        return daf.format(fecha);
    }

/**
 * Devuelve la fecha con TimeZone como cadena con el formato {@link #FORMATO_CON_TZ}.
 * @return Fecha en formato de cadena según el formato establecido en {@link #FORMATO_CON_TZ}
 */
    public String toStringTZ()
    {
        // Z appends the default zone's offset, e.g. "-0300".
        SimpleDateFormat daf = new SimpleDateFormat(FORMATO_CON_TZ);
        return daf.format(fecha);
    }


/**
 * Devuelve la fecha sin la hora como cadena con el formato {@link #FORMATO_DMA}.
 * @return Fecha en formato de cadena según el formato establecido en {@link #FORMATO_DMA}
 */
    public String toStringDMA()
    {
        SimpleDateFormat daf = new SimpleDateFormat(FORMATO_DMA);
        return daf.format(fecha);
    }

/**
 * Suma un número de meses a la fecha mediante el método add de la clase GregorianCalendar de Java.
 * @param meses El número de meses a sumar. Proporcionar un número negativo para restar meses.
 */
    public void sumar_meses(int meses)
    {
        // The calendar is rebuilt from the cached fields, so the result always has zero
        // milliseconds. Adding one month to 31 January gives the last day of February.
        GregorianCalendar gc = new GregorianCalendar(year, month, day, hour, minutes, seconds);
        gc.add(Calendar.MONTH, meses);
        this.fecha = gc.getTime();
        setear_variables(gc);
    }

/**
 * Obtiene la diferencia de fechas en una unidad dada.
 * @param f1 Fecha desde
 * @param f2 Fecha hasta
 * @param unidad La unidad de tiempo a devolver
 * @return La diferencia de fechas (f1 - f2). Positivo: f1 > f2. Negativa: f1 < f2.
 */
   public static long restar_fechas(Fecha f1, Fecha f2, Fecha.Unidad unidad)
   {
       // Integer division truncates toward zero: 36 hours in DIA gives 1, and -36 hours gives -1.
       long res_en_ms = f1.fecha.getTime() - f2.fecha.getTime();
       return res_en_ms / unidad.obtener_cant_ms();
   }

   /**
    * Obtiene la fecha mínima entre dos fechas
    * @param f1 Fecha 1
    * @param f2 Fecha 2
    * @return La fecha mínima
    */
   public static Fecha minima(Fecha f1, Fecha f2)
   {
       // On a tie the first argument is returned.
       if(f1.compareTo(f2) <= 0)
           return f1;
       return f2;
   }

   /**
    * Obtiene la fecha máxima entre dos fechas
    * @param f1 Fecha 1
    * @param f2 Fecha 2
    * @return La fecha máxima
    */
   public static Fecha maxima(Fecha f1, Fecha f2)
   {
       // On a tie the first argument is returned.
       if(f1.compareTo(f2) >= 0)
           return f1;
       return f2;
   }

/**
 * Suma un número de días a la fecha mediante el método add de la clase GregorianCalendar de Java.
 * @param dias El número de días a sumar. Proporcionar un número negativo para restar días.
 */
    public void sumar_dias(int dias)
    {
        // Also rebuilt from the cached fields, so milliseconds become zero.
        GregorianCalendar gc = new GregorianCalendar(year, month, day, hour, minutes, seconds);
        gc.add(Calendar.DATE, dias);
        this.fecha = gc.getTime();
        setear_variables(gc);
    }

/**
 * Suma un número de horas a la fecha mediante el método add de la clase GregorianCalendar de Java.
 * @param horas El número de horas a sumar. Proporcionar un número negativo para restar horas.
 */
    public void sumar_horas(int horas)
    {
        GregorianCalendar gc = new GregorianCalendar(year, month, day, hour, minutes, seconds);
        gc.add(Calendar.HOUR_OF_DAY, horas);
        this.fecha = gc.getTime();
        setear_variables(gc);
    }

/**
 * Suma un número de minutos a la fecha mediante el método add de la clase GregorianCalendar de Java.
 * @param minutos El número de minutos a sumar. Proporcionar un número negativo para restar minutos.
 */
    public void sumar_minutos(int minutos)
    {
        GregorianCalendar gc = new GregorianCalendar(year, month, day, hour, minutes, seconds);
        gc.add(Calendar.MINUTE, minutos);
        this.fecha = gc.getTime();
        setear_variables(gc);
    }

/**
 * Suma un número de segundos a la fecha mediante el método add de la clase GregorianCalendar de Java.
 * @param segundos El número de segundos a sumar. Proporcionar un número negativo para restar segundos.
 */
    public void sumar_segundos(int segundos)
    {
        GregorianCalendar gc = new GregorianCalendar(year, month, day, hour, minutes, seconds);
        gc.add(Calendar.SECOND, segundos);
        this.fecha = gc.getTime();
        setear_variables(gc);
    }

    /**
     * Obtiene la fecha en milisegundos. Se corresponde con {@link java.util.Date#getTime()}.
     *
     * @return La fecha en milisegundos
     */
    public long getTime()
    {
        return fecha.getTime();
    }

    /**
     * Obtiene la fecha como java.util.Date
     *
     * @return A java.util.Date representing this Fecha.
     */
    public Date getDate()
    {
        return fecha;
    }

    /**
     * Obtiene el tiempo hábil entre dos fechas, en segundos.
     * @param con Conexión a la base de datos
     * @param desde Fecha desde
     * @param hasta Fecha hasta
     * @param hora_laboral_inicio Hora inicio del turno laboral
     * @param hora_laboral_fin Hora fin del turno laboral
     * @param trabajado Si se calcula el tiempo hábil trabajado
     * @return La cantidad de segundos de tiempo hábil entre dos fechas
     */
    private static int obtener_tiempo_habil(ConexionBD con, Fecha desde, Fecha hasta, String hora_laboral_inicio, String hora_laboral_fin, boolean trabajado) throws ExcepcionBD, ExcepcionParametroInvalido
    {
        //verifico horas
        if(!hora_laboral_inicio.matches(REGEXP_HORA_24) || !hora_laboral_fin.matches(REGEXP_HORA_24))
        {
            // Both hours must be HH:mm between 00:00 and 23:59; "9:00" and "24:00" are rejected
            // before any query is built.
            throw new ExcepcionParametroInvalido("Las horas laborales de inicio y fin no tienen el formato correcto.");
        }

        // Calls a database function and converts the returned interval to whole seconds with
        // extract(epoch ...).
        StringBuffer query = new StringBuffer("SELECT extract(epoch FROM (SELECT ");
        if(trabajado)
            query.append("public.calcular_horas_habiles_trabajadas");
        else
            query.append("public.calcular_horas_habiles");
        query.append("('");
        // Dates go out through toString() in "dd/MM/yyyy HH:mm:ss", so the database must read them
        // day-first.
        query.append(desde);
        query.append("', '");
        query.append(hasta);
        query.append("', '");
        query.append(hora_laboral_inicio);
        query.append("', '");
        query.append(hora_laboral_fin);
        query.append("') AS tiempo_resolucion)) AS segundos_resolucion");


        ResultSet rs = con.select(query.toString());
        try
        {
            if(rs.next())
            {
                return rs.getInt("segundos_resolucion");
            }
            // An empty result set is reported as ExcepcionBD, never as 0.
            throw new ExcepcionBD("Error al intentar obtener las horas hábiles para un segmento de resolución.");
        }
        catch(SQLException ex)
        {
            throw new ExcepcionBD(ex);
        }
    }

    /**
     * Obtiene el tiempo hábil desde una fecha a otra, en segundos.
     * Para trabajar a días, semanas o meses usar métodos como
     * {@link Fecha#restar_fechas(ar.gov.drabevik.genericos.basicos.Fecha, ar.gov.drabevik.genericos.basicos.Fecha, ar.gov.drabevik.genericos.basicos.Fecha.Unidad) }
     * o {@link Fecha#sumar_dias(int) }.
     *
     * @param con Conexión a la base de datos
     * @param desde Fecha desde el cual calcular
     * @param hasta Fecha hasta el cual calcular
     * @param hora_laboral_inicio Hora de inicio del turno laboral
     * @param hora_laboral_fin Hora de fin del turno laboral
     * @return La cantidad de segundos de tiempo hábil entre las dos fechas
     * @throws ar.gov.drabevik.genericos.excepciones.ExcepcionBD En caso de error con la base de datos
     * @throws ar.gov.drabevik.genericos.excepciones.ExcepcionParametroInvalido En caso de error en los parámetros
     */
    public static int obtener_tiempo_habil(ConexionBD con, Fecha desde, Fecha hasta, String hora_laboral_inicio, String hora_laboral_fin) throws ExcepcionBD, ExcepcionParametroInvalido
    {
        return obtener_tiempo_habil(con, desde, hasta, hora_laboral_inicio, hora_laboral_fin, false);
    }

    /**
     * Obtiene el tiempo hábil trabajado desde una fecha a otra, en segundos.
     * Para trabajar a días, semanas o meses usar métodos como
     * {@link Fecha#restar_fechas(ar.gov.drabevik.genericos.basicos.Fecha, ar.gov.drabevik.genericos.basicos.Fecha, ar.gov.drabevik.genericos.basicos.Fecha.Unidad) }
     * o {@link Fecha#sumar_dias(int) }.
     * @param con Conexión a la base de datos
     * @param desde Fecha desde el cual calcular
     * @param hasta Fecha hasta el cual calcular
     * @param hora_laboral_inicio Hora de inicio del turno laboral
     * @param hora_laboral_fin Hora de fin del turno laboral
     * @return La cantidad de segundos de tiempo hábil trabajado entre las dos fechas
     * @throws ar.gov.drabevik.genericos.excepciones.ExcepcionBD En caso de error con la base de datos
     * @throws ar.gov.drabevik.genericos.excepciones.ExcepcionParametroInvalido En caso de error en los parámetros
     */
    public static int obtener_tiempo_habil_trabajado(ConexionBD con, Fecha desde, Fecha hasta, String hora_laboral_inicio, String hora_laboral_fin) throws ExcepcionBD, ExcepcionParametroInvalido
    {
        return obtener_tiempo_habil(con, desde, hasta, hora_laboral_inicio, hora_laboral_fin, true);
    }

    /**
     * Obtiene una cadena que representa el intervalo de tiempo dado en segundos.
     * @param cant_seg Cantidad de segundos del intervalo
     * @return La cadena, expresada por ejemplo como "1 día 01:22:50 hs".
     */
    public static String obtener_string_intervalo(int cant_seg)
    {
        StringBuffer res = new StringBuffer();
        if(cant_seg < 0)
        {
            cant_seg *= -1;
            res.append('-');
        }

        // Multiplied as long: at int width, anything over 2,147,483 s (about 24.8 days) would
        // overflow.
        long cant_ms = 1000l*cant_seg;
        long cant_dias = cant_ms/Unidad.DIA.cant_ms;
        // Example: 91370 s is 1 day plus 4970 s, that is 1 h, 22 min and 50 s, giving "1 día
        // 01:22:50 hs".
        long cant_horas = (cant_ms%Unidad.DIA.cant_ms)/Unidad.HORA.cant_ms;
        long cant_minutos = ((cant_ms%Unidad.DIA.cant_ms)%Unidad.HORA.cant_ms)/Unidad.MINUTO.cant_ms;
        long cant_segundos = (((cant_ms%Unidad.DIA.cant_ms)%Unidad.HORA.cant_ms)%Unidad.MINUTO.cant_ms)/Unidad.SEGUNDO.cant_ms;
        // The day part is omitted when zero, so 59 gives "00:00:59 hs". A negative input only adds
        // a leading "-".
        if(cant_dias > 0)
        {
            res.append(cant_dias);
            if(cant_dias == 1)
                res.append(" día ");
            else
                res.append(" días ");
        }
        DecimalFormat df = new DecimalFormat("00");
        res.append(df.format(cant_horas));
        res.append(':');
        res.append(df.format(cant_minutos));
        res.append(':');
        res.append(df.format(cant_segundos));
        res.append(" hs");

        return res.toString();
    }

    public static boolean se_superponen(Fecha ini1, Fecha fin1, Fecha ini2, Fecha fin2)
    {
        if((fin1.compareTo(ini2) > 0 && ini1.compareTo(ini2) <= 0)
           || (fin2.compareTo(ini1) > 0 && ini2.compareTo(ini1) < 0))
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares class names, so an instance of any other class, subclasses included, is never
        // equal.
        if(o == null || o.getClass().getName().compareTo(getClass().getName()) != 0)
            return false;

        Fecha f = (Fecha) o;

        if(year == f.year && month == f.month && day == f.day &&
            hour == f.hour && minutes == f.minutes && seconds == f.seconds)
            return true;
        return false;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same six fields equals compares, so equal instances hash alike. The sumar_
        // methods change these fields in place, and with them the hash.
        int res = 1;
        final int primo = 19;
        res = primo * res + year;
        res = primo * res + month;
        res = primo * res + day;
        res = primo * res + hour;
        res = primo * res + minutes;
        res = primo * res + seconds;
        return res;
    }

    /**
     * Orders by year, month, day, hour, minute and second. The result is a field difference, not
     * limited to -1, 0 or 1. Instances that differ only in milliseconds compare as 0.
     */
    @Override
    public int compareTo(Fecha f)
    {
        //si la fecha es menor devuelve negativo; si es mayor, positivo
        int res = year - f.year;
        if(res != 0)
            return res;
        res = month - f.month;
        if(res != 0)
            return res;
        res = day - f.day;
        if(res != 0)
            return res;
        res = hour - f.hour;
        if(res != 0)
            return res;
        res = minutes - f.minutes;
        if(res != 0)
            return res;
        res = seconds - f.seconds;
        return res;
    }

    public boolean es_anterior_a(Fecha f)
    {
        if(compareTo(f) < 0)
            return true;
        else
            return false;
    }

    public boolean es_posterior_a(Fecha f)
    {
        if(compareTo(f) > 0)
            return true;
        else
            return false;
    }

}
