/*
 * Runs the matcher once, by hand, on one fixed registro and one fixed version read from hard-coded
 * files. It loads and converts both fingerprint lists, feeds them to a clsMatcherV15 with the same
 * thresholds used in Matcher, and prints each resulting row and the elapsed milliseconds. Nothing
 * is serialized or sent to clsDAL.
 */
package matcher;

import Clases.clsGrabacion;
import Clases.clsHashColor2;
import Clases.clsMatcherV15;
import Clases.clsMonitoreo;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class test_matcher_tomono {
    /**
     * These three directory fields are built once when the class loads, starting from a fixed base
     * path.
     */
    static String dir_test = Paths.get("c:\\ztemp\\TestMatcher", "Pruebas").toString();
    static String dir_huellasp = Paths.get(dir_test, "huellas_programacion").toString();
    static String dir_huellasv = Paths.get(dir_test, "huellas_version").toString();
    public static void Ejecutar() throws IOException {
        String strID = "504162721905009";

        int IDVersion = 3045947;

        BigInteger IDRegistro = new BigInteger(strID);
        clsGrabacion g = clsGrabacion.GetFromIDRegistro(strID);
        //estdatos que necesitamos: coleccion de huellas por matchear
        //coleccion de huellas programacion
        String ArchivoP = "c:\\ztemp\\TestMatcher\\huellas_programacion\\504162721905009_all6.txt";
        String  ArchivoV = "c:\\ztemp\\TestMatcher\\huellas_versiones\\3045947_all6.txt";
        // These assignments replace the two paths above, so only this pair is actually read.
        ArchivoP = "/home/usuario/Test/huellas_programacion/504162721905009_all6.txt";
        ArchivoV = "/home/usuario/Test/huellas_version/3045947_all6.txt";

        List<clsHashColor2> lista_huellasP = clsHashColor2.get_ListFromFile(ArchivoP);
        for (clsHashColor2 r : lista_huellasP) {
            // The programming hashes are converted before the timer starts, so their loading is
            // not counted in the reported time.
            r.UHash = Long.parseUnsignedLong(r.Hash);
        }

        Instant i1 = Instant.now();

        List<clsHashColor2> lista_huellasV = clsHashColor2.get_ListFromFile(ArchivoV);
        for (clsHashColor2 r : lista_huellasV) {
            r.UHash = Long.parseUnsignedLong(r.Hash);
        }



        clsMatcherV15 matcher1 = new clsMatcherV15(IDRegistro, 80D, 80D, 75D);
        matcher1.SetHuellasProgramacion(lista_huellasP);
        // The version fingerprints must be set after the programming ones and before
        // get_Monitoreo, in the same order Matcher uses.
        matcher1.SetHuellasVersion(IDVersion,lista_huellasV);
        matcher1.get_Monitoreo();
        List<clsMonitoreo> lista_analisis_insert = new ArrayList<>();
        if (!matcher1.lstMonitoreo.isEmpty()) {
            for (clsMonitoreo r : matcher1.lstMonitoreo) {
                lista_analisis_insert.add(r);
            }
        }


        // The elapsed time covers loading the version file and matching only.
        long ms = Duration.between(i1, Instant.now()).toNanos()/1000000;

        for (clsMonitoreo r : lista_analisis_insert) {
            // Each row prints as time, similarity and analysis seconds separated by commas.
            System.out.println(r.FechaHoraJava + "," + r.Similitud + "," + r.AnalisisSegundos);
        }
        System.out.println("Done in "+ms);


    }
}
