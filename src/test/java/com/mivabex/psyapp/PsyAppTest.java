/*
 * Drives the psychologist screens through an AppDriver against the backend Store it holds. Each
 * test seeds JSON records, starts the app from a stored session and then taps views, checking
 * either the texts shown or the fields the app wrote back into the Store. The Store's clock is
 * pinned in the constructor, and event() and request() append to the same SessionEndpoints state
 * lists the app reads. So seeding must come before start() for the first screen to show it.
 * close() releases the driver after every test.
 */
package com.mivabex.psyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivabex.R;
import com.mivabex.landing.StartTestSupport;
import com.mivabex.testing.AppDriver;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.Accounts;
import stub.backend.Json;
import stub.backend.SessionEndpoints;
import stub.backend.Store;

/**
 * The psychologists' side, from the launcher, for the seeded psychologist Anna whose
 * session the app kept from an earlier sign-in, with her client Clara's requests and sessions in
 * the same stand-in backend records the client side makes. The backend's clock stands on
 * 2025-12-10 08:00 UTC, inside the months the calendar screen pages through.
 */
@RunWith(RobolectricTestRunner.class)
public class PsyAppTest {
    /**
     * Every seeded time is an offset from this instant. For example, the session two hours ahead
     * starts at 10:00 UTC on the same day.
     */
    private static final Instant NOW = Instant.parse("2025-12-10T08:00:00Z");

    /**
     * JUnit builds a fresh instance for each test, so every test gets its own driver and backend
     * store.
     */
    private final AppDriver driver = new AppDriver();
    private final Store store = driver.backend.store;
    /**
     * These field initializers run after driver and store are set, because Java initializes fields
     * in textual order.
     */
    private final Store.User anna = store.userBy("email", "anna@example.com");
    private final Store.User clara = store.userBy("email", "client@example.com");

    public PsyAppTest() {
        // Pinned in the constructor, so the fixed clock is in place before any test seeds records
        // or starts the app.
        store.clock = Clock.fixed(NOW, ZoneOffset.UTC);
    }

    @After
    public void close() {
        // Runs after every test, passed or failed, so no driver stays open into the next test.
        driver.close();
    }

    /** Starts the app where an earlier sign-in of Anna's left it. */
    private void start() throws Exception {
        // Storing the session before start() lets the launcher find a signed-in psychologist and
        // go straight to the dashboard. This is the same call SessionSteps.signedIn makes for a
        // device without a PIN.
        StartTestSupport.storeSession(driver, "anna@example.com", null);
        driver.start();
        assertTrue(driver.current() instanceof PsyDashboardActivity);
        driver.tap("Allow"); // the dashboard asks for the notification permission
    }

    private JsonObject event(Instant start, int type) {
        // The end is always 50 minutes after the start, so a start at 10:00 gives an end at 10:50.
        // The type argument is written into the record unchanged.
        JsonObject e = Json.obj("id", store.next("event"), "providerId", anna.id, "customerId", clara.id, "providerTypeId", 1, "type", type,
                "start", Json.instant(start), "end", Json.instant(start.plus(Duration.ofMinutes(50))), "title", null, "note", null,
                "isActive", true, "createDate", Json.local(NOW));
        // Appended to the shared events list. A screen only shows it if it was appended before
        // that screen loads.
        SessionEndpoints.state(store).events.add(e);
        return e;
    }

    /** A session request of Clara's with two suggested times, as the client side sends it. */
    private JsonObject request() {
        // The two suggested times are 26 and 50 hours after NOW. The first slot, at NOW plus 26
        // hours, is the start the answering test expects the booked event to carry.
        JsonArray dates = new JsonArray();
        dates.add(Json.instant(NOW.plus(Duration.ofHours(26))));
        dates.add(Json.instant(NOW.plus(Duration.ofHours(50))));
        // The request date is three hours before NOW. open is true, and the answering test later
        // expects the app to set it to false.
        JsonObject r = Json.obj("id", store.next("request"), "customerId", clara.id, "providerId", anna.id, "providerTypeId", 1,
                "type", 1, "dates", dates, "requestDate", Json.local(NOW.minus(Duration.ofHours(3))), "open", true);
        SessionEndpoints.state(store).requests.add(r);
        // Also posts a NewSessionRequest notification, which the announcement test needs in order
        // to find the session notification title.
        Accounts.notify(store, anna, "NewSessionRequest", "New request from clara");
        return r;
    }

    private String text(int id) {
        // findViewById runs on the activity in front. A view that is not a TextView makes the cast
        // throw, and a missing id makes getText throw a NullPointerException.
        return String.valueOf(((TextView) driver.current().findViewById(id)).getText());
    }

    @Test
    public void dashboardShowsTheClosestSessionAndTheCounters() throws Exception {
        // Being two hours ahead makes this the closest session, so the dashboard card shows its
        // client. The request seeded next makes the waiting count 1.
        event(NOW.plus(Duration.ofHours(2)), 1);
        request();
        start();
        assertEquals("Anna 👋", text(R.id.welcomeText));
        assertEquals("clara", text(R.id.sessionClientName));
        assertEquals("1", text(R.id.waitingRequestsCount));
        assertTrue(driver.current().findViewById(R.id.dashboardContentLayout).isShown());
    }

    @Test
    public void newClientsCounterOpensTheListOfNewClients() throws Exception {
        start();
        // No request or event is seeded here, so the count of 2 comes from the seeded clients
        // alone, and both of them appear by name in the detail list.
        assertEquals("2", text(R.id.newUsersCount));
        driver.tap("newUsersTitle");
        assertTrue(driver.current() instanceof PsyDashboardDetailsActivity);
        assertTrue(driver.texts().containsAll(java.util.List.of("clara", "eli")));
    }

    @Test
    public void waitingRequestsListShowsTheClientsRequest() throws Exception {
        request();
        start();
        driver.tap("infoBoxPsyLayout2");
        assertTrue(driver.current() instanceof PsyDashboardDetailsActivity);
        assertTrue(driver.texts().contains("clara"));
    }

    @Test
    public void answeringARequestBooksTheSuggestedTime() throws Exception {
        JsonObject r = request();
        start();
        driver.tap("infoBoxPsyLayout2");
        driver.tap("clara");
        assertTrue(driver.current() instanceof SessionRequestsDetailsActivity);
        // The add button stays disabled until a suggested slot is picked, which the tap on
        // slotLayout does.
        assertFalse(driver.current().findViewById(R.id.addToCalendarButton).isEnabled());
        driver.tap("slotLayout");
        driver.tap("addToCalendarButton");
        // r is the very object request() put into the requests list, so this reads the record the
        // app answered.
        assertFalse(Json.bool(r, "open"));
        JsonObject booked = null;
        // Matches the event whose appointmentRequestId equals the request id. If several match,
        // the last one wins, and if none matches, booked stays null and the next assertion fails.
        for (JsonObject e : SessionEndpoints.state(store).events) if (Json.num(e, "appointmentRequestId") == Json.num(r, "id")) booked = e;
        assertNotNull(booked);
        // The first slot books the first suggested time, NOW plus 26 hours.
        assertEquals(NOW.plus(Duration.ofHours(26)), Json.time(Json.str(booked, "start")));
        assertEquals(clara.id, Json.num(booked, "customerId"));
    }

    /** The calendar shows its last month, December 2025, whose only day in its range is the first. */
    @Test
    public void calendarListsTheEventsOfAMarkedDay() throws Exception {
        // The tap on the label 1 selects this event's day, and the day's list then shows the
        // client as id, a space-dash-space, then the name.
        event(Instant.parse("2025-12-01T10:00:00Z"), 1);
        start();
        driver.tap("navigation_calendar_psy");
        assertTrue(driver.current() instanceof PsyCalendarActivity);
        driver.tap("1");
        // For a client id of 7 the expected entry would read "7 - clara".
        assertTrue(driver.texts().contains(clara.id + " - clara"));
    }

    @Test
    public void aSessionBookedForAClientIsSavedInTheCalendar() throws Exception {
        start();
        driver.tap("navigation_calendar_psy");
        driver.tap("toolbarImage");
        PsyCalendarCreateEventActivity screen = (PsyCalendarCreateEventActivity) driver.current();
        driver.tap("eventTypeOneButton");
        driver.tap("clientInput");
        driver.tap(clara.id + " - clara");
        // The day comes from the device clock, not the Store's fixed clock, so it is one day after
        // the machine's real date.
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(1);
        driver.tap("dateInput");
        driver.date(day.toString());
        driver.tap("sessionTimeInput");
        driver.time("10:00");
        assertTrue(screen.findViewById(R.id.createEventButton).isEnabled());
        driver.tap("createEventButton");
        JsonObject saved = null;
        // The last event in the list carrying the client's id wins.
        for (JsonObject e : SessionEndpoints.state(store).events) if (Json.num(e, "customerId") == clara.id) saved = e;
        assertNotNull(saved);
        // The expected start is 10:00 on that day in the JVM default zone, so the check holds in
        // whatever zone the machine runs.
        assertEquals(day.atTime(10, 0).atZone(java.time.ZoneId.systemDefault()).toInstant(), Json.time(Json.str(saved, "start")));
        // The new event lasts 50 minutes, the same length event() seeds.
        assertEquals(Duration.ofMinutes(50), Duration.between(Json.time(Json.str(saved, "start")), Json.time(Json.str(saved, "end"))));
    }

    @Test
    public void sessionsListPlannedAndApprovedSessions() throws Exception {
        // One session a day ahead and one two days back. The first shows in the planned list and
        // the second under the approvals tab.
        event(NOW.plus(Duration.ofDays(1)), 1);
        event(NOW.minus(Duration.ofDays(2)), 1);
        start();
        driver.tap("navigation_sessions_psy");
        assertTrue(driver.current() instanceof PsySessionsActivity);
        assertTrue(driver.texts().contains("clara"));
        driver.tap("approvalsTab");
        assertTrue(driver.texts().contains(driver.context.getString(R.string.providerStatusApproved)));
    }

    /**
     * The seeded past sessions (Clara's two took place, in October and November 2025, Eli's was
     * cancelled in November), filtered in the sheet by status, and by the days picked first and last.
     */
    @Test
    public void pastSessionsAreFilteredByStatusAndDates() throws Exception {
        start();
        driver.tap("navigation_sessions_psy");
        driver.tap("approvalsTab");
        driver.tap("filterLayout");
        // Picking the rejected status keeps only the cancelled session, so the other client's
        // sessions drop out.
        driver.tap(driver.context.getString(R.string.providerStatusRejected));
        driver.tap(driver.context.getString(R.string.bottom_sheet_dialog_header_select_button_text));
        assertTrue(driver.texts().contains("eli"));
        assertFalse(driver.texts().contains("clara"));
        driver.tap("filterLayout");
        // Two picks in one sheet bound a range from the first day to the last. It covers only the
        // month of the client's earlier session, so the cancelled one falls outside.
        driver.date("2025-10-01");
        driver.date("2025-10-31");
        driver.tap(driver.context.getString(R.string.bottom_sheet_dialog_header_select_button_text));
        assertTrue(driver.texts().contains("clara"));
        assertFalse(driver.texts().contains("eli"));
    }

    /** A day picked alone keeps the sessions of that whole day (Clara's of 14 October 2025). */
    @Test
    public void pastSessionsOfADayPickedAloneAreFound() throws Exception {
        start();
        driver.tap("navigation_sessions_psy");
        driver.tap("approvalsTab");
        driver.tap("filterLayout");
        driver.date("2025-10-14");
        driver.tap(driver.context.getString(R.string.bottom_sheet_dialog_header_select_button_text));
        assertTrue(driver.texts().contains("clara"));
        assertFalse(driver.texts().contains("eli"));
    }

    @Test
    public void anAnnouncementOpensAndIsMarkedRead() throws Exception {
        request();
        start();
        // The session tab shows first and holds the notification request() posted. The
        // announcements tab holds the announcement titled "New calendar".
        driver.tap("announcementLayout");
        assertTrue(driver.current() instanceof PsyNotificationsActivity);
        assertTrue(driver.texts().contains(driver.context.getString(R.string.providerNotificationSessionTitle)));
        driver.tap("announcementsTab");
        driver.tap("New calendar");
        assertTrue(driver.current() instanceof AnnouncementDetailActivity);
        assertEquals("New calendar", text(R.id.announcementTitle));
        // Going back from the detail returns to the notifications screen. By then the read is
        // recorded in the psychologist's record.
        driver.tap("toolbarImage");
        assertTrue(driver.current() instanceof PsyNotificationsActivity);
        // The check expects the id 1 in the readAnnouncements array of the psychologist's extra
        // record.
        assertTrue(Json.array(anna.extra, "readAnnouncements").contains(Json.tree(1)));
    }

    @Test
    public void accountSavesTheCapacityAndLogsOut() throws Exception {
        start();
        driver.tap("navigation_clients_psy");
        assertTrue(driver.current() instanceof PsyAccountActivity);
        // The starting value of 5 comes from customerCapacity in the seeded provider record.
        assertEquals("5", text(R.id.capacityValue));
        driver.tap("capacityLayout");
        driver.type("alertDialogEditInputNumeric", "7");
        driver.tap("dialogPositiveButton");
        // After the dialog is confirmed, the new capacity is in the store and also on screen.
        assertEquals(7, Json.num(anna.provider, "customerCapacity"));
        assertEquals("7", text(R.id.capacityValue));
        driver.tap("logoutButton");
        // Logout only happens after the confirm dialog's positive button. The class is then
        // checked by name suffix alone.
        driver.tap("actionAlertPositiveButton");
        assertTrue(driver.current().getClass().getName().endsWith("GreetingsActivity"));
    }

    /** A capacity too large for a number is not sent: the dialog comes back for another one. */
    @Test
    public void aCapacityTooLargeForANumberIsAskedAgain() throws Exception {
        start();
        driver.tap("navigation_clients_psy");
        driver.tap("capacityLayout");
        // Eleven nines are refused. The capacity stays 5, and the next value is typed into the
        // same dialog without tapping capacityLayout again.
        driver.type("alertDialogEditInputNumeric", "99999999999");
        driver.tap("dialogPositiveButton");
        assertEquals(5, Json.num(anna.provider, "customerCapacity"));
        driver.type("alertDialogEditInputNumeric", "7");
        driver.tap("dialogPositiveButton");
        assertEquals(7, Json.num(anna.provider, "customerCapacity"));
    }
}
