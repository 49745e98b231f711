/*
 * Drives the content screens reached from the client's home: meditations, a module, tests and the
 * blog. home() builds a driver with a stored client session but does not start it, returning the
 * client through a one-element array. start() then launches the app and waits for HomeActivity.
 * Each test taps from the home to a content screen and checks the activity in front and the texts
 * shown, which come from the stub backend's seed.
 */
package com.mivabex.home.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.mivabex.R;
import com.mivabex.landing.StartTestSupport;
import com.mivabex.home.blogs.BlogPostsActivity;
import com.mivabex.home.blogs.BlogPostsDetailActivity;
import com.mivabex.home.meditations.JourneysAndMeditationsActivity;
import com.mivabex.home.meditations.JourneysAndMeditationsPlayerActivity;
import com.mivabex.home.psychologicalmodules.PsychologicalModulesDetailActivity;
import com.mivabex.home.subscription.SubscriptionSelectionActivity;
import com.mivabex.home.tests.PsychologicalTestStartActivity;
import com.mivabex.home.tests.PsychologicalTestsActivity;
import com.mivabex.home.tests.PsychologicalTestsDetailActivity;
import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import stub.backend.Store;

/**
 * The content jobs from the client's home: meditations and their player, a CBT module, a locked
 * item leading to the packages, taking a self-help test and reading its result, the blog.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /** The signed-in client's device (a stored session); start() then opens the home. */
    private static AppDriver home(Store.User[] client) {
        // The client is handed back through client[0] because the method already returns the
        // driver.
        AppDriver driver = new AppDriver();
        client[0] = driver.backend.store.userBy("email", "client@example.com");
        try {
            StartTestSupport.storeSession(driver, "client@example.com", null);
        } catch (Exception e) {
            // The checked exception is wrapped, so tests using home() need no throws clause.
            throw new IllegalStateException(e);
        }
        return driver;
    }

    private static void start(AppDriver driver) {
        driver.start();
        // Settles up to 50 times and stops as soon as HomeActivity is in front. If it never
        // appears, the later taps and assertions fail instead.
        for (int i = 0; i < 50 && !(driver.current() instanceof com.mivabex.home.HomeActivity); i++) driver.settle();
    }

    @Test
    public void meditationsOpenInThePlayer() {
        Store.User[] client = new Store.User[1];
        // Gives every media source a 60000 ms duration and no preparation delay, so the player
        // screen can prepare whatever source it is handed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        try (AppDriver driver = home(client)) {
            start(driver);
            driver.tap("homeMeditationsButton");
            assertEquals(JourneysAndMeditationsActivity.class, driver.current().getClass());
            assertTrue(driver.texts().contains("Evening body scan"));
            driver.tap("Evening body scan");
            assertEquals(JourneysAndMeditationsPlayerActivity.class, driver.current().getClass());
        }
    }

    @Test
    public void aLockedItemLeadsToThePackages() {
        Store.User[] client = new Store.User[1];
        try (AppDriver driver = home(client)) {
            // Setting isFirstPurchase on the client's info before start means the app loads it
            // with the rest of the account.
            client[0].info.addProperty("isFirstPurchase", true);
            start(driver);
            driver.tap("homeMeditationsButton");
            driver.tap("Deep sleep");
            // Tapping a locked item keeps the list in front and offers the packages instead.
            assertEquals(JourneysAndMeditationsActivity.class, driver.current().getClass());
            driver.tap(driver.context.getString(R.string.buy_pack));
            assertEquals(SubscriptionSelectionActivity.class, driver.current().getClass());
        }
    }

    @Test
    public void aCbtModuleShowsItsDays() {
        Store.User[] client = new Store.User[1];
        try (AppDriver driver = home(client)) {
            start(driver);
            driver.tap("homeMeditationsButton");
            driver.tap("Managing anxiety");
            assertEquals(PsychologicalModulesDetailActivity.class, driver.current().getClass());
            assertTrue(driver.texts().contains("What anxiety is"));
            driver.tap("What anxiety is");
            driver.tap("Reading");
            WebView page = (WebView) driver.viewByName("webview");
            // Robolectric's WebView loads nothing and reports no events. onPageFinished is called
            // by hand with the last URL the page was asked for, before the visibility check.
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            assertTrue(page.isShown());
        }
    }

    @Test
    public void takingATestGivesItsResultWhichTheResultsListKeeps() {
        Store.User[] client = new Store.User[1];
        try (AppDriver driver = home(client)) {
            start(driver);
            driver.tap("homeTestsButton");
            assertEquals(PsychologicalTestsActivity.class, driver.current().getClass());
            driver.tap("Stress check");
            assertEquals(PsychologicalTestStartActivity.class, driver.current().getClass());

            // "Often" on each of the three questions (each shows it once, in their order), then submit.
            driver.tap("Often");
            // A "#n" suffix picks the nth view showing that text.
            driver.tap("Often#2");
            driver.tap("Often#3");
            driver.tap("btnSubmit");
            assertEquals(PsychologicalTestsDetailActivity.class, driver.current().getClass());
            // Three "Often" answers give the "High stress" result.
            assertTrue(driver.texts().contains("High stress"));

            // AppDriver only pauses a covered screen (no stop and start), so the list is opened anew.
            driver.back();
            driver.back();
            // Opens the tests list again, so it is built anew with the result just saved.
            driver.tap("homeTestsButton");
            assertEquals(PsychologicalTestsActivity.class, driver.current().getClass());
            assertTrue(driver.texts().contains("High stress"));
            // Tapping a kept result opens the same detail screen, with the result's full
            // description.
            driver.tap("High stress");
            assertEquals(PsychologicalTestsDetailActivity.class, driver.current().getClass());
            assertTrue(driver.texts().contains("Your answers show high stress; talking to your psychologist can help."));
        }
    }

    @Test
    public void theBlogOpensAPost() {
        Store.User[] client = new Store.User[1];
        try (AppDriver driver = home(client)) {
            start(driver);
            driver.tap("homeBlogButton");
            assertEquals(BlogPostsActivity.class, driver.current().getClass());
            driver.tap("When to ask for help");
            assertEquals(BlogPostsDetailActivity.class, driver.current().getClass());
            // The texts are joined because the sentence may be only part of a longer view's text.
            assertTrue(String.join(" ", driver.texts()).contains("If it lasts for weeks, talk to someone."));
        }
    }
}
