package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend server (not available here). One HTTPS server on 127.0.0.1:443
 * answers every host the app names (the JVM's hosts file sends them all here): POST or GET
 * /MobileApi/&lt;Name&gt; goes to that endpoint in Endpoints, which reads and changes the state in
 * StubData (a multipart upload, to GetFile, is kept under Samples/Temporary); any other GET path is served from StubData.files (photos, samples, pages, the APK).
 * System properties: stub.port (443), stub.keystore (target/stub/server.p12), stub.seed
 * (stubs/data/seed.json).
 */
public class StubServer {
    private static HttpsServer server;
    public static StubData data;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        if (data == null) reset();
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        int port = Integer.getInteger("stub.port", 443);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    /** Puts the state back to the seed data. */
    public static synchronized void reset() throws IOException {
        data = new StubData(System.getProperty("stub.seed", "stubs/data/seed.json"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/MobileApi/")) {
                Endpoint endpoint = Endpoints.ALL.get(path.substring("/MobileApi/".length()));
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    synchronized (StubServer.class) {
                        data.calls.merge(path.substring("/MobileApi/".length()), 1, Integer::sum);
                        Profiles.upload(data, readAll(exchange.getRequestBody()));
                    }
                    body = "{}".getBytes(StandardCharsets.UTF_8);
                } else if (endpoint == null) {
                    status = 404;
                    body = new byte[0];
                } else {
                    byte[] request = readAll(exchange.getRequestBody());
                    JSONObject json = request.length == 0 ? new JSONObject()
                            : new JSONObject(new JSONTokener(new String(request, StandardCharsets.UTF_8)));
                    Object answer;
                    synchronized (StubServer.class) {
                        data.calls.merge(path.substring("/MobileApi/".length()), 1, Integer::sum);
                        answer = endpoint.answer(data, json);
                    }
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            } else {
                body = data.files.get(path);
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
                type = StubData.contentType(path);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
