/*
 * Robolectric tests that drive the app screen by screen through AppDriver, working against a stub
 * backend whose Store holds users, issued codes and tokens. Each test owns its own driver inside
 * try-with-resources. Most tests reach the log-in through AuthSteps. They then check the current
 * activity, the user behind the Authorization header, fields recorded in the Store and the stored
 * preferences. Tests with a wrong code choose one that cannot equal the issued code, so they hold
 * whatever code the Store hands out.
 */
package com.mivabex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import com.mivabex.auth.forgetpassword.ForgetPasswordActivity;
import com.mivabex.auth.forgetpassword.OtpVerificationActivity;
import com.mivabex.auth.login.BookNowPostLoginActivity;
import com.mivabex.auth.login.LoginActivity;
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity;
import com.mivabex.auth.registration.otp.LoginOtpEntranceActivity;
import com.mivabex.home.HomeActivity;
import com.mivabex.inform.InformSuccessActivity;
import com.mivabex.testing.AppDriver;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.Accounts;
import stub.backend.Store;

/** Log in, second factor, push token, password reset, book-now completion. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The client reaches home, the token is the Authorization header, the user and push token are kept. */
    @Test
    public void clientLogsInAndTheNextRequestCarriesTheToken() {
        // The driver closes when the try block ends, so no state carries over into the next test.
        try (AppDriver driver = new AppDriver()) {
            // The push token is written to preferences before logging in, so the log-in can pick
            // it up; the last assertion checks that it reached the Store.
            AuthSteps.pushToken(driver, "push-1");
            Store.User client = AuthSteps.user(driver, "client@example.com");
            AuthSteps.logIn(driver, "client@example.com", "Client123!");
            assertTrue(driver.current() instanceof HomeActivity);
            // signedInUser strips "Bearer " from the header and looks up the token, so equality
            // shows the token was issued to this very user.
            assertEquals(client, AuthSteps.signedInUser(driver));
            assertTrue(driver.backend.requests().contains("GET /api/user-info"));
            // The stored user manager is JSON, and finding the e-mail in it shows the logged-in
            // user was saved.
            String stored = PreferenceManager.getDefaultSharedPreferences(driver.context).getString("userManagerKey", "");
            assertTrue(stored.contains("client@example.com"));
            assertEquals("push-1", client.extra.get("deviceToken").getAsString());
        }
    }

    /**
     * A refused password keeps the log-in screen, shows the backend's message and leaves no
     * Authorization header.
     */
    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        try (AppDriver driver = new AppDriver()) {
            AuthSteps.logIn(driver, "client@example.com", "wrong-password");
            assertTrue(driver.current() instanceof LoginActivity);
            assertTrue(driver.texts().contains("The e-mail, phone number or password is wrong."));
            // Null means no Authorization header was set, since signedInUser returns null only for
            // a missing header.
            assertNull(AuthSteps.signedInUser(driver));
        }
    }

    /** The seeded user with the second factor on logs in with the issued code; the push token goes with updateDeviceToken. */
    @Test
    public void secondFactorLogsInWithTheIssuedCode() {
        try (AppDriver driver = new AppDriver()) {
            Store.User client = AuthSteps.user(driver, "noah@example.com");
            AuthSteps.logIn(driver, "noah@example.com", "Noah12345!");
            assertTrue(driver.current() instanceof LoginOtpEntranceActivity);
            // The push token is set after the password step but before the code, so the token
            // checked at the end is the one sent along with the code step.
            AuthSteps.pushToken(driver, "push-2");
            // If the issued code is "000000" then "111111" is typed, otherwise "000000", so the
            // typed code never equals the issued one.
            driver.type("loginCodeOtpInput", "000000".equals(driver.backend.store.issuedCode("noah@example.com")) ? "111111" : "000000");
            // The action is sent from the sixth box of the code input, which ends the entry.
            driver.done("loginCodeOtpInput6");
            driver.tap("next");
            // A wrong code keeps the code screen.
            assertTrue(driver.current() instanceof LoginOtpEntranceActivity);
            // Closes the error dialog before the right code is typed.
            driver.tap("OK");
            driver.type("loginCodeOtpInput", driver.backend.store.issuedCode("noah@example.com"));
            driver.done("loginCodeOtpInput6");
            driver.tap("next");
            assertTrue(driver.current() instanceof HomeActivity);
            assertEquals(client, AuthSteps.signedInUser(driver));
            assertEquals("push-2", client.extra.get("deviceToken").getAsString());
        }
    }

    /** The phone number and password log in; the second factor takes the code sent to the phone. */
    @Test
    public void phoneLogInTakesTheSecondFactor() {
        try (AppDriver driver = new AppDriver()) {
            Store.User client = AuthSteps.user(driver, "noah@example.com");
            AuthSteps.toLogin(driver);
            driver.type("loginPhoneInput", "5556667788");
            driver.type("loginPasswordInput", "Noah12345!");
            driver.tap("loginBtn");
            assertTrue(driver.current() instanceof LoginOtpEntranceActivity);
            // The code is looked up under the number with +90 in front, so the bare number typed
            // on the log-in is sent with that country code.
            driver.type("loginCodeOtpInput", driver.backend.store.issuedCode("+905556667788"));
            driver.done("loginCodeOtpInput6");
            driver.tap("next");
            assertTrue(driver.current() instanceof HomeActivity);
            assertEquals(client, AuthSteps.signedInUser(driver));
        }
    }

    /** The phone number stays when its field is tapped again to be corrected, and logs in. */
    @Test
    public void thePhoneNumberStaysWhenItsFieldIsTappedAgain() {
        try (AppDriver driver = new AppDriver()) {
            AuthSteps.toLogin(driver);
            driver.type("loginPhoneInput", "5556667788");
            driver.type("loginPasswordInput", "Noah12345!");
            // Tapping the filled phone field again must not clear it, or the log-in would not
            // reach the code screen.
            driver.tap("loginPhoneInput");
            driver.tap("loginBtn");
            assertTrue(driver.current() instanceof LoginOtpEntranceActivity);
        }
    }

    /** The log-in's country code opens the list of countries; the one picked is the code shown. */
    @Test
    public void theCountryCodeIsPickedFromTheList() {
        try (AppDriver driver = new AppDriver()) {
            AuthSteps.toLogin(driver);
            // countryCodeExists opens the list; tapping "+49" picks it, and the log-in then shows
            // it.
            driver.tap("countryCodeExists");
            driver.tap("+49");
            assertTrue(driver.texts().contains("+49"));
        }
    }

    /** The code the backend issued resets the password; a wrong one does not. */
    @Test
    public void passwordResetNeedsTheIssuedCode() {
        try (AppDriver driver = new AppDriver()) {
            Store.User client = AuthSteps.user(driver, "client@example.com");
            AuthSteps.toLogin(driver);
            // On the log-in, registerBtn leads to ForgetPasswordActivity, which the next assertion
            // checks.
            driver.tap("registerBtn");
            assertTrue(driver.current() instanceof ForgetPasswordActivity);
            driver.type("forgetPasswordEmailInput", "client@example.com");
            driver.tap("forgetPasswordSendButton");
            assertTrue(driver.current() instanceof OtpVerificationActivity);
            driver.type("newPasswordInput", "NewSecret123");
            driver.type("newPasswordConfirmInput", "NewSecret123");
            // The same opposite-code choice as the second-factor test, so this reset attempt is
            // refused.
            driver.type("forgetPasswordEmailCodeOtpInput", "999999".equals(driver.backend.store.issuedCode("client@example.com")) ? "888888" : "999999");
            driver.tap("submitNewPasswordButton");
            assertTrue(driver.current() instanceof OtpVerificationActivity);
            // The seeded password is unchanged, which shows the refused reset wrote nothing.
            assertEquals("Client123!", client.password);
            driver.tap("OK");
            driver.type("forgetPasswordEmailCodeOtpInput", driver.backend.store.issuedCode("client@example.com"));
            driver.tap("submitNewPasswordButton");
            assertTrue(driver.current() instanceof InformSuccessActivity);
            // The success screen shows the reset's success text.
            assertTrue(driver.texts().contains(driver.context.getString(com.mivabex.R.string.forget_password_inform_success_text)));
            assertEquals("NewSecret123", client.password);
        }
    }

    /** A confirmation that differs from the new password keeps the reset's submit off, also with the issued code. */
    @Test
    public void aResetWithPasswordsThatDifferCannotBeSent() {
        try (AppDriver driver = new AppDriver()) {
            AuthSteps.toLogin(driver);
            driver.tap("registerBtn");
            driver.type("forgetPasswordEmailInput", "client@example.com");
            driver.tap("forgetPasswordSendButton");
            driver.type("newPasswordInput", "NewSecret123");
            driver.type("newPasswordConfirmInput", "OtherSecret123");
            driver.type("forgetPasswordEmailCodeOtpInput", driver.backend.store.issuedCode("client@example.com"));
            // The check is on the button's enabled state, so it holds even with the correct issued
            // code typed.
            assertFalse(driver.viewByName("submitNewPasswordButton").isEnabled());
        }
    }

    /** The book-now screen's password, twice, and its two agreements. */
    private static void setBookNowPassword(AppDriver driver, String password) {
        // Both password fields get the same value and both agreements are ticked before
        // continuing.
        driver.type("bookNowPasswordInput", password);
        driver.type("bookNowPasswordCheckInput", password);
        driver.tap("bookNowTermsCheckBox");
        driver.tap("bookNowKvvkCheckBox");
        driver.tap("bookNowContinueButton");
    }

    /** From the log-in: the seeded web customer logs in with the booking's password and sets their own. */
    @Test
    public void webCustomerLogsInWithTheBookingPasswordAndSetsTheirOwn() {
        try (AppDriver driver = new AppDriver()) {
            Store.User customer = AuthSteps.user(driver, "deniz@example.com");
            // The seeded web customer's booking password is accepted at the log-in and leads to
            // the book-now screen instead of home.
            AuthSteps.logIn(driver, "deniz@example.com", "BOOK-4711");
            assertTrue(driver.current() instanceof BookNowPostLoginActivity);
            setBookNowPassword(driver, "MyOwnSecret9");
            assertTrue(driver.current() instanceof HomeActivity);
            assertEquals("MyOwnSecret9", customer.password);
        }
    }

    /** A web customer's session opens the book-now screen, which sets the password. */
    @Test
    public void bookNowCustomerSetsAPasswordAndGoesOn() {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            // The user is made without a password; isPasswordEmpty then marks it as a web customer
            // who still has to set one.
            Store.User customer = Accounts.newUser(store, null);
            customer.info.addProperty("email", "web@example.com");
            customer.info.addProperty("username", "webby");
            customer.info.addProperty("isPasswordEmpty", true);
            Accounts.sync(store, customer);
            // Builds a user manager like the one the app stores, with the backend's user info, a
            // token issued by the Store and no PIN, so the app starts already signed in.
            JsonObject manager = new JsonObject();
            manager.add("user", Accounts.userInfo(store, customer).get("userInfo"));
            manager.addProperty("jwt", store.issueToken(customer));
            manager.addProperty("pinCodeSet", false);
            // freshInstallKey is written along with the user manager, and start then opens the
            // book-now screen directly.
            PreferenceManager.getDefaultSharedPreferences(driver.context).edit()
                    .putString("userManagerKey", manager.toString()).putBoolean("freshInstallKey", true).commit();
            driver.start();
            assertTrue(driver.current() instanceof BookNowPostLoginActivity);
            setBookNowPassword(driver, "WebSecret123");
            assertEquals("WebSecret123", customer.password);
            // With the questionnaire not yet done, setting the password leads to the
            // questionnaire, and the Store still shows it as not completed.
            assertTrue(driver.current() instanceof KnowBetterActivity);
            assertFalse(customer.info.get("knowBetterCompleted").getAsBoolean());
        }
    }
}
