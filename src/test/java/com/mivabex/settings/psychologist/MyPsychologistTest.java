/*
 * Robolectric tests of the psychologist profile, the chat and session buttons, the match history
 * and the post-session review, driven through AppDriver against a stub Store. Each test edits the
 * seeded client in the store, signs in, opens a deep link or starts the app, taps views by
 * resource name, and asserts the front activity, a dialog's text or the store's data.
 */
package com.mivabex.settings.psychologist;

import static com.mivabex.sessions.SessionSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;
import com.google.gson.JsonObject;
import com.mivabex.R;
import com.mivabex.testing.AppDriver;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.Accounts;
import stub.backend.Store;

/**
 * My psychologist: the profile and its change, the match history and the review, for
 * the seeded client whose session the app kept from an earlier sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPsychologistTest {

    @Test
    public void theProfileShowsThePsychologistAndChangingWithNoRightLeftIsRefused() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            Store.User client = store.userBy("email", "client@example.com");
            // Zero remaining changes is what makes the change button show the refusal dialog.
            client.info.addProperty("remainingProviderChangeCount", 0);
            Store.User psychologist = Accounts.current(store, client);
            signedIn(driver);
            open(driver, "mivabex://psychologist/detail");
            assertEquals("PsychologistDetailActivity", front(driver));
            assertNotNull(withText(driver.root(), Accounts.name(psychologist), false));

            driver.tap("changePsychologistButton");
            assertNotNull(inDialog(driver, R.string.change_psychologist_zero_text));
            // The refusal must leave the store's current psychologist untouched.
            assertEquals(psychologist, Accounts.current(store, client));
        }
    }

    @Test
    public void messageOpensTheChatWithThePsychologist() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // signedIn returns the client, whose current psychologist's name the chat must show.
            Store.User psychologist = Accounts.current(driver.backend.store, signedIn(driver));
            open(driver, "mivabex://psychologist/detail");
            driver.tap("messageButton");
            assertEquals("ChatActivity", front(driver));
            // driver.texts() gathers the visible texts, which must include the psychologist's
            // name.
            assertTrue(driver.texts().contains(Accounts.name(psychologist)));
        }
    }

    @Test
    public void planASessionOffersToPlanTheNextOne() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signedIn(driver);
            open(driver, "mivabex://psychologist/detail");
            driver.tap("scheduleSessionButton");
            assertNotNull(inDialog(driver, R.string.replan_new_appointment_alert_title));
        }
    }

    @Test
    public void theMatchHistoryListsTheEarlierPsychologist() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            Store.User client = store.userBy("email", "client@example.com");
            Store.User earlier = store.userBy("email", "mark@example.com");
            Store.User now = Accounts.current(store, client);
            // Assigning the earlier psychologist and then the current one again keeps the current
            // one in place and puts the earlier one into the history.
            Accounts.assign(store, client, earlier);
            Accounts.assign(store, client, now);
            signedIn(driver);
            open(driver, "mivabex://match_history");
            assertEquals("MatchHistoryActivity", front(driver));
            // Each name is looked up only inside its own section, so the current psychologist must
            // not merely appear in the previous list.
            assertTrue(withText(driver.viewByName("profilePsychologistInfo"), Accounts.name(now), false).isShown());
            assertTrue(withText(driver.viewByName("previousProvidersList"), Accounts.name(earlier), false).isShown());
        }
    }

    @Test
    public void tappingThePsychiatristsNameExplainsTheirVerification() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            // The psychiatrist becomes the client's match, so the history's name view opens the
            // verification dialog for that type.
            Accounts.assign(store, store.userBy("email", "client@example.com"), store.userBy("email", "omar@example.com"));
            signedIn(driver);
            open(driver, "mivabex://match_history");
            driver.tap("cot_name");
            assertNotNull(inDialog(driver, R.string.verifiedDetailTitle_3));
        }
    }

    @Test
    public void theReviewOfTheLastSessionIsKeptForThePsychologist() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            Store.User client = signedIn(driver);
            Store.User psychologist = Accounts.current(store, client);
            // A session that ended two hours ago makes the app open the review screen on start.
            session(store, client, Duration.ofHours(-2));
            driver.start();
            assertEquals("PsychologistReviewActivity", front(driver));
            ((RatingBar) driver.viewByName("rBar")).setRating(5f);
            driver.settle();
            driver.tap("feedback_send");
            // Reads the first entry of the reviews array stored on the psychologist.
            JsonObject review = psychologist.extra.getAsJsonArray("reviews").get(0).getAsJsonObject();
            assertEquals(5, review.get("rating").getAsInt());
        }
    }
}
