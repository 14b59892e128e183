// Stand-in for the app-update server, for the host: serves the version file and the package on 127.0.0.1.
package ihi.renbevel.com.ihi.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Answers the paths under update_server (http://127.0.0.1:PORT/update/):
 * client/android_NAME/version gives the version file, {@code <version>TAG</version>}, where TAG is the package's
 * file name holding the version (e.g. meeting_v2.0.0.apk); client/android_NAME/TAG gives the package.
 * NAME is "apk" or the app name. Files come from the data folder: "version" and "package.apk".
 */
public class UpdateServer {
    public static final int PORT = 18080;
    static final String BASE = "/update/client/android_";

    private static HttpServer server;
    private static File dataDir;
    /** Text inside the version tag; null serves the data folder's version file. */
    private static volatile String version;

    public static synchronized void start(int port, File dir) throws IOException {
        stop();
        dataDir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Serves {@code <version>tag</version>} from now on, e.g. "meeting_v9.9.9.apk"; null goes back to the file. */
    public static void setVersion(String tag) {
        version = tag;
    }

    static String versionFile() throws IOException {
        if (version != null) {
            return "<version>" + version + "</version>";
        }
        return new String(Files.readAllBytes(new File(dataDir, "version").toPath()), StandardCharsets.UTF_8).trim();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        int slash = path.indexOf('/', BASE.length());
        if (path.startsWith(BASE) && slash > BASE.length() && "GET".equals(exchange.getRequestMethod())) {
            String name = path.substring(slash + 1);
            String file = versionFile();
            String tag = file.substring(file.indexOf("<version>") + 9, file.indexOf("</version>"));
            if (name.equals("version")) {
                body = file.getBytes(StandardCharsets.UTF_8);
            } else if (name.equals(tag)) {
                body = Files.readAllBytes(new File(dataDir, "package.apk").toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            }
        }
        System.out.println("update server: " + exchange.getRequestMethod() + " " + path + " -> " + (body == null ? 404 : 200));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Arguments: [port] [data folder]; defaults 18080 and the "update" folder beside this class. */
    public static void main(String[] args) throws IOException, URISyntaxException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File dir = args.length > 1 ? new File(args[1]) : new File(UpdateServer.class.getResource("update").toURI());
        start(port, dir);
        System.out.println("update server on http://127.0.0.1:" + port + "/update/ serving " + dir);
    }
}
