/*
 * Reports a status event to a remote logging service over HTTP and returns the text that comes
 * back. UpdateStatus packs its arguments into a GET query string and passes it to
 * clsUtilidades.DownloadString; any exception becomes its message, so callers always receive a
 * string or null.
 */
package Clases;

import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class clsDAL {
    /**
     * Minute precision, so the seconds of FechaHoraArchivo never reach the service.
     */
    static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public static String UpdateStatus(
            String Mensaje,
            int IDPais,
            int IDCanal,
            String Metodo,
            double Tiempo,
            LocalDateTime FechaHoraArchivo,
            int Codigo,
            String IDRegistro,
            String IDComputadora) {

        String resp = "";
        try {

            // Only Mensaje, Metodo and the formatted date are URL-encoded, so a time of 14:07
            // travels as 14%3A07; Tiempo is rounded to a whole number, 2.5 becoming 3.
            String url = String.format("http://health.status-monitor.example/UpdateStatus/ReportToLog?Mensaje=%s&IDComputadora=%s&NombrePrograma=%s&IDPais=%s&IDCanal=%s&Metodo=%s&Tiempo=%s&FechaHoraArchivo=%s&Codigo=%s&IDRegistro=%s",                    
                    URLEncoder.encode(Mensaje, "UTF-8"),
                    IDComputadora,                    
                    "Paso_1230_JavaMono",
                    IDPais,
                    IDCanal,
                    URLEncoder.encode(Metodo,"UTF-8"),
                    (int) Math.round(Tiempo),
                    URLEncoder.encode(FechaHoraArchivo.format(formatter),"UTF-8"),
                    Codigo,
                    IDRegistro);
                    resp = clsUtilidades.DownloadString(url);
            
        } catch (Exception ex) {
            // A null Mensaje, Metodo or FechaHoraArchivo also ends here, and getMessage may be
            // null when the exception carries no message.
            resp = ex.getMessage();
        }
        return resp;
    }
}
