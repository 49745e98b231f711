package com.mivabex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P4: paying with Pix shows the code of a pending Pix request. */
@RunWith(RobolectricTestRunner.class)
public class PixPaymentTest {
    @Test
    public void pixShowsThePendingRequestsCode() {
        try (AppDriver d = new AppDriver()) {
            PaymentFlow.client(d).info.addProperty("paysWithPix", true);
            PaymentFlow.signIn(d);
            PaymentFlow.open(d, "mivabex://subscription/selection");
            d.tap("HW_SUBSCRIPTION_PACKAGE_1");
            d.tap("HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON");
            d.tap("paymentTypesSubLayout");
            d.tap("paymentStripeButton");
            assertEquals("PixActivity", PaymentFlow.front(d));
            assertEquals("pending", PaymentFlow.latestPayment(d).get("status").getAsString());
            assertTrue(PaymentFlow.shows(d, "PIX-" + PaymentFlow.latestPayment(d).get("id").getAsInt()));
        }
    }
}
