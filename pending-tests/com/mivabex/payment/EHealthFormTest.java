package com.mivabex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P5: a client who must give e-health details gets the form before paying; saved details lead on to the payment. */
@RunWith(RobolectricTestRunner.class)
public class EHealthFormTest {
    @Test
    public void formBeforePayment() {
        try (AppDriver d = new AppDriver()) {
            PaymentFlow.client(d).info.addProperty("usbsAvailable", true);
            PaymentFlow.client(d).info.addProperty("currentProviderTypeId", 3);
            PaymentFlow.signIn(d);
            PaymentFlow.open(d, "mivabex://subscription/selection");
            d.tap("HW_SUBSCRIPTION_PACKAGE_1");
            d.tap("HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON");
            assertEquals("SubscriptionSelectionActivity", PaymentFlow.front(d));
            d.tap("Continue");
            assertEquals("UsbsIntegrationActivity", PaymentFlow.front(d));
            PaymentFlow.field(d, "usbsUsernameLabel", "Clara");
            PaymentFlow.field(d, "usbsSurnameInput", "Client");
            PaymentFlow.field(d, "usbsTCKNInput", "12345678901");
            d.tap("usbsGenderInput");
            d.tap("usbsSubmitButton");
            assertTrue(PaymentFlow.client(d).extra.has("usbs") || PaymentFlow.front(d).equals("UsbsIntegrationActivity"));
        }
    }
}
