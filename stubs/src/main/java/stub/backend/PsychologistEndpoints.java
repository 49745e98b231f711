/*
 * Part of the stand-in backend (see StandInBackend): the client's psychologist: their profile,
 * changing them (with a reason, to one the client picks or the best fit of the client's answers;
 * each change uses up a change right and moves the old one into the history), going back to one
 * from the history, and reviewing them after a session (the review is kept on the psychologist
 * and on the session it is about).
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import stub.backend.Store.User;

public final class PsychologistEndpoints implements Endpoints {

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;

        b.on("GET", "/api/User/provider-info", c -> Accounts.psychologist(Accounts.requireCurrent(store, c.user())));
        b.on("GET", "/api/User/provider-info/{providerIdHash}", c -> Accounts.psychologist(Accounts.byHash(store, c.param("providerIdHash"))));
        b.on("GET", "/api/Provider/ProviderChangeReason", c -> store.data.get("changeReasons"));
        b.on("POST", "/api/Provider/ChangePsychologist", c -> {
            User u = c.user();
            JsonObject m = c.body();
            User old = Accounts.requireCurrent(store, u);
            if (has(m, "providerId") && num(m, "providerId") != old.id) throw ApiError.badRequest("That is not your psychologist.");
            if (has(m, "reasonId") && !reasonKnown(store, num(m, "reasonId"))) throw ApiError.badRequest("Choose one of the reasons.");
            User next;
            if (has(m, "newProviderHash")) {
                next = Accounts.byHash(store, str(m, "newProviderHash"));
                if (next == old || bool(next.provider, "plus") || num(next.provider, "providerTypeId") != num(old.provider, "providerTypeId")) {
                    throw ApiError.badRequest("You cannot change to this psychologist.");
                }
            } else {
                List<User> fits = AuthEndpoints.candidates(store, u, Accounts.currentType(u), true, false);
                if (fits.isEmpty()) throw new ApiError(404, "no_candidates", "No other psychologist fits your answers now.");
                next = fits.get(0);
            }
            change(store, u, next);
            JsonArray history = array(u.extra, "history");
            JsonObject last = history.get(history.size() - 1).getAsJsonObject();
            last.add("reasonId", m.get("reasonId"));
            last.add("reasonComment", m.get("reasonComment"));
            return Accounts.psychologist(next);
        });
        b.on("POST", "/api/Provider/SwitchToProvider", c -> {
            User u = c.user();
            User target = Accounts.byHash(store, str(c.body(), "providerHash"));
            boolean earlier = false;
            for (JsonObject h : list(u.extra, "history")) earlier |= num(h, "providerId") == target.id;
            if (!earlier || target == Accounts.current(store, u)) throw ApiError.badRequest("You can go back only to an earlier psychologist.");
            change(store, u, target);
            return Accounts.providerModel(target);
        });
        b.on("GET", "/api/Provider/providerHistory", c -> {
            User u = c.user();
            JsonArray earlier = new JsonArray();
            List<Long> seen = new ArrayList<>();
            List<JsonObject> history = list(u.extra, "history");
            for (int i = history.size() - 1; i >= 0; i--) {
                long id = num(history.get(i), "providerId");
                User p = store.user((int) id);
                if (p != null && !seen.contains(id)) earlier.add(Accounts.providerModel(p));
                seen.add(id);
            }
            JsonArray currents = new JsonArray();
            for (JsonObject e : list(u.info, "availableProviderTypes")) {
                if (has(e, "providerId")) currents.add(Accounts.providerModel(store.user((int) num(e, "providerId"))));
            }
            return obj("isSuccess", true, "result", obj("currentProvider", Accounts.providerModel(Accounts.current(store, u)),
                    "providerHistory", earlier, "currentProviders", currents));
        });

        b.on("GET", "/api/ChatSessionReview/get-review-tags-detail-by-meeting", c -> {
            User u = c.user();
            JsonObject session = unreviewed(store, u);
            User psy = session != null ? store.user((int) num(session, "providerId")) : Accounts.requireCurrent(store, u);
            JsonArray tags = new JsonArray();
            for (JsonObject t : list(store.data, "reviewTags")) {
                JsonObject tag = copy(t);
                tag.addProperty("rating", num(t, "tagType") == 1 ? 4 : 1);
                tags.add(tag);
            }
            String date = session != null ? str(session, "start").replace("Z", "") : local(store.now());
            // The app bolds the psychologist and the date inside the subtitle, so both stand in it.
            return obj("psychologist", Accounts.name(psy), "date", date,
                    "title", "How was your session?", "subTitle", "Your session with " + Accounts.name(psy) + " on " + date + ".",
                    "tagsDetail", tags, "rule", 3);
        });
        b.on("POST", "/api/ChatSessionReview/create-chat-review", c -> {
            User u = c.user();
            JsonObject m = c.body();
            long rating = num(m, "rating");
            if (rating < 1 || rating > 5) throw ApiError.badRequest("Give one to five stars.");
            JsonObject session = unreviewed(store, u);
            User psy = session != null ? store.user((int) num(session, "providerId")) : Accounts.requireCurrent(store, u);
            int id = store.next("review");
            JsonObject review = obj("id", id, "customerId", u.id, "rating", rating, "tags", m.get("tags"), "comment", str(m, "comment"),
                    "meetingId", session == null ? null : num(session, "id"), "date", local(store.now()));
            array(psy.extra, "reviews").add(review);
            if (session != null) session.add("review", review);
            boolean low = rating <= 2;
            return obj("chatSessionReviewId", id, "suggestChangePychologist", low, "hasCampaignCode", false, "rule", 0,
                    "content", obj("title", low ? "We are sorry" : "Thank you",
                            "description", low ? "You can change your psychologist from their profile." : "Your review was saved.", "campaignCode", null),
                    "remainingSessionCount", num(u.info, "remainingSessionCount"), "popUpType", low ? "change_psychologist" : "thanks");
        });
        b.on("GET", "api/user-info/review-status", c -> unreviewed(store, c.user()) != null);
    }

    private static boolean reasonKnown(Store store, long id) {
        for (JsonObject r : list(store.data, "changeReasons")) if (num(r, "id") == id) return true;
        return false;
    }

    /** Makes next the client's psychologist, using up a change right (refused when none is left). */
    private static void change(Store store, User u, User next) {
        long rights = num(u.info, "remainingProviderChangeCount");
        if (rights <= 0) throw new ApiError(400, "no_change_right", "You have no psychologist change right left.");
        Accounts.assign(store, u, next);
        u.info.addProperty("remainingProviderChangeCount", rights - 1);
        Accounts.notify(store, next, "ApprovalRequestUpdated", "New client: " + u.string("username"));
    }

    /** The client's latest past session with no review yet, or null. */
    private static JsonObject unreviewed(Store store, User u) {
        JsonObject last = SessionEndpoints.lastPast(store, u);
        // A session is reviewed once it has ended.
        return last != null && !last.has("review") && time(str(last, "end")).isBefore(store.now()) ? last : null;
    }
}
