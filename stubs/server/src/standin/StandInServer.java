/*
 * Stand-in for the app's parameter and result server, which can't be had here. An HTTPS server on
 * 127.0.0.1:443 (the build's hosts file points the app's server names here): a GET serves
 * DATA/<first path segment>.xml, or DATA/<host>.xml for the root path, read from disk at each
 * request, else 404; a POST is kept for checks and answered 200.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private final File dataDir;
    private final HttpsServer server;
    private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer(File dataDir) throws Exception {
        this.dataDir = dataDir;
        char[] password = System.getProperty("app.tls.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("app.tls.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the data folder that the build names (stubs/server/data). */
    public static StandInServer start() throws Exception {
        return start(new File(System.getProperty("app.server.data")));
    }

    public static StandInServer start(File dataDir) throws Exception {
        return new StandInServer(dataDir);
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies of the POSTs received so far, oldest first. */
    public List<String> posts() {
        synchronized (posts) {
            return new ArrayList<>(posts);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                posts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            body = "OK".getBytes(StandardCharsets.UTF_8);
        } else {
            String name = exchange.getRequestURI().getPath().replaceFirst("^/", "").split("/")[0];
            if (name.isEmpty()) {
                name = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            }
            File file = new File(dataDir, name + ".xml");
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
