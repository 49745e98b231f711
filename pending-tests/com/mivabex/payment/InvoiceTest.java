package com.mivabex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P10: the invoice details are saved with a city and district. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    @Test
    public void invoiceDetailsAreSaved() {
        try (AppDriver d = new AppDriver()) {
            PaymentFlow.signIn(d);
            d.start(new Intent().setClassName(d.context, "com.mivabex.profile.update.InvoiceActivity"));
            PaymentFlow.field(d, "invoiceNameLabel", "Clara");
            PaymentFlow.field(d, "invoiceSurnameLabel", "Client");
            d.tap("invoiceCityLabel");
            d.tap("Istanbul");
            d.tap("invoiceDistrictLabel");
            d.tap("Beşiktaş");
            d.tap("invoiceSaveButton");
            assertTrue(PaymentFlow.shows(d, "Your billing information has been saved."));
            assertEquals("Istanbul", PaymentFlow.client(d).extra.getAsJsonObject("invoice").get("cityName").getAsString());
        }
    }
}
