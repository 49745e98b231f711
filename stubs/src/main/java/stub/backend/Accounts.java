/*
 * Part of the stand-in backend (see StandInBackend): what every area knows about users. A fresh
 * backend holds the users and sessions of seed.json (two clients of a psychologist, with coming,
 * due, reviewed and cancelled sessions; other psychologists, one of them on the Zoom video
 * provider; a customer of his who booked on the website and logs in with the booking's one-time
 * password; support). Session times are fixed or counted from the backend's start.
 * A client's psychologist, session credit and trial are kept per provider type in the user-info
 * field availableProviderTypes; the flat user-info fields (remainingSessionCount,
 * currentProviderId, ...) follow the entry of the current provider type (sync). A psychologist is a
 * user with a profile (the app's psychologist model) and a hash, the id the matching screens use.
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import stub.backend.Store.User;

public final class Accounts {
    private Accounts() {
    }

    static void seed(Store store) {
        try (InputStream in = Accounts.class.getResourceAsStream("seed.json")) {
            store.data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<JsonObject> seeded = list(store.data, "users");
        for (JsonObject s : seeded) {
            User user = newUser(store, str(s, "password"));
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("info").entrySet()) user.info.add(e.getKey(), e.getValue());
            if (s.has("provider")) user.provider = profile(user, s.getAsJsonObject("provider"));
            if (bool(s, "support")) user.extra.addProperty("support", true);
            if (bool(s, "mfaEnabled")) user.extra.addProperty("mfaEnabled", true);
            if (s.has("answers")) user.extra.add("answers", copy(s.getAsJsonObject("answers")));
            if (s.has("bookingPassword")) user.extra.addProperty("bookingPassword", str(s, "bookingPassword"));
            if (s.has("videoProvider")) user.extra.addProperty("videoProvider", num(s, "videoProvider"));
        }
        for (JsonObject s : seeded) {
            User user = store.userBy("email", str(s.getAsJsonObject("info"), "email"));
            if (s.has("psychologists")) {
                for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("psychologists").entrySet()) {
                    assign(store, user, store.userBy("email", e.getValue().getAsString()));
                }
            }
            if (s.has("credits")) {
                for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("credits").entrySet()) {
                    typeEntry(store, user, Integer.parseInt(e.getKey())).addProperty("remainingSessionCount", e.getValue().getAsInt());
                }
            }
            sync(store, user);
        }
        for (JsonObject s : list(store.data, "sessions")) {
            User psy = store.userBy("email", str(s, "psychologist"));
            Instant start = has(s, "date") ? time(str(s, "date")) : has(s, "minutes")
                    ? store.now().truncatedTo(ChronoUnit.MINUTES).plus(Duration.ofMinutes(num(s, "minutes")))
                    : store.now().truncatedTo(ChronoUnit.DAYS).plus(Duration.ofDays(num(s, "days"))).plus(Duration.ofHours(num(s, "hour")));
            JsonObject e = obj("id", store.next("event"), "providerId", psy.id, "customerId", store.userBy("email", str(s, "client")).id,
                    "providerTypeId", num(psy.provider, "providerTypeId"), "type", 1, "start", instant(start),
                    "end", instant(start.plus(Duration.ofMinutes(50))), "title", null, "note", null, "isActive", !bool(s, "cancelled"),
                    "appointmentRequestId", null, "groupId", null, "createDate", local(start.minus(Duration.ofDays(7))));
            if (s.has("review")) {
                JsonObject review = copy(s.getAsJsonObject("review"));
                review.addProperty("meetingId", num(e, "id"));
                e.add("review", review);
            }
            store.area(SessionEndpoints.State.class).events.add(e);
        }
        for (JsonObject m : list(store.data, "messages")) {
            store.area(ChatEndpoints.State.class).send(store.userBy("email", str(m, "from")).id, store.userBy("email", str(m, "to")).id, str(m, "text"));
        }
    }

    /** A new user with the default user-info fields; the caller sets the rest. */
    public static User newUser(Store store, String password) {
        User user = store.addUser(password);
        for (Map.Entry<String, JsonElement> e : store.data.getAsJsonObject("userDefaults").entrySet()) {
            user.info.add(e.getKey(), e.getValue().deepCopy());
        }
        user.info.addProperty("userId", user.id);
        user.info.addProperty("userCode", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
        return user;
    }

    private static JsonObject profile(User user, JsonObject s) {
        JsonArray tags = s.getAsJsonArray("skillTags");
        JsonArray highlighted = new JsonArray();
        highlighted.add(tags.get(0));
        return obj("id", user.id, "hash", "prov-" + user.id, "title", str(s, "title"), "name", str(s, "name"),
                "surname", str(s, "surname"), "imageUrl", null, "description", str(s, "description"), "skillTags", tags,
                "highlightedSkillTags", highlighted, "countryId", 1, "providerStatsDetail", arr(List.of(obj("name", String.valueOf(tags.size()), "description", "Areas of focus"),
                        obj("name", String.valueOf(num(s, "customerCapacity")), "description", "Clients at a time"))),
                "providerTypeId", num(s, "providerTypeId"), "gender", str(s, "gender"), "plus", bool(s, "plus"),
                "details", obj("providerUserId", user.id, "about", s.has("about") ? str(s, "about") : str(s, "description"),
                        "conferences", "", "gradSchool", s.has("gradSchool") ? str(s, "gradSchool") : "",
                        "gradMajor", s.has("gradMajor") ? str(s, "gradMajor") : "", "undergradSchool", "", "undergradMajor", ""),
                "customerCapacity", num(s, "customerCapacity"));
    }

    public static boolean isSupport(User user) {
        return bool(user.extra, "support");
    }

    public static boolean isClient(User user) {
        return user.provider == null && !isSupport(user);
    }

    public static String name(User user) {
        return user.provider != null ? str(user.provider, "name") + " " + str(user.provider, "surname") : user.string("username");
    }

    public static List<User> psychologists(Store store) {
        List<User> out = new ArrayList<>();
        for (User u : store.users()) if (u.provider != null) out.add(u);
        return out;
    }

    public static User support(Store store) {
        for (User u : store.users()) if (isSupport(u)) return u;
        return null;
    }

    public static User byHash(Store store, String hash) {
        for (User u : psychologists(store)) if (str(u.provider, "hash").equals(hash)) return u;
        throw ApiError.notFound("No psychologist " + hash);
    }

    /** The app's psychologist model. */
    public static JsonObject psychologist(User psy) {
        return copy(psy.provider);
    }

    /** The app's short provider model (its providerId is the hash). */
    public static JsonObject providerModel(User psy) {
        return psy == null ? null : obj("providerId", str(psy.provider, "hash"), "title", str(psy.provider, "title"),
                "name", str(psy.provider, "name"), "surname", str(psy.provider, "surname"), "imageUrl", null,
                "description", str(psy.provider, "description"), "providerTypeId", num(psy.provider, "providerTypeId"));
    }

    public static int currentType(User client) {
        return (int) num(client.info, "currentProviderTypeId");
    }

    /** The client's entry (credit, trial, psychologist) for a provider type, made when absent. */
    public static JsonObject typeEntry(Store store, User client, int typeId) {
        for (JsonObject e : list(client.info, "availableProviderTypes")) if (num(e, "providerTypeId") == typeId) return e;
        String title = null;
        for (JsonObject t : list(store.data, "providerTypes")) if (num(t, "id") == typeId) title = str(t, "title");
        JsonObject e = obj("iconUrl", null, "typeTitle", title, "providerTypeId", typeId, "providerId", null, "trialUsed", false,
                "remainingSessionCount", 0, "lastPurchasePackageSize", 0, "showPurchaseRenewalPopup", false);
        array(client.info, "availableProviderTypes").add(e);
        return e;
    }

    /** The client's psychologist of the current provider type, or null. */
    public static User current(Store store, User client) {
        if (!isClient(client)) return null;
        JsonObject e = typeEntry(store, client, currentType(client));
        return has(e, "providerId") ? store.user((int) num(e, "providerId")) : null;
    }

    /** The client's psychologist of the current type; refuses when there is none. */
    public static User requireCurrent(Store store, User client) {
        User psy = current(store, client);
        if (psy == null) throw new ApiError(404, "no_provider", "You have no psychologist yet.");
        return psy;
    }

    /** Makes psy the client's psychologist of psy's type; a previous one moves into the history. */
    public static void assign(Store store, User client, User psy) {
        assign(store, client, psy, true);
    }

    /** As assign; without history, the previous one is not kept (the Plus switch and back). */
    public static void assign(Store store, User client, User psy, boolean history) {
        int type = (int) num(psy.provider, "providerTypeId");
        JsonObject e = typeEntry(store, client, type);
        if (history && has(e, "providerId") && num(e, "providerId") != psy.id) {
            array(client.extra, "history").add(obj("providerId", num(e, "providerId"), "until", local(store.now())));
        }
        e.addProperty("providerId", psy.id);
        e.addProperty("matchDate", local(store.now()));
        client.info.addProperty("currentProviderTypeId", type);
        sync(store, client);
    }

    /** The clients whose psychologist (of any type) psy is. */
    public static List<User> clientsOf(Store store, User psy) {
        List<User> out = new ArrayList<>();
        for (User u : store.users()) {
            if (!isClient(u)) continue;
            for (JsonObject e : list(u.info, "availableProviderTypes")) if (num(e, "providerId") == psy.id) out.add(u);
        }
        return out;
    }

    /** Adds (or with a negative count takes) session credit of a provider type. */
    public static void credit(Store store, User client, int typeId, int count) {
        JsonObject e = typeEntry(store, client, typeId);
        e.addProperty("remainingSessionCount", num(e, "remainingSessionCount") + count);
        sync(store, client);
    }

    /** Sets the flat user-info fields from the entry of the current provider type and the links. */
    public static void sync(Store store, User user) {
        JsonObject info = user.info;
        info.addProperty("isPasswordEmpty", user.password == null || user.password.isEmpty());
        info.addProperty("isGoogleLinked", has(user.extra, "social2"));
        info.addProperty("isFacebookLinked", has(user.extra, "social1"));
        info.addProperty("isAppleLinked", has(user.extra, "social3"));
        if (!isClient(user)) return;
        JsonObject e = typeEntry(store, user, currentType(user));
        long remaining = num(e, "remainingSessionCount");
        info.addProperty("remainingSessionCount", remaining);
        info.addProperty("sessionCount", remaining);
        info.addProperty("trialUsed", bool(e, "trialUsed"));
        info.addProperty("lastPurchasePackageSize", num(e, "lastPurchasePackageSize"));
        info.addProperty("hasActiveSubscription", remaining > 0);
        User psy = has(e, "providerId") ? store.user((int) num(e, "providerId")) : null;
        info.addProperty("currentProviderId", psy == null ? 0 : psy.id);
        info.addProperty("currentProviderName", psy == null ? null : name(psy));
        info.addProperty("currentProviderTitle", psy == null ? null : str(psy.provider, "title"));
        info.add("currentProviderImage", com.google.gson.JsonNull.INSTANCE);
        info.add("currentProviderCountryId", psy == null ? com.google.gson.JsonNull.INSTANCE : tree(num(psy.provider, "countryId")));
        boolean plus = psy != null && bool(psy.provider, "plus");
        info.addProperty("isPlusMember", plus);
        info.addProperty("isMivabexPlus", plus);
    }

    /**
     * The user-info answer: the user and their current psychologist; for a psychologist, their own
     * profile with their id and an empty image address (no picture).
     */
    public static JsonObject userInfo(Store store, User user) {
        sync(store, user);
        JsonObject provider = providerModel(user.provider != null ? user : current(store, user));
        if (user.provider != null) {
            provider.addProperty("id", user.id);
            provider.addProperty("imageUrl", "");
        }
        return obj("userInfo", copy(user.info), "providerInfo", provider);
    }

    /**
     * Puts a notification in the user's inbox. The types the app names: NewSessionRequest,
     * NewTrialRequest, NewMessage, and ApprovalRequestUpdated (whose content the app shows).
     */
    public static JsonObject notify(Store store, User to, String type, String content) {
        JsonObject n = obj("id", store.next("notification"), "createDate", local(store.now()), "type", type, "content", content,
                "receiverId", to.id, "readDate", null, "deleteDate", null, "isActive", true, "guid", UUID.randomUUID().toString());
        array(to.extra, "notifications").add(n);
        return n;
    }
}
