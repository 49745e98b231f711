/*
 * Part of the stand-in backend (see StandInBackend): video calls. The room of a booked session
 * opens 30 minutes before it starts and closes when it ends; asking for it gives the app a link
 * whose query carries the room (sessionId), the caller's room token, the session id, the video
 * provider of the session's psychologist (seed.json's videoProvider: 2 is the Zoom path, else 1,
 * the Twilio path) and whether it is the free pre-meeting, and marks the caller as connected,
 * which is what the other side's connection status then reads.
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import stub.backend.Store.User;

public final class VideoEndpoints implements Endpoints {

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;

        b.on("GET", "api/Dashboard/latest-room-mobile", c -> {
            User u = c.user();
            JsonObject e = open(store, u);
            if (e == null) throw new ApiError(404, "no_room", "You have no session starting now.");
            e.addProperty(num(e, "providerId") == u.id ? "providerConnected" : "customerConnected", true);
            User psy = store.user((int) num(e, "providerId"));
            long provider = has(psy.extra, "videoProvider") ? num(psy.extra, "videoProvider") : 1;
            return "mivabex://video_call?sessionId=room-" + num(e, "id") + "&customerToken=tok-" + num(e, "id") + "-" + u.id
                    + "&chatSessionId=" + num(e, "id") + "&videoProviderType=" + provider + "&isTrial=" + (num(e, "type") == 2);
        });
        b.on("GET", "api/VideoChat/get-provider-connection-status", c -> {
            JsonObject e = open(store, c.user());
            return e != null && bool(e, "providerConnected");
        });
    }

    /** The user's session whose room is open now, or null. */
    static JsonObject open(Store store, User u) {
        Instant now = store.now();
        for (JsonObject e : SessionEndpoints.state(store).events) {
            if (!bool(e, "isActive") || !has(e, "customerId") || (num(e, "customerId") != u.id && num(e, "providerId") != u.id)) continue;
            if (!now.isBefore(time(str(e, "start")).minus(Duration.ofMinutes(30))) && now.isBefore(time(str(e, "end")))) return e;
        }
        return null;
    }
}
