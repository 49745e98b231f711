package com.mivabex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import com.mivabex.testing.AppDriver;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P3: the Stripe form saves the billing details and opens the Stripe page; its result follows the payment's state. */
@RunWith(RobolectricTestRunner.class)
public class StripePaymentTest {
    @Test
    public void stripePageStaysPendingUntilPaid() throws Exception {
        try (AppDriver d = new AppDriver()) {
            PaymentFlow.client(d).info.addProperty("paysWithPix", true);
            PaymentFlow.signIn(d);
            PaymentFlow.open(d, "mivabex://subscription/selection");
            d.tap("HW_SUBSCRIPTION_PACKAGE_1");
            d.tap("HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON");
            assertEquals("StripePaymentActivity", PaymentFlow.front(d));
            d.tap("paymentTypesSubLayout2");
            PaymentFlow.field(d, "paymentStripeName", "Clara Client");
            PaymentFlow.field(d, "paymentStripeCity", "Istanbul");
            d.tap("paymentStripeButton");
            assertEquals("pending", PaymentFlow.latestPayment(d).get("status").getAsString());
            assertTrue(PaymentFlow.client(d).extra.has("invoicing"));

            int id = PaymentFlow.latestPayment(d).get("id").getAsInt();
            PaymentFlow.billing(d).markPaid(id);
            WebView web = (WebView) d.viewByName("paymentStripeWebView");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(redirectOf(d.backend.url() + "api/Payment/bank/" + id)));
            d.settle();
            assertEquals("InformSuccessActivity", PaymentFlow.front(d));
        }
    }

    private static String redirectOf(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        return c.getHeaderField("Location");
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
