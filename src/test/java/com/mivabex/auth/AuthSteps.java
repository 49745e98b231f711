package com.mivabex.auth;

import analytics.NetworkModule2;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import com.mivabex.R;
import com.mivabex.testing.AppDriver;
import stub.backend.Store;

/** Steps the log-in and sign-up tests share; toLogin and logIn are how other areas' tests sign in from the launcher. */
public final class AuthSteps {
    private AuthSteps() {
    }

    /** From a fresh start through the intro and the landing screen to log-in. */
    public static void toLogin(AppDriver driver) {
        driver.start();
        driver.tap("nextButton");
        driver.tap("nextButton");
        driver.tap("startText");
        driver.tap("loginButton");
    }

    /** The text field inside one of the screens' input layouts. */
    static EditText field(AppDriver driver, String layoutName) {
        return (EditText) driver.viewByName(layoutName).findViewById(R.id.hwEditTextView);
    }

    static void type(AppDriver driver, String layoutName, String text) {
        EditText field = field(driver, layoutName);
        field.requestFocus();
        field.setText(text);
        driver.settle();
    }

    /** Moves the focus off the field, which runs the screens' checks. */
    static void leave(AppDriver driver, String layoutName) {
        field(driver, layoutName).clearFocus();
        driver.root().requestFocus();
        driver.settle();
    }

    /** Types a code into six boxes named prefix, prefix2 ... prefix6. */
    static void code(AppDriver driver, String prefix, String code) {
        for (int i = 0; i < 6; i++) {
            field(driver, i == 0 ? prefix : prefix + (i + 1)).setText(code.substring(i, i + 1));
        }
        driver.settle();
    }

    public static void logIn(AppDriver driver, String email, String password) {
        toLogin(driver);
        type(driver, "loginEmailInput", email);
        type(driver, "loginPasswordInput", password);
        driver.tap("loginBtn");
    }

    static void pushToken(AppDriver driver, String token) {
        PreferenceManager.getDefaultSharedPreferences(driver.context).edit().putString("firebaseTokenKey", token).commit();
    }

    /** The user whose token the app sends in its Authorization header, or null. */
    static Store.User signedInUser(AppDriver driver) {
        String header = NetworkModule2.HeaderStore.getHeaders().get("Authorization");
        return header == null ? null : driver.backend.store.userByToken(header.substring("Bearer ".length()));
    }

    static Store.User user(AppDriver driver, String email) {
        return driver.backend.store.userBy("email", email);
    }

    static boolean shown(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
