/*
 * Feeds push payloads to the app through AppDriver.push as key/value maps, then checks the
 * notification posted, where its tap leads, or the screen it opened. JUnit creates a new instance
 * for each test, so each test gets a fresh driver, which @After closes. receive requires exactly
 * one posted notification. target unwraps its PendingIntent, which must go to SplashActivity with
 * the real destination in "redirectionUri".
 */
package com.mivabex.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import com.mivabex.call.receive.CallReceiveActivity;
import com.mivabex.landing.StartTestSupport;
import com.mivabex.landing.splash.SplashActivity;
import java.util.List;
import com.mivabex.testing.AppDriver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pushes as the host hands them to the messaging service, and what their notifications open. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Taken from the driver so the notification manager and preferences read below are the app's
     * own.
     */
    private final Context context = driver.context;

    @After
    public void stopBackend() {
        driver.close();
    }

    private void push(String... keyValues) {
        // Reads the arguments as key, value pairs and keeps their order. For example, ("action",
        // "LINK") gives {action=LINK}, while an odd count throws at keyValues[i + 1].
        java.util.Map<String, String> data = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        driver.push(data);
    }

    private Notification receive(String... keyValues) {
        push(keyValues);
        // Exactly one must be posted, so a duplicate or a missing notification fails here.
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static Uri target(android.app.PendingIntent pendingIntent) {
        // The shadow returns the intent saved in the PendingIntent without sending it.
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Uri.parse(intent.getStringExtra("redirectionUri"));
    }

    /** On the locked phone the call's full-screen intent opens the splash, which passes the call on, through home, to the incoming-call screen. */
    @Test
    public void videoCallRingsFullScreenThroughTheSplash() throws Exception {
        StartTestSupport.storeSession(driver, "client@example.com", null);
        // With a stored session, the call push ends on the incoming-call screen without any
        // notification being tapped.
        push("action", "VIDEO_CALL", "page", "call", "sessionId", "s1", "token", "t1",
                "chatSessionId", "7", "senderName", "Anna", "senderTitle", "Psychologist", "senderImage", "", "timeout", "30");
        assertEquals(CallReceiveActivity.class, driver.current().getClass());
    }

    @Test
    public void messageOpensTheConversation() {
        Uri uri = target(receive("action", "MESSAGE", "senderId", "12", "senderName", "Anna", "senderTitle", "Psychologist",
                "senderImage", "img", "content", "Hello").contentIntent);
        // A message push links to the "chat" host, with the sender's id as a query parameter.
        assertEquals("chat", uri.getHost());
        assertEquals("12", uri.getQueryParameter("senderId"));
    }

    /** Tapped, the notification opens its link through the splash and the home. */
    @Test
    public void linkOpensItsLink() throws Exception {
        StartTestSupport.storeSession(driver, "client@example.com", null);
        Uri uri = target(receive("action", "LINK", "redirectionUri", "mivabex://profile", "title", "News").contentIntent);
        assertEquals("mivabex://profile", uri.toString());
        // Taps the posted notification, which follows the link through the splash and the home to
        // the profile.
        driver.notification();
        assertEquals("ProfileActivity", driver.current().getClass().getSimpleName());
    }

    @Test
    public void newTokenIsKept() {
        // setupService creates the service through its lifecycle. onNewToken must store the token
        // under "firebaseTokenKey" in the default preferences.
        Robolectric.setupService(HWFirebaseMessagingService.class).onNewToken("token-1");
        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(context).getString("firebaseTokenKey", null));
    }
}
