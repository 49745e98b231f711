package com.mivabex.auth;

import analytics.NetworkModule2;
import android.preference.PreferenceManager;
import android.view.View;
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

    /** From a fresh start through the intro, the landing's language and the questionnaire to the sign-up choice. */
    public static void toSignUp(AppDriver driver) {
        toSignUp(driver, "English");
    }

    /** As toSignUp, with the landing's language picked by its name. */
    public static void toSignUp(AppDriver driver, String language) {
        driver.start();
        driver.tap("nextButton");
        driver.tap("nextButton");
        driver.tap("startText");
        driver.tap("getStartedButton");
        driver.tap(language);
        driver.tap("startTestButton");
        driver.tap("Anxiety");
        driver.tap("continueTestButton");
        driver.type("inputAge", "29");
        driver.done("inputAge");
        driver.tap("No");
        driver.tap("Woman");
    }

    public static void logIn(AppDriver driver, String email, String password) {
        toLogin(driver);
        driver.type("loginEmailInput", email);
        driver.type("loginPasswordInput", password);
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
