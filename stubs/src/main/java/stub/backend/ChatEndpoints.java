/*
 * Part of the stand-in backend (see StandInBackend): chat between a client and their
 * psychologists, and between anyone and support. A sent message is in both sides' history and
 * counts as unread for the receiver until they mark it read; received marks it delivered.
 * A message also puts a NewMessage notification in the receiver's inbox. Uploaded files are kept
 * and served at files/{id} (the link the presigned-URL call gives). Pushes the app asks for are
 * kept in State.pushes (there is no push service here).
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import stub.backend.Store.User;

public final class ChatEndpoints implements Endpoints {

    /** Messages and uploaded files. */
    public static final class State {
        public final List<JsonObject> messages = new ArrayList<>();
        final Map<Integer, Call.Part> files = new HashMap<>();
        final Map<Integer, Integer> uploaders = new HashMap<>();
        /** The pushes the app asked to send (the app's push-message data with its id). */
        public final List<JsonObject> pushes = new ArrayList<>();
    }

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;
        State state = store.area(State.class);

        b.on("GET", "/api/Chat/history-mobile", c -> {
            User u = c.user();
            long other = Long.parseLong(c.query("receiverId"));
            long max = c.query("maxMessageId") == null ? Long.MAX_VALUE : Long.parseLong(c.query("maxMessageId"));
            JsonArray out = new JsonArray();
            for (JsonObject m : state.messages) if (between(m, u.id, other) && num(m, "id") < max) out.add(m);
            return out;
        });
        b.on("GET", "/api/Chat/list/{page}/{pageSize}", c -> {
            User u = c.user();
            String phrase = c.query("searchPhrase") == null ? "" : c.query("searchPhrase").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (User p : partners(store, state, u)) {
                if (!Accounts.name(p).toLowerCase().contains(phrase)) continue;
                JsonObject last = null;
                int unread = 0;
                for (JsonObject m : state.messages) {
                    if (!between(m, u.id, p.id)) continue;
                    last = m;
                    if (num(m, "receiverId") == u.id && !bool(m, "isRead") && bool(m, "isActive")) unread++;
                }
                JsonObject entry = Accounts.isClient(p) ? Accounts.typeEntry(store, p, Accounts.currentType(p)) : new JsonObject();
                rows.add(obj("customerId", p.id, "username", Accounts.name(p), "lastMessage", last == null ? null : str(last, "messageText"),
                        "isMessageActive", last == null || bool(last, "isActive"), "lastMessageDate", last == null ? null : str(last, "createDate"),
                        "unreadCount", unread, "trialUsed", bool(entry, "trialUsed"), "isActive", true, "customerCountryId", num(p.info, "countryId"),
                        "customerTherapyLanguage", null, "remainingSessionCount", num(entry, "remainingSessionCount"), "imageUrl", null,
                        "registeredWithBookNow", false, "isEarthquakeUser", false, "therapyLanguage", num(p.info, "therapyLanguage"),
                        "mivabexPlus", bool(p.info, "isPlusMember"), "userTitle", p.provider == null ? null : str(p.provider, "title"),
                        "providerTypeId", p.provider == null ? num(entry, "providerTypeId") : num(p.provider, "providerTypeId")));
            }
            rows.sort((x, y) -> java.util.Objects.toString(str(y, "lastMessageDate"), "").compareTo(java.util.Objects.toString(str(x, "lastMessageDate"), "")));
            int size = c.intParam("pageSize");
            int from = (Math.max(1, c.intParam("page")) - 1) * size;
            return rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + size));
        });
        b.on("GET", "/api/Chat/unread-count-detailed-mobile", c -> {
            User u = c.user();
            User support = Accounts.support(store);
            long provider = 0;
            long supportCount = 0;
            for (JsonObject m : state.messages) {
                if (num(m, "receiverId") != u.id || bool(m, "isRead") || !bool(m, "isActive")) continue;
                if (support != null && num(m, "senderId") == support.id) supportCount++;
                else provider++;
            }
            return obj("providerUnreadCount", provider, "customerSupportUnreadCount", supportCount);
        });
        b.on("POST", "/api/Chat/received-mobile", c -> mark(state, c, false));
        b.on("POST", "/api/Chat/read-mobile", c -> mark(state, c, true));
        b.on("POST", "/api/Chat/send-mobile", c -> {
            User u = c.user();
            JsonObject m = c.body();
            User to = store.user((int) num(m, "receiverId"));
            if (to == null || !partners(store, state, u).contains(to)) throw new ApiError(403, "You cannot write to this user.");
            String text = str(m, "messageContent") == null ? "" : str(m, "messageContent");
            int fileId = (int) num(m, "fileUploadId");
            if (fileId > 0 && (!state.files.containsKey(fileId) || state.uploaders.get(fileId) != u.id)) throw ApiError.badRequest("No such file");
            if (text.isBlank() && fileId <= 0) throw ApiError.badRequest("The message is empty.");
            long id = send(store, u, to, text, fileId);
            return obj("messageId", id);
        });
        b.on("POST", "/api/Chat/delete/{messageId}", c -> {
            User u = c.user();
            for (JsonObject m : state.messages) {
                if (num(m, "id") == c.intParam("messageId") && num(m, "senderId") == u.id) {
                    m.addProperty("isActive", false);
                    return true;
                }
            }
            throw ApiError.notFound("No such message");
        });
        b.on("GET", "/api/Message/IsMessageDelivered", c -> {
            User u = c.user();
            for (JsonObject m : state.messages) {
                if (num(m, "id") == Long.parseLong(c.query("messageId")) && between(m, u.id, num(m, "senderId") == u.id ? num(m, "receiverId") : num(m, "senderId"))) {
                    return obj("isSuccess", bool(m, "isSent"), "message", bool(m, "isSent") ? "delivered" : "not delivered");
                }
            }
            throw ApiError.notFound("No such message");
        });
        b.on("POST", "/api/fcm/MessageNotification", c -> {
            User u = c.user();
            JsonObject data = c.body().getAsJsonObject("data");
            if (data == null || num(data, "senderId") != u.id) throw ApiError.badRequest("You can notify only as yourself.");
            User to = store.user((int) num(data, "receiverId"));
            if (to == null) throw ApiError.notFound("No such user");
            JsonObject push = copy(data);
            push.addProperty("messageId", store.next("push"));
            state.pushes.add(push);
            return obj("messageId", num(push, "messageId"));
        });

        b.on("PUT", "/api/attachment/upload", c -> obj("url", c.backend.url() + "files/" + upload(store, state, c)));
        b.on("POST", "/api/FileUpload/upload", c -> {
            int id = upload(store, state, c);
            return obj("filePath", c.backend.url() + "files/" + id, "fileName", state.files.get(id).fileName, "fileUploadId", id, "fileIconUrl", "");
        });
        b.on("GET", "/api/FileUpload/get-presigned-url-by-file-id", c -> {
            User u = c.user();
            int id = Integer.parseInt(c.query("fileId"));
            boolean visible = state.uploaders.containsKey(id) && state.uploaders.get(id) == u.id;
            for (JsonObject m : state.messages) {
                visible |= num(m, "fileUploadId") == id && (num(m, "senderId") == u.id || num(m, "receiverId") == u.id);
            }
            if (!visible) throw ApiError.notFound("No such file");
            return c.backend.url() + "files/" + id;
        });
        b.on("GET", "/files/{id}", c -> {
            Call.Part file = state.files.get(c.intParam("id"));
            if (file == null) throw ApiError.notFound("No such file");
            return new StandInBackend.Raw(file.type, file.bytes);
        });
    }

    /** Adds a message from one user to another (with an uploaded file, when fileId is one) and notifies the receiver. */
    static long send(Store store, User from, User to, String text, int fileId) {
        State state = store.area(State.class);
        Call.Part file = state.files.get(fileId);
        int type = file == null ? 2 : file.type.startsWith("audio") ? 1 : file.type.startsWith("video") ? 0 : 2;
        int id = store.next("message");
        state.messages.add(obj("id", id, "senderId", from.id, "receiverId", to.id, "messageText", text, "messageType", type,
                "createDate", local(store.now()), "isSent", false, "isRead", false, "isAutomatic", false, "fileUploadId", file == null ? 0 : fileId,
                "isFileMessage", file != null, "fileIconUrl", "", "fileName", file == null ? "" : file.fileName, "isActive", true));
        Accounts.notify(store, to, "NewMessage", text);
        return id;
    }

    private static int upload(Store store, State state, Call c) {
        User u = c.user();
        Call.Part part = c.part();
        int id = store.next("file");
        state.files.put(id, part);
        state.uploaders.put(id, u.id);
        return id;
    }

    private static boolean between(JsonObject m, long a, long b) {
        return (num(m, "senderId") == a && num(m, "receiverId") == b) || (num(m, "senderId") == b && num(m, "receiverId") == a);
    }

    /** Marks the listed messages sent to the user as delivered (and read). */
    private static boolean mark(State state, Call c, boolean read) {
        User u = c.user();
        Set<Long> ids = new java.util.HashSet<>();
        for (JsonElement e : c.json().getAsJsonArray()) ids.add(e.getAsLong());
        for (JsonObject m : state.messages) {
            if (num(m, "receiverId") != u.id || !ids.contains(num(m, "id"))) continue;
            m.addProperty("isSent", true);
            if (read) m.addProperty("isRead", true);
        }
        return true;
    }

    /** Who the user may chat with: a client's psychologists and a psychologist's clients, support, and anyone who wrote. */
    static List<User> partners(Store store, State state, User u) {
        Set<User> out = new LinkedHashSet<>();
        if (Accounts.isClient(u)) {
            for (JsonObject e : list(u.info, "availableProviderTypes")) if (has(e, "providerId")) out.add(store.user((int) num(e, "providerId")));
        } else if (u.provider != null) {
            out.addAll(Accounts.clientsOf(store, u));
        }
        User support = Accounts.support(store);
        if (support != null && support != u) out.add(support);
        for (JsonObject m : state.messages) {
            if (num(m, "receiverId") == u.id) out.add(store.user((int) num(m, "senderId")));
            if (num(m, "senderId") == u.id) out.add(store.user((int) num(m, "receiverId")));
        }
        out.remove(null);
        return new ArrayList<>(out);
    }
}
