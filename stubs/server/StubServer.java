// Local stand-in of the app's PHP server (ROOT_URL + "/app.php"): a small HTTP server on 127.0.0.1 that
// answers /app.php?s=<route> from the state kept by Store (seeded from seed.json), and serves the
// placeholder images the replies name under /img/. Start it with `StubServer <port>` (default 8080),
// or from a test with StubServer.start(0) and point the app at "http://127.0.0.1:" + getPort().
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    private final HttpServer http;
    private volatile Store store;
    private final Map<String, String> broken = new ConcurrentHashMap<String, String>();

    private StubServer(HttpServer http) {
        this.http = http;
    }

    /** Starts a server on 127.0.0.1:port (0 takes a free port) with a fresh state from the seed. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final StubServer server = new StubServer(http);
        server.reset();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(server.store, server.broken, ex);
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
        return server;
    }

    /** Drops every change the calls made: the state is seeded anew. */
    public void reset() throws IOException {
        store = new Store(new String(read("seed.json"), "UTF-8"));
        broken.clear();
    }

    /**
     * Until reset, calls of the route get no reply the app can use: "down" answers 500 (Volley's error
     * listener), "page" an HTML error page with status 200 (not JSON). A null mode mends the route.
     */
    public void breakRoute(String route, String mode) {
        if (mode == null) {
            broken.remove(route);
        } else {
            broken.put(route, mode);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The last SMS code sent to a number (what the app got as mobile_msg), or null. */
    public String codeFor(String mobile) {
        return store.codeFor(mobile);
    }

    /** The live seeded table or record of this name (e.g. "messages", "version"), for tests to read or change. */
    public Object data(String name) {
        return store.data(name);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("yirenxing stub server on http://127.0.0.1:" + server.getPort() + "/app.php");
    }

    private static void serve(Store store, Map<String, String> broken, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/app.php")) {
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), params);
            String host = ex.getRequestHeaders().getFirst("Host");
            String mode = params.get("s") == null ? null : broken.get(params.get("s"));
            if (mode != null) {
                send(ex, "down".equals(mode) ? 500 : 200, "text/html; charset=UTF-8",
                        "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8"));
                return;
            }
            Object reply = store.handle(params.get("s"), params, host == null ? "127.0.0.1" : host);
            if (reply == null) {
                send(ex, 404, "application/json; charset=UTF-8", "{\"error\":\"接口不存在\"}".getBytes("UTF-8"));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(reply).getBytes("UTF-8"));
            }
        } else if (path.startsWith("/img/")) {
            String name = path.substring("/img/".length());
            byte[] bytes = store.upload(name);
            if (bytes == null) {
                try {
                    bytes = read("img/" + name);
                } catch (IOException e) {
                    bytes = null;
                }
            }
            if (bytes == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, bytes.length > 1 && (bytes[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", bytes);
            }
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** Adds the pairs of an application/x-www-form-urlencoded string (UTF-8) to params. */
    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Reads a file of the server from the class path (/server/..., the build copies stubs/server/ there). */
    private static byte[] read(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/server/" + name);
        if (in == null) {
            throw new IOException("not found: " + name);
        }
        return readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
