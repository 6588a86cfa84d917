/*
 * Thin static wrappers over a URL connection and java.nio.file.Files that read a whole response or
 * file at once, or write a whole file. The download and write helpers print the failure and
 * rethrow it as UncheckedIOException, while line reading leaves IOException checked for the
 * caller.
 */
package Clases;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class clsUtilidades {

    // GET de la url (como WebClient.DownloadString); usa http.proxyHost/http.proxyPort de la JVM
    public static String DownloadString(String url) {
        String resp = "";
        try (InputStream is = new URL(url).openConnection().getInputStream()) {
            resp = new String(is.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            System.out.println("Error descargando " + url + ": " + ex.toString());
            // Rethrowing means the empty starting value of resp is never returned on failure.
            throw new UncheckedIOException(ex);
        }
        return resp;
    }

    public static List<String> ReadAllLines(String FileName) throws IOException {
        return Files.readAllLines(Paths.get(FileName));
    }

    public static void WriteAllText(String FileName, String Texto) {
        try {
            // writeString encodes as UTF-8 and by default creates the file or truncates an
            // existing one.
            Files.writeString(Paths.get(FileName), Texto);
        } catch (IOException ex) {
            System.out.println("Error escribiendo el archivo " + FileName + ": " + ex.getMessage());
            throw new UncheckedIOException(ex);
        }
    }
}
