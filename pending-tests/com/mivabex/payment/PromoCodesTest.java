package com.mivabex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P7: the active codes are listed; using one buys with it; an unknown code is refused at payment. */
@RunWith(RobolectricTestRunner.class)
public class PromoCodesTest {
    @Test
    public void useACodeAndAnUnknownOneIsRefused() {
        try (AppDriver d = new AppDriver()) {
            PaymentFlow.signIn(d);
            PaymentFlow.open(d, "mivabex://promotion_codes");
            assertEquals("PromoCodesActivity", PaymentFlow.front(d));
            assertTrue(PaymentFlow.shows(d, "WELCOME20"));
            d.tap("Use");
            assertEquals("SubscriptionSelectionActivity", PaymentFlow.front(d));
            d.tap("HW_SUBSCRIPTION_PACKAGE_1");
            d.tap("HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON");
            assertEquals("PaymentActivity", PaymentFlow.front(d));
            assertTrue(PaymentFlow.shows(d, "800"));

            d.tap("promotionExpandedArrow");
            PaymentFlow.field(d, "paymentPromotionCodeInput", "NOPE");
            d.tap("promotionApplyButton");
            assertTrue(PaymentFlow.shows(d, "This promo code is not valid."));
        }
    }
}
