/*
 * Part of the stand-in backend (see StandInBackend): the state it keeps in memory. Users are JSON
 * objects holding the fields of the app's user-info model, with their password and tokens kept
 * beside them; each area keeps what else it needs in state of its own.
 */
package stub.backend;

import com.google.gson.JsonObject;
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
    private int nextId = 1;

    public User addUser(String password) {
        User user = new User(nextId++);
        user.password = password;
        user.info.addProperty("id", user.id);
        users.add(user);
        return user;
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
