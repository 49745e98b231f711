package presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import account.PasswordChangePresenter;
import account.PasswordChangeView;
import android.preference.PreferenceManager;
import app.analytics.ChatManager;
import app.api.ApiService;
import app.dialog.MessageDialog2;
import app.model.UserManager;
import com.mivabex.testing.AppDriver;
import com.mivabex.testing.TestApi;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a presenter's request ends when the server refuses it, driven through the create-password
 * screen's presenter with a view attached the way its activity attaches one.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {
    private AppDriver app;
    /**
     * Index i of calls and callArgs describes the same view call. args is null for methods without
     * parameters.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> callArgs = new ArrayList<>();

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Submits a new password from the screen's presenter, on a view that records what it is asked. */
    private void submitNewPassword(String token) {
        ApiService service = TestApi.create(app.backend, token);
        UserManager userManager = UserManager.CREATOR.createEmpty();
        PasswordChangePresenter presenter = new PasswordChangePresenter(service, userManager,
                new ChatManager(service, userManager), PreferenceManager.getDefaultSharedPreferences(app.context));
        // The proxy answers isPinCodeEnabled with true and getResources2 with the app's resources.
        // It answers hashCode and equals by identity, so the view can be kept and compared, and
        // returns null for everything else.
        PasswordChangeView view = (PasswordChangeView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PasswordChangeView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    callArgs.add(args);
                    switch (method.getName()) {
                        case "isPinCodeEnabled": return true;
                        case "getResources2": return app.context.getResources();
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return null;
                    }
                });
        presenter.onViewAttached(view, true);
        presenter.onStart(true);
        presenter.submitPasswordChange();
        app.settle();
    }

    /**
     * Scanning from the end returns the latest arguments of a repeated call. A name that was never
     * called fails the test and shows the whole call list.
     */
    private Object[] last(String call) {
        for (int i = calls.size() - 1; i >= 0; i--) if (calls.get(i).equals(call)) return callArgs.get(i);
        throw new AssertionError("The view was never asked to " + call + "; it was asked " + calls);
    }

    @Test
    public void anErrorEnvelopeShowsTheServersMessageAndEndsTheProgress() {
        // The user already has a password, so the server refuses to create one, and the dialog is
        // expected to carry the server's message.
        String token = app.backend.store.issueToken(app.backend.store.addUser("an old password"));

        submitNewPassword(token);

        Object[] dialog = last("showAlertDialogInfo");
        assertEquals("Warning", dialog[0]);
        assertEquals("This account has a password; change it instead.", dialog[1]);
        // indexOf finds the first of each call. A missing finishView gives -1, which fails the
        // ordering check.
        assertTrue(calls.indexOf("finishView") > calls.indexOf("showAlertDialogInfo"));
    }

    @Test
    public void anExpiredSessionAsksToLogInAgainAndConfirmingLogsOut() {
        // A token the store never issued, which the test expects the backend to answer as an
        // expired session.
        submitNewPassword("expired-token");

        Object[] dialog = last("showAlertDialogInfo");
        assertEquals("Your session has expired. Please log in again.", dialog[1]);
        ((MessageDialog2.DialogActionListener) dialog[5]).onConfirm();
        assertTrue(calls.contains("dismissProgress"));
        assertTrue(calls.contains("refreshScreen"));
    }
}
