/*
 * Drives video-call flows through the whole app under Robolectric, starting each from a deep link.
 * Every test builds its own AppDriver in try-with-resources, so the stub backend is closed when
 * the test ends. bookedNow signs the client in and books a session that has already begun. join
 * then opens that session's lobby, answers its permission prompts and taps Join. The tests check
 * the screen in front and the room the stubbed Twilio or Zoom SDK was handed. The last test also
 * checks what the backend recorded after hanging up.
 */
package com.mivabex.call;

import static com.mivabex.sessions.SessionSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import com.google.gson.JsonObject;
import com.mivabex.R;
import com.mivabex.testing.AppDriver;
import com.twilio.video.Room;
import com.twilio.video.Video;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.Accounts;
import stub.backend.Store;
import us.zoom.sdk.LocalSession;
import us.zoom.sdk.ZoomVideoSDK;

/**
 * Video calls, from the launcher, for the seeded client whose session with their
 * psychologist began five minutes ago (its room is open): the incoming call, the lobby, the call.
 * The user allows the permissions the lobby asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    /**
     * Books a session that started five minutes ago, so its room is already open, and returns the
     * backend's JSON record of it. The record's "id" is what the room names below are built from.
     */
    private static JsonObject bookedNow(AppDriver driver) throws Exception {
        Store store = driver.backend.store;
        Store.User client = signedIn(driver);
        // The negative duration puts the session's start in the past; -5 minutes means the session
        // is already running when the test begins.
        return session(store, client, Duration.ofMinutes(-5));
    }

    /** From the lobby of the booked session, which asks for the microphone, the camera and Bluetooth, joins its room. */
    private static void join(AppDriver driver, JsonObject booked) {
        // The room is named "room-" plus the booking id, so a booking with id 42 opens "room-42".
        // The call tests look for that same name.
        open(driver, "mivabex://video_call?sessionId=room-" + booked.get("id").getAsLong());
        assertEquals("VideoSettingsNewActivity", front(driver));
        // Taps Allow once for each permission the lobby asks for, so that the Join button can then
        // be tapped.
        for (int i = 0; i < 3; i++) driver.tap("Allow");
        driver.tap("buttonJoin");
    }

    @Test
    public void anIncomingCallAcceptedReachesTheLobby() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            JsonObject booked = bookedNow(driver);
            long id = booked.get("id").getAsLong();
            // The link carries the room, a token, the chat id (the same booking id), the caller's
            // title and name, an empty image and a 30 second timeout. The title's space is
            // percent-encoded as %20.
            open(driver, "mivabex://call_receive?sessionId=room-" + id + "&token=tok&chatSessionId=" + id
                    + "&senderTitle=Clinical%20Psychologist&senderName=Anna&senderImage=&callTimeoutInSeconds=30&isTrial=false");
            assertEquals("CallReceiveActivity", front(driver));
            driver.tap("receiveCallAccept");
            // Accepting the call leads to the lobby, not straight into the call.
            assertEquals("VideoSettingsNewActivity", front(driver));
        }
    }

    @Test
    public void theLobbyJoinsTheRoomOfTheBackendsLink() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            JsonObject booked = bookedNow(driver);
            join(driver, booked);
            assertEquals("VideoCallActivity", front(driver));
            // The call screen gets the room name through its intent extra "sessionIdKey".
            assertEquals("room-" + booked.get("id").getAsLong(), driver.current().getIntent().getStringExtra("sessionIdKey"));
            // The stub keeps its rooms in a list, and the last entry is taken as the room this
            // join created. Its name must match the one the backend gave.
            Room room = Video.rooms.get(Video.rooms.size() - 1);
            assertEquals("room-" + booked.get("id").getAsLong(), room.getName());
        }
    }

    /** Once the other side joins, their feed shows and End can be tapped. */
    @Test
    public void theCallShowsTheOtherSideWhenTheyJoin() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            join(driver, bookedNow(driver));
            // Until someone else is in the room, the waiting view is shown.
            assertEquals(View.VISIBLE, driver.viewByName("participantWaiting").getVisibility());
            // Simulates Anna joining with a camera track. settle() then lets the app's queued UI
            // work run before the visibility checks.
            Video.rooms.get(Video.rooms.size() - 1).addRemoteParticipant("anna", "camera");
            driver.settle();
            assertEquals(View.VISIBLE, driver.viewByName("twilioPrimaryVideoFeedContainer").getVisibility());
            assertEquals(View.GONE, driver.viewByName("participantWaiting").getVisibility());
            driver.tap("closeCallButton");
            // End asks for confirmation first; only the dialog's positive button ends the call.
            tapInDialog(driver, R.string.video_call_close_alert_dialog_positive_button_text);
            assertEquals("FinishVideoCallActivity", front(driver));
        }
    }

    /** Mark is on Zoom (seed.json): his client's session joins its room through the Zoom Video SDK. */
    @Test
    public void aSessionWithThePsychologistOnZoomJoinsTheZoomMeeting() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            // The client is assigned to Mark before bookedNow runs, so the booked session is with
            // him.
            Accounts.assign(store, store.userBy("email", "client@example.com"), store.userBy("email", "mark@example.com"));
            JsonObject booked = bookedNow(driver);
            join(driver, booked);
            assertEquals("MeetingActivity", front(driver));
            // The Zoom stub's session is cast to LocalSession to read the name it was joined with,
            // which must be the same "room-" name the Twilio path uses.
            assertEquals("room-" + booked.get("id").getAsLong(), ((LocalSession) ZoomVideoSDK.getInstance().getSession()).context.sessionName);
        }
    }

    /** Hanging up reaches the after-call screen, whose answers stay shown; booking the next session records that the client attended. */
    @Test
    public void hangingUpAndBookingTheNextSessionRecordsTheAttendance() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            JsonObject booked = bookedNow(driver);
            join(driver, booked);
            driver.tap("closeCallButton");
            tapInDialog(driver, R.string.video_call_close_alert_dialog_positive_button_text);
            assertEquals("FinishVideoCallActivity", front(driver));
            // Answer 2 is tapped first, then answer 1. The after-call screen keeps both shown
            // while the user goes on to the positive button.
            tapInDialog(driver, R.string.finishVideoScreenAnswer2Text);
            tapInDialog(driver, R.string.finishVideoScreenAnswer1Text);
            driver.tap("positiveAnswerTextButton");
            // booked is not fetched again, so this check relies on the store writing the
            // attendance into the same JSON object bookedNow returned. Status 1 is what the
            // booking step records.
            assertEquals(1, booked.getAsJsonObject("attendance").get("statusId").getAsInt());
            assertEquals("AppointmentDateSelectionActivity", front(driver));
        }
    }
}
