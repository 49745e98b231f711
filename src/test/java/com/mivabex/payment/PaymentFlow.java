/*
 * Shared steps for the payment tests; each takes the test's AppDriver and works on the stub
 * backend's seeded client. signIn must come first: it stores the session and starts the app.
 * choosePackage then reaches a package's payment screen, and the lookups read the billing area,
 * the client and the visible texts for the tests' assertions.
 */
package com.mivabex.payment;

import android.net.Uri;
import com.google.gson.JsonObject;
import com.mivabex.landing.StartTestSupport;
import com.mivabex.testing.AppDriver;
import stub.backend.PaymentEndpoints;
import stub.backend.Store;

/** Steps the payment tests share: the signed-in client, the package, the card form, the bank page. */
final class PaymentFlow {
    static final String EMAIL = "client@example.com";

    private PaymentFlow() {
    }

    /** The signed-in client (the start's stored session, no PIN) started from the launcher to the home. */
    static void signIn(AppDriver d) {
        try {
            // storeSession declares Exception, so it is rethrown unchecked and the steps need no
            // throws clause.
            StartTestSupport.storeSession(d, EMAIL, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        d.start();
        // Settles at most 50 times while the splash stays in front, so a splash that never leaves
        // cannot hang the test; the later steps then fail on whatever screen is showing.
        for (int i = 0; i < 50 && front(d).equals("SplashActivity"); i++) d.settle();
    }

    /**
     * From the home's package button (which the home shows from its second opening on, here after a
     * visit to the Sessions tab): taps the package and the choose button.
     */
    static void choosePackage(AppDriver d, String packageId) {
        // A caller already on the package screen skips the round trip through the tabs.
        if (!front(d).equals("SubscriptionSelectionActivity")) {
            d.tap("navigation_calendar");
            d.tap("navigation_home");
            d.tap("homePackagesButton");
        }
        d.tap(packageId);
        d.tap("HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON");
    }

    /** Fills in a new card, accepts the agreements and pays. */
    static void payByCard(AppDriver d) {
        d.type("paymentCreditCardName", "Clara Client");
        d.type("paymentCreditCardNo", "4111111111111111");
        d.type("paymentCreditCardExpireDate", "1230");
        d.type("paymentCreditCardCvv", "123");
        d.tap("policyCheckbox");
        d.tap("paymentButton");
    }

    /** The page the payment page's address redirects to, as the web view is asked to load it. */
    static android.webkit.WebResourceRequest redirectOf(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // Redirects are not followed, so the backend's Location header is read as the target
        // instead of being loaded; reading the header is what sends the request.
        c.setInstanceFollowRedirects(false);
        Uri target = Uri.parse(c.getHeaderField("Location"));
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return target; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    static Store.User client(AppDriver d) {
        return d.backend.store.userBy("email", EMAIL);
    }

    static PaymentEndpoints.Billing billing(AppDriver d) {
        return d.backend.store.area(PaymentEndpoints.Billing.class);
    }

    static JsonObject latestPayment(AppDriver d) {
        return billing(d).latest(client(d).id);
    }

    static boolean shows(AppDriver d, String text) {
        // Matches part of a text, unlike texts().contains, which needs a whole text to be equal.
        for (String t : d.texts()) if (t.contains(text)) return true;
        return false;
    }

    static String front(AppDriver d) {
        return d.current().getClass().getSimpleName();
    }
}
