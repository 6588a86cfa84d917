// STAND-IN: no es el servicio real. Reemplaza aqui los dos servicios que Matcher llama y que no se
// pueden tener: el de datos (health.example, DatosParaMatcher/get_PendientesAProcesar) y el de
// monitoreo (health.status-monitor.example, UpdateStatus/ReportToLog).
// Uso: java stubs/ServidorHealth.java PUERTO PENDIENTES
// PENDIENTES tiene una linea por grabacion: IDRegistro=IDVersion,IDVersion,...
// Matcher llega aqui con el proxy de la JVM: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PUERTO
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServidorHealth {
    public static void main(String[] args) throws IOException {
        Path pendientes = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/DatosParaMatcher/get_PendientesAProcesar", ex -> {
            String IDRegistro = Parametros(ex).get("IDRegistro");
            String resp = "";
            for (String linea : Files.readAllLines(pendientes)) {
                String[] partes = linea.split("=", 2);
                if (partes.length == 2 && partes[0].trim().equals(IDRegistro)) {
                    resp = partes[1].trim();
                }
            }
            Responder(ex, resp);
        });
        server.createContext("/UpdateStatus/ReportToLog", ex -> {
            System.out.println("ReportToLog " + Parametros(ex));
            Responder(ex, "OK");
        });
        server.start();
        System.out.println("ServidorHealth escuchando en 127.0.0.1:" + args[0]);
    }

    static Map<String, String> Parametros(HttpExchange ex) {
        Map<String, String> resp = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) {
            return resp;
        }
        for (String par : query.split("&")) {
            String[] kv = par.split("=", 2);
            resp.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return resp;
    }

    static void Responder(HttpExchange ex, String texto) throws IOException {
        byte[] datos = texto.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, datos.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(datos);
        }
    }
}
