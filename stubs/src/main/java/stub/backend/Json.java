/*
 * Part of the stand-in backend (see StandInBackend): short forms for building and reading the JSON
 * it keeps and answers with, and the two time formats the app reads (date-time text without an
 * offset, read as UTC, and ISO instants).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public final class Json {
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private Json() {
    }

    /** An object of key, value pairs. */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], tree(keysAndValues[i + 1]));
        return o;
    }

    public static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(tree(item));
        return a;
    }

    public static JsonElement tree(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : StandInBackend.GSON.toJsonTree(value);
    }

    /** The objects of an array field (empty when absent). */
    public static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The array field, made when absent. */
    public static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    public static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    public static String str(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    public static long num(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsLong() : 0;
    }

    public static boolean bool(JsonObject o, String key) {
        return has(o, key) && o.get(key).getAsBoolean();
    }

    public static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    /** Date-time text with no offset, in UTC, as the app's string dates are read. */
    public static String local(Instant t) {
        return LOCAL.format(LocalDateTime.ofInstant(t, ZoneOffset.UTC));
    }

    /** ISO instant text, as the app's Instant fields are read. */
    public static String instant(Instant t) {
        return t.truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** Reads either form (an instant with an offset, or date-time text taken as UTC). */
    public static Instant time(String text) {
        if (text == null || text.isEmpty()) return null;
        if (text.endsWith("Z") || text.matches(".*[+-]\\d\\d:\\d\\d$")) return java.time.OffsetDateTime.parse(text).toInstant();
        return LocalDateTime.parse(text).toInstant(ZoneOffset.UTC);
    }

    /** The app's success model. */
    public static JsonObject ok(String message) {
        return obj("isSuccess", true, "message", message);
    }
}
