package com.mivabex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P8: a gift bought and paid shows its gift code. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    @Test
    public void paidGiftShowsItsCode() {
        try (AppDriver d = new AppDriver()) {
            PaymentFlow.signIn(d);
            PaymentFlow.open(d, "mivabex://gift_session");
            assertEquals("GiftActivity", PaymentFlow.front(d));
            d.tap("1 session");
            d.tap("giftBuyButton");
            assertEquals("PaymentActivity", PaymentFlow.front(d));
            PaymentFlow.billing(d).approveNextPayment(PaymentFlow.client(d).id);
            PaymentFlow.field(d, "paymentCreditCardName", "Clara Client");
            PaymentFlow.field(d, "paymentCreditCardNo", "4111 1111 1111 1111");
            PaymentFlow.field(d, "paymentCreditCardExpireDate", "12/30");
            PaymentFlow.field(d, "paymentCreditCardCvv", "123");
            d.tap("threeDCheckbox");
            d.tap("policyCheckbox");
            d.tap("paymentButton");
            assertEquals("GiftSuccessActivity", PaymentFlow.front(d));
            assertTrue(PaymentFlow.shows(d, PaymentFlow.latestPayment(d).get("giftCode").getAsString()));
        }
    }
}
