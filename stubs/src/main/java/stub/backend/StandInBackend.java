/*
 * Stand-in backend: a small HTTP server on 127.0.0.1 (port chosen at run time) that answers the
 * app's REST calls (app/api/ApiService.kt) from state kept in memory. Answers use the envelope the
 * app reads (app/model/ResponseModel.kt): {"code": 200, "success": ...} or
 * {"code": 4xx, "error": {"displayMessage": ..., "message": ...}}. Users are known by the
 * "Authorization: Bearer <jwt>" header. Each area of the app registers its endpoints in a class of
 * its own (see Endpoints.ALL). Its clock is the system's, or starts at the instant the system
 * property backend.clock names.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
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
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInBackend {

    /** Answers one request; what it returns is sent as the envelope's "success" (or bare). */
    public interface Handler {
        Object handle(Call call);
    }

    /** An answer sent as it is (a file, a page or a redirect), whatever the route's envelope. */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;
        final String location;

        public Raw(String type, byte[] bytes) {
            this(200, type, bytes, null);
        }

        Raw(int status, String type, byte[] bytes, String location) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
            this.location = location;
        }

        public static Raw html(String html) {
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Raw redirect(String location) {
            return new Raw(302, "text/plain", new byte[0], location);
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean bare;
        final Handler handler;

        Route(String method, String path, boolean bare, Handler handler) {
            this.method = method;
            this.parts = trim(path).split("/");
            this.bare = bare;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || parts.length != path.length) return null;
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    params.put(p.substring(1, p.length() - 1), decode(path[i]));
                } else if (!p.equalsIgnoreCase(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastAnswered = System.currentTimeMillis();
    private final List<String> log = new ArrayList<>();
    private HttpServer server;

    public static StandInBackend start() {
        StandInBackend backend = new StandInBackend();
        // -Dbackend.clock=2025-12-10T08:00:00Z starts the backend's clock there (it runs on from it).
        String clock = System.getProperty("backend.clock");
        if (clock != null && !clock.isEmpty()) {
            backend.store.clock = java.time.Clock.offset(java.time.Clock.systemUTC(), java.time.Duration.between(java.time.Instant.now(), java.time.Instant.parse(clock)));
        }
        for (Endpoints endpoints : Endpoints.ALL) endpoints.register(backend);
        Accounts.seed(backend.store);
        backend.listen();
        return backend;
    }

    private void listen() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The base URL the app is pointed at (its "newUrl" preference). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests being answered now. */
    public int inFlight() {
        return inFlight.get();
    }

    /** Milliseconds since the last answer went out. */
    public long quietMillis() {
        return System.currentTimeMillis() - lastAnswered;
    }

    /** "METHOD /path" of every request so far, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    /** An endpoint whose answer is wrapped in the envelope. */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** An endpoint that answers with a bare body (no envelope). */
    public void onBare(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            String method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            synchronized (this) {
                log.add(method + " " + rawPath);
            }
            String[] path = trim(rawPath).split("/");
            Route route = null;
            Map<String, String> params = null;
            // A literal segment wins over a {param} one ("SelfHelpTest/result" over "SelfHelpTest/{testId}").
            for (Route r : routes) {
                Map<String, String> p = r.match(method, path);
                if (p != null && (route == null || p.size() < params.size())) {
                    route = r;
                    params = p;
                }
            }
            if (route == null) {
                String message = "No endpoint " + method + " " + rawPath;
                send(exchange, 404, error(404, message, message));
                return;
            }
            Call call = new Call(this, exchange, params, readAll(exchange.getRequestBody()));
            try {
                Object result;
                synchronized (store) {
                    result = route.handler.handle(call);
                }
                if (result instanceof Raw) {
                    Raw raw = (Raw) result;
                    if (raw.location != null) exchange.getResponseHeaders().set("Location", raw.location);
                    exchange.getResponseHeaders().set("Content-Type", raw.type);
                    exchange.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
                    if (raw.bytes.length > 0) {
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(raw.bytes);
                        }
                    }
                } else if (route.bare) {
                    send(exchange, 200, result instanceof String ? (String) result : GSON.toJson(result));
                } else {
                    JsonObject envelope = new JsonObject();
                    envelope.addProperty("code", 200);
                    envelope.add("error", null);
                    envelope.add("success", GSON.toJsonTree(result));
                    send(exchange, 200, GSON.toJson(envelope));
                }
            } catch (ApiError e) {
                if (route.bare) send(exchange, e.code, error(e.code, e.getMessage(), e.displayMessage));
                else send(exchange, 200, error(e.code, e.getMessage(), e.displayMessage));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, error(500, String.valueOf(e), String.valueOf(e)));
            }
        } finally {
            exchange.close();
            lastAnswered = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private static String error(int code, String message, String displayMessage) {
        JsonObject error = new JsonObject();
        error.addProperty("displayMessage", displayMessage);
        error.addProperty("message", message);
        error.addProperty("code", code);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.add("error", error);
        envelope.add("success", null);
        return GSON.toJson(envelope);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static JsonElement parse(String json) {
        return json.isEmpty() ? new JsonObject() : JsonParser.parseString(json);
    }
}
