/*
 * Part of the stand-in backend (see StandInBackend): the client home (banners, customer service
 * and its working hours, renewal prompt, marketing consent), the Plus tier (switching to a Plus
 * psychologist that fits the answers and back) and the notification inbox (reading toggles the
 * read mark).
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.ZoneOffset;
import java.util.List;
import stub.backend.Store.User;

public final class HomeEndpoints implements Endpoints {

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;

        b.on("GET", "/api/common/get-banners", c -> store.data.get("banners"));
        b.on("GET", "/api/common/CustomerServiceInformation", c -> {
            User support = Accounts.support(store);
            return obj("id", support.id, "name", support.string("username"), "imageUrl", "");
        });
        b.on("GET", "/api/common/check-support-working-hour", c -> {
            JsonObject h = store.data.getAsJsonObject("supportHours");
            int hour = store.now().atZone(ZoneOffset.UTC).getHour();
            boolean open = hour >= num(h, "from") && hour < num(h, "to");
            return obj("isActive", open, "title", open ? str(h, "title") : "Support is offline",
                    "description", open ? str(h, "description") : "We answer from " + num(h, "from") + ":00 (UTC).");
        });
        b.on("POST", "/api/User/update-renewal-popup-status/{providerTypeId}", c -> {
            User u = c.user();
            Accounts.typeEntry(store, u, c.intParam("providerTypeId")).addProperty("showPurchaseRenewalPopup", false);
            return null;
        });
        b.on("POST", "/api/User/update-ad-consent-status/{status}", c -> {
            User u = c.user();
            u.extra.addProperty("adConsent", Boolean.parseBoolean(c.param("status")));
            u.info.addProperty("isAdConsentPopupEnabledOnMessage", false);
            return null;
        });

        b.on("GET", "/api/User/switch-to-plus", c -> {
            User u = c.user();
            User old = Accounts.requireCurrent(store, u);
            if (bool(old.provider, "plus")) throw ApiError.badRequest("You are on Plus already.");
            if (AuthEndpoints.next(store, u) != null) {
                throw new ApiError(400, "questions_error", "Answer the questionnaire again to find your Plus psychologist.");
            }
            List<User> fits = AuthEndpoints.candidates(store, u, Accounts.currentType(u), false, true);
            if (fits.isEmpty()) throw new ApiError(400, "questions_error", "No Plus psychologist fits your answers.");
            u.extra.addProperty("beforePlus", old.id);
            Accounts.assign(store, u, fits.get(0), false);
            return Accounts.psychologist(fits.get(0));
        });
        b.on("GET", "/api/User/return-from-plus", c -> {
            User u = c.user();
            User plus = Accounts.current(store, u);
            if (plus == null || !bool(plus.provider, "plus") || !has(u.extra, "beforePlus")) throw ApiError.badRequest("You are not on Plus.");
            User before = store.user((int) num(u.extra, "beforePlus"));
            u.extra.remove("beforePlus");
            Accounts.assign(store, u, before, false);
            return Accounts.psychologist(before);
        });

        b.onBare("GET", "/api/Notification/list/{page}/{pageSize}", c -> {
            List<JsonObject> all = list(c.user().extra, "notifications");
            JsonArray page = new JsonArray();
            int size = c.intParam("pageSize");
            int first = (Math.max(1, c.intParam("page")) - 1) * size;
            for (int i = all.size() - 1 - first; i >= 0 && page.size() < size; i--) page.add(all.get(i));
            return page;
        });
        b.on("PUT", "/api/Notification/toggle-read/{guid}", c -> {
            for (JsonObject n : list(c.user().extra, "notifications")) {
                if (c.param("guid").equals(str(n, "guid"))) {
                    n.add("readDate", has(n, "readDate") ? com.google.gson.JsonNull.INSTANCE : tree(local(store.now())));
                    return has(n, "readDate");
                }
            }
            throw ApiError.notFound("No such notification");
        });
    }
}
