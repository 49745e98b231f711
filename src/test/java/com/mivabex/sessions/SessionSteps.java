/*
 * Shared steps that store the seeded client's session, start the app from a link, seed sessions
 * into the backend and find views by their text. The seeding helpers write into the same Store the
 * app reads, so they must run before the app starts or opens a screen. withText is the recursive
 * search that inDialog and the tests' text checks rely on.
 */
package com.mivabex.sessions;


import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.mivabex.landing.StartTestSupport;
import com.mivabex.landing.splash.SplashActivity;
import com.mivabex.testing.AppDriver;
import java.time.Duration;
import java.time.Instant;
import stub.backend.Accounts;
import stub.backend.Json;
import stub.backend.SessionEndpoints;
import stub.backend.Store;

/** Steps the sessions, psychologist and call tests share: the seeded client signed in, links, sessions, dialogs. */
public final class SessionSteps {
    /**
     * Private, so the class only offers its static helpers.
     */
    private SessionSteps() {
    }

    /** A device with the seeded client's session stored (no PIN). */
    public static Store.User signedIn(AppDriver driver) throws Exception {
        StartTestSupport.storeSession(driver, "client@example.com", null);
        return driver.backend.store.userBy("email", "client@example.com");
    }

    /** Starts the app on a link, as a notification opens it. */
    public static void open(AppDriver driver, String link) {
        driver.start(SplashActivity.IntentFactory.newIntent(driver.context, Uri.parse(link)));
    }

    /** A session of the client with their psychologist, starting in the given time from now. */
    public static JsonObject session(Store store, Store.User client, Duration fromNow) {
        // The session is with the client's current psychologist and starts relative to
        // store.now(), the backend clock, not the device clock. A negative duration seeds a
        // session that has already begun, as the review test does.
        Store.User psy = Accounts.current(store, client);
        Instant start = store.now().plus(fromNow);
        JsonObject e = Json.obj("id", store.next("event"), "providerId", psy.id, "customerId", client.id, "providerTypeId", 1, "type", 1,
                "start", Json.instant(start), "end", Json.instant(start.plus(Duration.ofMinutes(50))), "isActive", true);
        SessionEndpoints.state(store).events.add(e);
        return e;
    }

    public static String front(AppDriver driver) {
        // Returns the simple class name, which tests compare with plain strings such as
        // "ChatActivity".
        return driver.current().getClass().getSimpleName();
    }

    /** The first text view under v whose text contains text (or equals it, when exact). */
    public static View withText(View v, String text, boolean exact) {
        // Searches depth first and checks a view's own text before its children. The first match
        // in child order wins. When exact is false, a shown "7 - clara" matches "clara".
        if (v instanceof TextView) {
            String shown = String.valueOf(((TextView) v).getText());
            if (exact ? shown.equals(text) : shown.contains(text)) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text shown in the window in front, or null. */
    public static View inDialog(AppDriver driver, int text) {
        // Searches driver.front() rather than the root, so a dialog's own window is searched.
        // Matching is by contains, so a message that is part of a longer text still counts.
        return withText(driver.front(), driver.context.getString(text), false);
    }

    public static void tapInDialog(AppDriver driver, int text) {
        driver.tap(driver.context.getString(text));
    }
}
