package com.mivabex.sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivabex.R;
import com.mivabex.call.video.FinishVideoCallActivity;
import com.mivabex.testing.AppDriver;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stub.backend.Accounts;
import stub.backend.Json;
import stub.backend.SessionEndpoints;
import stub.backend.Store;

/**
 * Sessions and appointments (issue 11), from the launcher, for the seeded client (two session
 * credits with their psychologist) whose session the app kept from an earlier sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

    /** Keeps a signed-in session of the seeded client, as the app stores it after signing in. */
    public static Store.User signedIn(AppDriver driver) {
        Store store = driver.backend.store;
        Store.User client = store.userBy("email", "client@example.com");
        JsonObject manager = new JsonObject();
        manager.add("user", Accounts.userInfo(store, client).get("userInfo"));
        manager.addProperty("jwt", store.issueToken(client));
        manager.addProperty("pinCodeSet", false);
        manager.add("chatMessageAllowanceModel", JsonParser.parseString("{\"audioMessageAllowed\":true,\"videoMessageAllowed\":true}"));
        manager.add("updateChatUnreadCount", JsonParser.parseString("{\"providerUnreadCount\":0,\"customerSupportUnreadCount\":0}"));
        PreferenceManager.getDefaultSharedPreferences(driver.context).edit().putString("userManagerKey", manager.toString()).commit();
        return client;
    }

    /** Starts the app on a deep link. */
    public static void open(AppDriver driver, String link) {
        Intent intent = driver.context.getPackageManager().getLaunchIntentForPackage(driver.context.getPackageName());
        intent.setData(Uri.parse(link));
        driver.start(intent);
    }

    /** A session of the client with their psychologist, starting in the given time from now. */
    public static JsonObject session(Store store, Store.User client, Duration fromNow) {
        Store.User psy = Accounts.current(store, client);
        Instant start = store.now().plus(fromNow);
        JsonObject e = Json.obj("id", store.next("event"), "providerId", psy.id, "customerId", client.id, "providerTypeId", 1, "type", 1,
                "start", Json.instant(start), "end", Json.instant(start.plus(Duration.ofMinutes(50))), "isActive", true);
        SessionEndpoints.state(store).events.add(e);
        return e;
    }

    public static View withText(View v, String text) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void tapInDialog(AppDriver driver, int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View button = withText(dialog.getWindow().getDecorView(), driver.context.getString(text));
        assertNotNull("no " + driver.context.getString(text) + " in the dialog", button);
        button.performClick();
        driver.settle();
    }

    private static String front(AppDriver driver) {
        return driver.current().getClass().getSimpleName();
    }

    private static long credits(Store.User client) {
        return client.info.get("remainingSessionCount").getAsLong();
    }

    @Test
    public void theListShowsTheComingSessionAndBookingWithNoCreditLeftAsksForAPackage() {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            Store.User client = store.userBy("email", "client@example.com");
            Accounts.credit(store, client, 1, -2);
            session(store, client, Duration.ofDays(2));
            signedIn(driver);
            open(driver, "mivabex://appointment/past_and_set");
            assertEquals("SessionsAndAppointmentsActivity", front(driver));
            assertNotNull(withText(driver.root(), Accounts.name(Accounts.current(store, client))));

            driver.tap("tv_new_session_title");
            assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    driver.context.getString(R.string.appointments_no_session_found_alert_dialog_message)));
            tapInDialog(driver, R.string.appointments_no_session_found_alert_dialog_positive_button_text);
            assertEquals("SubscriptionSelectionActivity", front(driver));
        }
    }

    @Test
    public void cancellingFromTheDetailGivesTheSessionBack() {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            Store.User client = store.userBy("email", "client@example.com");
            JsonObject coming = session(store, client, Duration.ofDays(2));
            long before = credits(client);
            signedIn(driver);
            open(driver, "mivabex://appointment/past_and_set");
            driver.tap("llApproachingCard");
            assertEquals("SessionsAndAppointmentsDetailActivity", front(driver));
            driver.tap("mivabex_detail_cancel_button");
            tapInDialog(driver, R.string.cancel_appointment_dialog_positive_button_text);
            assertFalse(coming.get("isActive").getAsBoolean());
            assertEquals(before + 1, credits(client));
            assertEquals("InformSuccessActivity", front(driver));
        }
    }

    @Test
    public void requestingTwoFreeTimesSendsTheRequestAndUsesACredit() {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            Store.User client = signedIn(driver);
            long before = credits(client);
            List<Instant> free = SessionEndpoints.freeSlots(store, Accounts.current(store, client));
            // a day with two free times
            String day = null;
            for (int i = 0; i + 1 < free.size() && day == null; i++) {
                String a = free.get(i).atZone(ZoneId.systemDefault()).toLocalDate().toString();
                if (a.equals(free.get(i + 1).atZone(ZoneId.systemDefault()).toLocalDate().toString())) day = a;
            }
            open(driver, "mivabex://appointment/selection/session");
            assertEquals("AppointmentDateSelectionActivity", front(driver));
            View cell = dayCell(driver.viewByName("calendarView"), day);
            assertNotNull("no cell for " + day, cell);
            cell.performClick();
            driver.settle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            RecyclerView times = sheet.findViewById(R.id.itemsRecyclerView);
            times.measure(0, 0);
            times.layout(0, 0, 1000, 2000);
            times.findViewHolderForAdapterPosition(0).itemView.performClick();
            times.findViewHolderForAdapterPosition(1).itemView.performClick();
            sheet.findViewById(R.id.confirmButton).performClick();
            driver.settle();
            driver.tap("calendarButton");
            assertEquals(1, SessionEndpoints.state(store).requests.size());
            assertEquals(before - 1, credits(client));
        }
    }

    private static View dayCell(View v, String day) {
        if (v.getTag() instanceof CalendarDay && ((CalendarDay) v.getTag()).getDate().toString().equals(day)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) v).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void withTwoProviderTypesTheChosenTypeBecomesCurrentBeforeTheDates() {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            Store.User client = store.userBy("email", "client@example.com");
            Store.User psychiatrist = store.userBy("email", "omar@example.com");
            Accounts.assign(store, client, psychiatrist);
            Accounts.credit(store, client, 3, 1);
            Accounts.assign(store, client, store.userBy("email", "anna@example.com"));
            signedIn(driver);
            open(driver, "mivabex://appointment/past_and_set");
            driver.tap("tv_new_session_title");
            assertEquals("SetSessionTypeSelectionActivity", front(driver));
            driver.tap(Accounts.name(psychiatrist));
            assertEquals(3, Accounts.currentType(client));
            assertEquals("AppointmentDateSelectionActivity", front(driver));
        }
    }

    @Test
    public void afterTheCallBookingTheNextSessionRecordsTheAttendance() {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            Store.User client = signedIn(driver);
            JsonObject past = session(store, client, Duration.ofHours(-2));
            driver.start(FinishVideoCallActivity.Companion.createIntent(driver.context));
            driver.tap("positiveAnswerTextButton");
            assertEquals(1, past.getAsJsonObject("attendance").get("statusId").getAsInt());
            assertEquals("AppointmentDateSelectionActivity", front(driver));
        }
    }
}
