/*
 * Robolectric tests that drive the app through an AppDriver against a stub backend Store, covering
 * the session list, cancelling, booking free times and choosing a provider type. Each test edits
 * the store (credits, sessions, assignments, the backend clock), signs in with the SessionSteps
 * helpers, and then opens a deep link or starts the app. It taps views by resource name or text,
 * then asserts the name of the front activity and the store's state. Store edits come before the
 * screen under test loads, so that its first fetch already sees them. Each driver sits in
 * try-with-resources, so every test gets a fresh backend.
 */
package com.mivabex.sessions;

import static com.mivabex.sessions.SessionSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.mivabex.R;
import com.mivabex.testing.AppDriver;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.Accounts;
import stub.backend.SessionEndpoints;
import stub.backend.Store;

/**
 * Sessions and appointments, from the launcher, for the seeded client (two session
 * credits with their psychologist) whose session the app kept from an earlier sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

    /**
     * Reads the client's remaining credits straight from the stored user JSON, so tests can
     * compare the count before and after an action.
     */
    private static long credits(Store.User client) {
        return client.info.get("remainingSessionCount").getAsLong();
    }

    @Test
    public void theListShowsTheComingSessionAndBookingWithNoCreditLeftAsksForAPackage() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            Store.User client = store.userBy("email", "client@example.com");
            // The credit change is what leaves the booking tapped below with nothing to use; it is
            // made before sign-in so the list loads with it.
            Accounts.credit(store, client, 1, -2);
            // A session two days ahead is the coming one whose psychologist's name the list must
            // show.
            session(store, client, Duration.ofDays(2));
            signedIn(driver);
            open(driver, "mivabex://appointment/past_and_set");
            assertEquals("SessionsAndAppointmentsActivity", front(driver));
            assertNotNull(withText(driver.root(), Accounts.name(Accounts.current(store, client)), false));

            // With no credit, the new-session title opens a dialog instead of the booking flow,
            // and its positive button leads to package selection.
            driver.tap("tv_new_session_title");
            assertNotNull(inDialog(driver, R.string.appointments_no_session_found_alert_dialog_message));
            tapInDialog(driver, R.string.appointments_no_session_found_alert_dialog_positive_button_text);
            assertEquals("SubscriptionSelectionActivity", front(driver));
        }
    }

    @Test
    public void aComingSessionShowsItsTimeAndIsJoinedFromTheList() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store.User client = signedIn(driver);
            // The session is added after sign-in but before start, so the first calendar load
            // includes it; ten minutes ahead is close enough for the list to offer joining.
            session(driver.backend.store, client, Duration.ofMinutes(10));
            driver.start();
            driver.tap("navigation_calendar");
            assertTrue(driver.viewByName("tvAppointmentDate").isShown());
            driver.tap(driver.context.getString(R.string.join_session));
            assertEquals("VideoSettingsNewActivity", front(driver));
        }
    }

    @Test
    public void cancellingFromTheDetailGivesTheSessionBack() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            Store.User client = store.userBy("email", "client@example.com");
            // The session's JSON is kept so that its isActive flag can be read after the cancel,
            // and the credit count is taken before the cancel.
            JsonObject coming = session(store, client, Duration.ofHours(2));
            long before = credits(client);
            signedIn(driver);
            open(driver, "mivabex://appointment/past_and_set");
            driver.tap("llApproachingCard");
            assertEquals("SessionsAndAppointmentsDetailActivity", front(driver));
            driver.tap("mivabex_detail_cancel_button");
            tapInDialog(driver, R.string.cancel_appointment_dialog_positive_button_text);
            // Cancelling must both deactivate the stored session and return exactly one credit.
            assertFalse(coming.get("isActive").getAsBoolean());
            assertEquals(before + 1, credits(client));
            assertEquals("InformSuccessActivity", front(driver));
        }
    }

    /** On the calendar's one open day, before the phone's date, the sheet offers the free times later than the phone's time of day. */
    @Test
    public void requestingTwoFreeTimesSendsTheRequestAndUsesACredit() throws Exception {
        // earlyInTheDay returns the time zone it replaced, and the finally block restores it
        // because TimeZone.setDefault is process-wide and would leak into later tests.
        TimeZone machine = AppDriver.earlyInTheDay();
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            store.clock = Clock.fixed(Instant.parse("2025-12-01T06:00:00Z"), ZoneOffset.UTC); // the calendar ends on 1 December 2025
            Store.User client = signedIn(driver);
            long before = credits(client);
            open(driver, "mivabex://appointment/selection/session");
            assertEquals("AppointmentDateSelectionActivity", front(driver));
            // Taps the day labelled 1, the calendar's only open day under this clock.
            driver.tap("1");
            List<String> offered = new ArrayList<>();
            // Keeps every text shaped like HH:MM, for example 14:30, in the order the sheet shows
            // them.
            for (String text : AppDriver.texts(driver.front())) if (text.matches("\\d\\d:\\d\\d")) offered.add(text);
            // subList(0, 2) throws if fewer than two times are offered, which fails the test.
            for (String time : offered.subList(0, 2)) driver.tap(time);
            driver.tap("confirmButton");
            driver.tap("calendarButton");
            // The two chosen times are confirmed and then sent through the calendar button's
            // warning dialog.
            tapInDialog(driver, R.string.appointment_date_selection_warning_alert_dialog_positive_button_text);
            // Two chosen times must make a single request and cost a single credit.
            assertEquals(1, SessionEndpoints.state(store).requests.size());
            assertEquals(before - 1, credits(client));
        } finally {
            TimeZone.setDefault(machine);
        }
    }

    /** With the backend's clock then on the 10th of the phone's next month, the calendar turns to that day and the sheet offers its free times. */
    @Test
    public void theCalendarTurnsToTheFreeDaysOfTheComingMonth() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            signedIn(driver);
            // The coming sessions go, so that none has passed, unreviewed, on the later clock.
            SessionEndpoints.state(store).events.removeIf(e -> Instant.parse(e.get("start").getAsString()).isAfter(Instant.now()));
            // LocalDate.now uses the machine's zone; for example, from 31 January, plusMonths(1)
            // gives the end of February and withDayOfMonth(10) gives 10 February.
            LocalDate tenth = LocalDate.now().plusMonths(1).withDayOfMonth(10);
            // 06:00 UTC on that tenth.
            store.clock = Clock.fixed(tenth.atTime(6, 0).toInstant(ZoneOffset.UTC), ZoneOffset.UTC);
            open(driver, "mivabex://appointment/selection/session");
            driver.tap("10");
            // Any HH:MM text on the front window is taken as proof that the tenth's free times
            // loaded.
            assertTrue(AppDriver.texts(driver.front()).stream().anyMatch(text -> text.matches("\\d\\d:\\d\\d")));
        }
    }

    /** Turned while the network is gone, the date screen loads the free times again and says that it could not. */
    @Test
    public void freeTimesThatCannotBeLoadedAreExplained() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signedIn(driver);
            open(driver, "mivabex://appointment/selection/session");
            // The backend stops only after the screen has opened, so the first load succeeds and
            // the reload after recreate fails.
            driver.backend.stop();
            driver.current().recreate();
            // settle lets the failed reload finish and its dialog appear before the checks.
            driver.settle();
            assertEquals("AppointmentDateSelectionActivity", front(driver));
            assertNotNull(inDialog(driver, R.string.displayMessage_text));
            // The calendar must stay visible behind the error dialog.
            assertTrue(driver.viewByName("calendarContent").isShown());
        }
    }

    @Test
    public void withTwoProviderTypesTheChosenTypeBecomesCurrentBeforeTheDates() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            Store.User client = store.userBy("email", "client@example.com");
            Store.User psychiatrist = store.userBy("email", "omar@example.com");
            // The psychiatrist is assigned and credited first; assigning anna afterwards leaves
            // the client with two provider types, so a new session first asks for the type.
            Accounts.assign(store, client, psychiatrist);
            Accounts.credit(store, client, 3, 1);
            Accounts.assign(store, client, store.userBy("email", "anna@example.com"));
            signedIn(driver);
            open(driver, "mivabex://appointment/past_and_set");
            driver.tap("tv_new_session_title");
            assertEquals("SetSessionTypeSelectionActivity", front(driver));
            driver.tap(Accounts.name(psychiatrist));
            // The expected 3 is the first number given to Accounts.credit for the psychiatrist
            // above.
            assertEquals(3, Accounts.currentType(client));
            assertEquals("AppointmentDateSelectionActivity", front(driver));
        }
    }
}
