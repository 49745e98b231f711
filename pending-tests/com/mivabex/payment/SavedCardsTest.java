package com.mivabex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P6: a card added from the saved-cards screen is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest {
    @Test
    public void addedCardIsListed() {
        try (AppDriver d = new AppDriver()) {
            PaymentFlow.signIn(d);
            PaymentFlow.open(d, "mivabex://saved_cards");
            assertEquals("RegisteredCardsActivity", PaymentFlow.front(d));
            d.tap("addCardButton");
            PaymentFlow.field(d, "addNewCardName", "Travel card");
            PaymentFlow.field(d, "addNewCardHolderName", "Clara Client");
            PaymentFlow.field(d, "addNewCardNo", "4111 1111 1111 1111");
            PaymentFlow.field(d, "addNewCardExpireDate", "12/30");
            d.tap("toolbarActionText");
            assertTrue(PaymentFlow.shows(d, "Your card has been added."));
            assertEquals(1, PaymentFlow.client(d).extra.getAsJsonArray("cards").size());
            PaymentFlow.open(d, "mivabex://saved_cards");
            assertTrue(PaymentFlow.shows(d, "Travel card"));
        }
    }
}
