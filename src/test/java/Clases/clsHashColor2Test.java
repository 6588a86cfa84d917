/*
 * Exercises the CSV round trip and the text parser for colour fingerprints, both of which return
 * entries sorted by IDFrame, plus the bit-level similarity and distance helpers.
 */
package Clases;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class clsHashColor2Test {
    @Test
    void ArchivoYTextoDanLasHuellasOrdenadas(@TempDir Path dir) throws Exception {
        String archivo = dir.resolve("h.txt").toString();
        clsHashColor2.SaveListToCSV(archivo, List.of(
                new clsHashColor2(3, 0, "30", 1, 2, 3, ""),
                new clsHashColor2(1, 2, "10", 4, 5, 6, "")));
        // Saved with frame 3 first and read back with frame 1 first, so loading sorts by IDFrame.
        List<clsHashColor2> leidas = clsHashColor2.get_ListFromFile(archivo);
        assertEquals(2, leidas.size());
        assertEquals(1, leidas.get(0).IDFrame);
        assertEquals(2, leidas.get(0).ID);
        assertEquals("10", leidas.get(0).Hash);
        assertEquals(6, leidas.get(0).Green);
        assertEquals(3, leidas.get(1).IDFrame);

        // Blank lines and mixed CRLF and LF separators are skipped, and the sixth field becomes
        // Green.
        List<clsHashColor2> texto = clsHashColor2.get_ListFromText("7,0,70,1,2,3;\r\n\r\n\n5,1,50,4,5,9;\r\n");
        assertEquals(2, texto.size());
        assertEquals(5, texto.get(0).IDFrame);
        assertEquals(9, texto.get(0).Green);
        assertEquals(7, texto.get(1).IDFrame);
    }

    @Test
    void SimilitudYDistancias() {
        // 0xFF differs from 0 in 8 of 64 bits, so similarity is (64-8)/64*100 = 87.5; with all 64
        // bits differing it is 0.
        assertEquals(87.5, clsHashColor2.Similarity(0L, 0xFFL));
        assertEquals(0.0, clsHashColor2.Similarity(0L, -1L));
        assertEquals("0".repeat(63) + "1", clsHashColor2.HexToBinary("1"));
        assertEquals("1".repeat(64), clsHashColor2.HexToBinary("ffffffffffffffff"));
        // f0 is 11110000 and 0e is 00001110, whose XOR 11111110 has 7 set bits.
        assertEquals(7, clsHashColor2.DistanciaHuellas(new clsHashColor2(1, 0, "f0", 0, 0, 0, ""), new clsHashColor2(1, 0, "0e", 0, 0, 0, "")));
    }
}
