/*
 * Describes a recording by country, channel and start time, tied to a 15-digit IDRegistro laid out
 * as country(3), year minus 2000(2), day of year(3), hour(2), minute(2), channel(3).
 * GetFromIDRegistro splits such an id into fields, and GetFromFileName builds one from a recording
 * file name. Both return an object even on bad input, marking failure with IDRegistro set to 0.
 */
package Clases;

import java.io.File;
import java.time.LocalDateTime;
import java.time.Month;

public class clsGrabacion {
    
    public int Canal;
    public LocalDateTime HoraInicio;
    public LocalDateTime HoraFinal;
    public int IDPais;
    /**
     * Archivo, FileName, FileSize and HoraFinal are not filled by either factory below.
     */
    public String Archivo;
    public Long IDRegistro;
    public double FileSize;
    public String FileName;
    
    public static clsGrabacion GetFromIDRegistro(String strIDRegistro){        
        clsGrabacion resp = new clsGrabacion();
        try
        {
             // Fails early if the id is not numeric
             Long.parseLong(strIDRegistro);
             // Fields assigned before a failure stay set, so only IDRegistro 0 signals a bad id;
             // an id shorter than 15 characters fails on a substring call.
             resp.IDPais = Integer.parseInt(strIDRegistro.substring(0, 3));
             int anio = 2000 + Integer.parseInt(strIDRegistro.substring(3, 5));
             int diaAnio = Integer.parseInt(strIDRegistro.substring(5, 8));
             // Example: 052210641430007 gives country 52, year 2021, day 64 (January 1 plus 63
             // days), 14:30 and channel 7; a day number past the end of the year rolls into the
             // next year.
             resp.HoraInicio = LocalDateTime.of(anio, Month.JANUARY, 1, 0, 0).plusDays(diaAnio - 1);
             int hora = Integer.parseInt(strIDRegistro.substring(8, 10));
             int Minutes = Integer.parseInt(strIDRegistro.substring(10, 12));
             resp.HoraInicio = resp.HoraInicio.plusHours(hora).plusMinutes(Minutes);
             resp.Canal = Integer.parseInt(strIDRegistro.substring(12, 15));
             resp.IDRegistro = Long.parseLong(strIDRegistro);
        }
        catch (Exception ex)
        {   
            System.out.println(ex.toString());
            resp.IDRegistro = 0L;
        }
        return resp;
    }
    
    public static clsGrabacion GetFromFileName(String strFileName, int IDPais){        
        clsGrabacion resp = new clsGrabacion();
        try
        {
            
            File f = new File(strFileName);            
            
            resp.IDPais = IDPais;
            // The name must start with the channel, then an underscore and a part beginning
            // yyyyMMddHH; File.getName drops any directory first.
            String[] partes = f.getName().split("_");
            resp.Canal = Integer.parseInt(partes[0]);                        
            int anio = Integer.parseInt(partes[1].substring(0, 4));
            int mes = Integer.parseInt(partes[1].substring(4, 6));
            int dia = Integer.parseInt(partes[1].substring(6, 8));
            int hora = Integer.parseInt(partes[1].substring(8, 10));
            //La hora esta en la posicion 2, se interpolan los minutos para esto
            resp.HoraInicio = LocalDateTime.of(anio, mes, dia, hora,5);
            int anioTmp = resp.HoraInicio.getYear() - 2000;
            // IDPais is appended unpadded while GetFromIDRegistro reads three digits, so the two
            // line up only for three-digit countries; country 123, channel 7, hour 09 on day 15 of
            // a year ending 23 gives 123230150905007, since the minute is always 05.
            String strIDRegistro = IDPais + String.format("%02d", anioTmp);
            strIDRegistro += String.format("%03d", resp.HoraInicio.getDayOfYear());
            strIDRegistro += String.format("%02d", resp.HoraInicio.getHour());
            strIDRegistro += String.format("%02d", resp.HoraInicio.getMinute());
            strIDRegistro += String.format("%03d", resp.Canal);
            
            resp.IDRegistro = Long.parseLong(strIDRegistro);
            
            
        }
        catch (Exception ex)
        {   
            // Unlike GetFromIDRegistro, nothing is printed here; a malformed name only leaves
            // IDRegistro at 0.
            resp.IDRegistro = 0L;
        }
        return resp;
    }
}
