package com.belbetra.aoglp20.General;

import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsGeneral {
    /**
     * SimpleDateFormat patterns: MM is month, mm is minutes, and HH runs 0-23.
     */
    public static final String FORMATO_FECHA_BBDD = "yyyyMMdd";
    public static final String FORMATO_FECHA_GENERAL = "dd/MM/yyyy";
    public static final String FORMATO_FECHA_HORA_BBDD = "yyyyMMddHHmm";
    public static final String FORMATO_FECHA_HORA_GENERAL = "dd/MM/yyyy HH:mm";
    public static final String FORMATO_HH_MM = "HH:mm";
    public static final String FORMATO_FECHA_HORA_WS = "yyyy-MM-dd HH:mm:ss";
    //Patron para validar el email
    private static final String PATRON_EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
            "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /*
    *      FECHAS
    * */

    /**
     * Formatea una fecha
     * Devuelve un String en el formato dado
     *
     * @param fecha La fecha que deseamos formatear como Date
     * @param formato Formato en el que deseamos formatear la fecha
     */
    public static String fechaFormato(@NonNull Date fecha, @NonNull String formato) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        // It uses the device's default locale and time zone, and an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(formato);
        return sdf.format(fecha);
    }

    /**
     * Da formato a la fecha en AAAAMMDD
     * Devuelve un String en formato yyyyMMdd
     *
     * @param fecha La fecha que deseamos formatear como Date
     */
    public static String fechaFormatoBBDD(Date fecha) {
        return fechaFormato(fecha, FORMATO_FECHA_BBDD);
    }

    /**
     * Da formato a la fecha en AAAAMMDDhhmm
     * Devuelve un String en formato yyyyMMddHHmm
     *
     * @param fecha La fecha que deseamos formatear como Date
     */
    public static String fechaHoraFormatoBBDD(Date fecha) {
        return fechaFormato(fecha, FORMATO_FECHA_HORA_BBDD);
    }

    /**
     * Da formato a la fecha en Castellano corto
     * Devuelve un String en formato dd/MM/yyyy
     *
     * @param fecha La fecha que deseamos formatear como Date
     */
    public static String fechaFormatoGeneral(Date fecha) {
        return fechaFormato(fecha, FORMATO_FECHA_GENERAL);
    }

    /**
     * Da formato a la fecha en Castellano corto con hora
     * Devuelve un String en formato dd/MM/yyyy HH:mm
     *
     * @param fecha La fecha que deseamos formatear como Date
     */
    public static String fechaHoraFormatoGeneral(Date fecha) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATO_FECHA_HORA_GENERAL);
        return sdf.format(fecha);
    }

    /**
     * Da formato a la parte horaria de un Date
     * Devuelve un String en formato HH:mm
     *
     * @param fecha La fecha que deseamos formatear como Date
     */
    public static String horaFormatoGeneral(Date fecha) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATO_HH_MM);
        return sdf.format(fecha);
    }

    /**
     * Obtiene el dia de la semana
     * Nos devuelve el dia de la semana de una fecha que se especifica
     * por ejemplo nos puede devolver lunes,martes... Depende del
     * idioma en que lo queramos.
     *
     * @param fecha de la que obtendremos el dia de la semana
     * @return el dia de la semana
     */
    public static String diaDeLaSemana(Date fecha) {
        // The day name follows the device locale, e.g. lunes or Monday.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        return sdf.format(fecha);
    }

    /**
     * Devuelve la fecha de milisegundos
     * Obtiene la fecha para sacarsela en milisegundos
     *
     * @param fecha de la que se van a obtener dichos milisegundos
     * @return String del tiempo que serian los milisegundos desde una fecha especificada
     */
    public static String milisegundos(Date fecha) {
        // Epoch milliseconds as decimal text, e.g. one second after the epoch gives "1000".
        return String.valueOf(fecha.getTime());
    }

    /**
     * Crea un objeto de tipo date a partir de una cadena en el formato dado
     * Devuelve null si la cadena no se puede interpretar
     *
     * @param fecha Cadena que contiene una fecha
     * @param formato String que dar formato a nuestro objeto de tipo fecha
     */
    public static Date dateFormato(@NonNull String fecha, @NonNull String formato) {
        Date fechaResp = null;

        try {
            SimpleDateFormat format = new SimpleDateFormat(formato);
            // The formatter is lenient, so day 32 of January rolls into February. Text after a
            // valid date is ignored.
            fechaResp = format.parse(fecha);

        } catch (ParseException ex) {
        }

        return fechaResp;
    }

    /**
     * Crea un objeto de tipo date en formato AAAAMMDD
     * Devuelve un Date a partir de una cadena en formato yyyyMMdd
     *
     * @param fecha Cadena que contiene una fecha
     */
    public static Date dateFormatoBBDD(@NonNull String fecha) {
        return dateFormato(fecha, FORMATO_FECHA_BBDD);
    }

    /**
     * Crea un objeto de tipo date en formatoAAAAMMDDhhmm
     * Devuelve un Date a partir de una cadena en formato yyyyMMddHHmm
     *
     * @param fecha Cadena que contiene una fecha
     */
    public static Date dateHoraFormatoBBDD(@NonNull String fecha) {
        return dateFormato(fecha, FORMATO_FECHA_HORA_BBDD);
    }

    /**
     * Crea un objeto de tipo date en formato Castellano corto
     * Devuelve un Date a partir de una cadena en formato dd/MM/yyyy
     *
     * @param fecha Cadena que contiene una fecha
     */
    public static Date dateFormatoGeneral(@NonNull String fecha) {
        return dateFormato(fecha, FORMATO_FECHA_GENERAL);
    }

    /**
     * Crea un objeto de tipo date en formato Castellano corto con hora
     * Devuelve un Date a partir de una cadena en formato dd/MM/yyyy HH:mm
     *
     * @param fecha Cadena que contiene una fecha
     */
    public static Date dateHoraFormatoGeneral(@NonNull String fecha) {
        return dateFormato(fecha, FORMATO_FECHA_HORA_GENERAL);
    }

    /**
     * Fusiona una fecha con la hora y me devuelve la fecha con la hora a la vez
     */
    public static Date dateWithHora(@NonNull Date date, @NonNull int hora, @NonNull int mm, @NonNull int ss) {

        //Obtenemos el calendario pasandole el date que deseamos
        Calendar calDate = Calendar.getInstance();
        // Keeps the date's day and milliseconds. AM plus HOUR give the hour of day, so hora 14
        // rolls leniently to 14:00 and hora 12 gives noon.
        calDate.setTime(date);

        //Ponemos la AM y PM
        calDate.set(Calendar.AM_PM, Calendar.AM);

        //Establecemos las horas
        calDate.set(Calendar.HOUR, hora);

        //Establecemos los minutos
        calDate.set(Calendar.MINUTE, mm);

        //Establecemos los segundos
        calDate.set(Calendar.SECOND, ss);

        return calDate.getTime();
    }

    /**
     * Suma dias a una fecha
     *
     * @param fecha La fecha a la que se le aumentaran los dias
     * @param num   numero de dias que queremos sumar
     * @return la fecha resultante
     */
    public static Date addDays(Date fecha, int num) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(fecha);
        // Carries across month and year ends, e.g. the 31st of January plus 1 gives the 1st of
        // February. A negative num subtracts.
        cal.add(Calendar.DAY_OF_MONTH, num);
        return cal.getTime();
    }

    /**
     * Suma horas a una fecha
     *
     * @param fecha a la que se le sumaran las horas
     * @param num   el numero de horas que quieras sumar
     * @return la fecha resultante
     */
    public static Date addHours(Date fecha, int num) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(fecha);
        // Carries into the next day, e.g. 23:00 plus 2 gives 01:00. A negative num subtracts.
        cal.add(Calendar.HOUR, num);
        return cal.getTime();
    }

    /**
     * Crea una fecha a partir de milisegundos
     *
     * @param milisegundos
     * @return fecha correspondiente a los milisegundos
     */
    public static Date dateFromMilisegundos(String milisegundos) {
        // Null or unparseable text becomes 0, which is the epoch instant, never null.
        return new Date(UtilsGeneral.parseLong(milisegundos));
    }

    /**
     * Tiempo relativo entre un instante y ahora
     *
     * @param tiempo instante en milisegundos
     * @return texto con el tiempo relativo a la hora actual
     */
    public static CharSequence converteTimestampFromNow(String tiempo) {

        long nowTime = System.currentTimeMillis();
        // Unlike parseLong in this class, null or non-numeric text throws NumberFormatException
        // here.
        long createTime = Long.parseLong(tiempo);
        // The 1000 ms minimum resolution means the text is never finer than seconds.
        long procesoTime = 1000;

        CharSequence conversorTiempo = DateUtils.getRelativeTimeSpanString(
                createTime,
                nowTime,
                procesoTime);

        return conversorTiempo;
    }

    /**
     * Te muestra la diferencia de dias entre las dos fechas
     *
     * @param date1 primera fecha
     * @param date2 segunda fecha
     * @return diferencia de dias
     */
    public static int compareDays(@NonNull Date date1, @NonNull Date date2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        c1.setTime(date1);
        c2.setTime(date2);

        // Each date as whole days since the epoch on the local calendar, so that months and years
        // count and the time of day does not.
        long dia1 = (long) Math.floor((c1.getTimeInMillis() + c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET)) / (double) DateUtils.DAY_IN_MILLIS);
        long dia2 = (long) Math.floor((c2.getTimeInMillis() + c2.get(Calendar.ZONE_OFFSET) + c2.get(Calendar.DST_OFFSET)) / (double) DateUtils.DAY_IN_MILLIS);
        return (int) (dia2 - dia1);
    }

    /**
     * Convierte milisegundos a segundos
     *
     * @param mls milisegundos del tiempo
     * @return segundos
     */
    public static int sgsFromMilisgs(long mls) {
        // Integer division truncates toward zero: 1999 gives 1 and -1500 gives -1.
        return (int) (mls / 1000);
    }

    public static Boolean validaFormatoEmail(String email) {
        Pattern pattern;
        Matcher matcher;
        // Compiled on every call. A null email makes matcher throw NullPointerException.
        pattern = Pattern.compile(PATRON_EMAIL);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /*
    *      METODOS SOBRE STRINGS
    * */
    public static boolean isValid(String texto) {
        // An empty string is invalid, but whitespace-only text counts as valid.
        return texto != null && texto.length() > 0;
    }

    public static String format(int valor, boolean isCurrency) {
        return  (isCurrency) ? currencyFormat(valor) : format(valor);
    }

    public static String format(int valor) {
        // Spanish grouping uses dots, e.g. 1234567 gives 1.234.567.
        NumberFormat nf = NumberFormat.getInstance(new Locale("es", "ES"));
        return nf.format(valor);
    }

    public static String currencyFormat(int valor) {
        // Spanish currency format with two decimals and the euro sign after the number, e.g.
        // 1234567 gives 1.234.567,00 €.
        NumberFormat formatoMoneda = NumberFormat.getCurrencyInstance(new Locale("es", "ES"));
        return formatoMoneda.format(valor);
    }

    /*
    *      METODOS sobre PARSET
    * */
    public static Integer parseInt(String valor) {
        if (valor != null) {
            try {
                // Null, decimal, out-of-range or space-padded text returns 0, so 0 can't be told
                // apart from a failure.
                return Integer.parseInt(valor);

            } catch (Exception ignored) {
            }
        }

        return 0;
    }

    public static boolean parseBoolean(String valor) {
        // Only "1" is true. "true", "0" and null all give false.
        return (valor != null && valor.equalsIgnoreCase("1"));
    }

    public static String parseBoolean(boolean logic) {
        // Inverse of parseBoolean(String): true gives "1" and false gives "0".
        return (logic) ? "1" : "0";
    }

    public static long parseLong(String valor) {
        if (valor != null) {
            try {
                // Null or unparseable text returns 0, the same as a real zero.
                return Long.parseLong(valor);
            } catch (Exception ignored) {
            }
        }

        return 0;
    }

    public static Double parseDouble(String valor) {
        if (valor != null) {
            try {
                // Surrounding spaces are trimmed, and "NaN" or "Infinity" parse as those values
                // instead of failing.
                return Double.parseDouble(valor);
            } catch (Exception ignored) {
            }
        }

        // Any failure yields 0.0.
        return new Double(0);
    }
}
