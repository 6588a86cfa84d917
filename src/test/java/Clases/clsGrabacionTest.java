/*
 * Checks that a recording ID parses into country, start time, channel and numeric ID, that a file
 * name plus country 504 rebuilds the same ID, and that an ID containing letters yields IDRegistro
 * 0.
 */
package Clases;

import org.junit.jupiter.api.Test;

import java.time.LocalDateTime;

import static org.junit.jupiter.api.Assertions.*;

class clsGrabacionTest {
    @Test
    void IDRegistroYNombreDeArchivo() {
        clsGrabacion g = clsGrabacion.GetFromIDRegistro("504162721905009");
        assertEquals(504, g.IDPais);
        assertEquals(LocalDateTime.of(2016, 9, 28, 19, 5), g.HoraInicio);
        assertEquals(9, g.Canal);
        assertEquals(504162721905009L, g.IDRegistro);

        assertEquals(504162721905009L, clsGrabacion.GetFromFileName("/videos/009_2016092819_a.mp4", 504).IDRegistro);
        assertEquals(0L, clsGrabacion.GetFromIDRegistro("5041627219ab009").IDRegistro);
    }
}
