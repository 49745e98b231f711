/*
 * Part of the stand-in backend (see StandInBackend): the psychologists' side. Its dashboard,
 * lists, calendar and sessions read the same requests and events the clients make
 * (SessionEndpoints.State): answering a client's request creates the calendar event that is the
 * client's appointment; an event the psychologist books for a client takes the client's credit;
 * an event with no client blocks the psychologist's time. Capacity is kept on the profile and is
 * what the dashboard and matching read. Announcements come from seed.json, read per user.
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import stub.backend.Store.User;

public final class ProviderEndpoints implements Endpoints {

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;
        SessionEndpoints.State sessions = store.area(SessionEndpoints.State.class);

        b.onBare("GET", "/api/dashboard/get-provider-dashboard", c -> {
            User psy = psychologist(c);
            List<JsonObject> today = today(store, psy);
            JsonObject closest = null;
            for (JsonObject e : today) {
                if (closest == null && time(str(e, "end")).isAfter(store.now())) {
                    User client = store.user((int) num(e, "customerId"));
                    closest = obj("clientUserId", client.id, "clientUsername", client.string("username"),
                            "sessionDate", local(time(str(e, "start"))), "type", num(e, "type"));
                }
            }
            List<JsonObject> all = list(store.data, "announcements");
            JsonObject last = all.isEmpty() ? null : all.get(all.size() - 1);
            int unreadNotifications = 0;
            for (JsonObject n : list(psy.extra, "notifications")) if (!has(n, "readDate")) unreadNotifications++;
            return obj("closestSessionOfTheDay", closest, "todaysSessionCount", today.size(),
                    "lastAnnouncement", last == null ? null : obj("announcementId", num(last, "announcementId"), "title", str(last, "title"),
                            "content", str(last, "content"), "unreadCount", unreadAnnouncements(store, psy)),
                    "unreadAnnouncementCount", unreadAnnouncements(store, psy), "newUsersCount", newClients(store, psy).size(),
                    "waitingRequestsCount", waiting(sessions, psy).size(), "unreadNotificationsCount", unreadNotifications);
        });
        b.on("POST", "/api/Provider/SaveProviderSettings", c -> {
            User psy = psychologist(c);
            long capacity = num(c.body(), "customerCapacity");
            if (capacity < 0) throw ApiError.badRequest("The capacity cannot be negative.");
            psy.provider.addProperty("customerCapacity", capacity);
            if (has(c.body(), "mailPreferences")) psy.extra.add("mailPreferences", c.body().get("mailPreferences"));
            return null;
        });
        StandInBackend.Handler settings = c -> {
            long capacity = num(psychologist(c).provider, "customerCapacity");
            return obj("customerCapacity", capacity, "customerCapacityShouldBeRequested", capacity == 0);
        };
        b.on("GET", "/api/Provider/get-provider-capacity", settings);
        b.on("GET", "/api/Provider/GetProviderSettings", settings);
        b.onBare("GET", "/api/Dashboard/get-todays-sessions", c -> {
            User psy = psychologist(c);
            List<JsonObject> today = today(store, psy);
            JsonArray out = new JsonArray();
            for (JsonObject e : today) {
                User client = store.user((int) num(e, "customerId"));
                JsonObject entry = Accounts.typeEntry(store, client, (int) num(e, "providerTypeId"));
                out.add(obj("clientUsername", client.string("username"), "clientUserId", client.id, "clientTherapyLanguage", language(store, client),
                        "sessionDate", local(time(str(e, "start"))), "sessionDateEnd", local(time(str(e, "end"))), "type", num(e, "type"),
                        "remainingSessionCount", num(entry, "remainingSessionCount"), "trialUsed", bool(entry, "trialUsed"),
                        "todaySessionsCount", today.size()));
            }
            return out;
        });
        b.onBare("GET", "/api/Dashboard/get-new-clients", c -> {
            List<JsonObject> fresh = newClients(store, psychologist(c));
            return obj("newUsers", fresh, "newUsersCount", fresh.size());
        });
        b.onBare("GET", "/api/Dashboard/get-awaiting-session-requests", c -> {
            User psy = psychologist(c);
            JsonArray items = new JsonArray();
            for (JsonObject r : waiting(sessions, psy)) {
                User client = store.user((int) num(r, "customerId"));
                JsonArray dates = new JsonArray();
                for (var d : r.getAsJsonArray("dates")) dates.add(local(time(d.getAsString())));
                items.add(obj("id", num(r, "id"), "providerId", psy.id, "providerName", Accounts.name(psy), "customerId", client.id,
                        "customerName", client.string("username"), "customerCountryId", num(client.info, "countryId"),
                        "customerTherapyLanguage", language(store, client), "requestDate", str(r, "requestDate"), "suggestedDates", dates,
                        "waitTimeInHours", Duration.between(time(str(r, "requestDate")), store.now()).toHours(), "type", num(r, "type"),
                        "sentMessageToClient", false, "isBookNowRequest", false, "isEnterpriseUser", bool(client.info, "isEnterpriseCustomer"),
                        "isEarthquakeUser", false, "therapyLanguage", num(client.info, "therapyLanguage")));
            }
            return obj("unansweredRequestItems", items, "unansweredRequestItemCount", items.size());
        });
        b.onBare("GET", "/api/Client/for-select", c -> {
            JsonArray out = new JsonArray();
            for (User client : Accounts.clientsOf(store, psychologist(c))) {
                // The app reads the client's id from the part of the description before " - ".
                out.add(obj("userId", client.id, "username", client.string("username"), "description", client.id + " - " + client.string("username")));
            }
            return out;
        });
        b.on("GET", "/api/calendar/event/get", c -> {
            User u = c.user();
            Instant from = time(c.query("rangeStart"));
            Instant to = time(c.query("rangeEnd"));
            JsonArray data = new JsonArray();
            for (JsonObject e : sessions.events) {
                if (num(e, "providerId") != u.id && num(e, "customerId") != u.id) continue;
                Instant start = time(str(e, "start"));
                if ((from != null && time(str(e, "end")).isBefore(from)) || (to != null && start.isAfter(to))) continue;
                User client = store.user((int) num(e, "customerId"));
                data.add(obj("availableDateId", num(e, "id"), "userId", num(e, "providerId"), "assignedUserId", client == null ? null : client.id,
                        "customerName", client == null ? null : client.string("username"), "title", str(e, "title"), "note", str(e, "note"),
                        "date", local(start), "dateEnd", local(time(str(e, "end"))), "createDate", str(e, "createDate"),
                        "updateDate", str(e, "createDate"), "type", num(e, "type"), "isActive", bool(e, "isActive"), "autoCancelled", false,
                        "groupId", str(e, "groupId"), "appointmentRequestId", has(e, "appointmentRequestId") ? num(e, "appointmentRequestId") : null));
            }
            return obj("data", data, "isSuccess", true);
        });
        b.on("POST", "/api/calendar/event/create", c -> {
            User psy = psychologist(c);
            JsonObject m = c.body();
            Instant start = time(str(m, "startTime"));
            if (start == null) throw ApiError.badRequest("Choose a start time.");
            int type = (int) num(m, "eventType");
            User client = null;
            JsonObject request = null;
            if (has(m, "appointmentRequestId") && num(m, "appointmentRequestId") > 0) {
                request = SessionEndpoints.find(sessions.requests, num(m, "appointmentRequestId"));
                if (request == null || !bool(request, "open") || num(request, "providerId") != psy.id) throw ApiError.notFound("No such request");
                client = store.user((int) num(request, "customerId"));
                type = (int) num(request, "type");
            } else if (has(m, "customerUserId")) {
                client = store.user((int) num(m, "customerUserId"));
                if (client == null || !Accounts.clientsOf(store, psy).contains(client)) throw ApiError.badRequest("That is not one of your clients.");
            }
            Instant end = type == 1 ? start.plus(50, ChronoUnit.MINUTES) : type == 2 ? start.plus(15, ChronoUnit.MINUTES) : time(str(m, "endTime"));
            if (end == null || !end.isAfter(start)) end = start.plus(50, ChronoUnit.MINUTES);
            int repeats = client == null && num(m, "recurrenceType") > 0 ? Math.max(1, (int) num(m, "recurrenceNumber")) : 1;
            List<Instant> starts = new ArrayList<>();
            for (int i = 0; i < repeats; i++) {
                Instant s = num(m, "recurrenceType") == 3 ? start.atZone(java.time.ZoneOffset.UTC).plusMonths(i).toInstant()
                        : start.plus(Duration.ofDays(i * (num(m, "recurrenceType") == 1 ? 1L : 7L)));
                if (SessionEndpoints.busy(store, psy.id, s, s.plus(Duration.between(start, end)))) throw new ApiError(409, "slot_taken", "You have an event at that time.");
                starts.add(s);
            }
            long typeId = num(psy.provider, "providerTypeId");
            if (client != null && request == null) {
                SessionEndpoints.takeCredit(store, client, Accounts.typeEntry(store, client, (int) typeId), type);
            }
            String group = repeats > 1 ? java.util.UUID.randomUUID().toString() : null;
            for (Instant s : starts) {
                sessions.events.add(obj("id", store.next("event"), "providerId", psy.id, "customerId", client == null ? null : client.id,
                        "providerTypeId", typeId, "type", type, "start", instant(s), "end", instant(s.plus(Duration.between(start, end))),
                        "title", str(m, "title"), "note", str(m, "note"), "isActive", true, "appointmentRequestId",
                        request == null ? null : num(request, "id"), "groupId", group, "createDate", local(store.now())));
            }
            if (request != null) request.addProperty("open", false);
            if (client != null) Accounts.notify(store, client, "ApprovalRequestUpdated", "Your session with " + Accounts.name(psy) + " is on " + local(start) + " (UTC).");
            return ok("The event was created.");
        });
        b.on("POST", "/api/meeting/get-meetings-by-provider", c -> {
            User psy = psychologist(c);
            JsonObject m = c.body();
            JsonArray meetings = new JsonArray();
            for (JsonObject e : sessionsOf(store, psy, m)) {
                if (!bool(e, "isActive") || !time(str(e, "end")).isAfter(store.now())) continue;
                User client = store.user((int) num(e, "customerId"));
                JsonObject review = has(e, "review") ? e.getAsJsonObject("review") : null;
                meetings.add(obj("username", client.string("username"), "meetingId", num(e, "id"), "providerId", psy.id, "customerId", client.id,
                        "createdAt", local(time(str(e, "start"))), "noteId", null, "noteContent", null,
                        "dayCount", Duration.between(store.now(), time(str(e, "start"))).toDays(),
                        "totalMinute", Duration.between(time(str(e, "start")), time(str(e, "end"))).toMinutes(),
                        "isReviewAvailable", review != null, "isNoteAvailable", false,
                        "reviewRating", review == null ? null : num(review, "rating"), "reviewComment", review == null ? null : str(review, "comment")));
            }
            int size = Math.max(1, (int) num(m, "pageSize"));
            return obj("meetings", meetings, "totalDataCount", meetings.size(), "totalPageCount", (meetings.size() + size - 1) / size,
                    "currentDataCount", meetings.size());
        });
        b.on("POST", "/api/ApprovalRequest/get-all", c -> {
            User psy = psychologist(c);
            JsonObject m = c.body();
            List<Long> statuses = new ArrayList<>();
            if (m.has("approvalStatusIdList") && m.get("approvalStatusIdList").isJsonArray()) {
                for (var s : m.getAsJsonArray("approvalStatusIdList")) statuses.add(s.getAsLong());
            }
            JsonArray out = new JsonArray();
            for (JsonObject e : sessionsOf(store, psy, m)) {
                // The app's approval statuses: 0 waiting, 1 approved (the session took place), 2 rejected (cancelled).
                int status = !bool(e, "isActive") ? 2 : time(str(e, "end")).isAfter(store.now()) ? 0 : 1;
                if (status == 0 || (!statuses.isEmpty() && !statuses.contains((long) status))) continue;
                User client = store.user((int) num(e, "customerId"));
                JsonObject review = has(e, "review") ? e.getAsJsonObject("review") : null;
                out.add(obj("approvalRequestId", num(e, "id"), "customerId", client.id, "customerUserName", client.string("username"),
                        "sessionDate", local(time(str(e, "start"))), "approvalRequestDate", str(e, "createDate"), "approvalStatusId", status,
                        "approvalStatusName", status == 1 ? "Approved" : "Rejected", "statusChangeDate", local(time(str(e, "end"))),
                        "approverComment", null, "totalMinute", Duration.between(time(str(e, "start")), time(str(e, "end"))).toMinutes(),
                        "reviewComment", review == null ? null : str(review, "comment"), "rating", review == null ? null : num(review, "rating"),
                        "note", null, "noteId", null, "dayCount", Duration.between(time(str(e, "start")), store.now()).toDays(),
                        "meetingId", num(e, "id"), "isReviewAvailable", review != null, "isNoteAvailable", false));
            }
            return obj("pageCount", 1, "approvalRequestList", out);
        });

        b.on("GET", "/api/Announcement", c -> {
            User u = c.user();
            List<JsonObject> all = list(store.data, "announcements");
            int size = Integer.parseInt(c.query("pageSize"));
            int page = Math.max(1, Integer.parseInt(c.query("pageNumber")));
            JsonArray records = new JsonArray();
            for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && records.size() < size; i--) records.add(announcement(u, all.get(i)));
            return obj("records", records, "pageSize", size, "pageNumber", page, "unreadCount", unreadAnnouncements(store, u));
        });
        b.on("GET", "/api/Announcement/{announcementId}", c -> announcement(c.user(), announcement(store, c.intParam("announcementId"))));
        b.on("PUT", "/api/Announcement/markAsRead/{announcementId}", c -> {
            User u = c.user();
            announcement(store, c.intParam("announcementId"));
            JsonArray read = array(u.extra, "readAnnouncements");
            if (!read.contains(tree(c.intParam("announcementId")))) read.add(c.intParam("announcementId"));
            return true;
        });
    }

    /** The logged-in psychologist; others are refused. */
    static User psychologist(Call c) {
        User u = c.user();
        if (u.provider == null) throw new ApiError(403, "Only psychologists can do this.");
        return u;
    }

    private static String language(Store store, User client) {
        for (JsonObject l : list(store.data, "therapyLanguages")) if (num(l, "id") == num(client.info, "therapyLanguage")) return str(l, "title");
        return null;
    }

    /** The psychologist's active sessions with a client today (UTC), by time. */
    private static List<JsonObject> today(Store store, User psy) {
        Instant day = store.now().truncatedTo(ChronoUnit.DAYS);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : SessionEndpoints.state(store).events) {
            Instant start = time(str(e, "start"));
            if (bool(e, "isActive") && has(e, "customerId") && store.user((int) num(e, "customerId")) != null && num(e, "providerId") == psy.id && !start.isBefore(day)
                    && start.isBefore(day.plus(Duration.ofDays(1)))) out.add(e);
        }
        out.sort(java.util.Comparator.comparing(e -> time(str(e, "start"))));
        return out;
    }

    /** Clients matched to the psychologist in the last seven days. */
    private static List<JsonObject> newClients(Store store, User psy) {
        List<JsonObject> out = new ArrayList<>();
        for (User client : Accounts.clientsOf(store, psy)) {
            for (JsonObject e : list(client.info, "availableProviderTypes")) {
                if (num(e, "providerId") != psy.id || !has(e, "matchDate")) continue;
                if (time(str(e, "matchDate")).isAfter(store.now().minus(Duration.ofDays(7)))) {
                    out.add(obj("customerId", client.id, "customerName", client.string("username"), "customerCountryId", num(client.info, "countryId"),
                            "customerTherapyLanguage", language(store, client), "matchDate", str(e, "matchDate"),
                            "therapyLanguage", num(client.info, "therapyLanguage")));
                }
            }
        }
        return out;
    }

    private static List<JsonObject> waiting(SessionEndpoints.State sessions, User psy) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : sessions.requests) if (bool(r, "open") && num(r, "providerId") == psy.id) out.add(r);
        return out;
    }

    /** The psychologist's sessions with clients within the request's dates and client. */
    private static List<JsonObject> sessionsOf(Store store, User psy, JsonObject m) {
        Instant from = parse(str(m, "dateFrom"));
        Instant to = parse(str(m, "dateTo"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : SessionEndpoints.state(store).events) {
            if (num(e, "providerId") != psy.id || !has(e, "customerId") || store.user((int) num(e, "customerId")) == null) continue;
            if (num(m, "customerId") > 0 && num(e, "customerId") != num(m, "customerId")) continue;
            Instant start = time(str(e, "start"));
            if ((from != null && start.isBefore(from)) || (to != null && start.isAfter(to))) continue;
            out.add(e);
        }
        out.sort(java.util.Comparator.comparing(e -> time(str(e, "start"))));
        return out;
    }

    private static Instant parse(String text) {
        try {
            return time(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject announcement(Store store, int id) {
        for (JsonObject a : list(store.data, "announcements")) if (num(a, "announcementId") == id) return a;
        throw ApiError.notFound("No such announcement");
    }

    private static JsonObject announcement(User u, JsonObject a) {
        JsonObject out = copy(a);
        out.addProperty("isUnread", !array(u.extra, "readAnnouncements").contains(tree(num(a, "announcementId"))));
        return out;
    }

    private static int unreadAnnouncements(Store store, User u) {
        int n = 0;
        for (JsonObject a : list(store.data, "announcements")) if (!array(u.extra, "readAnnouncements").contains(tree(num(a, "announcementId")))) n++;
        return n;
    }
}
