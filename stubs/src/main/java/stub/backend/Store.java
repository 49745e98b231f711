/*
 * Part of the stand-in backend (see StandInBackend): the state it keeps in memory. Users are JSON
 * objects holding the fields of the app's user-info model, with their password and tokens kept
 * beside them; each area keeps what else it needs in state of its own.
 */
package stub.backend;

import com.google.gson.JsonObject;
import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {

    public static final class User {
        public final int id;
        public String password;
        public final JsonObject info = new JsonObject();
        /** What the backend keeps about the user beside the user-info fields (history, answers, links...). */
        public final JsonObject extra = new JsonObject();
        /** The psychologist's profile (the app's psychologist model fields), or null for a client. */
        public JsonObject provider;

        User(int id) {
            this.id = id;
        }

        public String string(String key) {
            return info.has(key) && !info.get(key).isJsonNull() ? info.get(key).getAsString() : null;
        }
    }

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** Codes come from a fixed sequence: each run sends the same ones, so a user reads them in one run's outbox and types them in the next. */
    private final java.util.Random codeSequence = new java.util.Random(1);
    private int nextId = 1;
    /** The data a fresh backend holds (seed.json): content, prices, questions... */
    public JsonObject data = new JsonObject();
    /** The backend's clock; a test may set another. */
    public Clock clock = Clock.systemUTC();

    public Instant now() {
        return clock.instant();
    }

    /** The next number of a named sequence (1, 2, ...). */
    public int next(String sequence) {
        return counters.merge(sequence, 1, Integer::sum);
    }

    /**
     * Issues a new six-digit code sent to an e-mail address or phone number (as by e-mail or SMS); what
     * it is for, the address and the code are printed as the outbox, where the user reads them.
     */
    public String issueCode(String to, String what) {
        String code = String.format("%06d", codeSequence.nextInt(1000000));
        codes.put(to.toLowerCase(), code);
        System.out.println("OUTBOX: " + (to.contains("@") ? "e-mail" : "SMS") + " to " + to + ": your " + what + " code is " + code);
        return code;
    }

    /** The last code issued to an e-mail address or phone number and not used yet, or null (for tests: what the SMS or e-mail said). */
    public String issuedCode(String to) {
        return to == null ? null : codes.get(to.toLowerCase());
    }

    /** True when the code is the one issued to that address; it is used up then. */
    public boolean useCode(String to, String code) {
        if (to == null || code == null || !code.equals(issuedCode(to))) return false;
        codes.remove(to.toLowerCase());
        return true;
    }

    public User addUser(String password) {
        User user = new User(nextId++);
        user.password = password;
        user.info.addProperty("id", user.id);
        users.add(user);
        return user;
    }

    public void removeUser(User user) {
        users.remove(user);
        tokens.values().removeIf(u -> u == user);
    }

    public List<User> users() {
        return users;
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    /** The first user whose info field key equals value (case ignored). */
    public User userBy(String key, String value) {
        if (value == null) return null;
        for (User u : users) if (value.equalsIgnoreCase(u.string(key))) return u;
        return null;
    }

    /** Issues a new bearer token for the user. */
    public String issueToken(User user) {
        String token = "jwt-" + user.id + "-" + UUID.randomUUID();
        tokens.put(token, user);
        return token;
    }

    public void revokeToken(String token) {
        tokens.remove(token);
    }

    public User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The state an area keeps, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type) {
        return (T) areas.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
