/* Stand-in for the game's config and update server, which can't be had here: serves files from a
 * folder over HTTP on 127.0.0.1 (also when asked as an HTTP proxy), and over HTTPS behind a CONNECT
 * proxy once startHttps is called, and records every request and every POST body. */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GameServer {
    private final File root;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private HttpsServer httpsServer;
    private ServerSocket tunnel;
    private SSLContext sslContext;
    private ExecutorService executor;

    public GameServer(File root) {
        this.root = root;
    }

    /** Binds 127.0.0.1 on a free port, starts serving and returns the port. */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    private final HttpHandler handler = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                serve(exchange);
            } finally {
                exchange.close();
            }
        }
    };

    /**
     * Also serves HTTPS for this host name, with a new self-signed certificate (made by the JDK's
     * keytool), behind a CONNECT proxy on 127.0.0.1; returns the proxy's port. Clients trust
     * sslContext().
     */
    public synchronized int startHttps(String host) throws Exception {
        File store = new File(Files.createTempDirectory("gameserver").toFile(), "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + host,
                "-ext", "SAN=dns:" + host, "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "gameserver", "-keypass", "gameserver").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        char[] password = "gameserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(keys);
        sslContext = SSLContext.getInstance("TLS", "SunJSSE");
        sslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        httpsServer.createContext("/", handler);
        httpsServer.setExecutor(executor);
        httpsServer.start();
        final int httpsPort = httpsServer.getAddress().getPort();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final ServerSocket accepting = tunnel;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!accepting.isClosed()) {
                    try {
                        final Socket client = accepting.accept();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                connect(client, httpsPort);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        return tunnel.getLocalPort();
    }

    /** Trusts the HTTPS certificate; null until startHttps. */
    public SSLContext sslContext() {
        return sslContext;
    }

    /** Answers a CONNECT request, whatever its target, with a tunnel to the HTTPS server. */
    private void connect(final Socket client, int httpsPort) {
        try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), httpsPort); client) {
            InputStream fromClient = client.getInputStream();
            // The request head ends with an empty line.
            int newlines = 0;
            while (newlines < 2) {
                int b = fromClient.read();
                if (b == -1) {
                    return;
                }
                newlines = b == '\n' ? newlines + 1 : b == '\r' ? newlines : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            final InputStream fromUpstream = upstream.getInputStream();
            final OutputStream toClient = client.getOutputStream();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        fromUpstream.transferTo(toClient);
                    } catch (IOException e) {
                        // the tunnel is closing
                    }
                }
            });
            fromClient.transferTo(upstream.getOutputStream());
        } catch (IOException e) {
            // the tunnel is closing
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (httpsServer != null) {
            httpsServer.stop(0);
            httpsServer = null;
        }
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (IOException e) {
                // already closed
            }
            tunnel = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Every request so far, in order, as "METHOD url". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** The bodies of the POSTs so far, in order. */
    public List<String> posts() {
        synchronized (posts) {
            return new ArrayList<String>(posts);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String url = fullUrl(exchange, uri);
        requests.add(method + " " + url);

        if ("GET".equalsIgnoreCase(method)) {
            File file = fileFor(uri.getPath());
            if (file == null || !file.isFile()) {
                byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        } else if ("POST".equalsIgnoreCase(method)) {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            System.out.println("POST " + url + " " + body);
            posts.add(body);
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(405, -1);
        }
    }

    /** The absolute URL of the request: as given in a proxy-style request line, else built from Host. */
    private static String fullUrl(HttpExchange exchange, URI uri) {
        if (uri.isAbsolute()) {
            return uri.toString();
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        String pathAndQuery = uri.getRawPath() == null ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            pathAndQuery += "?" + uri.getRawQuery();
        }
        return (exchange instanceof HttpsExchange ? "https://" : "http://") + host + pathAndQuery;
    }

    /** The file under root for a request path, or null when the path would leave root. */
    private File fileFor(String path) throws IOException {
        if (path == null) {
            return null;
        }
        File file = new File(root, path);
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
            return null;
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
