/*
 * Robolectric tests of e-mail sign-up, social sign-in, the questionnaire and matching. Each runs
 * through AppDriver against the stub backend Store. fillSignUp builds on AuthSteps.toSignUp, which
 * answers the questionnaire before the form is filled. The social tests reach the log-in footer
 * presenter's listener by reflection and call it as the sign-in SDK would. unmatchedClient seeds a
 * user without a psychologist, with or without questionnaire answers, so a log-in lands on either
 * the questionnaire or matching.
 */
package com.mivabex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.auth.AuthFooterFragment;
import app.auth.SignInProvider;
import app.base.view.BaseMvpFragment;
import com.google.gson.JsonObject;
import com.mivabex.auth.registration.additionalinfo.AdditionalInfoActivity;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity;
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity;
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity;
import com.mivabex.auth.registration.matchpsychologist.SelectPsychologistActivity;
import com.mivabex.auth.registration.otp.SmsOtpEntranceActivity;
import com.mivabex.auth.registration.postpsychologistmatch.PostPsychologistMatchActivity;
import com.mivabex.auth.registration.userinfo.UserInfoEntranceActivity;
import com.mivabex.pincode.PinCodeActivity;
import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stub.backend.Accounts;
import stub.backend.Store;

/** Sign-up with e-mail and its code, the questionnaire, matching. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /** From the questionnaire's end to the sign-up form, filled in; each field checked on leaving it. */
    private static void fillSignUp(AppDriver driver, String name, String email) {
        // Picks English on the landing and answers the questionnaire, so the sign-up choice is
        // reached with the answers already given.
        AuthSteps.toSignUp(driver);
        driver.tap("Sign up with email");
        assertTrue(driver.current() instanceof UserInfoEntranceActivity);
        driver.type("registerNameInput", name);
        driver.type("registerEmailInput", email);
        driver.type("registerPasswordInput", "Newbie12345");
        driver.type("registerPasswordCheckInput", "Newbie12345");
        // Sending the action from the confirmation field has that field checked before the
        // agreements are ticked.
        driver.done("registerPasswordCheckInput");
        driver.tap("mTermsCheckBox");
        driver.tap("mKvkkCheckBox");
        driver.tap("signUpSubmitButton");
    }

    /** The code sent to the address signs the user up, who answered the questionnaire before; matching is next. */
    @Test
    public void newUserSignsUpWithTheCodeSentToTheAddress() {
        try (AppDriver driver = new AppDriver()) {
            fillSignUp(driver, "newbie", "newbie@example.com");
            assertTrue(driver.current() instanceof SmsOtpEntranceActivity);
            // The issued code is read from the Store for the address, so the test holds for any
            // code it hands out.
            driver.type("smsCodeOtpInput", driver.backend.store.issuedCode("newbie@example.com"));
            driver.tap("submitButton");
            // The user exists only after the right code, which wrongCodeIsRefused checks the other
            // way round.
            Store.User user = AuthSteps.user(driver, "newbie@example.com");
            assertNotNull(user);
            assertEquals("Newbie12345", user.password);
            assertTrue(driver.current() instanceof MatchPsychologistActivity);
        }
    }

    /** In Turkish, the form's commercial message phrase opens that contract. */
    @Test
    public void theCommercialMessagePhraseOpensItsContract() {
        try (AppDriver driver = new AppDriver()) {
            // The landing's language is picked by the name shown, and the form's texts below are
            // then Turkish.
            AuthSteps.toSignUp(driver, "Türkçe");
            driver.tap("E-posta ile kayıt ol");
            // Tapping that phrase on the form opens ContractActivity, whose text must start with
            // the same contract's title.
            driver.tap("ticari elektronik ileti");
            assertEquals("ContractActivity", driver.current().getClass().getSimpleName());
            String text = ((TextView) driver.viewByName("activity_privacy_policy_content_text_view")).getText().toString();
            assertTrue(text.startsWith("Ticari elektronik iletiler"));
        }
    }

    /**
     * The name is already held by a seeded user, so the form stays open and its name error is
     * visible.
     */
    @Test
    public void takenUserNameIsRefused() {
        try (AppDriver driver = new AppDriver()) {
            fillSignUp(driver, "clara", "clara2@example.com");
            assertTrue(driver.current() instanceof UserInfoEntranceActivity);
            assertTrue(AuthSteps.shown(driver.viewByName("mNameErrorText")));
        }
    }

    @Test
    public void wrongCodeIsRefused() {
        try (AppDriver driver = new AppDriver()) {
            fillSignUp(driver, "newbie", "newbie@example.com");
            String issued = driver.backend.store.issuedCode("newbie@example.com");
            // Types "111111" when the issued code is "000000", else "000000", so the code never
            // matches and no user is made.
            driver.type("smsCodeOtpInput", "000000".equals(issued) ? "111111" : "000000");
            driver.tap("submitButton");
            assertTrue(driver.current() instanceof SmsOtpEntranceActivity);
            assertNull(AuthSteps.user(driver, "newbie@example.com"));
        }
    }

    /** From the log-in, the sign-in of a new Facebook account, as the SDK hands it to the log-in footer's listener. */
    private static void signInWithANewFacebookAccount(AppDriver driver) throws Exception {
        AuthSteps.toLogin(driver);
        // The footer is found by its tag; getPresenter is declared on BaseMvpFragment and read
        // there by reflection with setAccessible.
        Fragment footer = ((FragmentActivity) driver.current()).getSupportFragmentManager().findFragmentByTag("AuthFooterFragment");
        Method getPresenter = BaseMvpFragment.class.getDeclaredMethod("getPresenter");
        getPresenter.setAccessible(true);
        Object presenter = getPresenter.invoke(footer);
        // The presenter's authCompletedListener field is read by reflection and called with the
        // provider and "fb-new" as both values, as a finished sign-in would deliver them.
        Field listener = presenter.getClass().getDeclaredField("authCompletedListener");
        listener.setAccessible(true);
        ((AuthFooterFragment.AuthCompletedListener) listener.get(presenter)).onFacebookAuthCompleted(SignInProvider.FACEBOOK, "fb-new", "fb-new");
        // settle lets the work started by the callback finish before the test goes on.
        driver.settle();
    }

    /** The extra information's user name, phone number (its country code picked in a sheet) and agreements, sent. */
    private static void finishTheSignUp(AppDriver driver) {
        // Picking +49 in the sheet and typing the number gives the stored phone "+495559998877"
        // that the PIN test checks.
        driver.type("additionalInfoNicknameInput", "fbuser");
        driver.tap("additionalInfoCountryCodeInput");
        driver.tap("+49");
        driver.type("additionalInfoPhoneInput", "5559998877");
        driver.tap("hwCBTerms");
        driver.tap("hwCBCommercialMessage");
        driver.tap("hwTVSignUp");
    }

    /** After the PIN, a question that cannot be loaded (the network gone) is explained. */
    @Test
    public void aQuestionThatCannotBeLoadedIsExplained() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signInWithANewFacebookAccount(driver);
            finishTheSignUp(driver);
            // The same PIN is entered twice, once to set it and once to confirm it, which leads to
            // the questionnaire.
            driver.type("hwPinCodeInput", "1234");
            driver.tap("submitButton");
            driver.type("hwPinCodeInput", "1234");
            driver.tap("submitButton");
            assertTrue(driver.current() instanceof KnowBetterNewActivity);
            // With the backend stopped, the question request fails without an error body, so the
            // fallback displayMessage_text is expected in the front window.
            driver.backend.stop();
            driver.tap("startTestButton");
            assertTrue(AppDriver.texts(driver.front()).contains(driver.context.getString(com.mivabex.R.string.displayMessage_text)));
        }
    }

    /**
     * A new Facebook account, as the SDK's sign-in hands it to the log-in footer's
     * listener (the SDK's own sign-in does not finish here), is made, finishes its sign-up with a
     * phone number (its country code picked in a sheet) and sets the PIN that the next start asks for.
     */
    @Test
    public void newSocialAccountFinishesItsSignUpAndSetsThePin() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signInWithANewFacebookAccount(driver);
            assertTrue(driver.current() instanceof AdditionalInfoActivity);
            // The bottom navigation is hidden while the sign-up is unfinished.
            assertFalse(driver.viewByName("bottom_navigation").isShown());
            Store.User user = AuthSteps.signedInUser(driver);
            // The social id passed to the listener is stored on the user made for it.
            assertEquals("fb-new", user.extra.get("social1").getAsString());
            finishTheSignUp(driver);
            assertEquals("+495559998877", user.string("phoneNumber"));
            assertTrue(driver.current() instanceof PinCodeActivity);
            driver.type("hwPinCodeInput", "1234");
            driver.tap("submitButton");
            // A different confirmation shows the PIN error, and the PIN is then entered again in
            // the error input.
            driver.type("hwPinCodeInput", "9999");
            driver.tap("submitButton");
            assertTrue(driver.texts().contains(driver.context.getString(com.mivabex.R.string.pin_code_error_text)));
            driver.type("hwPinCodeErrorInput", "1234");
            driver.tap("submitButton");
            assertTrue(driver.current() instanceof KnowBetterNewActivity);
            // Marking the questionnaire done and assigning a seeded psychologist lets a new start
            // go straight to the PIN screen.
            user.info.addProperty("knowBetterCompleted", true);
            Accounts.assign(driver.backend.store, user, AuthSteps.user(driver, "anna@example.com"));
            assertTrue(driver.start() instanceof PinCodeActivity);
        }
    }

    /** A client who logs in without a psychologist and with the questionnaire done. */
    private static Store.User unmatchedClient(AppDriver driver, boolean answered) {
        Store store = driver.backend.store;
        // The Store user gets the password used by the log-ins below.
        Store.User user = Accounts.newUser(store, "Newbie12345");
        user.info.addProperty("email", "newbie@example.com");
        user.info.addProperty("username", "newbie");
        user.info.addProperty("knowBetterCompleted", answered);
        if (answered) {
            // deepCopy gives the new user its own answers, so changes to them do not reach the
            // seeded client's.
            user.extra.add("answers", AuthSteps.user(driver, "client@example.com").extra.get("answers").deepCopy());
        }
        // sync writes the edited info into the Store so the log-in sees it.
        Accounts.sync(store, user);
        return user;
    }

    /**
     * The answers are kept (a typed one when its field loses the focus to a tap elsewhere), the next question follows from them, and matching comes once after
     * the last, with no warning.
     */
    @Test
    public void questionnaireAnswersLeadToMatching() {
        try (AppDriver driver = new AppDriver()) {
            // With no answers the log-in opens the questionnaire.
            Store.User user = unmatchedClient(driver, false);
            AuthSteps.logIn(driver, "newbie@example.com", "Newbie12345");
            assertTrue(driver.current() instanceof KnowBetterActivity);
            driver.tap("startTestButton");
            assertTrue(driver.texts().contains("What brings you here?"));
            driver.tap("Anxiety");
            driver.tap("continueTestButton");
            assertTrue(driver.texts().contains("How old are you?"));
            driver.type("inputAge", "29");
            driver.done("inputAge");
            driver.tap("Yes");
            driver.type("inputFreeText", "Talking it through");
            // Tapping the question text takes the focus from the free-text field, and that answer
            // is expected under question 104.
            driver.tap("questionText");
            JsonObject answers = user.extra.getAsJsonObject("answers");
            assertEquals("Talking it through", answers.getAsJsonObject("104").get("answer").getAsString());
            driver.tap("Woman");
            assertTrue(driver.current() instanceof MatchPsychologistActivity);
            assertTrue(user.info.get("knowBetterCompleted").getAsBoolean());
            // No dialog was shown at any point, and the candidates request was sent exactly once.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(1, java.util.Collections.frequency(driver.backend.requests(), "POST /api/Provider/candidates-v3"));
        }
    }

    /** Matching offers the fitting psychologists; the chosen one becomes the user's. */
    @Test
    public void chosenPsychologistBecomesTheUsers() {
        try (AppDriver driver = new AppDriver()) {
            // With the answers copied, the log-in skips the questionnaire and opens matching.
            Store.User user = unmatchedClient(driver, true);
            AuthSteps.logIn(driver, "newbie@example.com", "Newbie12345");
            assertTrue(driver.current() instanceof MatchPsychologistActivity);
            driver.tap("continueToMatchButton");
            assertTrue(driver.current() instanceof SelectPsychologistActivity);
            // Selects the first offered psychologist; the Store then holds a non-zero
            // currentProviderId.
            driver.tap("select_psychologist_check1");
            driver.tap("select_psychologist_submit_text");
            assertTrue(driver.current() instanceof PostPsychologistMatchActivity);
            assertNotEquals(0L, user.info.get("currentProviderId").getAsLong());
            // Skipping the pre-meeting ends on the home screen, matched by class name.
            driver.tap("Skip the pre-meeting");
            assertEquals("HomeActivity", driver.current().getClass().getSimpleName());
        }
    }
}
