package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import app.model.Caller;
import app.model.SessionType;
import com.mivabex.call.receive.CallReceiveActivity;
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity;
import com.mivabex.home.appointment.selection.AppointmentDateSelectionActivity;
import com.mivabex.profile.promocodes.PromoCodesActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A mivabex:// link, handed to the resolver as BaseActivity.openUri does, becomes the screen that
 * BaseActivity.showProgress opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRoutingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * resolver.
     */
    private final IntentResolver resolver = new IntentResolver();

    private Intent open(String link) {
        resolver.setUri(Uri.parse(link));
        return resolver.createIntent(context);
    }

    /**
     * Fails with a NullPointerException if the intent is null or has no component.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void linksOpenTheirScreens() {
        assertEquals(SessionsAndAppointmentsActivity.class.getName(), screen(open("mivabex://appointment/past_and_set")));
        assertEquals(PromoCodesActivity.class.getName(), screen(open("mivabex://promotion_codes")));

        Intent preMeeting = open("mivabex://appointment/selection/pre_interview");
        assertEquals(AppointmentDateSelectionActivity.class.getName(), screen(preMeeting));
        // The pre_interview path segment becomes the PreMeeting session type under
        // "appointmentType".
        assertEquals(SessionType.PreMeeting, preMeeting.getSerializableExtra("appointmentType"));
    }

    @Test
    public void callLinkCarriesTheCall() {
        // Query parameters are renamed into extras: sessionId goes to "sessionIdKey" and token to
        // "tokenKey". chatSessionId "7" becomes the int 7 under "chatSessionID", and the sender
        // fields are packed into the Caller parcel.
        Intent call = open("mivabex://call_receive?sessionId=s-1&token=t-1&chatSessionId=7&senderTitle=Dr"
                + "&senderName=Ada&senderImage=img&callTimeoutInSeconds=30&isTrial=true");

        assertEquals(CallReceiveActivity.class.getName(), screen(call));
        assertEquals("s-1", call.getStringExtra("sessionIdKey"));
        assertEquals("t-1", call.getStringExtra("tokenKey"));
        assertEquals(7, call.getIntExtra("chatSessionID", 0));
        assertTrue(call.getBooleanExtra("isTrial", false));
        Caller caller = (Caller) call.getParcelableExtra("callerModel");
        assertEquals("Ada", caller.getName());
    }

    @Test
    public void incompleteOrUnknownLinkOpensNothing() {
        // A call link carrying only sessionId lacks the other parameters and resolves to nothing.
        assertNull(open("mivabex://call_receive?sessionId=s-1"));
        assertNull(open("mivabex://no_such_screen"));
    }

    @Test
    public void aLinkOpensOnce() {
        open("mivabex://profile");
        // A second createIntent with no new setUri gives null, because the first call consumed the
        // link.
        assertNull(resolver.createIntent(context));
    }
}
