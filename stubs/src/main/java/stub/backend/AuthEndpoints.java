/*
 * Part of the stand-in backend (see StandInBackend): log in (password, second factor, social
 * accounts), sign-up (temporary user, e-mail or SMS code, user name and reference code checks,
 * Facebook), password reset, book-now completion (a customer who booked on the website logs in with
 * the booking's one-time password until they set their own), the intake questionnaire and matching.
 * Codes are the ones the store issued (Store.issuedCode tells a test what the e-mail or SMS said);
 * a validated code gives a confirmation token that sign-up and an e-mail change must carry.
 * Questionnaire answers are kept per user (or per temporary user, known by the Temp-User-Token
 * header); the next question follows from them, and the answers' tags pick the psychologists
 * matching offers.
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import stub.backend.Store.User;

public final class AuthEndpoints implements Endpoints {
    private static final String USER_NAME = "[\\p{L}0-9_.]{3,30}";

    /** Confirmation tokens given for validated codes: token to the e-mail address or phone number. */
    public static final class State {
        final Map<String, String> confirmations = new HashMap<>();
    }

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;
        State state = store.area(State.class);

        b.on("POST", "/api/Login/DefaultLogin", c -> {
            JsonObject m = c.body();
            User u = find(store, str(m, "userCredentials"));
            // A customer who booked on the website has no password of their own until the book-now
            // screen sets one; until then the booking's one-time password logs them in.
            String own = u == null ? null : u.password != null && !u.password.isEmpty() ? u.password : str(u.extra, "bookingPassword");
            if (own == null || !own.equals(str(m, "password"))) {
                throw new ApiError(400, "wrong_credentials", "The e-mail, phone number or password is wrong.");
            }
            if (has(m, "deviceToken")) u.extra.addProperty("deviceToken", str(m, "deviceToken"));
            if (bool(u.extra, "mfaEnabled")) {
                // A log-in with the phone number (neither the user's e-mail nor name) gets the code by SMS.
                String creds = str(m, "userCredentials").trim();
                String to = creds.equalsIgnoreCase(u.string("email")) || creds.equalsIgnoreCase(u.string("username")) ? u.string("email") : u.string("phoneNumber");
                store.issueCode(to, "log-in");
                return obj("jwt", null, "message", "A code was sent to " + to + ".", "mfaRequired", true);
            }
            return obj("jwt", store.issueToken(u), "message", "ok", "mfaRequired", false);
        });
        b.on("POST", "/api/Login/LoginWithMfa", c -> {
            JsonObject m = c.body();
            User u = find(store, str(m, "email"));
            if (u == null || !(store.useCode(u.string("email"), str(m, "mfaCode")) || store.useCode(u.string("phoneNumber"), str(m, "mfaCode")))) throw wrongCode();
            return obj("jwt", store.issueToken(u), "message", "ok", "mfaRequired", false);
        });
        b.on("POST", "/api/Login/LoginWithSocialMedia", c -> {
            JsonObject m = c.body();
            User u = bySocial(store, m);
            if (u == null) throw new ApiError(404, "user_not_found", "No account uses this sign-in yet.");
            return obj("message", "ok", "jwt", store.issueToken(u));
        });
        b.on("POST", "/api/Login/RegisterWithSocialMedia", c -> {
            JsonObject m = c.body();
            User u = bySocial(store, m);
            if (u == null) {
                u = Accounts.newUser(store, null);
                u.extra.addProperty("social" + num(m, "socialMediaType"), str(m, "token"));
                Accounts.sync(store, u);
            }
            return obj("message", "ok", "jwt", store.issueToken(u));
        });
        b.on("POST", "/api/User/RegisterWithFacebook", c -> {
            JsonObject m = c.body();
            if (store.userBy("email", str(m, "email")) != null) throw taken("email");
            User u = Accounts.newUser(store, null);
            u.info.addProperty("email", str(m, "email"));
            u.extra.addProperty("social1", str(m, "facebookId"));
            Accounts.sync(store, u);
            return obj("userId", u.id, "jwtToken", store.issueToken(u));
        });
        b.on("POST", "/api/User/RegisterWithFacebookAdditionalInfo", c -> {
            JsonObject m = c.body();
            User u = has(m, "userId") ? store.user((int) num(m, "userId")) : c.user();
            if (u == null) throw ApiError.notFound("No such user");
            checkUserName(store, str(m, "username"), u);
            u.info.addProperty("username", str(m, "username"));
            u.info.addProperty("phoneNumber", str(m, "phoneNumber"));
            return obj("userId", u.id, "jwtToken", store.issueToken(u));
        });
        b.on("POST", "/api/User/create-temp-user-v2", c -> {
            User u = Accounts.newUser(store, null);
            u.extra.addProperty("temp", true);
            if (c.query("therapyLanguage") != null) u.info.addProperty("therapyLanguage", Integer.parseInt(c.query("therapyLanguage")));
            return obj("token", store.issueToken(u), "userId", u.id);
        });
        b.on("POST", "/api/User/send-otp-email/{email}", c -> {
            String to = c.param("email");
            User owner = store.userBy("email", to);
            if (owner != null && owner != store.userByToken(c.token())) throw taken("email");
            store.issueCode(to, "verification");
            return obj("isSuccess", true, "message", "A code was sent to " + to + ".");
        });
        b.on("POST", "/api/User/validate-otp-v2/{email}/{otp}", c -> {
            if (!store.useCode(c.param("email"), c.param("otp"))) throw wrongCode();
            String token = UUID.randomUUID().toString();
            state.confirmations.put(token, c.param("email").toLowerCase());
            return token;
        });
        b.on("POST", "/api/User/CheckUserName", c -> {
            String name = str(c.body(), "userName");
            if (name == null || !name.matches(USER_NAME)) {
                return obj("status", 400, "isExist", false, "message", "A user name has 3 to 30 letters, digits, '_' or '.'.");
            }
            boolean exists = named(store, name) != null;
            return obj("status", 200, "isExist", exists, "message", exists ? "This user name is taken." : "ok");
        });
        b.on("GET", "/api/User/check-referance-code/{referenceCode}", c -> store.userBy("userCode", c.param("referenceCode")) != null);
        b.on("POST", "/api/User/register", c -> {
            JsonObject m = c.body();
            String email = str(m, "email");
            String phone = str(m, "phoneNumber") == null ? null : str(m, "phoneNumber").trim();
            if (email == null || !email.contains("@")) throw ApiError.badRequest("Enter a valid e-mail address.");
            if (store.userBy("email", email) != null) throw taken("email");
            checkUserName(store, str(m, "username"), null);
            if (str(m, "password") == null || str(m, "password").length() < 6) throw ApiError.badRequest("The password needs at least 6 characters.");
            String confirmed = state.confirmations.remove(String.valueOf(str(m, "emailConfirmationToken")));
            boolean samePhone = confirmed != null && phone != null && !phone.replaceAll("\\D", "").isEmpty()
                    && confirmed.replaceAll("\\D", "").equals(phone.replaceAll("\\D", ""));
            if (confirmed == null || !(confirmed.equalsIgnoreCase(email) || samePhone)) {
                throw new ApiError(400, "unconfirmed", "Confirm your e-mail address or phone number with the code first.");
            }
            User temp = has(m, "tempUserToken") ? store.userByToken(str(m, "tempUserToken")) : null;
            User u = temp != null && bool(temp.extra, "temp") ? temp : Accounts.newUser(store, null);
            u.extra.remove("temp");
            u.password = str(m, "password");
            u.info.addProperty("email", email);
            u.info.addProperty("username", str(m, "username"));
            u.info.addProperty("phoneNumber", phone == null || phone.isEmpty() ? null : phone);
            u.info.addProperty("therapyLanguage", num(m, "therapyLanguage"));
            if (has(m, "language")) u.info.addProperty("language", str(m, "language"));
            if (has(m, "deviceToken")) u.extra.addProperty("deviceToken", str(m, "deviceToken"));
            for (String k : new String[] {"termsAccepted", "advertisementAccepted", "dataTransferAbroadAccepted", "referenceCode", "timezone"}) {
                if (has(m, k)) u.extra.add(k, m.get(k));
            }
            u.info.addProperty("knowBetterCompleted", next(store, u) == null);
            Accounts.sync(store, u);
            return obj("userId", u.id, "jwtToken", store.issueToken(u));
        });
        b.on("POST", "/api/User/ForgetPassword", c -> {
            JsonObject m = c.body();
            User u = find(store, str(m, "phoneNumber"));
            String to = u != null ? str(m, "phoneNumber") : str(m, "email");
            if (u == null) u = store.userBy("email", to);
            if (u == null) throw new ApiError(404, "user_not_found", "No account uses this phone number or e-mail address.");
            store.issueCode(to, "password reset");
            return ok("A code was sent.");
        });
        b.on("POST", "/api/User/ResetPassword", c -> {
            if (store.userBy("email", c.query("email")) == null) throw new ApiError(404, "user_not_found", "No account uses this e-mail address.");
            store.issueCode(c.query("email"), "password reset");
            return ok("A code was sent.");
        });
        b.on("POST", "/api/User/ChangePasswordWithOtp", c -> {
            JsonObject m = c.body();
            User u = find(store, str(m, "email"));
            if (u == null) throw new ApiError(404, "user_not_found", "No such account.");
            checkNewPassword(m);
            if (!store.useCode(str(m, "email"), str(m, "otp"))) throw wrongCode();
            u.password = str(m, "newPassword");
            Accounts.sync(store, u);
            return ok("Your password was changed.");
        });
        b.on("POST", "/api/User/complete-book-now", c -> {
            User u = c.user();
            if (u.password != null && !u.password.isEmpty()) throw ApiError.badRequest("This account already has a password.");
            JsonObject m = c.body();
            if (str(m, "password") == null || str(m, "password").length() < 6) throw ApiError.badRequest("The password needs at least 6 characters.");
            u.password = str(m, "password");
            u.extra.remove("bookingPassword");
            u.extra.add("advertisementAccepted", m.get("advertisementAccepted"));
            u.extra.add("dataTransferAbroadAccepted", m.get("dataTransferAbroadAccepted"));
            Accounts.sync(store, u);
            return ok("Your account is ready.");
        });
        b.on("GET", "api/user-info", c -> Accounts.userInfo(store, c.user()));
        b.on("GET", "/api/user-info/registration-flow-type", c -> store.data.get("registrationFlowType"));
        b.on("GET", "/api/user/get-therapy-languages", c -> store.data.get("therapyLanguages"));
        b.on("GET", "/api/Questionnaire/use-new-onboarding", c -> store.data.get("useNewOnboarding"));

        // The questionnaire
        b.on("GET", "/api/Questionnaire/question/nextV2", c -> {
            User u = owner(store, c);
            JsonObject q = next(store, u);
            if (q == null) throw new ApiError(404, "questions_completed", "You answered every question.");
            return question(store, u, q);
        });
        b.on("GET", "/api/Questionnaire/question/previous", c -> {
            User u = owner(store, c);
            List<JsonObject> path = path(store, u);
            if (path.isEmpty()) return question(store, u, list(store.data, "questions").get(0));
            JsonObject last = path.get(path.size() - 1);
            JsonObject shown = question(store, u, last);
            answers(u).remove(String.valueOf(num(last, "id")));
            u.info.addProperty("knowBetterCompleted", false);
            return shown;
        });
        b.on("POST", "/api/Questionnaire/answer/save", c -> {
            User u = owner(store, c);
            JsonObject m = c.body();
            JsonObject q = next(store, u);
            if (q == null || num(q, "id") != num(m, "questionId")) throw ApiError.badRequest("This question is not the one to answer now.");
            answers(u).add(String.valueOf(num(q, "id")), checkAnswer(q, m));
            u.info.addProperty("knowBetterCompleted", next(store, u) == null);
            return true;
        });
        b.on("GET", "/api/Questionnaire/reset", c -> {
            User u = owner(store, c);
            u.extra.remove("answers");
            u.info.addProperty("knowBetterCompleted", false);
            return true;
        });

        // Matching
        b.on("POST", "/api/Provider/candidates-v3", c -> {
            User u = owner(store, c);
            JsonObject m = c.body();
            int type = has(m, "providerTypeId") ? (int) num(m, "providerTypeId") : Accounts.currentType(u);
            List<User> fits = candidates(store, u, type, bool(m, "isChangePsychologist"), false);
            int page = Math.max(1, (int) num(m, "page"));
            JsonArray providers = new JsonArray();
            for (int i = (page - 1) * 3; i < Math.min(fits.size(), page * 3); i++) providers.add(Accounts.providerModel(fits.get(i)));
            return obj("providers", providers, "matchDirectly", false, "message", fits.isEmpty() ? "No psychologist fits now." : null,
                    "showNextButton", fits.size() > page * 3);
        });
        b.on("POST", "/api/Provider/choose/{providerHash}", c -> {
            User u = owner(store, c);
            User psy = Accounts.byHash(store, c.param("providerHash"));
            if (bool(psy.provider, "plus")) throw ApiError.badRequest("Plus psychologists are chosen through Plus.");
            JsonObject entry = Accounts.typeEntry(store, u, (int) num(psy.provider, "providerTypeId"));
            if (has(entry, "providerId") && num(entry, "providerId") != psy.id) {
                throw new ApiError(409, "already_matched", "You already have a psychologist; change them from their profile.");
            }
            Accounts.assign(store, u, psy);
            Accounts.notify(store, psy, "ApprovalRequestUpdated", "New client: " + u.string("username"));
            return Accounts.providerModel(psy);
        });
    }

    static ApiError wrongCode() {
        return new ApiError(400, "wrong_code", "The code is wrong or has expired.");
    }

    static ApiError taken(String what) {
        return new ApiError(409, what + "_taken", "This " + ("email".equals(what) ? "e-mail address" : "user name") + " is already used.");
    }

    /** Refuses a user name that is malformed or used by another (not temporary) user. */
    static void checkUserName(Store store, String name, User self) {
        if (name == null || !name.matches(USER_NAME)) throw ApiError.badRequest("A user name has 3 to 30 letters, digits, '_' or '.'.");
        User other = named(store, name);
        if (other != null && other != self) throw taken("username");
    }

    static void checkNewPassword(JsonObject m) {
        String p = str(m, "newPassword");
        if (p == null || p.length() < 6) throw ApiError.badRequest("The password needs at least 6 characters.");
        if (!p.equals(str(m, "confirmNewPassword"))) throw new ApiError(400, "passwords_differ", "The two passwords differ.");
    }

    private static User named(Store store, String name) {
        for (User u : store.users()) if (!bool(u.extra, "temp") && name.equalsIgnoreCase(u.string("username"))) return u;
        return null;
    }

    /** The user an e-mail address, user name or phone number (compared by its last ten digits) names. */
    static User find(Store store, String credentials) {
        if (credentials == null || credentials.isBlank()) return null;
        User u = store.userBy("email", credentials.trim());
        if (u == null) u = named(store, credentials.trim());
        String digits = credentials.replaceAll("\\D", "");
        if (u == null && digits.length() >= 7) {
            String tail = digits.substring(Math.max(0, digits.length() - 10));
            for (User x : store.users()) {
                String phone = x.string("phoneNumber");
                if (phone != null && phone.replaceAll("\\D", "").endsWith(tail)) return x;
            }
        }
        return u;
    }

    private static User bySocial(Store store, JsonObject m) {
        String key = "social" + num(m, "socialMediaType");
        for (User u : store.users()) if (str(m, "token") != null && str(m, "token").equals(str(u.extra, key))) return u;
        return null;
    }

    /** The user answering: the logged-in one, or the temporary user of the Temp-User-Token header. */
    static User owner(Store store, Call c) {
        User u = store.userByToken(c.token());
        if (u == null) u = store.userByToken(c.header("Temp-User-Token"));
        if (u == null) throw new ApiError(401, "Unauthorized");
        return u;
    }

    static JsonObject answers(User u) {
        if (!u.extra.has("answers")) u.extra.add("answers", new JsonObject());
        return u.extra.getAsJsonObject("answers");
    }

    private static JsonObject byId(Store store, long id) {
        for (JsonObject q : list(store.data, "questions")) if (num(q, "id") == id) return q;
        return null;
    }

    /** The question after q: the one a chosen choice names, else the next in the list. */
    private static JsonObject after(Store store, JsonObject q, JsonObject answer) {
        if (answer != null) {
            for (JsonObject ch : list(q, "choices")) {
                if (has(ch, "next") && chosen(answer, num(ch, "id"))) return byId(store, num(ch, "next"));
            }
        }
        List<JsonObject> all = list(store.data, "questions");
        for (int i = 0; i < all.size() - 1; i++) if (num(all.get(i), "id") == num(q, "id")) return all.get(i + 1);
        return null;
    }

    private static boolean chosen(JsonObject answer, long choiceId) {
        for (JsonElement e : answer.getAsJsonArray("choiceIds")) if (e.getAsLong() == choiceId) return true;
        return false;
    }

    /** The answered questions along the way the answers lead, in order. */
    static List<JsonObject> path(Store store, User u) {
        List<JsonObject> path = new ArrayList<>();
        JsonObject q = list(store.data, "questions").get(0);
        while (q != null && answers(u).has(String.valueOf(num(q, "id")))) {
            path.add(q);
            q = after(store, q, answers(u).getAsJsonObject(String.valueOf(num(q, "id"))));
        }
        return path;
    }

    /** The first unanswered question on the way, or null when the questionnaire is complete. */
    static JsonObject next(Store store, User u) {
        List<JsonObject> path = path(store, u);
        if (path.isEmpty()) return list(store.data, "questions").get(0);
        JsonObject last = path.get(path.size() - 1);
        return after(store, last, answers(u).getAsJsonObject(String.valueOf(num(last, "id"))));
    }

    /** The tags of the choices the user picked along the way. */
    static Set<String> tags(Store store, User u) {
        Set<String> tags = new HashSet<>();
        for (JsonObject q : path(store, u)) {
            JsonObject a = answers(u).getAsJsonObject(String.valueOf(num(q, "id")));
            for (JsonObject ch : list(q, "choices")) if (has(ch, "tag") && chosen(a, num(ch, "id"))) tags.add(str(ch, "tag"));
        }
        return tags;
    }

    private static JsonObject checkAnswer(JsonObject q, JsonObject m) {
        String text = str(m, "answer") == null ? "" : str(m, "answer").trim();
        JsonArray ids = new JsonArray();
        for (JsonObject ch : list(m, "choiceAnswers")) {
            boolean known = false;
            for (JsonObject own : list(q, "choices")) known |= num(own, "id") == num(ch, "id");
            if (!known) throw ApiError.badRequest("That choice is not one of this question's.");
            ids.add(num(ch, "id"));
        }
        String type = str(q, "answerType");
        boolean empty = text.isEmpty() && ids.isEmpty();
        if (empty && !bool(q, "isSkippable")) throw ApiError.badRequest("Answer this question to go on.");
        if ("MultipleChoice".equals(type) && ids.size() > (bool(q, "multipleChoiceAvailable") ? (has(q, "maxAnswerCount") ? num(q, "maxAnswerCount") : 99) : 1)) {
            throw ApiError.badRequest("Too many choices.");
        }
        if (type.contains("Number") && !empty) {
            int n;
            try {
                n = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                throw ApiError.badRequest("Enter a number.");
            }
            if (n < num(q, "minValue") || n > num(q, "maxValue")) {
                throw ApiError.badRequest("Enter a number from " + num(q, "minValue") + " to " + num(q, "maxValue") + ".");
            }
        }
        return obj("answer", text, "choiceIds", ids);
    }

    /** The app's question model, numbered along the way the answers lead. */
    private static JsonObject question(Store store, User u, JsonObject q) {
        JsonObject answer = answers(u).getAsJsonObject(String.valueOf(num(q, "id")));
        int number = 1;
        for (JsonObject p : path(store, u)) {
            if (num(p, "id") == num(q, "id")) break;
            number++;
        }
        int total = number;
        for (JsonObject x = after(store, q, answer); x != null; x = after(store, x, null)) total++;
        JsonArray choices = null;
        if (q.has("choices")) {
            choices = new JsonArray();
            for (JsonObject ch : list(q, "choices")) {
                choices.add(obj("id", num(ch, "id"), "value", str(ch, "value"), "skipAnswer", bool(ch, "skipAnswer"),
                        "acceptsText", false, "isPreSelected", answer != null && chosen(answer, num(ch, "id")), "isSubChoice", false));
            }
        }
        return obj("id", num(q, "id"), "text", str(q, "text"), "disclaimer", "", "placeholder", has(q, "placeholder") ? str(q, "placeholder") : "",
                "choiceList", choices, "subChoiceList", null, "answerType", str(q, "answerType"), "currentQuestionNumber", number,
                "totalQuestionNumber", total, "maxAnswerCount", has(q, "maxAnswerCount") ? num(q, "maxAnswerCount") : null, "subText", null,
                "isSkippable", bool(q, "isSkippable"), "shouldOrderAnswers", false, "multipleChoiceAvailable", bool(q, "multipleChoiceAvailable"),
                "minValue", has(q, "minValue") ? num(q, "minValue") : null, "maxValue", has(q, "maxValue") ? num(q, "maxValue") : null,
                "questionTagId", null);
    }

    /**
     * The psychologists of a type that fit the user's answers, best first: a chosen gender must
     * match, more shared speciality tags rank higher; those with no capacity, the current one and
     * (when changing) earlier ones are left out. Plus psychologists are offered only for Plus.
     */
    static List<User> candidates(Store store, User u, int type, boolean changing, boolean plus) {
        Set<String> tags = tags(store, u);
        User current = Accounts.current(store, u);
        Set<Long> earlier = new HashSet<>();
        for (JsonObject h : list(u.extra, "history")) earlier.add(num(h, "providerId"));
        List<User> fits = new ArrayList<>();
        for (User p : Accounts.psychologists(store)) {
            if (num(p.provider, "providerTypeId") != type || bool(p.provider, "plus") != plus || p == current) continue;
            if (changing && earlier.contains((long) p.id)) continue;
            if (num(p.provider, "customerCapacity") <= 0) continue;
            String gender = str(p.provider, "gender");
            if ((tags.contains("female") || tags.contains("male")) && !tags.contains(gender)) continue;
            fits.add(p);
        }
        fits.sort((a, b2) -> score(b2, tags) - score(a, tags));
        return fits;
    }

    private static int score(User p, Set<String> tags) {
        int n = 0;
        for (JsonElement t : p.provider.getAsJsonArray("skillTags")) if (tags.contains(t.getAsString())) n++;
        return n;
    }
}
