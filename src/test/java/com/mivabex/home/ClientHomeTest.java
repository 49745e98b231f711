/*
 * Drives the client home for a client whose session was stored before start, so start() lands on
 * HomeActivity without signing in. Each test builds its own AppDriver and seeds or changes the
 * store first. It then starts the app and checks both the screen and the store's objects, which
 * the app changes in place. bars walks the view tree to report each visible bottom bar and its
 * selected tab.
 */
package com.mivabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.mivabex.landing.StartTestSupport;
import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.Accounts;
import stub.backend.Store;

/**
 * The client home's jobs, from the launcher, for the seeded client whose session the app kept
 * from an earlier sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientHomeTest {

    /** Keeps a signed-in session of the seeded client, as the app stores it after signing in. */
    private static Store.User signedIn(AppDriver driver) throws Exception {
        // Stores the session before start(); calling it after start would leave the app on its
        // signed-out screens.
        StartTestSupport.storeSession(driver, "client@example.com", null);
        return driver.backend.store.userBy("email", "client@example.com");
    }

    @Test
    public void clientLandsOnHomeWithTheSessionCountAndTheTabsOpenTheirScreens() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store.User client = signedIn(driver);
            // Credits 3 sessions of the client's current type. The expected count is read back
            // from the store afterwards, so the test does not depend on the seeded starting
            // number.
            Accounts.credit(driver.backend.store, client, Accounts.currentType(client), 3);
            int remaining = (int) client.info.get("remainingSessionCount").getAsLong();
            driver.start();
            assertEquals(HomeActivity.class, driver.current().getClass());
            assertEquals(String.valueOf(remaining), ((TextView) driver.viewByName("homeSessionCountText")).getText().toString());

            driver.tap("navigation_calendar");
            assertEquals("SessionsAndAppointmentsActivity", driver.current().getClass().getSimpleName());
            // Back returns from the calendar to the home, where the profile tab is tried next.
            driver.back();
            assertEquals(HomeActivity.class, driver.current().getClass());
            driver.tap("navigation_profile");
            assertEquals("ProfileActivity", driver.current().getClass().getSimpleName());
        }
    }

    /** The bottom bars shown on the screen in front, and the tab each has selected. */
    private static java.util.List<Integer> bars(View v, java.util.List<Integer> out) {
        // A view that is hidden, or sits under a hidden parent, is skipped with its whole subtree,
        // so covered or hidden bars are not counted.
        if (!v.isShown()) return out;
        if (v instanceof com.google.android.material.bottomnavigation.BottomNavigationView) {
            // The walk does not go inside a bottom bar; each bar adds one entry, its selected item
            // id.
            out.add(((com.google.android.material.bottomnavigation.BottomNavigationView) v).getSelectedItemId());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) bars(((android.view.ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void eachTabShowsOneBarWithItsTabSelectedAndThePlusScreenNone() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signedIn(driver);
            driver.start();
            // Exactly one bar must be visible, with the home tab selected. Two bars, or a
            // different tab, would fail the equality.
            assertEquals(java.util.List.of(com.mivabex.R.id.navigation_home), bars(driver.root(), new java.util.ArrayList<>()));
            driver.tap("navigation_message");
            assertEquals(java.util.List.of(com.mivabex.R.id.navigation_message), bars(driver.root(), new java.util.ArrayList<>()));
            // Dismisses the Messages prompt before the profile tab can be tapped.
            driver.tap("Not now");
            driver.tap("navigation_profile");
            assertEquals(java.util.List.of(com.mivabex.R.id.navigation_profile), bars(driver.root(), new java.util.ArrayList<>()));
            driver.tap("Upgrade to Plus");
            assertEquals("MivabexPlusInformActivity", driver.current().getClass().getSimpleName());
            // The Plus screen must show no bar at all.
            assertTrue(bars(driver.root(), new java.util.ArrayList<>()).isEmpty());
        }
    }

    @Test
    public void theHomeListsTheComingSessions() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signedIn(driver);
            driver.start();
            // The seed gives the client two coming sessions, and the adapter must hold both.
            assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) driver.viewByName("homeAppointmentsRecyclerView")).getAdapter().getItemCount());
            // texts() holds each view's whole text, so this matches a view reading exactly "Anna
            // Berg | ".
            assertTrue(driver.texts().contains("Anna Berg | "));
            assertTrue(driver.viewByName("tvAppointmentDate").isShown());
            assertFalse(driver.texts().contains(driver.context.getString(com.mivabex.R.string.appointments_empty_state_text)));
        }
    }

    @Test
    public void upgradingToPlusMovesTheClientToAPlusPsychologist() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store.User client = signedIn(driver);
            driver.start();
            // Opens the Plus screen by deep link, without any taps on the home.
            driver.link("mivabex://plus_modal");
            assertEquals("MivabexPlusInformActivity", driver.current().getClass().getSimpleName());
            driver.tap("upgradeToPlusButton");
            // The upgrade asks for confirmation in a popup. Its continue button triggers the
            // backend change read below.
            driver.tap(driver.context.getString(com.mivabex.R.string.upgrade_plus_popup_continue_button_text));
            // After the upgrade, the client's current psychologist in the store must be one marked
            // "plus".
            Store.User psychologist = Accounts.current(driver.backend.store, client);
            assertTrue(psychologist.provider.get("plus").getAsBoolean());
        }
    }

    @Test
    public void acceptingTheNotificationPromptGivesTheMarketingConsent() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store.User client = signedIn(driver);
            // With notifications turned off, the home asks the user to open them. Accepting that
            // prompt must set "adConsent" on the client.
            shadowOf((NotificationManager) driver.context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
            driver.start();
            assertEquals(HomeActivity.class, driver.current().getClass());
            driver.tap(driver.context.getString(com.mivabex.R.string.openNotificationsAlertDialogPositiveButton));
            assertTrue(client.extra.get("adConsent").getAsBoolean());
        }
    }

    @Test
    public void openingANotificationMarksItRead() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store.User client = signedIn(driver);
            // Adds a "NewMessage" notification to the store before start and keeps its JSON
            // record, which the app later updates.
            JsonObject notification = Accounts.notify(driver.backend.store, client, "NewMessage", "Hello");
            driver.start();
            driver.tap("homeNotificationsButton");
            assertEquals("NotificationsActivity", driver.current().getClass().getSimpleName());
            driver.tap(driver.context.getString(com.mivabex.R.string.providerNotificationNewMessageTitle));
            // A missing readDate and a JSON null readDate both count as unread.
            assertTrue(notification.has("readDate") && !notification.get("readDate").isJsonNull());
        }
    }
}
