/*
 * Robolectric tests of the profile and settings screens for the seeded client. Each test passes a
 * one-element array to profile or settings. These open a driver, store the client's session, run
 * an optional change to the client, sync it, start the app and tap through to the profile or the
 * settings. They hand back the driver, which try-with-resources closes, and put the user in the
 * array. Assertions check the screen in front, its texts and what the stub store kept for the
 * user.
 */
package com.mivabex.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivabex.R;
import com.mivabex.testing.AppDriver;
import java.util.List;
import java.util.function.BiConsumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.Accounts;
import stub.backend.Store;

/**
 * The profile and settings jobs, from the launcher, for the seeded client whose session the app
 * kept from an earlier sign-in: home, then the profile tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsTest {

    /**
     * Writes the stored session by hand as JSON: the user's info as the store reports it, a token
     * issued for the client, no PIN, chat allowances and zero unread counts. Unlike
     * StartTestSupport, it does not set the installed flag.
     */
    private static Store.User signedIn(AppDriver driver) {
        Store store = driver.backend.store;
        Store.User client = store.userBy("email", "client@example.com");
        JsonObject manager = new JsonObject();
        manager.add("user", Accounts.userInfo(store, client).get("userInfo"));
        manager.addProperty("jwt", store.issueToken(client));
        manager.addProperty("pinCodeSet", false);
        manager.add("chatMessageAllowanceModel", JsonParser.parseString("{\"audioMessageAllowed\":true,\"videoMessageAllowed\":true}"));
        manager.add("updateChatUnreadCount", JsonParser.parseString("{\"providerUnreadCount\":0,\"customerSupportUnreadCount\":0}"));
        PreferenceManager.getDefaultSharedPreferences(driver.context).edit().putString("userManagerKey", manager.toString()).commit();
        return client;
    }

    /** Starts the app, after the given change to the signed-in client, and opens the profile tab. */
    private static AppDriver profile(Store.User[] user, BiConsumer<Store, Store.User> before) {
        // The user comes back through user[0] because the method's result is the driver; the
        // caller owns the driver and must close it.
        AppDriver driver = new AppDriver();
        user[0] = signedIn(driver);
        // The change runs after the session is stored and before sync and start, so the change is
        // already in place when the app starts.
        before.accept(driver.backend.store, user[0]);
        Accounts.sync(driver.backend.store, user[0]);
        driver.start();
        driver.tap("navigation_profile");
        assertEquals(ProfileActivity.class, driver.current().getClass());
        return driver;
    }

    private static AppDriver profile(Store.User[] user) {
        return profile(user, (store, u) -> { });
    }

    private static AppDriver settings(Store.User[] user, BiConsumer<Store, Store.User> before) {
        AppDriver driver = profile(user, before);
        // The settings open from the profile's TERMS item.
        driver.tap("TERMS");
        assertEquals("SettingsActivity", driver.current().getClass().getSimpleName());
        return driver;
    }

    private static AppDriver settings(Store.User[] user) {
        return settings(user, (store, u) -> { });
    }

    /** Types into an input component's field, then leaves it with the keyboard's action key. */
    private static void enter(AppDriver driver, String inputId, String text) {
        driver.type(inputId, text);
        driver.done(inputId);
    }

    private static void tapInDialog(AppDriver driver, int textRes) {
        // Dialog buttons are found by their resolved string, so the step follows the app's current
        // language.
        driver.tap(driver.context.getString(textRes));
    }

    private static void assertSuccess(AppDriver driver, int textRes) {
        // Success means InformSuccessActivity is in front and the exact resolved message is among
        // its texts.
        assertEquals("InformSuccessActivity", driver.current().getClass().getSimpleName());
        assertTrue(driver.texts().contains(driver.context.getString(textRes)));
    }

    @Test
    public void profileShowsTheUserAndLogoutEndsTheSession() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = profile(user)) {
            // The profile shows the username the store holds.
            assertEquals(user[0].string("username"), ((TextView) driver.viewByName("USERNAME_TEXT_VIEW")).getText().toString());
            driver.tap("LOGOUT_TEXT");
            assertEquals("GreetingsActivity", driver.current().getClass().getSimpleName());
            // Logout returns to the greetings screen and removes the stored session key.
            assertNull(PreferenceManager.getDefaultSharedPreferences(driver.context).getString("userManagerKey", null));
        }
    }

    @Test
    public void aRefusedGiftCodeIsShownInTheClaimDialog() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = profile(user)) {
            // MATCHING_HISTORY opens the claim dialog, whose send button carries the
            // promotion-code button text.
            driver.tap("MATCHING_HISTORY");
            driver.type("alertDialogEditInput", "NOSUCHCODE");
            tapInDialog(driver, R.string.payment_promotion_code_button_text);
            // An unknown code keeps the dialog open with its error view shown.
            assertTrue(driver.front().findViewById(R.id.ALERT_DIALOG_EDIT_ERROR).isShown());
        }
    }

    /** The claim dialog's one field sends the code (the driver's dialog steps). */
    @Test
    public void aClaimedGiftCodeAddsItsSession() {
        Store.User[] user = new Store.User[1];
        // A paid gift payment with code GIFT-AB12CD and one session is added to the billing area
        // before start.
        try (AppDriver driver = profile(user, (store, u) -> store.area(stub.backend.PaymentEndpoints.Billing.class).payments.add(
                stub.backend.Json.obj("id", 90, "userId", 0, "isGift", true, "giftCode", "GIFT-AB12CD", "sessionCount", 1, "status", "paid")))) {
            // The count is read after start, so the claim must add exactly one: before + 1.
            long before = user[0].info.get("remainingSessionCount").getAsLong();
            driver.tap("MATCHING_HISTORY");
            driver.type("alertDialogEditInput", "GIFT-AB12CD");
            driver.tap(driver.context.getString(R.string.payment_promotion_code_button_text));
            assertSuccess(driver, R.string.gift_session_claim_success_text);
            assertEquals(before + 1, user[0].info.get("remainingSessionCount").getAsLong());
        }
    }

    @Test
    public void settingsChangesTheAppLanguage() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = settings(user)) {
            driver.tap("settingsLanguageOption");
            // After Türkçe (Türkiye) is chosen, the success screen already shows Turkish texts,
            // and the server keeps tr as the language.
            driver.tap("Türkçe (Türkiye)");
            assertSuccess(driver, R.string.language_inform_success_text);
            assertTrue(driver.texts().contains("Diliniz değiştirildi."));
            assertTrue(driver.texts().contains("Kapat"));
            assertEquals("tr", user[0].info.get("language").getAsString());
        }
    }

    @Test
    public void deletingTheAccountRemovesItAndReturnsToTheLandingScreen() {
        Store.User[] user = new Store.User[1];
        // Crediting minus the remaining count brings the balance to zero before start: with 2
        // left, the credit is -2.
        try (AppDriver driver = settings(user, (store, u) -> Accounts.credit(store, u, Accounts.currentType(u), (int) -u.info.get("remainingSessionCount").getAsLong()))) {
            driver.tap("settingsDeleteAccountOption");
            // Deletion takes two dialog confirmations; afterwards the store finds no user by the
            // client's email.
            tapInDialog(driver, R.string.settings_delete_account_text);
            tapInDialog(driver, R.string.delete_account_alert_dialog_negative_button_text_ok);
            assertNull(driver.backend.store.userBy("email", "client@example.com"));
            assertEquals("GreetingsActivity", driver.current().getClass().getSimpleName());
        }
    }

    @Test
    public void changingTheUserNameIsWhatTheServerKeeps() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = settings(user)) {
            driver.tap("settingsUsernameOption");
            enter(driver, "updateUsernameInput", "new_name");
            enter(driver, "upddateUsernameConfirmInput", "new_name");
            driver.tap("updateUsernameButton");
            // The same name goes in both fields, each left with the action key, before the button
            // is tapped.
            assertSuccess(driver, R.string.username_change_inform_success_text);
            assertEquals("new_name", user[0].string("username"));
        }
    }

    private static void enterCode(AppDriver driver, String code) {
        // Types into the OTP input and submits; the test uses it for both the wrong code and the
        // right one.
        driver.type("emailCodeOtpInput", code);
        driver.tap("submitButton");
    }

    @Test
    public void theNewEmailTakesItsCodeAndAWrongCodeIsRefused() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = settings(user)) {
            driver.tap("settingsEmailOption");
            enter(driver, "EMAIL_UPDATE_ITEM", "new@example.com");
            enter(driver, "CONFIRM_EMAIL_UPDATE_ITEM", "new@example.com");
            driver.tap("CHANGE_EMAIL_BUTTON");
            assertEquals("EmailOtpActivity", driver.current().getClass().getSimpleName());
            String code = driver.backend.store.issuedCode("new@example.com");
            // The wrong code is whichever of 000000 and 111111 differs from the issued one: if
            // 000000 was issued, 111111 is sent.
            enterCode(driver, code.equals("000000") ? "111111" : "000000");
            // A wrong code leaves the email unchanged and the code screen in front; OK dismisses
            // the message before the right code is tried.
            assertEquals("client@example.com", user[0].string("email"));
            assertEquals("EmailOtpActivity", driver.current().getClass().getSimpleName());
            driver.tap("OK");
            enterCode(driver, code);
            assertSuccess(driver, R.string.email_change_inform_success_text);
            assertEquals("new@example.com", user[0].string("email"));
        }
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightCurrentPassword() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = settings(user)) {
            driver.tap("settingsPasswordOption");
            enter(driver, "currentPasswordInput", "Wrong1234!");
            enter(driver, "updatePasswordInput", "Newpass123!x");
            enter(driver, "updatePasswordConfirmInput", "Newpass123!x");
            driver.tap("updatePasswordButton");
            // A wrong current password leaves the stored password as seeded.
            assertEquals("Client123!", user[0].password);
            driver.tap("OK");
            // Only the current password is typed again; the new-password fields keep their text
            // for the second try.
            enter(driver, "currentPasswordInput", "Client123!");
            driver.tap("updatePasswordButton");
            assertSuccess(driver, R.string.password_change_inform_success_text);
            assertEquals("Newpass123!x", user[0].password);
        }
    }

    @Test
    public void aSocialAccountWithoutPasswordCreatesOne() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = settings(user, (store, u) -> {
            // With no password and a social1 link, the password option opens the create screen
            // instead of the change screen.
            u.password = null;
            u.extra.addProperty("social1", "facebook-token");
        })) {
            driver.tap("settingsPasswordOption");
            assertEquals("PasswordCreateActivity", driver.current().getClass().getSimpleName());
            enter(driver, "NEW_CHANGE_PASSWORD_ITEM", "Created123!x");
            enter(driver, "NEW_CHANGE_PASSWORD_CONFIRM_ITEM", "Created123!x");
            driver.tap("SUBMIT_BUTTON");
            assertEquals("Created123!x", user[0].password);
        }
    }

    /** Unlinked, the success screen closes to the refreshed social accounts; connecting again opens the SDK's own sign-in. */
    @Test
    public void unlinkingFacebookRemovesTheLink() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = settings(user, (store, u) -> u.extra.addProperty("social1", "facebook-token"))) {
            driver.tap("settingsSocialMediaOption");
            driver.tap("facebookDisconnectButton");
            tapInDialog(driver, R.string.delete_social_media_dialog_positive_button_text);
            assertFalse(user[0].extra.has("social1"));
            assertSuccess(driver, R.string.social_media_delete_inform_success_text);
            // close_button returns to the social accounts, whose connect button then opens
            // SocialMediaUpdateActivity.
            driver.tap("close_button");
            driver.tap("socialConnectFacebookButton");
            assertEquals("SocialMediaUpdateActivity", driver.current().getClass().getSimpleName());
        }
    }

    @Test
    public void theLegalTextsOpenFromTheAgreements() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = settings(user)) {
            driver.tap("settingsAgreementsOption");
            assertEquals("AgreementsActivity", driver.current().getClass().getSimpleName());
            driver.tap("agreementsPrivacyPolicyLayout");
            assertEquals("ContractActivity", driver.current().getClass().getSimpleName());
            String text = ((TextView) driver.viewByName("activity_privacy_policy_content_text_view")).getText().toString();
            assertTrue(text.startsWith("Privacy policy"));
        }
    }

    @Test
    public void acceptingTheUpdatedAgreementsIsStored() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = settings(user)) {
            driver.tap("settingsUpdatedContractsOption");
            // Continue stays disabled until both checkboxes are ticked; accepting stores
            // termsAccepted and returns to the settings.
            assertFalse(driver.viewByName("activity_update_contracts_continue_text_view").isEnabled());
            driver.tap("activity_update_contracts_first_check_box");
            driver.tap("activity_update_contracts_second_check_box");
            driver.tap("activity_update_contracts_continue_text_view");
            assertTrue(user[0].extra.get("termsAccepted").getAsBoolean());
            assertEquals("SettingsActivity", driver.current().getClass().getSimpleName());
        }
    }

    @Test
    public void theHelpCentreListsTheQuestions() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = profile(user)) {
            driver.tap("HELP_CENTER");
            assertEquals("FaqActivity", driver.current().getClass().getSimpleName());
            List<String> texts = driver.texts();
            // The question must equal a whole text, since texts().contains needs equality.
            assertTrue(texts.contains("How do sessions work?"));
        }
    }

    @Test
    public void inviteAFriendShowsTheUsersCode() {
        Store.User[] user = new Store.User[1];
        try (AppDriver driver = profile(user)) {
            driver.tap("INVITE_FRIEND");
            assertEquals("FriendInviteActivity", driver.current().getClass().getSimpleName());
            // The invite screen shows the user's userCode unchanged.
            assertEquals(user[0].string("userCode"), ((TextView) driver.viewByName("friendInviteCodeText")).getText().toString());
        }
    }
}
