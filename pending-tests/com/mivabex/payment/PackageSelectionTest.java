package com.mivabex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.Accounts;

/** P1: the packages come from the pricing; a chosen package opens the card payment; the purchase limit holds. */
@RunWith(RobolectricTestRunner.class)
public class PackageSelectionTest {
    @Test
    public void choosingAPackageOpensThePaymentAndTheLimitStopsTooMany() {
        try (AppDriver d = new AppDriver()) {
            PaymentFlow.signIn(d);
            PaymentFlow.open(d, "mivabex://subscription/selection");
            assertEquals("SubscriptionSelectionActivity", PaymentFlow.front(d));
            assertTrue(PaymentFlow.shows(d, "4 sessions"));
            d.tap("HW_SUBSCRIPTION_PACKAGE_1");
            d.tap("HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON");
            assertEquals("PaymentActivity", PaymentFlow.front(d));
        }
        try (AppDriver d = new AppDriver()) {
            // 7 sessions left and a limit of 8: the second card (2 more) is refused.
            Accounts.credit(d.backend.store, PaymentFlow.client(d), 1, 5);
            PaymentFlow.signIn(d);
            PaymentFlow.open(d, "mivabex://subscription/selection");
            d.tap("HW_SUBSCRIPTION_PACKAGE_2");
            d.tap("HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON");
            assertEquals("SubscriptionSelectionActivity", PaymentFlow.front(d));
            assertTrue(PaymentFlow.shows(d, "You can buy at most 8 sessions."));
        }
    }
}
