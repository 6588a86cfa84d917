/*
 * Tests two rules of the V15 matcher: which version frames start a search, chosen by how many
 * frames the version has, and how a candidate list larger than 2000 is trimmed.
 */
package Clases;

import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class clsMatcherV15Test {
    static List<Integer> FramesIniciales(int frames) {
        List<clsHashColor2> v = new ArrayList<>();
        for (int k = 1; k <= frames; k++) {
            v.add(new clsHashColor2(k, 0, "1", 0, 0, 0, ""));
        }
        clsMatcherV15 m = new clsMatcherV15(new BigInteger("504162721905009"), 80, 80, 75);
        m.SetHuellasVersion(1, v);
        return m.lstFramesIniciales;
    }

    @Test
    void FramesInicialesSegunDuracion() {
        // 100 frames gives 5, 15, 60; 300 gives 15, 25, 35; 450 gives 30, 45, 60; an empty version
        // gets the same set as 450.
        assertEquals(List.of(5, 15, 60), FramesIniciales(100));
        assertEquals(List.of(15, 25, 35), FramesIniciales(300));
        assertEquals(List.of(30, 45, 60), FramesIniciales(450));
        assertEquals(List.of(30, 45, 60), FramesIniciales(0));
    }

    static clsTuple2 Candidato(double hash, double red) {
        clsTuple2 r = new clsTuple2();
        r.Item3 = hash;
        r.Item4 = red;
        r.Item5 = 100;
        r.Item6 = 100;
        return r;
    }

    @Test
    void MasDe2000CandidatosSubenLaSimilitudYFiltranColor() {
        List<clsTuple2> todos = new ArrayList<>();
        for (int x = 0; x < 2500; x++) {
            todos.add(Candidato(85, 100));
        }
        for (int x = 0; x < 1500; x++) {
            todos.add(Candidato(95, 100));
            todos.add(Candidato(99, 50));
        }
        // 4000 candidates exceed 2000, so the 85-hash ones drop out and the 99-hash ones drop on
        // colour (Item4 50 against 100), leaving only the 1500 at 95.
        List<clsTuple2> arriba = clsMatcherV15.get_CandidatosArriba(todos, 80);
        assertEquals(1500, arriba.size());
        assertTrue(arriba.stream().allMatch(o -> o.Item3 == 95));
        // With only 1500 candidates no trimming happens, so every 85 entry above the threshold of
        // 80 stays.
        assertEquals(1500, clsMatcherV15.get_CandidatosArriba(todos.subList(0, 1500), 80).size());
    }
}
