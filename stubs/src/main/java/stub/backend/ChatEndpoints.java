/*
 * Part of the stand-in backend (see StandInBackend): the chat between the signed-in user and the
 * users they talk to (psychologist, customer support), as the app's chat engine
 * (app/analytics/ChatManager.kt) and chat list ask for it: history, sending, received and read
 * marks, unread counts and the list of conversations.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatEndpoints implements Endpoints {

    public static final class Message {
        public final long id;
        public final int senderId;
        public final int receiverId;
        public final String text;
        public final String createDate = LocalDateTime.now(ZoneOffset.UTC).toString();
        public boolean received;
        public boolean read;

        Message(long id, int senderId, int receiverId, String text) {
            this.id = id;
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.text = text;
        }
    }

    /** The chat state: every message, and which user answers as customer support. */
    public static final class State {
        public final List<Message> messages = new ArrayList<>();
        public Integer supportUserId;
        private long nextId = 1;

        /** A message from one user to another, as if sent through the app. */
        public Message send(int senderId, int receiverId, String text) {
            Message message = new Message(nextId++, senderId, receiverId, text);
            messages.add(message);
            return message;
        }
    }

    @Override
    public void register(StandInBackend backend) {
        backend.on("GET", "/api/Chat/history-mobile", call -> {
            int me = call.user().id;
            long other = Long.parseLong(call.query("receiverId"));
            String max = call.query("maxMessageId");
            JsonArray history = new JsonArray();
            for (Message m : state(call).messages) {
                if (!between(m, me, other) || (max != null && !max.isEmpty() && m.id > Long.parseLong(max))) continue;
                history.add(toHistory(m));
            }
            return history;
        });
        backend.on("POST", "/api/Chat/send-mobile", call -> {
            JsonObject body = call.body();
            if (!body.has("receiverId") || !body.has("messageContent")) throw ApiError.badRequest("receiverId and messageContent are required");
            Message m = state(call).send(call.user().id, body.get("receiverId").getAsInt(), body.get("messageContent").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("messageId", m.id);
            return answer;
        });
        backend.on("POST", "/api/Chat/received-mobile", call -> mark(call, false));
        backend.on("POST", "/api/Chat/read-mobile", call -> mark(call, true));
        backend.on("GET", "/api/Chat/unread-count-detailed-mobile", call -> {
            int me = call.user().id;
            State state = state(call);
            long provider = 0;
            long support = 0;
            for (Message m : state.messages) {
                if (m.receiverId != me || m.read) continue;
                if (state.supportUserId != null && m.senderId == state.supportUserId) support++;
                else provider++;
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("providerUnreadCount", provider);
            counts.addProperty("customerSupportUnreadCount", support);
            return counts;
        });
        backend.on("GET", "/api/Chat/list/{page}/{pageSize}", call -> {
            int me = call.user().id;
            String phrase = call.query("searchPhrase") == null ? "" : call.query("searchPhrase").toLowerCase();
            Map<Integer, JsonObject> chats = new LinkedHashMap<>();
            for (Message m : state(call).messages) {
                if (m.senderId != me && m.receiverId != me) continue;
                int other = m.senderId == me ? m.receiverId : m.senderId;
                Store.User user = call.backend.store.user(other);
                String name = user == null ? null : user.string("username");
                if (!phrase.isEmpty() && (name == null || !name.toLowerCase().contains(phrase))) continue;
                JsonObject chat = chats.computeIfAbsent(other, id -> {
                    JsonObject c = new JsonObject();
                    c.addProperty("customerId", id);
                    c.addProperty("username", name);
                    c.addProperty("imageUrl", user == null ? null : user.string("imageUrl"));
                    c.addProperty("unreadCount", 0);
                    c.addProperty("isActive", true);
                    c.addProperty("isMessageActive", true);
                    c.addProperty("mivabexPlus", false);
                    return c;
                });
                chat.addProperty("lastMessage", m.text);
                chat.addProperty("lastMessageDate", m.createDate);
                if (m.receiverId == me && !m.read) chat.addProperty("unreadCount", chat.get("unreadCount").getAsInt() + 1);
            }
            int size = call.intParam("pageSize");
            int from = Math.max(0, (call.intParam("page") - 1) * size);
            JsonArray page = new JsonArray();
            List<JsonObject> all = new ArrayList<>(chats.values());
            for (int i = from; i < Math.min(all.size(), from + size); i++) page.add(all.get(i));
            return page;
        });
    }

    private static State state(Call call) {
        return call.backend.store.area(State.class);
    }

    private static boolean between(Message m, long a, long b) {
        return (m.senderId == a && m.receiverId == b) || (m.senderId == b && m.receiverId == a);
    }

    /** Marks the caller's incoming messages with the given ids as received, and as read if asked. */
    private static Object mark(Call call, boolean read) {
        int me = call.user().id;
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : call.json().getAsJsonArray()) ids.add(e.getAsLong());
        for (Message m : state(call).messages) {
            if (m.receiverId != me || !ids.contains(m.id)) continue;
            m.received = true;
            if (read) m.read = true;
        }
        return true;
    }

    private static JsonObject toHistory(Message m) {
        JsonObject h = new JsonObject();
        h.addProperty("id", m.id);
        h.addProperty("senderId", m.senderId);
        h.addProperty("receiverId", m.receiverId);
        h.addProperty("messageText", m.text);
        h.addProperty("messageType", 2);
        h.addProperty("createDate", m.createDate);
        h.addProperty("isSent", m.received);
        h.addProperty("isRead", m.read);
        h.addProperty("isAutomatic", false);
        h.addProperty("fileUploadId", 0);
        h.addProperty("isFileMessage", false);
        h.addProperty("fileIconUrl", "");
        h.addProperty("fileName", "");
        h.addProperty("isActive", true);
        return h;
    }
}
