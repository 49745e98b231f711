/*
 * Part of the stand-in backend (see StandInBackend): chat between a client and their
 * psychologists, and between anyone and support, as the app's chat engine
 * (app/analytics/ChatManager.kt) and chat lists ask for it. A sent message is in both sides'
 * history and counts as unread for the receiver until they mark it read; received marks it
 * delivered. A message also puts a NewMessage notification in the receiver's inbox. Uploaded files
 * are kept and served at files/{id} (the link the presigned-URL call gives). Pushes the app asks
 * for are kept in State.pushes (there is no push service here).
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import stub.backend.Store.User;

/**
 * register gives all routes one State taken from the store's area, and sets its store first
 * because State.send locks on the store and takes ids from it. Each handler scans the whole
 * message list on every call. partners decides both who may be written to and who shows in the
 * chat list. Uploads are kept by id in files and uploaders, and a file message is accepted only
 * from the user who uploaded that file.
 */
public final class ChatEndpoints implements Endpoints {

    public static final class Message {
        public final long id;
        public final int senderId;
        public final int receiverId;
        public final String text;
        public final String createDate;
        final Call.Part file;
        final int fileId;
        public boolean received;
        public boolean read;
        public boolean active = true;

        Message(long id, int senderId, int receiverId, String text, String createDate, int fileId, Call.Part file) {
            this.id = id;
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.text = text;
            this.createDate = createDate;
            this.fileId = file == null ? 0 : fileId;
            this.file = file;
        }

        boolean between(long a, long b) {
            return (senderId == a && receiverId == b) || (senderId == b && receiverId == a);
        }

        /** The app's chat history model. */
        JsonObject toHistory() {
            int type = file == null ? 2 : file.type.startsWith("audio") ? 1 : file.type.startsWith("video") ? 0 : 2;
            return obj("id", id, "senderId", senderId, "receiverId", receiverId, "messageText", text, "messageType", type,
                    "createDate", createDate, "isSent", received, "isRead", read, "isAutomatic", false, "fileUploadId", fileId,
                    "isFileMessage", file != null, "fileIconUrl", "", "fileName", file == null ? "" : file.fileName, "isActive", active);
        }
    }

    /** Messages, uploaded files and the pushes asked for. */
    public static final class State {
        public final List<Message> messages = new ArrayList<>();
        /** The pushes the app asked to send (the app's push-message data with its id). */
        public final List<JsonObject> pushes = new ArrayList<>();
        final Map<Integer, Call.Part> files = new HashMap<>();
        final Map<Integer, Integer> uploaders = new HashMap<>();
        Store store;

        /** A message from one user to another, as if sent through the app. */
        public Message send(int senderId, int receiverId, String text) {
            synchronized (store) {
                return send(senderId, receiverId, text, 0);
            }
        }

        Message send(int senderId, int receiverId, String text, int fileId) {
            Message m = new Message(store.next("message"), senderId, receiverId, text, local(store.now()), fileId, files.get(fileId));
            messages.add(m);
            User to = store.user(receiverId);
            if (to != null) Accounts.notify(store, to, "NewMessage", text);
            return m;
        }
    }

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;
        State state = store.area(State.class);
        state.store = store;

        b.on("GET", "/api/Chat/history-mobile", c -> {
            User u = c.user();
            long other = Long.parseLong(c.query("receiverId"));
            String max = c.query("maxMessageId");
            JsonArray out = new JsonArray();
            for (Message m : state.messages) {
                if (m.between(u.id, other) && (max == null || max.isEmpty() || m.id < Long.parseLong(max))) out.add(m.toHistory());
            }
            return out;
        });
        b.on("GET", "/api/Chat/list/{page}/{pageSize}", c -> {
            User u = c.user();
            String phrase = c.query("searchPhrase") == null ? "" : c.query("searchPhrase").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (User p : partners(store, state, u)) {
                if (!Objects.toString(Accounts.name(p), "").toLowerCase().contains(phrase)) continue;
                Message last = null;
                int unread = 0;
                for (Message m : state.messages) {
                    if (!m.between(u.id, p.id)) continue;
                    last = m;
                    if (m.receiverId == u.id && !m.read && m.active) unread++;
                }
                JsonObject entry = Accounts.isClient(p) ? Accounts.typeEntry(store, p, Accounts.currentType(p)) : new JsonObject();
                rows.add(obj("customerId", p.id, "username", Accounts.name(p), "lastMessage", last == null ? null : last.text,
                        "isMessageActive", last == null || last.active, "lastMessageDate", last == null ? null : last.createDate,
                        "unreadCount", unread, "trialUsed", bool(entry, "trialUsed"), "isActive", true, "customerCountryId", num(p.info, "countryId"),
                        "customerTherapyLanguage", null, "remainingSessionCount", num(entry, "remainingSessionCount"), "imageUrl", null,
                        "registeredWithBookNow", false, "isEarthquakeUser", false, "therapyLanguage", num(p.info, "therapyLanguage"),
                        "mivabexPlus", bool(p.info, "isPlusMember"), "userTitle", p.provider == null ? null : str(p.provider, "title"),
                        "providerTypeId", p.provider == null ? num(entry, "providerTypeId") : num(p.provider, "providerTypeId")));
            }
            rows.sort((x, y) -> Objects.toString(str(y, "lastMessageDate"), "").compareTo(Objects.toString(str(x, "lastMessageDate"), "")));
            int size = c.intParam("pageSize");
            int from = (Math.max(1, c.intParam("page")) - 1) * size;
            return rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + size));
        });
        b.on("GET", "/api/Chat/unread-count-detailed-mobile", c -> {
            User u = c.user();
            User support = Accounts.support(store);
            long provider = 0;
            long supportCount = 0;
            for (Message m : state.messages) {
                if (m.receiverId != u.id || m.read || !m.active) continue;
                if (support != null && m.senderId == support.id) supportCount++;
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
            return obj("messageId", state.send(u.id, to.id, text, fileId).id);
        });
        b.on("POST", "/api/Chat/delete/{messageId}", c -> {
            User u = c.user();
            for (Message m : state.messages) {
                if (m.id == c.intParam("messageId") && m.senderId == u.id) {
                    m.active = false;
                    return true;
                }
            }
            throw ApiError.notFound("No such message");
        });
        b.on("GET", "/api/Message/IsMessageDelivered", c -> {
            User u = c.user();
            for (Message m : state.messages) {
                if (m.id == Long.parseLong(c.query("messageId")) && (m.senderId == u.id || m.receiverId == u.id)) {
                    return obj("isSuccess", m.received, "message", m.received ? "delivered" : "not delivered");
                }
            }
            throw ApiError.notFound("No such message");
        });
        b.on("POST", "/api/fcm/MessageNotification", c -> {
            User u = c.user();
            JsonObject data = c.body().getAsJsonObject("data");
            if (data == null || num(data, "senderId") != u.id) throw ApiError.badRequest("You can notify only as yourself.");
            if (store.user((int) num(data, "receiverId")) == null) throw ApiError.notFound("No such user");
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
            for (Message m : state.messages) visible |= m.fileId == id && (m.senderId == u.id || m.receiverId == u.id);
            if (!visible) throw ApiError.notFound("No such file");
            return c.backend.url() + "files/" + id;
        });
        b.on("GET", "/files/{id}", c -> {
            Call.Part file = state.files.get(c.intParam("id"));
            if (file == null) throw ApiError.notFound("No such file");
            return new StandInBackend.Raw(file.type, file.bytes);
        });
    }

    private static int upload(Store store, State state, Call c) {
        User u = c.user();
        Call.Part part = c.part();
        int id = store.next("file");
        state.files.put(id, part);
        state.uploaders.put(id, u.id);
        return id;
    }

    /** Marks the listed messages sent to the user as delivered (and read). */
    private static boolean mark(State state, Call c, boolean read) {
        User u = c.user();
        Set<Long> ids = new HashSet<>();
        for (JsonElement e : c.json().getAsJsonArray()) ids.add(e.getAsLong());
        for (Message m : state.messages) {
            if (m.receiverId != u.id || !ids.contains(m.id)) continue;
            m.received = true;
            if (read) m.read = true;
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
        for (Message m : state.messages) {
            if (m.receiverId == u.id) out.add(store.user(m.senderId));
            if (m.senderId == u.id) out.add(store.user(m.receiverId));
        }
        out.remove(null);
        return new ArrayList<>(out);
    }
}
