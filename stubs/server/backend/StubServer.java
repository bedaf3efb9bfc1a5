/*
 * Stand-in for the app's backend and for every host it reaches over HTTP (see README, "Stand-ins").
 * It listens on 127.0.0.1 and also takes requests in absolute form, so it serves as the JVM's HTTP
 * proxy: start() sets http.proxyHost/http.proxyPort, and every HttpURLConnection of the app then
 * reaches it, whatever the host name. The API host (API_HOST) is reached over HTTPS: start() also
 * sets https.proxyHost/https.proxyPort to a tunnel that answers CONNECT and joins the caller to the
 * same routes served over TLS, with a certificate for that host made by the JDK's keytool, which
 * the JVM's HTTPS connections are set to trust. It answers by path from the state that its routes keep.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    /** One group of endpoints. Answers a call and returns true, or returns false to pass it on. */
    public interface Route {
        boolean serve(Call call) throws IOException, JSONException;
    }

    /** The host of com.cyvatro.api.ApiUrls, the one the app reaches over HTTPS. */
    public static final String API_HOST = "face-api.example";
    private static SSLContext tls;

    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<Route>();
    /** State shared by the routes: the files handed out and the calls received. */
    public final Store store = new Store();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(pool);
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secure.createContext("/", this::dispatch);
        secure.setExecutor(pool);
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        routes.add(new FileRoutes(store));
        routes.add(new AdRoutes(store));
        routes.add(new TemplateRoutes(store));
        routes.add(new WorkRoutes(store));
        routes.add(new TextTemplateRoutes(store));
        routes.add(new BrowserRoutes(store));
        routes.add(new ShareRoutes(store));
        routes.add(new UploadRoutes(store));
        routes.add(new AccountRoutes(store));
    }

    /** Starts a server with its routes and makes it the JVM's HTTP proxy. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.server.start();
        s.secure.start();
        s.pool.execute(s::acceptTunnels);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return s;
    }

    /** A key and certificate for API_HOST, made once with keytool; the same store is the trust. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            File store = File.createTempFile("stub-tls", ".p12");
            store.delete();
            store.deleteOnExit();
            char[] pass = "stand-in".toCharArray();
            try {
                Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                        "-dname", "CN=" + API_HOST, "-ext", "SAN=dns:" + API_HOST, "-storetype", "PKCS12",
                        "-keystore", store.getPath(), "-storepass", new String(pass)).redirectErrorStream(true).start();
                String output = new String(keytool.getInputStream().readAllBytes(), "UTF-8");
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool: " + output);
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, pass);
                }
                KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                km.init(keys, pass);
                TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tm.init(keys);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads a CONNECT request up to its empty line, answers it, then joins the caller to the TLS server. */
    private void tunnel(Socket client) {
        try (Socket caller = client; Socket target = new Socket("127.0.0.1", secure.getAddress().getPort())) {
            InputStream in = caller.getInputStream();
            int ends = 0;
            while (ends < 4) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                ends = b == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : (b == '\r' ? 1 : 0);
            }
            caller.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            pool.execute(() -> copy(in, target));
            copy(target.getInputStream(), caller);
        } catch (IOException e) {
            // the caller or the TLS server closed the connection
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed first
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops serving; the proxy setting stays, so a late request fails here and never goes out. */
    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            store.calls.add(call.method + " " + call.path + (call.query == null ? "" : "?" + call.query));
            if (exchange instanceof HttpsExchange) {
                store.secureCalls.add(call.method + " " + call.path);
            }
            for (Route route : routes) {
                if (route.serve(call)) {
                    return;
                }
            }
            call.status(404, "text/plain", "not found".getBytes("UTF-8"));
        } catch (RuntimeException | JSONException e) {
            call.status(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }
}
