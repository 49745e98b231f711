/*
 * Part of the stand-in backend (see StandInBackend): sessions and appointments on the client's
 * side. A client asks their psychologist for a session (or the free pre-meeting) by suggesting
 * free slots: the request takes a session credit (or the trial) and waits in the psychologist's
 * list until they answer it with a calendar event (ProviderEndpoints), which is then the client's
 * appointment. Free slots are the psychologist's hours (seed.json: slotHours over slotDays) less
 * the events booked. Cancelling a request or an appointment gives the credit back.
 * State holds the requests and calendar events both sides read.
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import stub.backend.Store.User;

public final class SessionEndpoints implements Endpoints {

    /** Session requests and calendar events, shared by the client and psychologist sides. */
    public static final class State {
        public final List<JsonObject> requests = new ArrayList<>();
        public final List<JsonObject> events = new ArrayList<>();
    }

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;
        State state = store.area(State.class);

        b.on("GET", "/api/calendar/event/availabledates", c -> {
            c.user();
            User psy = store.user(Integer.parseInt(c.query("providerId")));
            if (psy == null || psy.provider == null) throw ApiError.notFound("No such psychologist");
            List<Instant> free = freeSlots(store, psy);
            if (free.isEmpty()) throw new ApiError(400, "no_available_slot", "Your psychologist has no free time in the coming days.");
            JsonArray dates = new JsonArray();
            for (Instant t : free) dates.add(obj("date", instant(t), "isAvailable", true));
            return obj("startDate", instant(store.now()), "endDate", instant(free.get(free.size() - 1)), "availableDates", dates,
                    "slotCount", num(store.data, "requiredSlots"));
        });
        b.on("POST", "/api/appointment/sendappointmentmail", c -> {
            User u = c.user();
            JsonObject m = c.body();
            User psy = store.user((int) num(m, "providerId"));
            JsonObject entry = psy == null || psy.provider == null ? null : Accounts.typeEntry(store, u, (int) num(psy.provider, "providerTypeId"));
            if (entry == null || num(entry, "providerId") != psy.id) throw ApiError.badRequest("You can ask only your own psychologist.");
            List<Instant> free = freeSlots(store, psy);
            JsonArray dates = new JsonArray();
            for (JsonElement d : m.getAsJsonArray("dates")) {
                Instant t = time(d.getAsString());
                if (!free.contains(t)) throw new ApiError(400, "slot_taken", "One of the chosen times is not free any more.");
                dates.add(instant(t));
            }
            if (dates.size() < num(store.data, "requiredSlots")) throw ApiError.badRequest("Choose " + num(store.data, "requiredSlots") + " times.");
            int type = (int) num(m, "type");
            takeCredit(store, u, entry, type);
            JsonObject r = obj("id", store.next("request"), "customerId", u.id, "providerId", psy.id, "providerTypeId",
                    num(entry, "providerTypeId"), "type", type, "dates", dates, "requestDate", local(store.now()), "open", true);
            state.requests.add(r);
            Accounts.notify(store, psy, type == 2 ? "NewTrialRequest" : "NewSessionRequest", "New request from " + u.string("username"));
            return ok("Your request was sent.");
        });
        b.on("GET", "/api/appointment/get-appointment-requests", c -> {
            User u = c.user();
            JsonObject entry = Accounts.typeEntry(store, u, Accounts.currentType(u));
            return requestsOf(store, u, entry);
        });
        b.on("GET", "/api/appointment/get-appointment-requests-v2", c -> {
            User u = c.user();
            JsonArray out = new JsonArray();
            for (JsonObject entry : list(u.info, "availableProviderTypes")) {
                if (!has(entry, "providerId")) continue;
                JsonObject r = requestsOf(store, u, entry);
                User psy = store.user((int) num(entry, "providerId"));
                r.addProperty("providerName", Accounts.name(psy));
                r.addProperty("providerTypeId", num(entry, "providerTypeId"));
                r.addProperty("providerId", psy.id);
                out.add(r);
            }
            return out;
        });
        b.on("DELETE", "/api/appointment/delete-appointment-request", c -> {
            User u = c.user();
            JsonObject r = find(state.requests, Long.parseLong(c.query("requestId")));
            if (r == null || num(r, "customerId") != u.id || !bool(r, "open")) throw ApiError.notFound("No such request");
            state.requests.remove(r);
            giveBack(store, u, r);
            return true;
        });
        b.on("POST", "/api/appointment/deleteappointmentbyid", c -> {
            User u = c.user();
            JsonObject e = find(state.events, Long.parseLong(c.query("id")));
            if (e == null || !bool(e, "isActive") || (num(e, "customerId") != u.id && num(e, "providerId") != u.id)) {
                throw ApiError.notFound("No such appointment");
            }
            if (!time(str(e, "start")).isAfter(store.now())) throw ApiError.badRequest("A session that has begun cannot be cancelled.");
            e.addProperty("isActive", false);
            User client = store.user((int) num(e, "customerId"));
            if (client != null) giveBack(store, client, e);
            User other = store.user((int) (num(e, "customerId") == u.id ? num(e, "providerId") : num(e, "customerId")));
            if (other != null) Accounts.notify(store, other, "ApprovalRequestUpdated", "A session was cancelled by " + Accounts.name(u));
            return ok("The appointment was cancelled.");
        });
        b.on("GET", "/api/appointment/getapproachingappointments_v3", c -> {
            User u = c.user();
            List<JsonObject> coming = appointments(store, u, true, null);
            int size = Integer.parseInt(c.query("pageSize"));
            int from = Integer.parseInt(c.query("page")) * size;
            JsonArray out = new JsonArray();
            for (int i = from; i < Math.min(coming.size(), from + size); i++) out.add(coming.get(i));
            return out;
        });
        b.on("POST", "/api/appointment/getapproachingappointments_v4", c -> {
            User u = c.user();
            JsonObject m = c.body();
            boolean premeetPending = false;
            for (JsonObject r : state.requests) premeetPending |= bool(r, "open") && num(r, "customerId") == u.id && num(r, "type") == 2;
            JsonObject entry = Accounts.typeEntry(store, u, Accounts.currentType(u));
            return obj("appointmentList", page(appointments(store, u, true, selected(m)), m), "providerTypeFilters", filters(store, u, m),
                    "showTrialButton", !bool(entry, "trialUsed") && !premeetPending);
        });
        b.on("POST", "/api/appointment/getpastappointments", c -> {
            User u = c.user();
            JsonObject m = c.body();
            return obj("appointmentList", page(appointments(store, u, false, selected(m)), m), "providerTypeFilters", filters(store, u, m));
        });
        b.on("GET", "/api/provider-type/for-session", c -> {
            User u = c.user();
            JsonArray out = new JsonArray();
            for (JsonObject entry : list(u.info, "availableProviderTypes")) {
                if (!has(entry, "providerId")) continue;
                String img = null;
                for (JsonObject t : list(store.data, "providerTypes")) if (num(t, "id") == num(entry, "providerTypeId")) img = str(t, "cardImgUrl");
                out.add(obj("providerTypeId", num(entry, "providerTypeId"), "title", str(entry, "typeTitle"),
                        "providerName", Accounts.name(store.user((int) num(entry, "providerId"))), "cardImgUrl", img));
            }
            return out;
        });
        b.on("POST", "/api/provider/set-current-provider", c -> {
            User u = c.user();
            for (JsonObject entry : list(u.info, "availableProviderTypes")) {
                if (num(entry, "providerId") == num(c.body(), "providerId")) {
                    u.info.addProperty("currentProviderTypeId", num(entry, "providerTypeId"));
                    Accounts.sync(store, u);
                    return null;
                }
            }
            throw ApiError.badRequest("That is not one of your psychologists.");
        });
        b.on("POST", "/api/Campaign/reserve-session", c -> {
            User u = c.user();
            if (!bool(u.info, "isEnterpriseCustomer") || !bool(u.info, "canReserveFromCompany")) {
                throw new ApiError(400, "not_enterprise", "Your company has no session for you.");
            }
            Accounts.credit(store, u, Accounts.currentType(u), 1);
            return ok("A session from your company was added.");
        });
        b.on("GET", "/api/ChatSessionReview/get-session-attendance-reason/{statusId}", c -> {
            JsonElement reasons = store.data.getAsJsonObject("attendanceReasons").get(c.param("statusId"));
            return reasons == null ? new JsonArray() : reasons;
        });
        b.on("POST", "/api/ChatSessionReview/save-session-attendance-status", c -> {
            JsonObject last = lastPast(store, c.user());
            if (last == null) throw ApiError.badRequest("You have had no session yet.");
            last.add("attendance", c.body());
            return null;
        });
    }

    public static State state(Store store) {
        return store.area(State.class);
    }

    static JsonObject find(List<JsonObject> records, long id) {
        for (JsonObject r : records) if (num(r, "id") == id) return r;
        return null;
    }

    /** Takes a session credit (type 1) or the free pre-meeting (type 2) of the client's entry; refuses when none is left. */
    static void takeCredit(Store store, User client, JsonObject entry, int type) {
        if (type == 2) {
            if (bool(entry, "trialUsed")) throw new ApiError(400, "trial_used", "You have had your free pre-meeting.");
            entry.addProperty("trialUsed", true);
        } else {
            if (num(entry, "remainingSessionCount") <= 0) throw new ApiError(400, "no_session", "You have no session left; buy a package first.");
            entry.addProperty("remainingSessionCount", num(entry, "remainingSessionCount") - 1);
            // The last session of a bought package: the home offers the same package again.
            if (num(entry, "remainingSessionCount") == 0 && num(entry, "lastPurchasePackageSize") > 0) entry.addProperty("showPurchaseRenewalPopup", true);
        }
        Accounts.sync(store, client);
    }

    /** Gives back what a request or appointment took. */
    static void giveBack(Store store, User client, JsonObject record) {
        JsonObject entry = Accounts.typeEntry(store, client, (int) num(record, "providerTypeId"));
        if (num(record, "type") == 2) entry.addProperty("trialUsed", false);
        else if (num(record, "type") == 1) entry.addProperty("remainingSessionCount", num(entry, "remainingSessionCount") + 1);
        Accounts.sync(store, client);
    }

    /** The psychologist's free slots from now on: their hours less the active events. */
    public static List<Instant> freeSlots(Store store, User psy) {
        List<Instant> out = new ArrayList<>();
        Instant day = store.now().truncatedTo(ChronoUnit.DAYS);
        for (int d = 0; d < num(store.data, "slotDays"); d++) {
            for (JsonElement h : store.data.getAsJsonArray("slotHours")) {
                Instant t = day.plus(Duration.ofDays(d)).plus(Duration.ofHours(h.getAsLong()));
                if (t.isAfter(store.now().plus(Duration.ofHours(1))) && !busy(store, psy.id, t, t.plus(Duration.ofMinutes(50)))) out.add(t);
            }
        }
        return out;
    }

    /** True when an active event of the psychologist overlaps the time from start to end. */
    static boolean busy(Store store, long psyId, Instant start, Instant end) {
        for (JsonObject e : state(store).events) {
            if (bool(e, "isActive") && num(e, "providerId") == psyId && start.isBefore(time(str(e, "end"))) && end.isAfter(time(str(e, "start")))) return true;
        }
        return false;
    }

    /** The user's active appointments (events with a client), coming or past, of the given provider types (all when null), by date. */
    public static List<JsonObject> appointments(Store store, User u, boolean coming, List<Long> types) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : state(store).events) {
            if (!bool(e, "isActive") || !has(e, "customerId") || (num(e, "customerId") != u.id && num(e, "providerId") != u.id)) continue;
            if (time(str(e, "end")).isAfter(store.now()) != coming) continue;
            if (types != null && !types.isEmpty() && !types.contains(num(e, "providerTypeId"))) continue;
            out.add(e);
        }
        out.sort(Comparator.comparing(e -> time(str(e, "start"))));
        if (!coming) java.util.Collections.reverse(out);
        List<JsonObject> models = new ArrayList<>();
        for (JsonObject e : out) models.add(appointment(store, e));
        return models;
    }

    /** The app's appointment model of an event. */
    static JsonObject appointment(Store store, JsonObject e) {
        Instant start = time(str(e, "start"));
        User client = store.user((int) num(e, "customerId"));
        JsonObject entry = client == null ? new JsonObject() : Accounts.typeEntry(store, client, (int) num(e, "providerTypeId"));
        return obj("id", num(e, "id"), "date", instant(start), "type", num(e, "type"),
                "providerName", Accounts.name(store.user((int) num(e, "providerId"))),
                "showButton", !store.now().isBefore(start.minus(Duration.ofMinutes(10))) && store.now().isBefore(time(str(e, "end"))),
                "providerType", num(e, "providerTypeId"), "isEditable", start.isAfter(store.now()), "providerTypeId", num(e, "providerTypeId"),
                "customerConnected", bool(e, "customerConnected"), "providerConnected", bool(e, "providerConnected"),
                "trialUsed", bool(entry, "trialUsed"));
    }

    /** The client's latest past appointment event, or null. */
    static JsonObject lastPast(Store store, User u) {
        JsonObject last = null;
        for (JsonObject e : state(store).events) {
            if (bool(e, "isActive") && num(e, "customerId") == u.id && time(str(e, "start")).isBefore(store.now())
                    && (last == null || time(str(e, "start")).isAfter(time(str(last, "start"))))) last = e;
        }
        return last;
    }

    private static JsonObject requestsOf(Store store, User u, JsonObject entry) {
        JsonArray rows = new JsonArray();
        for (JsonObject r : state(store).requests) {
            if (!bool(r, "open") || num(r, "customerId") != u.id || num(r, "providerTypeId") != num(entry, "providerTypeId")) continue;
            for (JsonElement d : r.getAsJsonArray("dates")) {
                rows.add(obj("requestId", num(r, "id"), "date", d, "type", num(r, "type"), "isPresent", time(d.getAsString()).isAfter(store.now())));
            }
        }
        return obj("requests", rows, "isAppointmentCreated", !appointments(store, u, true, List.of(num(entry, "providerTypeId"))).isEmpty());
    }

    private static List<Long> selected(JsonObject m) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject f : list(m, "providerTypeFilters")) if (bool(f, "isSelected")) ids.add(num(f, "providerTypeId"));
        return ids;
    }

    private static JsonArray filters(Store store, User u, JsonObject m) {
        List<Long> chosen = selected(m);
        JsonArray out = new JsonArray();
        for (JsonObject entry : list(u.info, "availableProviderTypes")) {
            if (!has(entry, "providerId")) continue;
            out.add(obj("providerTypeId", num(entry, "providerTypeId"), "filterText", str(entry, "typeTitle"),
                    "isSelected", chosen.contains(num(entry, "providerTypeId"))));
        }
        return out;
    }

    private static JsonArray page(List<JsonObject> items, JsonObject m) {
        int size = has(m, "recordCount") ? (int) num(m, "recordCount") : 50;
        int from = (int) num(m, "page") * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) out.add(items.get(i));
        return out;
    }
}
