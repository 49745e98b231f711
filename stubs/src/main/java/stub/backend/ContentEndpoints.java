/*
 * Part of the stand-in backend (see StandInBackend): content from seed.json. Meditations and
 * breathing exercises (their audio is a short generated tone served at media/{id}.wav), CBT
 * modules whose sections open one after another (a section's page, cbt/web/{module}/{day}/{section},
 * marks it done; resetting clears that), self-help tests whose result is computed from the answers
 * and kept in the user's results, and blog posts. Premium items stay locked until the user has
 * bought a package.
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import stub.backend.Store.User;

public final class ContentEndpoints implements Endpoints {

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;

        b.on("GET", "/api/Meditation/dashboard", c -> {
            User u = c.user();
            JsonObject out = obj("dashboardTitle", "Journeys and meditations", "dashboardSubTitle", "A few calm minutes a day",
                    "meditations", new JsonArray(), "breath_exercises", new JsonArray(), "icbt_modules", new JsonArray());
            for (JsonObject m : list(store.data, "meditations")) {
                out.getAsJsonArray(str(m, "kind")).add(obj("name", str(m, "name"), "id", num(m, "id"), "thumbnailUrl", null,
                        "backgroundUrl", null, "contentDuration", has(m, "contentDuration") ? num(m, "contentDuration") : null,
                        "isLocked", locked(u, m)));
            }
            return out;
        });
        b.on("GET", "/api/Meditation/contentUrl/{meditationId}", c -> {
            JsonObject m = item(store, c.intParam("meditationId"));
            if (locked(c.user(), m)) throw new ApiError(403, "content_locked", "Buy a package to open this.");
            return c.backend.url() + "media/" + num(m, "id") + ".wav";
        });
        b.on("GET", "/media/{name}", c -> {
            item(store, Integer.parseInt(c.param("name").replace(".wav", "")));
            return new StandInBackend.Raw("audio/wav", tone());
        });

        b.on("GET", "/api/cbt/client/module/{moduleId}", c -> {
            User u = c.user();
            JsonObject module = module(store, c.param("moduleId"));
            boolean lockedModule = locked(u, item(store, Integer.parseInt(str(module, "id"))));
            Set<Long> done = done(u, str(module, "id"));
            JsonArray days = new JsonArray();
            JsonObject next = null;
            int total = 0;
            boolean open = !lockedModule;
            for (JsonObject day : list(module, "days")) {
                JsonArray sections = new JsonArray();
                for (JsonObject s : list(day, "sections")) {
                    boolean completed = done.contains(num(s, "sectionId"));
                    sections.add(obj("sectionId", num(s, "sectionId"), "name", str(s, "name"), "isLocked", !open, "isCompleted", completed));
                    if (!completed && open && next == null) {
                        next = obj("dayNumber", num(day, "dayNumber"), "imageUrl", null, "title", str(day, "title"), "subtitle", str(s, "name"));
                    }
                    open &= completed;
                    total++;
                }
                days.add(obj("dayNumber", num(day, "dayNumber"), "title", str(day, "title"), "imageUrl", null, "sections", sections));
            }
            return obj("id", str(module, "id"), "name", str(module, "name"), "description", str(module, "description"),
                    "progressPercentage", total == 0 ? 0 : done.size() * 100 / total, "days", days, "nextStep", next,
                    "environmentUrl", c.backend.url() + "cbt/web/");
        });
        b.onBare("GET", "/api/cbt/client/reset/{moduleId}", c -> {
            User u = c.user();
            JsonObject module = module(store, c.param("moduleId"));
            if (u.extra.has("cbt")) u.extra.getAsJsonObject("cbt").remove(str(module, "id"));
            return obj("isSuccess", true, "message", "The module was reset.", "code", 200);
        });
        b.on("GET", "/cbt/web/{moduleId}", c -> {
            JsonObject module = module(store, c.param("moduleId"));
            reader(store, c);
            return StandInBackend.Raw.html("<h1>" + str(module, "name") + "</h1><p>" + str(module, "description") + "</p>");
        });
        b.on("GET", "/cbt/web/{moduleId}/{day}/{section}", c -> {
            User u = reader(store, c);
            JsonObject module = module(store, c.param("moduleId"));
            if (locked(u, item(store, Integer.parseInt(str(module, "id"))))) throw new ApiError(403, "content_locked", "Buy a package to open this.");
            Set<Long> done = done(u, str(module, "id"));
            for (JsonObject day : list(module, "days")) {
                for (JsonObject s : list(day, "sections")) {
                    if (num(s, "sectionId") == Long.parseLong(c.param("section"))) {
                        JsonArray progress = array(cbt(u), str(module, "id"));
                        if (!done.contains(num(s, "sectionId"))) progress.add(num(s, "sectionId"));
                        return StandInBackend.Raw.html("<h1>" + str(day, "title") + "</h1><h2>" + str(s, "name") + "</h2>");
                    }
                    if (!done.contains(num(s, "sectionId"))) throw new ApiError(403, "section_locked", "Finish the sections before this one first.");
                }
            }
            throw ApiError.notFound("No such section");
        });

        b.on("GET", "/api/SelfHelpTest", c -> {
            c.user();
            JsonArray tests = new JsonArray();
            for (JsonObject t : list(store.data, "selfHelpTests")) {
                tests.add(obj("testId", num(t, "testId"), "testShortName", str(t, "testShortName"), "testImage", null, "testBackground", null));
            }
            return obj("isSuccess", true, "tests", tests);
        });
        b.on("GET", "/api/SelfHelpTest/{testId}", c -> {
            c.user();
            JsonObject t = test(store, c.intParam("testId"));
            JsonArray questions = new JsonArray();
            for (JsonObject q : list(t, "questions")) {
                JsonArray answers = new JsonArray();
                JsonArray texts = t.getAsJsonArray("answers");
                for (int i = 0; i < texts.size(); i++) answers.add(obj("answerId", i, "answerText", texts.get(i).getAsString()));
                questions.add(obj("questionId", num(q, "questionId"), "questionText", str(q, "questionText"), "answerList", answers));
            }
            return obj("isSuccess", true, "test", obj("testId", num(t, "testId"), "testShortName", str(t, "testShortName"),
                    "description", str(t, "description"), "instruction", str(t, "instruction"), "testImage", "", "questionList", questions));
        });
        b.on("POST", "/api/SelfHelpTest/answers", c -> {
            User u = c.user();
            JsonObject m = c.body();
            JsonObject t = test(store, (int) num(m, "testId"));
            Set<Long> asked = new HashSet<>();
            for (JsonObject q : list(t, "questions")) asked.add(num(q, "questionId"));
            Set<Long> answered = new HashSet<>();
            long score = 0;
            for (JsonObject a : list(m, "userAnswers")) {
                long position = num(a, "answerId");
                if (!asked.contains(num(a, "questionId")) || !answered.add(num(a, "questionId"))
                        || position < 0 || position >= t.getAsJsonArray("answers").size()) {
                    throw ApiError.badRequest("Each question takes one of its answers.");
                }
                score += position;
            }
            if (!answered.equals(asked)) throw ApiError.badRequest("Answer every question.");
            JsonObject result = null;
            for (JsonObject r : list(t, "results")) if (result == null && score <= num(r, "max")) result = r;
            JsonObject kept = obj("id", store.next("testResult"), "testId", num(t, "testId"), "score", score,
                    "resultName", str(result, "name"), "description", str(result, "description"), "createdAt", local(store.now()));
            array(u.extra, "testResults").add(kept);
            return obj("isSuccess", true, "userTest", detail(t, kept));
        });
        b.on("GET", "/api/SelfHelpTest/result", c -> {
            List<JsonObject> kept = list(c.user().extra, "testResults");
            JsonArray tests = new JsonArray();
            for (int i = kept.size() - 1; i >= 0; i--) {
                JsonObject r = kept.get(i);
                tests.add(obj("id", num(r, "id"), "shortName", str(test(store, (int) num(r, "testId")), "testShortName"),
                        "result", str(r, "resultName"), "createdAt", str(r, "createdAt"), "testImage", null));
            }
            return obj("isSuccess", true, "tests", tests);
        });
        b.on("GET", "/api/SelfHelpTest/result/{resultId}", c -> {
            for (JsonObject r : list(c.user().extra, "testResults")) {
                if (num(r, "id") == c.intParam("resultId")) return obj("isSuccess", true, "userTest", detail(test(store, (int) num(r, "testId")), r));
            }
            throw ApiError.notFound("No such result");
        });

        b.on("GET", "/api/blog-post", c -> {
            List<JsonObject> posts = list(store.data, "blogPosts");
            int size = Integer.parseInt(c.query("pageSize"));
            int from = (Math.max(1, Integer.parseInt(c.query("pageNumber"))) - 1) * size;
            JsonArray out = new JsonArray();
            for (int i = posts.size() - 1 - from; i >= 0 && out.size() < size; i--) {
                JsonObject p = posts.get(i);
                out.add(obj("coverImageUrl", "", "postTitle", str(p, "postTitle"), "createDate", str(p, "createDate"), "id", num(p, "id")));
            }
            return out;
        });
        b.on("GET", "/api/blog-post/{id}", c -> {
            for (JsonObject p : list(store.data, "blogPosts")) {
                if (num(p, "id") == c.intParam("id")) {
                    JsonObject out = copy(p);
                    out.remove("id");
                    out.addProperty("coverImageUrl", "");
                    return out;
                }
            }
            throw ApiError.notFound("No such post");
        });
    }

    /** Premium items open once the user has bought a package. */
    private static boolean locked(User u, JsonObject item) {
        return bool(item, "premium") && bool(u.info, "isFirstPurchase");
    }

    private static JsonObject item(Store store, int id) {
        for (JsonObject m : list(store.data, "meditations")) if (num(m, "id") == id) return m;
        throw ApiError.notFound("No such content");
    }

    private static JsonObject module(Store store, String id) {
        for (JsonObject m : list(store.data, "cbtModules")) if (str(m, "id").equals(id)) return m;
        throw ApiError.notFound("No such module");
    }

    private static JsonObject test(Store store, int id) {
        for (JsonObject t : list(store.data, "selfHelpTests")) if (num(t, "testId") == id) return t;
        throw ApiError.notFound("No such test");
    }

    private static JsonObject detail(JsonObject test, JsonObject kept) {
        return obj("testName", str(test, "testShortName"), "testResultName", str(kept, "resultName"),
                "testResultDescription", str(kept, "description"));
    }

    private static JsonObject cbt(User u) {
        if (!u.extra.has("cbt")) u.extra.add("cbt", new JsonObject());
        return u.extra.getAsJsonObject("cbt");
    }

    private static Set<Long> done(User u, String moduleId) {
        Set<Long> done = new HashSet<>();
        for (JsonElement e : array(cbt(u), moduleId)) done.add(e.getAsLong());
        return done;
    }

    /** The reader of a module page: the user of its token query (the app opens the pages with it). */
    private static User reader(Store store, Call c) {
        User u = store.userByToken(c.query("token"));
        if (u == null) throw new ApiError(401, "Unauthorized");
        return u;
    }

    /** One second of a quiet 440 Hz tone, 8 kHz 16-bit mono WAV. */
    private static byte[] tone() {
        int samples = 8000;
        ByteBuffer buf = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buf.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) buf.putShort((short) (2000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        return buf.array();
    }
}
