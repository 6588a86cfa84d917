/*
 * Loads a file of programming fingerprints, fetches the list of version IDs to check, and matches
 * each version's fingerprints against that set in parallel. main checks for five arguments, fills
 * a clsParamMatcherJava, picks where the version list comes from by process type, and rejects
 * fingerprint files with fewer than 60000 entries. It then converts every hash before calling
 * ProcesarBase. ProcesarBase runs one clsMatcherV15 per version and gathers monitoring rows and
 * error messages into synchronized lists. It writes the rows as JSON through
 * SerializarIngresoMonitoreo and reports a summary through clsDAL. A version with no local file is
 * matched against an empty list.
 */
package matcher;

import Clases.clsDAL;
import Clases.clsGrabacion;
import Clases.clsHashColor2;
import Clases.clsMatcherV15;
import Clases.clsMonitoreo;
import Clases.clsParamMatcherJava;
import Clases.clsUtilidades;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Matcher {
    public static void main(String[] args) throws IOException, InterruptedException {

        System.out.println("Programa Matcher de Java Version 1.1.4");
        // Argument order is fixed by position: fingerprint file, process type, versions directory,
        // registro ID, monitoring output file; extra arguments are ignored.
        if (args.length < 5) {
            System.out.println("El orden de parametros es :");
            System.out.println("Archivo Huellas de Programcion");
            System.out.println("Tipo Proceso");
            System.out.println("Directorio Huellas Versiones");
            System.out.println("IDRegistro");
            System.out.println("Archivo destino del monitoreo");
            return;
        }

        for (String param : args) {
            System.out.println(param);
        }

        clsParamMatcherJava param = new clsParamMatcherJava();
        param.ArchivoHuellas = args[0];
        // A non-numeric process type makes parseInt throw NumberFormatException, which ends main.
        param.TipoProceso = Integer.parseInt(args[1]);
        param.DirectorioHuellasVersiones = args[2];
        param.IDRegistro = args[3];
        param.ArchivoDestinoMonitoreo = args[4];

        // Only type 0 asks for versions pending for the given registro; any other value asks using
        // a fixed registro ID instead.
        if (param.TipoProceso == 0) {
            param.lista_versiones = Matcher.get_ListaVersionesBuscarTotal(param.IDRegistro);
        } else {
            param.lista_versiones = Matcher.get_ListaVersionesBuscarTotal("50420151201505009");
        }
        System.out.println("Vamos a revisar " + param.lista_versiones.size() + " versiones");

        List<clsHashColor2> lista_huellasP = clsHashColor2.get_ListFromFile(param.ArchivoHuellas);
        if (lista_huellasP.isEmpty()) {
            System.out.println("No hay huellas de programacion para este IDRegistro, aunque si hay Archivo de Datos");
            Thread.sleep(5);
            return;
        }

        // Files that load fewer than 60000 fingerprints are skipped, so 59999 entries stop here
        // while 60000 go on.
        if (lista_huellasP.size() < 60000) {
            System.out.println("El archivo de huellas de programacion solo tiene " + lista_huellasP.size() + " huellas, por lo que no lo procesaremos para evitar problemas.");
            Thread.sleep(5);
            return;
        }

        for (clsHashColor2 r : lista_huellasP) {
            // Hashes are parsed as unsigned 64-bit values, so "18446744073709551615" becomes -1 as
            // a signed long; a non-numeric hash throws and ends main.
            r.UHash = Long.parseUnsignedLong(r.Hash);
        }

        ProcesarBase(param.IDRegistro, param.lista_versiones, lista_huellasP, param.DirectorioHuellasVersiones, param.ArchivoDestinoMonitoreo);

    }

    public static void ProcesarBase(String strIDRegistro, List<Integer> lista_versiones,
                                    List<clsHashColor2> lst_huellas, String strDirHuellas, String ArchivoFinalMonitoreo) throws IOException {

        System.out.println("Iniciamos lectura de versiones locales...");
        Instant i1 = Instant.now();
        // The recording supplies IDPais for locating version files, plus Canal and HoraInicio for
        // the status update.
        clsGrabacion g = clsGrabacion.GetFromIDRegistro(strIDRegistro);
        BigInteger IDRegistro = new BigInteger(strIDRegistro);
        // Nanoseconds divided by 1000000 give whole milliseconds, truncated.
        long ms = Duration.between(i1, Instant.now()).toNanos()/1000000;

        System.out.println("Ya estan todas las huellas en memoria, procedemos a realizar los calculos.."+ms);
        // Both result lists are synchronized because the parallel stream below adds to them from
        // several threads at once.
        List<String> lista_problemas = Collections.synchronizedList(new ArrayList<>());
        Instant i2 = Instant.now();
        List<clsMonitoreo> lista_analisis_insert = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger i = new AtomicInteger(1);
        lista_versiones.parallelStream().forEach(p -> {
            Instant inicioVersion = Instant.now();
            // Each version gets its own matcher with the same three thresholds, while all matchers
            // receive the same programming fingerprint list.
            clsMatcherV15 matcher1 = new clsMatcherV15(IDRegistro, 80D, 80D, 75D);
            matcher1.SetHuellasProgramacion(lst_huellas);
            try {
                List<clsHashColor2> lista_v = get_HuellasVersion(g.IDPais, p, strDirHuellas);
                for (clsHashColor2 r : lista_v) {
                    // Version hashes need the same unsigned conversion as the programming ones; a
                    // failure here falls to the catch below and only that version is reported.
                    r.UHash = Long.parseUnsignedLong(r.Hash);
                }
                matcher1.SetHuellasVersion(p, lista_v);
                matcher1.get_Monitoreo();
                if (!matcher1.lstMonitoreo.isEmpty()) {
                    for (clsMonitoreo r : matcher1.lstMonitoreo) {
                        // Only rows with quadrant 0 get the elapsed time; the other rows are added
                        // unchanged.
                        if (r.Cuadrante == 0) {
                            // tiempo de proceso de la version, en segundos
                            long msVersion = Duration.between(inicioVersion, Instant.now()).toNanos()/1000000;
                            // Integer division truncates, so 2999 ms is stored as 2.
                            r.Similitud2 = msVersion / 1000;
                        }
                        lista_analisis_insert.add(r);
                    }
                }
                i.getAndIncrement();
                // Progress prints on every tenth count, and the leading carriage return rewrites
                // the same console line.
                if (i.get()%10 == 0) {
                    long segundos = Duration.between(i2, Instant.now()).toNanos()/1000000000;
                    System.out.print("\rLLevamos "+i.get()+" versiones revisadas en " + segundos + " segundos");
                }
            } catch (Exception e) {
                System.out.println("Hay un error en el matcher de la version "+p.toString()+" Huellas. Error: " + e.getMessage());
                lista_problemas.add("Hay un error en el matcher de la version "+p.toString()+" Huellas. Error: " + e.getMessage());
            }

        });

        // ms is reused here to hold the time for the parallel matching alone, which becomes the
        // seconds value sent to UpdateStatus.
        ms = Duration.between(i2, Instant.now()).toNanos()/1000000;

        SerializarIngresoMonitoreo(lista_analisis_insert, ArchivoFinalMonitoreo);
        // Resp is "OK" when no version failed, otherwise for example "ERROR en 3 versiones".
        String Resp = lista_problemas.isEmpty() ? "OK" : "ERROR en " + lista_problemas.size() + " versiones";
        // Both status calls send the same summary and differ only in one numeric argument.
        clsDAL.UpdateStatus("Versiones Revisadas: " + lista_versiones.size() + " .Datos Ingresados DB:" + lista_analisis_insert.size() + ". Resp: " + Resp, g.IDPais, g.Canal, "procesarIDRegistro_java", (int) (ms / 1000), g.HoraInicio, 463, strIDRegistro, "PENDIENTE");
        clsDAL.UpdateStatus("Versiones Revisadas: " + lista_versiones.size() + " .Datos Ingresados DB:" + lista_analisis_insert.size() + ". Resp: " + Resp, g.IDPais, g.Canal, "procesarIDRegistro_java", (int) (ms / 1000), g.HoraInicio, 1235, strIDRegistro, "PENDIENTE");

    }
    /**
     * Funcion que recupera o recibe la lista de versiones a procesar
     */
    public static List<Integer> get_ListaVersionesBuscarTotal(String IDRegistro) {

        System.out.println("\tRecuperando la lista de versiones a procesar...");
        // The service is expected to answer with version IDs separated by commas.
        String url = "http://health.example/DatosParaMatcher/get_PendientesAProcesar?IDRegistro=" + IDRegistro;
        String str_IDVersiones = clsUtilidades.DownloadString(url);
        String[] tmp =  str_IDVersiones.split(",");
        List<Integer> lista_versiones = new ArrayList<>();
        for (String id: tmp) {
            try {
                // A piece such as " 7" with a space fails to parse and is skipped with a message,
                // so "12,abc,-3,0,7" yields [12, 7].
                Integer valor = Integer.valueOf(id);
                // Zero and negative IDs are dropped silently.
                if (valor > 0) {
                    lista_versiones.add(valor);
                }
            } catch (Exception e) {
                System.out.println("No puedo convertir "+id+ " a entero "+e.getMessage()  );
            }
        }
        System.out.println("\tya tenemos la lista de versiones pendientes, son "+ lista_versiones.size() + " . procedemos a procesar estas en la programacion");
        if (lista_versiones.isEmpty()){
            System.out.println("Como no hay versiones nuevas que buscar para este IDRegistro, no vamos a revisar el archivo de texto local");
        }
        return lista_versiones;
    }
    /**
     * Para cada version revisada, recuperamos las huellas de versiones
     * desde el archivo local; si no existe, devuelve una lista vacia
     */
    public static List<clsHashColor2> get_HuellasVersion(int IDPais, Integer IDVersion, String strDirHuellasVersiones) {
        List<clsHashColor2> resp = new ArrayList<>();
        try {
            // The path is directory, country ID, then the version ID with an "_all8.txt" suffix,
            // so directory "h", country 5 and version 12 give h/5/12_all8.txt.
            Path p = Paths.get(strDirHuellasVersiones, Integer.toString(IDPais), IDVersion + "_all8.txt");
            if (p.toFile().exists()) {
                resp = clsHashColor2.get_ListFromFile(p.toString());
            } else {
                System.out.println("La version " + IDVersion + " NO existe localmente: " + p.toString());
            }

        } catch (IOException ex) {
            // A read failure also returns the empty list, so the caller cannot tell a missing file
            // from a failed read.
            System.out.println("No Loop: " + ex.getMessage());
        }
        return resp;
    }
    public static void SerializarIngresoMonitoreo(List<clsMonitoreo> lista, String Archivo) {
        try {
            System.out.println("Vamos a serializar las respuestas a "+Archivo);
            Gson gson = new Gson();
            // The whole list becomes one JSON array string, which is written to the file in a
            // single call.
            String jsonInString = gson.toJson(lista);
            clsUtilidades.WriteAllText(Archivo, jsonInString);
        } catch (JsonIOException jsonIOException) {
            System.out.println("Error json Serializando : " + jsonIOException.getMessage());
        }
    }
}
