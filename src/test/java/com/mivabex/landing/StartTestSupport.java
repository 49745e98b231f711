/*
 * Writes into the default shared preferences what a device keeps after an earlier sign-in; tests
 * call it before the driver starts the app. It stores a Gson-serialised UserManager holding a
 * token that the stub store issues for the user found by email, the installed flag, and, when a
 * PIN is given, its hash under a hashed key.
 */
package com.mivabex.landing;

import android.content.Context;
import android.preference.PreferenceManager;
import app.model.UserManager;
import com.google.gson.Gson;
import com.mivabex.testing.AppDriver;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import stub.backend.Store;

/** A device that has run the app before: a stored session, and the PIN as the PIN screen keeps it. */
public final class StartTestSupport {
    private StartTestSupport() {
    }

    public static void storeSession(AppDriver driver, String email, String pin) throws Exception {
        Store store = driver.backend.store;
        UserManager userManager = UserManager.CREATOR.createEmpty();
        userManager.setJwt(store.issueToken(store.userBy("email", email)));
        userManager.setPinCodeSet(pin != null);
        android.content.SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(driver.context).edit()
                .putString("userManagerKey", new Gson().toJson(userManager))
                .putBoolean("freshInstallKey", true);
        // Key and value both go through sha256, which decodes the digest bytes as UTF-8 text
        // rather than hex.
        if (pin != null) prefs.putString(sha256("pinCodeKey"), sha256(pin));
        // commit writes synchronously, so the values are in place before start reads them.
        prefs.commit();
    }

    public static void markInstalled(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("freshInstallKey", true).commit();
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return new String(digest, StandardCharsets.UTF_8);
    }
}
