/*
 * Checks how the UserManager that the dependency graph gives a screen is restored from the JSON
 * kept in default shared preferences under "userManagerKey". A saved manager comes back with its
 * token, PIN flag and user id. A value that fails to parse gives a user with no token, no PIN and
 * user id -1.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import app.model.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivabex.MivabexApp;
import com.mivabex.pincode.PinCodeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in user survives a restart: the graph's UserManager is the one saved under
 * "userManagerKey", and a screen injected from the graph receives it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRestoreTest {
    private final MivabexApp app = (MivabexApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * The activity is built without a lifecycle and injected through the application component's
     * activity subcomponent, so the returned UserManager is whatever the graph provides.
     */
    private UserManager injectedUser() {
        PinCodeActivity screen = new PinCodeActivity();
        app.getApplicationComponent().createActivitySubcomponent(new PlaceholderModule()).injectPinCodeActivity(screen);
        return screen.getUserManager();
    }

    @Test
    public void savedUserIsRestored() {
        UserManager saved = UserManager.CREATOR.createEmpty();
        saved.setJwt("token-1");
        saved.setPinCodeSet(true);
        // The saved form is the Gson tree of an empty manager; the nested user's id is then set to
        // 42 so the restore has a non-default value to carry over.
        JsonObject json = new Gson().toJsonTree(saved).getAsJsonObject();
        json.getAsJsonObject("user").addProperty("userId", 42);
        // commit writes synchronously, so the preference is in place before the graph is asked for
        // the user.
        preferences.edit().putString("userManagerKey", json.toString()).commit();

        UserManager restored = injectedUser();

        assertEquals("token-1", restored.getJwt());
        assertTrue(restored.getPinCodeSet());
        assertEquals(42L, restored.getUser().getUserId());
    }

    @Test
    public void unreadableSaveGivesTheSignedOutUser() {
        preferences.edit().putString("userManagerKey", "{not json").commit();

        UserManager restored = injectedUser();

        assertNull(restored.getJwt());
        assertFalse(restored.getPinCodeSet());
        assertEquals(-1L, restored.getUser().getUserId());
    }
}
