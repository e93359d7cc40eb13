/*
 * STAND-IN: a small local replacement for the app's backend, which can't be had here. It holds its
 * state in memory and computes every answer from the request and that state. Paths and the
 * request/response shapes follow the app's own API classes (login.api.LoginApi,
 * app.api.ServicePointService, cloudmsg.CloudMsgApi, ...). Start it with
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer [-Dexec.args=PORT]
 * and point the app at it with -Dsp.backend.url=http://127.0.0.1:PORT/ (see README).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * HTTP plumbing: one handler a path (add one with {@link #route}), JSON in and out, the app's
 * result envelope {"retcode", "message", "data"} and the session cookie.
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String SESSION_COOKIE = "SP_SESSION";
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A handler computes one reply from a request and the state. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** What a handler sees of one request. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> cookies;
        public final Map<String, String> headers;
        public final String bodyText;
        public final Backend state;

        Request(String method, String path, Map<String, String> query, Map<String, String> cookies,
                Map<String, String> headers, String bodyText, Backend state) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.cookies = cookies;
            this.headers = headers;
            this.bodyText = bodyText;
            this.state = state;
        }

        /** The body as a JSON object; an empty or non-object body gives an empty object. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(bodyText);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        public String str(String... names) {
            JsonObject o = json();
            for (String n : names) {
                if (o.has(n) && !o.get(n).isJsonNull()) {
                    return o.get(n).getAsString();
                }
            }
            return null;
        }

        /** The logged-in user of this request's session cookie, or null. */
        public Backend.User user() {
            return state.sessionUser(cookies.get(SESSION_COOKIE));
        }
    }

    /** One reply: HTTP status, JSON body and extra headers. */
    public static final class Reply {
        public final int status;
        public final JsonElement body;
        public final Map<String, List<String>> headers = new LinkedHashMap<>();

        public Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        public byte[] raw;
        public String contentType = "application/json; charset=utf-8";

        /** A file answer instead of JSON. */
        public Reply bytes(byte[] data, String type) {
            raw = data;
            contentType = type;
            return this;
        }

        public Reply header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    /** The app's envelope with retcode 0. */
    public static Reply ok(Object data) {
        return envelope(200, 0, "success", data);
    }

    /** A business error: HTTP 200, a non-zero retcode and its message. */
    public static Reply fail(int retcode, String message) {
        return envelope(200, retcode, message, null);
    }

    public static Reply envelope(int status, int retcode, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", retcode);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return new Reply(status, o);
    }

    /** HTTP 401 with the envelope the app's CookieRefreshInterceptor reads. */
    public static Reply unauthorized() {
        return envelope(401, 401, "Login session expired, please log in again", null);
    }

    public final Backend state = new Backend();
    public final Map<String, Handler> routes = new ConcurrentHashMap<>();
    public final ReactRoutes react = new ReactRoutes();
    public final TrackingRoutes tracking = new TrackingRoutes();
    public final ApmRoutes apm = new ApmRoutes();
    public final OfflineRoutes offline = new OfflineRoutes();
    public final LubanRoutes luban = new LubanRoutes();
    public final TspRoutes tsp = new TspRoutes();
    public final RemoteConfigRoutes remoteConfig = new RemoteConfigRoutes();
    private HttpServer server;

    public BackendServer() {
        Routes.registerAll(this);
        MoreRoutes.registerAll(this);
        ReceiveRoutes.registerAll(this);
        PrintRoutes.registerAll(this);
        react.registerAll(this);
        tracking.registerAll(this);
        apm.registerAll(this);
        offline.registerAll(this);
        luban.registerAll(this);
        tsp.registerAll(this);
        remoteConfig.registerAll(this);
    }

    /** Adds (or replaces) the handler of one path; a trailing slash is ignored. */
    public BackendServer route(String path, Handler handler) {
        routes.put(normalize(path), handler);
        return this;
    }

    /** Starts on 127.0.0.1:port; port 0 picks a free one. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app, e.g. http://127.0.0.1:8765/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String normalize(String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = normalize(ex.getRequestURI().getPath());
            Handler handler = routes.get(path);
            for (String p = path; handler == null && p.lastIndexOf('/') > 0; ) {
                // Path parameters at the end (e.g. the region of /v4/tr/sg) go to the nearest parent's handler.
                p = p.substring(0, p.lastIndexOf('/'));
                handler = routes.get(p);
            }
            if (handler == null) {
                reply = envelope(404, 404, "No such path: " + path, null);
            } else {
                String body;
                try (InputStream in = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))
                        ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Map<String, String> headers = new LinkedHashMap<>();
                ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
                reply = handler.handle(new Request(ex.getRequestMethod(), path,
                        parseQuery(ex.getRequestURI().getRawQuery()),
                        parseCookies(ex.getRequestHeaders().get("Cookie")), headers, body, state));
            }
        } catch (Exception e) {
            reply = envelope(500, 500, "Server error: " + e, null);
        }
        byte[] out = reply.raw != null ? reply.raw : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().put(k, v));
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static Map<String, String> parseCookies(List<String> headerValues) {
        Map<String, String> c = new LinkedHashMap<>();
        if (headerValues == null) {
            return c;
        }
        for (String header : headerValues) {
            for (String part : header.split(";")) {
                int i = part.indexOf('=');
                if (i > 0) {
                    c.put(part.substring(0, i).trim(), part.substring(i + 1).trim());
                }
            }
        }
        return c;
    }

    /** Port from the first argument, else -Dbackend.port, else 8765. Seeds one account to log in with. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("backend.port", DEFAULT_PORT);
        BackendServer s = new BackendServer().start(port);
        String email = System.getProperty("backend.user", "demo@servicepoint.local");
        String password = System.getProperty("backend.password", "demo1234");
        s.state.addUser(email, password, "Demo");
        // Something for the PFB search and the update check to find.
        s.state.pfbs.add(new Backend.Pfb("1", "feature-login", "servicepoint", "test", "demo", 1, "login screen work"));
        s.state.pfbs.add(new Backend.Pfb("2", "feature-receive", "servicepoint", "test", "demo", 1, "receive tasks"));
        s.state.releases.add(new Backend.Release(System.getProperty("backend.account", "service_point"), 0,
                System.getProperty("backend.release", "2.5.9"), false, "Newer build from the stand-in"));
        System.out.println("Backend stand-in on " + s.url() + " (user " + email + ")");
        Thread.currentThread().join();
    }
}
