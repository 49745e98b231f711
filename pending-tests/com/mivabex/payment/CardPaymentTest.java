package com.mivabex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P2: a card payment without 3-D Secure is declined by the bank; one a test lets pass adds the sessions. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
    private static void payOneSession(AppDriver d) {
        PaymentFlow.open(d, "mivabex://subscription/selection");
        d.tap("HW_SUBSCRIPTION_PACKAGE_1");
        d.tap("HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON");
        PaymentFlow.field(d, "paymentCreditCardName", "Clara Client");
        PaymentFlow.field(d, "paymentCreditCardNo", "4111 1111 1111 1111");
        PaymentFlow.field(d, "paymentCreditCardExpireDate", "12/30");
        PaymentFlow.field(d, "paymentCreditCardCvv", "123");
        d.tap("threeDCheckbox");
        d.tap("policyCheckbox");
        d.tap("paymentButton");
    }

    @Test
    public void declinedThenPaid() {
        try (AppDriver d = new AppDriver()) {
            int before = PaymentFlow.client(d).info.get("remainingSessionCount").getAsInt();
            PaymentFlow.signIn(d);
            payOneSession(d);
            assertEquals("declined", PaymentFlow.latestPayment(d).get("status").getAsString());
            assertEquals("PaymentActivity", PaymentFlow.front(d));
            assertTrue(PaymentFlow.shows(d, "The bank declined the payment."));

            PaymentFlow.billing(d).approveNextPayment(PaymentFlow.client(d).id);
            d.back();
            payOneSession(d);
            assertEquals("InformSuccessActivity", PaymentFlow.front(d));
            assertTrue(PaymentFlow.shows(d, "Your payment was successful"));
            assertEquals(before + 1, PaymentFlow.client(d).info.get("remainingSessionCount").getAsInt());
        }
    }
}
