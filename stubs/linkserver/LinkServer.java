// Replacement for the link servers link.gamestudio.example (https: app config JSON) and
// link.app-maker.example (http: referral pings), which can't be reached here. It binds
// 127.0.0.1:443 with TLS and 127.0.0.1:80; stubs/hosts maps both host names to 127.0.0.1.
// GET /appconf/<id>.json serves <id>.json from a folder; every other GET is answered with 200,
// printed and kept in `requests`.
package linkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LinkServer implements HttpHandler {
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private final File appconfDir;
    private HttpServer http;
    private HttpsServer https;

    public LinkServer(File appconfDir) {
        this.appconfDir = appconfDir;
    }

    /** keyStore holds the certificate for link.gamestudio.example and its key. */
    public void start(File keyStore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(keyStore);
        try {
            ks.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        System.out.println("LinkServer: " + exchange.getRequestMethod() + " " + host + path);
        boolean appconf = path.startsWith("/appconf/");
        byte[] body = new byte[0];
        int status = 200;
        if (appconf) {
            File file = new File(appconfDir, new File(path).getName());
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        if (!appconf) {
            requests.add(path);
        }
    }
}
