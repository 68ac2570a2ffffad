package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stub server: a test stand-in for the back office the app talks to, on 127.0.0.1 only.
 * /soap answers the SOAP operations (namespace "datarede"), /print the print service, /upload the
 * picture upload, /api the REST API (RestApi), /attachments the pictures sent to it. Seeds come
 * from the data dir (system property stub.data, default stubs/data); what the calls send is kept
 * in data().
 */
public class StubServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final StubData data;

    private StubServer(HttpServer server, StubData data) {
        this.server = server;
        this.data = data;
        this.executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/soap", new SoapHandler(data));
        server.createContext("/print", new PrintHandler(data));
        server.createContext("/upload", new UploadHandler(data));
        server.createContext("/api", exchange -> new RestApi(this).handle(exchange));
        server.createContext("/documents", exchange -> RestOffences.document(exchange, data));
        server.createContext("/attachments", RestRemovals::file);
    }

    /** Starts a server on 127.0.0.1 at the port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            StubData data = new StubData(new File(System.getProperty("stub.data", "stubs/data")));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer stubServer = new StubServer(server, data);
            server.start();
            return stubServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://localhost:PORT/ */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public StubData data() {
        return data;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] a) {
        StubServer server = start(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
        System.out.println("Stub server at " + server.baseUrl());
    }
}
