/*
 * Part of the stand-in backend (see StandInBackend): the profile and settings: user name and
 * e-mail changes (a new e-mail address needs the confirmation token of its code), password change
 * and creation, linking and unlinking Google and Facebook, app language, contract acceptance,
 * account deletion, logout, the FAQ and the friend-invite code (the user's own reference code).
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonObject;
import stub.backend.Store.User;

public final class ProfileEndpoints implements Endpoints {

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;
        AuthEndpoints.State auth = store.area(AuthEndpoints.State.class);

        b.on("POST", "/api/Login/Logout", c -> {
            c.user();
            store.revokeToken(c.token());
            return ok("You are logged out.");
        });
        b.on("POST", "/api/User/update", c -> {
            User u = c.user();
            JsonObject m = c.body();
            String name = str(m, "username");
            if (name != null && !name.equals(u.string("username"))) AuthEndpoints.checkUserName(store, name, u);
            String email = str(m, "email");
            if (email != null && !email.equalsIgnoreCase(u.string("email"))) {
                User other = store.userBy("email", email);
                if (other != null && other != u) throw AuthEndpoints.taken("email");
                String confirmed = auth.confirmations.remove(String.valueOf(str(m, "emailConfirmationToken")));
                if (!email.equalsIgnoreCase(confirmed)) throw new ApiError(400, "unconfirmed", "Confirm the new e-mail address with its code first.");
                u.info.addProperty("email", email);
            }
            if (name != null) u.info.addProperty("username", name);
            return null;
        });
        b.on("POST", "/api/User/ChangePassword", c -> {
            User u = c.user();
            JsonObject m = c.body();
            if (u.password == null || !u.password.equals(str(m, "oldPassword"))) {
                throw new ApiError(400, "wrong_password", "Your current password is wrong.");
            }
            AuthEndpoints.checkNewPassword(m);
            u.password = str(m, "newPassword");
            return ok("Your password was changed.");
        });
        b.on("POST", "/api/User/ChangeDefaultPassword", c -> {
            User u = c.user();
            if (u.password != null && !u.password.isEmpty()) throw ApiError.badRequest("This account has a password; change it instead.");
            AuthEndpoints.checkNewPassword(c.body());
            u.password = str(c.body(), "newPassword");
            Accounts.sync(store, u);
            return ok("Your password was set.");
        });
        b.on("POST", "/api/user/UpdateSocialMediaLogin", c -> {
            User u = c.user();
            JsonObject m = c.body();
            String key = "social" + num(m, "socialMediaType");
            for (User other : store.users()) {
                if (other != u && str(m, "token") != null && str(m, "token").equals(str(other.extra, key))) {
                    throw new ApiError(409, "social_taken", "This account is linked to another user.");
                }
            }
            u.extra.addProperty(key, str(m, "token"));
            Accounts.sync(store, u);
            return true;
        });
        b.on("POST", "/api/user/DeleteSocialMediaLogin", c -> {
            User u = c.user();
            u.extra.remove("social" + num(c.body(), "socialMediaType"));
            Accounts.sync(store, u);
            return true;
        });
        b.on("POST", "/api/User/SetLanguage/{language}", c -> {
            User u = c.user();
            String language = c.param("language");
            u.info.addProperty("language", language.split("[-_]")[0]);
            if (language.contains("-") || language.contains("_")) u.info.addProperty("culture", language.replace('_', '-'));
            return ok("The language was changed.");
        });
        b.on("POST", "/api/User/UpdateTermsAcceptance", c -> {
            User u = c.user();
            JsonObject m = c.body();
            for (String k : new String[] {"termsAccepted", "advertisementAccepted", "dataTransferAbroadAccepted"}) {
                if (has(m, k)) u.extra.add(k, m.get(k));
            }
            return null;
        });
        b.on("DELETE", "/api/User/DeleteUser_V2", c -> {
            User u = c.user();
            SessionEndpoints.State sessions = SessionEndpoints.state(store);
            sessions.requests.removeIf(r -> num(r, "customerId") == u.id);
            for (JsonObject e : sessions.events) {
                if (num(e, "customerId") == u.id && time(str(e, "start")).isAfter(store.now())) e.addProperty("isActive", false);
            }
            store.removeUser(u);
            return ok("Your account was deleted.");
        });
        b.on("GET", "/api/Faq", c -> store.data.get("faq"));
        b.on("GET", "/api/Campaign/friend-invite-campaign", c -> {
            JsonObject invite = store.data.getAsJsonObject("friendInvite");
            return obj("code", c.user().string("userCode"), "discountAmount", num(invite, "discountAmount"),
                    "description", str(invite, "description"));
        });
    }
}
