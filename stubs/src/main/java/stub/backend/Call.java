/*
 * Part of the stand-in backend (see StandInBackend): one request as a handler sees it: path and
 * query parameters, headers, the JSON or multipart body, and the user its bearer token names.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps one request for a handler. The constructor splits and decodes the raw query string right
 * away, and a repeated key keeps its last value. Body, JSON, multipart and user lookups are worked
 * out again on each call. part() and user() throw ApiError, so a handler can call them without
 * checking for null.
 */
public final class Call {
    public final StandInBackend backend;
    public final String method;
    public final String path;
    private final HttpExchange exchange;
    private final Map<String, String> params;
    private final Map<String, String> query = new LinkedHashMap<>();
    public final byte[] rawBody;

    Call(StandInBackend backend, HttpExchange exchange, Map<String, String> params, byte[] rawBody) {
        this.backend = backend;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getRawPath();
        this.params = params;
        this.rawBody = rawBody;
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) query.put(StandInBackend.decode(pair), "");
                else query.put(StandInBackend.decode(pair.substring(0, eq)), StandInBackend.decode(pair.substring(eq + 1)));
            }
        }
    }

    /** A {name} segment of the route's path. */
    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name) {
        return Integer.parseInt(param(name));
    }

    /** A query parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String text() {
        return new String(rawBody, StandardCharsets.UTF_8);
    }

    public JsonElement json() {
        return StandInBackend.parse(text());
    }

    /** The JSON body as an object (empty when there is none). */
    public JsonObject body() {
        JsonElement e = json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The bearer token of the Authorization header, or null. */
    public String token() {
        String auth = header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return auth.substring("Bearer ".length()).trim();
    }

    /** A file part of a multipart body. */
    public static final class Part {
        public final String fileName;
        public final String type;
        public final byte[] bytes;

        Part(String fileName, String type, byte[] bytes) {
            this.fileName = fileName;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The first file part of a multipart/form-data body; refuses with 400 otherwise. */
    public Part part() {
        String contentType = header("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) throw ApiError.badRequest("A multipart body is expected");
        String boundary = "--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        String body = new String(rawBody, StandardCharsets.ISO_8859_1);
        for (int start = body.indexOf(boundary); start >= 0; ) {
            int headEnd = body.indexOf("\r\n\r\n", start);
            int end = headEnd < 0 ? -1 : body.indexOf("\r\n" + boundary, headEnd);
            if (end < 0) break;
            String head = body.substring(start + boundary.length(), headEnd);
            int name = head.indexOf("filename=\"");
            if (name >= 0) {
                String fileName = head.substring(name + 10, head.indexOf('"', name + 10));
                int typeAt = head.toLowerCase().indexOf("content-type:");
                String type = typeAt < 0 ? "application/octet-stream" : head.substring(typeAt + 13).split("\r\n")[0].trim();
                return new Part(new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), type,
                        body.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1));
            }
            start = end + 2;
        }
        throw ApiError.badRequest("The body holds no file");
    }

    /** The logged-in user this request's token names; refuses with 401 otherwise. */
    public Store.User user() {
        Store.User user = backend.store.userByToken(token());
        if (user == null) throw new ApiError(401, "Unauthorized");
        return user;
    }
}
