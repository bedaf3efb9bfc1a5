/*
 * Stand-in for the app's backend and for every host it reaches over HTTP (see README, "Stand-ins").
 * It listens on 127.0.0.1 and also takes requests in absolute form, so it serves as the JVM's HTTP
 * proxy: start() sets http.proxyHost/http.proxyPort, and every HttpURLConnection of the app then
 * reaches it, whatever the host name. It answers by path from the state that its routes keep.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StubServer {

    /** One group of endpoints. Answers a call and returns true, or returns false to pass it on. */
    public interface Route {
        boolean serve(Call call) throws IOException, JSONException;
    }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<Route>();
    /** State shared by the routes: the files handed out and the calls received. */
    public final Store store = new Store();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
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
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops serving; the proxy setting stays, so a late request fails here and never goes out. */
    public void stop() {
        server.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            store.calls.add(call.method + " " + call.path + (call.query == null ? "" : "?" + call.query));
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
