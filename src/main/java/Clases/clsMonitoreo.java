/*
 * Carries one result row keyed by IDRegistro, with channel, country, similarity scores, frame,
 * colour and grouping values. Apart from plain accessors, the only logic is setFechaHoraJava,
 * which keeps FechaHoraJava, the text FechaHora and the epoch seconds StampUnix in step.
 */
package Clases;

import java.math.BigInteger;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class clsMonitoreo {
    
    /**
     * This is a BigInteger, unlike the Long IDRegistro of clsGrabacion, so values must be
     * converted when passing between the two.
     */
    public BigInteger IDRegistro;
    public int IDVersion;
    /**
     * FechaHoraJava has no getter and is read through the public field.
     */
    public LocalDateTime FechaHoraJava;
    public int IDCanal;
    public int Duracion;
    public int IDPais;
    public double Similitud;
    public int IDFrame;
    public int Cuadrante;
    public String AnalisisSegundos;
    public double Red;
    public double Blue;
    public double Green;
    public int IDentificador;
    public int FrameVI;
    public double Similitud2;
    public int Grupo;
    /**
     * FechaHora and StampUnix have no setters and are filled only by setFechaHoraJava, so
     * assigning the FechaHoraJava field directly leaves them stale.
     */
    public String FechaHora;
    public long StampUnix;
    
    public BigInteger getIDRegistro() {
        return IDRegistro;
    }

    public void setIDRegistro(BigInteger IDRegistro) {
        this.IDRegistro = IDRegistro;
    }

    public int getIDVersion() {
        return IDVersion;
    }

    public void setIDVersion(int IDVersion) {
        this.IDVersion = IDVersion;
    }

    
    /**
     * The field is assigned before formatting, so a null argument sets FechaHoraJava to null and
     * then throws NullPointerException, leaving FechaHora and StampUnix at their old values.
     */
    public void setFechaHoraJava(LocalDateTime FechaHoraJava) {
        this.FechaHoraJava = FechaHoraJava;
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        // Seconds and nanoseconds are dropped from the text, so 14:07:45 shows as 14:07.
        this.FechaHora = FechaHoraJava.format(formatter);
        // The local time is read as UTC with no zone shift, and StampUnix keeps whole seconds, so
        // a time one hour later is exactly 3600 larger.
        this.StampUnix = FechaHoraJava.toEpochSecond(ZoneOffset.ofHours(0));
    }
    public int getIDCanal() {
        return IDCanal;
    }

    public void setIDCanal(int IDCanal) {
        this.IDCanal = IDCanal;
    }

    public int getDuracion() {
        return Duracion;
    }

    public void setDuracion(int Duracion) {
        this.Duracion = Duracion;
    }

    public int getIDPais() {
        return IDPais;
    }

    public void setIDPais(int IDPais) {
        this.IDPais = IDPais;
    }

    public double getSimilitud() {
        return Similitud;
    }

    public void setSimilitud(double Similitud) {
        this.Similitud = Similitud;
    }

    public int getIDFrame() {
        return IDFrame;
    }

    public void setIDFrame(int IDFrame) {
        this.IDFrame = IDFrame;
    }

    public int getCuadrante() {
        return Cuadrante;
    }

    public void setCuadrante(int Cuadrante) {
        this.Cuadrante = Cuadrante;
    }

    public String getAnalisisSegundos() {
        return AnalisisSegundos;
    }

    public void setAnalisisSegundos(String AnalisisSegundos) {
        this.AnalisisSegundos = AnalisisSegundos;
    }

    public double getRed() {
        return Red;
    }

    public void setRed(double Red) {
        this.Red = Red;
    }

    public double getBlue() {
        return Blue;
    }

    public void setBlue(double Blue) {
        this.Blue = Blue;
    }

    public double getGreen() {
        return Green;
    }

    public void setGreen(double Green) {
        this.Green = Green;
    }

    public int getIDentificador() {
        return IDentificador;
    }

    public void setIDentificador(int IDentificador) {
        this.IDentificador = IDentificador;
    }

    public int getFrameVI() {
        return FrameVI;
    }

    public void setFrameVI(int FrameVI) {
        this.FrameVI = FrameVI;
    }

    public double getSimilitud2() {
        return Similitud2;
    }

    public void setSimilitud2(double Similitud2) {
        this.Similitud2 = Similitud2;
    }

    public int getGrupo() {
        return Grupo;
    }

    public void setGrupo(int Grupo) {
        this.Grupo = Grupo;
    }

   

    
}
