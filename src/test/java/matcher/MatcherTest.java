/*
 * End-to-end tests of Matcher.main. They write fingerprint files as lines of IDFrame, quadrant,
 * hash and three colour values into a JUnit temporary folder, then serve the pending-versions and
 * status-report endpoints from an in-process HttpServer. Matcher reaches that server through the
 * JVM-wide HTTP proxy properties, so each test sets them before calling it. The tests then check
 * the JSON file Matcher writes and the reports it posted.
 */
package matcher;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.*;

class MatcherTest {
    /**
     * The server returns the pending list only when the query is exactly IDRegistro equal to this
     * value.
     */
    static final String IDRegistro = "504162721905009";
    @TempDir
    Path dir;

    // huellas[cuadrante][frame] = {hash, red, blue, green}, 9 cuadrantes
    static long[][][] Huellas(Random rnd, int frames) {
        // Indexed quadrant first, so System.arraycopy can splice a run of frames into one quadrant
        // at a time.
        long[][][] resp = new long[9][frames][];
        for (int q = 0; q < 9; q++) {
            for (int k = 0; k < frames; k++) {
                resp[q][k] = new long[]{rnd.nextLong(), rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)};
            }
        }
        return resp;
    }

    static void Escribir(Path archivo, long[][][] h) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Frames are written 1-based and frame-major, with nine quadrant lines per frame; hashes
        // are printed unsigned, so negative longs appear without a minus sign.
        for (int k = 0; k < h[0].length; k++) {
            for (int q = 0; q < 9; q++) {
                sb.append(k + 1).append(',').append(q).append(',').append(Long.toUnsignedString(h[q][k][0]))
                        .append(',').append(h[q][k][1]).append(',').append(h[q][k][2]).append(',').append(h[q][k][3]).append(";\n");
            }
        }
        // Needed for the nested versiones/504 folders.
        Files.createDirectories(archivo.getParent());
        Files.writeString(archivo, sb.toString());
    }

    static void ProxyEn(int puerto) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(puerto));
    }

    // stand-in de los dos servicios: las versiones pendientes de IDRegistro y los reportes de estado
    static HttpServer Servicios(String pendientes, List<String> reportes) throws IOException {
        // Port 0 lets the OS choose a free port, which is read back afterwards to set the proxy.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/DatosParaMatcher/get_PendientesAProcesar", ex -> {
            byte[] datos = (ex.getRequestURI().getQuery().equals("IDRegistro=" + IDRegistro) ? pendientes : "").getBytes();
            ex.sendResponseHeaders(200, datos.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(datos);
            }
        });
        server.createContext("/UpdateStatus/ReportToLog", ex -> {
            // Reports arrive on the server's threads, so callers pass a synchronized list.
            reportes.add(ex.getRequestURI().getQuery());
            // A length of -1 sends the response with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        ProxyEn(server.getAddress().getPort());
        return server;
    }

    static int PuertoCerrado() throws IOException {
        // The port is freed when the socket closes, leaving nothing listening there, so
        // connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    void ProcesoCompletoEncuentraLaVersionCopiada() throws Exception {
        Random rnd = new Random(11);
        // The fixed seed keeps the random hashes the same on every run.
        long[][][] grabacion = Huellas(rnd, 7000);
        long[][][] copiada = Huellas(rnd, 300);
        for (int q = 0; q < 9; q++) {
            // Copies the 300 version frames to array indices 4000 to 4299, which are IDFrames 4001
            // to 4300, in all nine quadrants.
            System.arraycopy(copiada[q], 0, grabacion[q], 4000, 300);
        }
        Escribir(dir.resolve("grabacion.txt"), grabacion);
        Escribir(dir.resolve("versiones/504/3045947_all8.txt"), copiada);
        // This second version is unrelated random data and should not be found.
        Escribir(dir.resolve("versiones/504/3045949_all8.txt"), Huellas(rnd, 300));

        List<String> reportes = Collections.synchronizedList(new ArrayList<>());
        // The non-numeric x sits between the two real IDs, and the output must still hold exactly
        // two entries.
        HttpServer server = Servicios("3045947,x,3045949", reportes);
        Path salida = dir.resolve("monitoreo.json");
        // con coma decimal (es-ES) tambien
        Locale local = Locale.getDefault();
        // The default locale is switched so number formatting under a comma-decimal locale is also
        // exercised.
        Locale.setDefault(Locale.forLanguageTag("es-ES"));
        try {
            Matcher.main(new String[]{dir.resolve("grabacion.txt").toString(), "0", dir.resolve("versiones").toString(), IDRegistro, salida.toString()});
        } finally {
            Locale.setDefault(local);
            server.stop(0);
        }

        JsonArray json = JsonParser.parseString(Files.readString(salida)).getAsJsonArray();
        assertEquals(2, json.size());
        for (var e : json) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("IDVersion").getAsInt() == 3045947) {
                // 10 s de version: frame inicial 15, la copia empieza en el IDFrame 4001
                assertEquals(4016, r.get("IDFrame").getAsInt());
                assertEquals("2016-09-28 19:07", r.get("FechaHora").getAsString());
                assertEquals(6, r.get("Cuadrante").getAsInt());
                assertEquals(100.0, r.get("Similitud").getAsDouble());
            } else {
                assertEquals(3045949, r.get("IDVersion").getAsInt());
                assertEquals(0, r.get("Cuadrante").getAsInt());
                assertEquals(0.0, r.get("Similitud").getAsDouble());
            }
        }
        // One report per version, in order, with codes 463 and 1235.
        assertEquals(2, reportes.size());
        assertTrue(reportes.get(0).contains("Codigo=463"));
        assertTrue(reportes.get(1).contains("Codigo=1235"));
    }

    @Test
    void GrabacionConMenosDe60000HuellasNoEscribeSalida() throws Exception {
        HttpServer server = Servicios("3045947", new ArrayList<>());
        // 1000 frames times 9 quadrants is 9000 fingerprints, below the 60000 named in the test.
        Escribir(dir.resolve("grabacion.txt"), Huellas(new Random(3), 1000));
        Path salida = dir.resolve("monitoreo.json");
        try {
            Matcher.main(new String[]{dir.resolve("grabacion.txt").toString(), "0", dir.toString(), IDRegistro, salida.toString()});
        } finally {
            server.stop(0);
        }
        // Matcher returns without creating the JSON file.
        assertFalse(Files.exists(salida));
    }

    @Test
    void SinServicioDeDatosFallaLaListaDeVersiones() throws Exception {
        // Nothing listens on that port, so the refused connection surfaces as the
        // UncheckedIOException that DownloadString rethrows.
        ProxyEn(PuertoCerrado());
        assertThrows(UncheckedIOException.class, () -> Matcher.get_ListaVersionesBuscarTotal(IDRegistro));
    }
}
