/*
 * Robolectric tests that drive the app's start through AppDriver, each test opening its own
 * driver, with its own stub backend, and closing it with try-with-resources. Each test first
 * shapes the state the splash reads: stub store records, and stored preferences written by
 * StartTestSupport. It then calls start, which returns the first screen the splash's routing
 * opens, and asserts that screen's type. Seeding has to come before start, since the routing reads
 * it then; later taps go to whatever screen is in front, which current reports.
 */
package com.mivabex.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import com.google.gson.JsonObject;
import com.mivabex.MivabexApp;
import com.mivabex.auth.login.LoginActivity;
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity;
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity;
import com.mivabex.landing.greetings.GreetingsActivity;
import com.mivabex.landing.language.ChangeLanguageActivity;
import com.mivabex.landing.splash.SplashActivity;
import com.mivabex.onboarding.OnboardingActivity;
import com.mivabex.pincode.PinCodeActivity;
import com.mivabex.profile.ProfileActivity;
import com.mivabex.psyapp.PsyDashboardActivity;
import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.DeviceEndpoints;
import stub.backend.Store;

/** The app start: from the launcher (or a link) through the splash's routing to the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** A fresh install sends its device details, shows the intro, then the landing. */
    @Test
    public void freshInstallShowsTheIntroThenTheLanding() {
        try (AppDriver driver = new AppDriver()) {
            // The driver's context is the application object, so the app's MivabexApp setup ran.
            assertTrue(driver.context instanceof MivabexApp);
            assertTrue(driver.start() instanceof OnboardingActivity);
            // No session was stored, yet the start alone must leave a non-empty anonymous entry in
            // the device area: that entry is the device details being sent.
            assertFalse(driver.backend.store.area(DeviceEndpoints.State.class).anonymous.isEmpty());
            // Two nextButton taps and then startText leave the intro; on the greetings screen,
            // loginButton then opens the login.
            driver.tap("nextButton");
            driver.tap("nextButton");
            driver.tap("startText");
            assertTrue(driver.current() instanceof GreetingsActivity);
            driver.tap("loginButton");
            assertTrue(driver.current() instanceof LoginActivity);
        }
    }

    /** A newer optional version shows the update sheet; "Not now" goes on with the start. */
    @Test
    public void newerVersionOffersTheUpdateAndGoesOnWithoutIt() {
        try (AppDriver driver = new AppDriver()) {
            JsonObject version = driver.backend.store.data.getAsJsonObject("version");
            // Raising the store's latest version before start makes the start offer the update;
            // negativeButton is the sheet's Not now, after which the fresh-install route still
            // reaches the intro.
            version.addProperty("latest", "3.3.0");
            driver.start();
            driver.tap("negativeButton");
            assertTrue(driver.current() instanceof OnboardingActivity);
        }
    }

    /** The start's branches (the graph keeps one backend and one user per run: one test each): a psychologist goes to the dashboard. */
    @Test
    public void psychologistGoesToTheDashboard() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // A null PIN stores a session without a PIN lock, so the splash routes on the account
            // alone.
            StartTestSupport.storeSession(driver, "anna@example.com", null);
            assertTrue(driver.start() instanceof PsyDashboardActivity);
        }
    }

    /** A client who left the questionnaire unfinished goes back to it. */
    @Test
    public void unfinishedQuestionnaireIsResumed() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // The seeded client's flag is changed before its session is stored and the app
            // started, because the splash reads the account at start.
            driver.backend.store.userBy("email", "client@example.com").info.addProperty("knowBetterCompleted", false);
            StartTestSupport.storeSession(driver, "client@example.com", null);
            assertTrue(driver.start() instanceof KnowBetterActivity);
        }
    }

    /** A client with no psychologist yet goes to the matching. */
    @Test
    public void clientWithoutPsychologistGoesToTheMatching() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // The new account has no psychologist assigned; it gets the email that storeSession
            // looks it up by, and knowBetterCompleted true so the questionnaire branch is passed
            // over.
            Store.User fresh = stub.backend.Accounts.newUser(driver.backend.store, "Fresh123!");
            fresh.info.addProperty("email", "fresh@example.com");
            fresh.info.addProperty("knowBetterCompleted", true);
            StartTestSupport.storeSession(driver, "fresh@example.com", null);
            assertTrue(driver.start() instanceof MatchPsychologistActivity);
        }
    }

    /** A client with a PIN is asked for it; a wrong PIN is refused, the right one lets in. */
    @Test
    public void pinLockRefusesAWrongPin() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            StartTestSupport.storeSession(driver, "client@example.com", "1234");
            assertTrue(driver.start() instanceof PinCodeActivity);
            // The wrong PIN keeps the PIN screen in front with the error text; the retry is typed
            // into the error state's own input, hwPinCodeErrorInput.
            driver.type("hwPinCodeInput", "9999");
            driver.tap("submitButton");
            assertTrue(driver.current() instanceof PinCodeActivity);
            assertTrue(driver.texts().contains(driver.context.getString(com.mivabex.R.string.pin_code_error_text)));
            driver.type("hwPinCodeErrorInput", "1234");
            driver.tap("submitButton");
            assertEquals("com.mivabex.home.HomeActivity", driver.current().getClass().getName());
        }
    }

    /** The landing's "get started" lists the therapy languages; a choice makes a temporary user and sets the app to it. */
    @Test
    public void languageChoiceCreatesTheTemporaryUser() {
        try (AppDriver driver = new AppDriver()) {
            // Only the installed flag is set and no session, so the start skips the intro and
            // lands on the greetings screen.
            StartTestSupport.markInstalled(driver.context);
            assertTrue(driver.start() instanceof GreetingsActivity);
            driver.tap("getStartedButton");
            assertTrue(driver.current() instanceof ChangeLanguageActivity);
            // The user count taken just before the tap shows that the language choice creates
            // exactly one user.
            int users = driver.backend.store.users().size();
            driver.tap("English");
            assertEquals(users + 1, driver.backend.store.users().size());
            assertTrue(driver.current() instanceof KnowBetterActivity);
            // The questionnaire's text must appear in English, the language just chosen.
            assertTrue(driver.texts().contains("Let us get to know you better. Your answers help us find the right specialist for you."));
        }
    }

    /** A mivabex:// link opened by a logged-in client ends on its screen, through home. */
    @Test
    public void profileLinkOpensTheProfile() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            StartTestSupport.storeSession(driver, "client@example.com", null);
            // An explicit VIEW intent aimed at SplashActivity carries the link as its data, so
            // start(link) runs the splash routing with the link attached.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mivabex://profile"), driver.context, SplashActivity.class);
            assertTrue(driver.start(link) instanceof ProfileActivity);
        }
    }
}
