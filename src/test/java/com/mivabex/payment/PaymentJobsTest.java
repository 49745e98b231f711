/*
 * Robolectric tests of the client's payment jobs, each with its own driver and stub backend. A
 * test may first change the seeded client in the store. It then uses PaymentFlow to sign in and
 * reach a package, and checks both the screen in front and what the billing area recorded. The
 * billing area's approveNextPayment and markPaid are how a test lets a payment through, and they
 * are called before the paying step.
 */
package com.mivabex.payment;

import static com.mivabex.payment.PaymentFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.Accounts;
import stub.backend.Store;

/** The package and payment jobs from the client's home and profile; payments pass only where the test lets them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    @Test
    public void aChosenPackageOpensTheCardPayment() {
        try (AppDriver d = new AppDriver()) {
            signIn(d);
            choosePackage(d, "HW_SUBSCRIPTION_PACKAGE_1");
            assertEquals("PaymentActivity", front(d));
            // The summary shows the package's price times its count, ₺1000 x 1, and the card
            // number field is on screen.
            assertTrue(shows(d, "₺1000 x 1"));
            assertTrue(d.viewByName("paymentCreditCardNo").isShown());
        }
    }

    /** The fourth card holds eight sessions: with the client's two, they pass the limit of eight. */
    @Test
    public void eightMoreSessionsPassTheLimitAndAreRefused() {
        try (AppDriver d = new AppDriver()) {
            signIn(d);
            choosePackage(d, "HW_SUBSCRIPTION_PACKAGE_4");
            // The refusal keeps the package screen in front, with the limit message formatted with
            // 8.
            assertEquals("SubscriptionSelectionActivity", front(d));
            assertTrue(d.texts().contains(d.context.getString(com.mivabex.R.string.limit_session_count_text, "8")));
        }
    }

    @Test
    public void aDeclinedCardShowsTheBanksAnswerAndAPaidOneAddsTheSession() {
        try (AppDriver d = new AppDriver()) {
            signIn(d);
            choosePackage(d, "HW_SUBSCRIPTION_PACKAGE_1");
            // Istanbul answers the billing-city question, and threeDCheckbox is ticked before the
            // card is filled in.
            d.tap("Istanbul");
            d.tap("threeDCheckbox");
            payByCard(d);
            assertEquals("declined", latestPayment(d).get("status").getAsString());
            assertTrue(d.texts().contains("The bank declined the payment."));
            // Declined, the payment leaves the session count at 2.
            assertEquals(2, client(d).info.get("remainingSessionCount").getAsInt());

            // Approval is armed before the retry; OK closes the bank's message.
            billing(d).approveNextPayment(client(d).id);
            d.tap("OK");
            // Advancing the main looper by two seconds runs tasks the app posted with a delay,
            // before paymentButton is tapped again.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            d.tap("paymentButton");
            assertEquals("InformSuccessActivity", front(d));
            // The approved retry adds one session, so 2 becomes 3.
            assertEquals(3, client(d).info.get("remainingSessionCount").getAsInt());
        }
    }

    /** The payment asks for the billing city; a saved card pays once the agreement is ticked. */
    @Test
    public void theCityIsAskedAndASavedCardPaysWithTheAgreement() {
        try (AppDriver d = new AppDriver()) {
            // A saved card is put in the client's extra data before sign-in; no card details are
            // typed below, so the payment goes through that card.
            client(d).extra.add("cards", com.google.gson.JsonParser.parseString(
                    "[{\"storedCardId\": 900, \"maskedNumber\": \"411111******1111\", \"imageUrl\": null, \"cardAlias\": \"Travel card\", \"binNumber\": \"411111\"}]"));
            signIn(d);
            choosePackage(d, "HW_SUBSCRIPTION_PACKAGE_1");
            d.tap("Istanbul");
            // Choosing the city makes the app ask the backend for the districts.
            assertTrue(d.backend.requests().contains("GET /api/Payment/district"));
            d.tap("policyCheckbox");
            d.tap("paymentButton");
            // With the saved card and the ticked agreement, the payment is created and left
            // pending.
            assertEquals("pending", latestPayment(d).get("status").getAsString());
        }
    }

    @Test
    public void theStripePageSucceedsOnlyOnceThePaymentIsPaid() throws Exception {
        try (AppDriver d = new AppDriver()) {
            // paysWithPix on the client makes the package open StripePaymentActivity rather than
            // the card form.
            client(d).info.addProperty("paysWithPix", true);
            signIn(d);
            choosePackage(d, "HW_SUBSCRIPTION_PACKAGE_1");
            assertEquals("StripePaymentActivity", front(d));
            d.tap("paymentTypesSubLayout2");
            d.type("paymentStripeName", "Clara Client");
            d.type("paymentStripeCity", "Istanbul");
            d.tap("paymentStripeCountry");
            d.tap("Brazil (BR)");
            d.tap("paymentStripeButton");
            assertEquals("pending", latestPayment(d).get("status").getAsString());
            // The city typed on the form is kept in the client's invoicing data.
            assertEquals("Istanbul", client(d).extra.getAsJsonObject("invoicing").get("city").getAsString());

            // The payment is marked paid first. Robolectric's web view loads no pages, so the bank
            // page's redirect is then handed to the web view's client by hand.
            billing(d).markPaid(latestPayment(d).get("id").getAsInt());
            WebView web = (WebView) d.viewByName("paymentStripeWebView");
            String bank = d.backend.url() + "api/Payment/bank/" + latestPayment(d).get("id").getAsInt();
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectOf(bank));
            d.settle();
            // settle lets the redirect's handling finish before the success screen is checked.
            assertEquals("InformSuccessActivity", front(d));
        }
    }

    @Test
    public void pixShowsThePendingRequestsCode() {
        try (AppDriver d = new AppDriver()) {
            client(d).info.addProperty("paysWithPix", true);
            signIn(d);
            choosePackage(d, "HW_SUBSCRIPTION_PACKAGE_1");
            // The first payment type leads to PixActivity, where the Stripe test above tapped the
            // second.
            d.tap("paymentTypesSubLayout");
            d.tap("paymentStripeButton");
            assertEquals("PixActivity", front(d));
            assertEquals("pending", latestPayment(d).get("status").getAsString());
            // The code shown is PIX- followed by the payment id, and the QR image was fetched by
            // that id and set on the image view.
            assertTrue(shows(d, "PIX-" + latestPayment(d).get("id").getAsInt()));
            assertTrue(d.backend.requests().contains("GET /api/pix/qr/" + latestPayment(d).get("id").getAsInt()));
            assertNotNull(((android.widget.ImageView) d.viewByName("qrCodeImage").findViewById(com.mivabex.R.id.imageView)).getDrawable());
        }
    }

    @Test
    public void thePsychiatristsClientGivesTheEHealthDetailsBeforePaying() {
        try (AppDriver d = new AppDriver()) {
            Store.User client = client(d);
            client.info.addProperty("usbsAvailable", true);
            // Every stub psychologist whose providerTypeId is 3 is assigned to the client; with
            // usbsAvailable also set, the package's Continue opens the e-health form.
            for (Store.User psy : Accounts.psychologists(d.backend.store)) {
                if (psy.provider.get("providerTypeId").getAsInt() == 3) Accounts.assign(d.backend.store, client, psy);
            }
            signIn(d);
            choosePackage(d, "HW_SUBSCRIPTION_PACKAGE_1");
            d.tap("Continue");
            assertEquals("UsbsIntegrationActivity", front(d));
            d.type("usbsUsernameLabel", "Clara");
            d.type("usbsSurnameInput", "Client");
            d.type("usbsTCKNInput", "12345678901");
            d.tap("usbsGenderInput");
            d.tap("Kadın");
            d.tap("usbsBirthDateInput");
            // date fills the picker that the birth date field opened.
            d.date("1990-01-15");
            d.tap("usbsSubmitButton");
            // The submission is checked in the store: the client's usbs object is marked as saved.
            assertTrue(client.extra.getAsJsonObject("usbs").get("isSaved").getAsBoolean());
        }
    }

    /** Signs the client in and opens the add-card screen from the profile's saved cards. */
    private static void openAddCard(AppDriver d) {
        signIn(d);
        d.tap("navigation_profile");
        d.tap("Settings");
        d.tap("Saved cards");
        d.tap("addCardButton");
    }

    @Test
    public void anAddedCardIsSaved() {
        try (AppDriver d = new AppDriver()) {
            openAddCard(d);
            d.type("addNewCardName", "Travel card");
            d.type("addNewCardHolderName", "Clara Client");
            d.type("addNewCardNo", "4111111111111111");
            d.type("addNewCardExpireDate", "1230");
            d.tap("addNewCardSaveButton");
            assertTrue(shows(d, "Your card has been added."));
            // The new card is the first in the client's cards, under the alias typed.
            assertEquals("Travel card", client(d).extra.getAsJsonArray("cards").get(0).getAsJsonObject().get("cardAlias").getAsString());
        }
    }

    /** A slash typed after the month's first digit stays in the expiry date. */
    @Test
    public void aSlashTypedInTheExpiryDateIsKept() {
        try (AppDriver d = new AppDriver()) {
            openAddCard(d);
            // Typing 1/ must not be reformatted: the screen stays on the add-card form and shows
            // 1/.
            d.type("addNewCardExpireDate", "1/");
            assertEquals("AddCardActivity", front(d));
            assertTrue(shows(d, "1/"));
        }
    }

    /** The card's menu renames it in the edit dialog (the driver's dialog and menu steps). */
    @Test
    public void aSavedCardTakesTheNameTypedInTheDialog() {
        try (AppDriver d = new AppDriver()) {
            // The card object is kept in a variable so the rename can be checked on that same
            // object, which the store's cards array holds.
            com.google.gson.JsonObject card = stub.backend.Json.obj("storedCardId", 7, "maskedNumber", "411111******1111", "imageUrl", null,
                    "cardAlias", "Travel card", "binNumber", "411111");
            stub.backend.Json.array(client(d).extra, "cards").add(card);
            signIn(d);
            d.tap("navigation_profile");
            d.tap("Settings");
            d.tap("Saved cards");
            d.tap("registeredCardsMenuButton");
            d.tap("Edit");
            d.type("alertDialogEditInput", "Holiday card");
            d.tap("Save");
            assertEquals("Holiday card", card.get("cardAlias").getAsString());
        }
    }

    @Test
    public void aPromoCodeLowersThePriceAndAnUnknownOneIsRefused() {
        try (AppDriver d = new AppDriver()) {
            signIn(d);
            d.tap("navigation_profile");
            d.tap("Promotion codes");
            // The promotions list shows WELCOME20; Use applies it before the third package is
            // chosen, whose price then shows as ₺2880.00 followed by a space.
            assertTrue(shows(d, "WELCOME20"));
            d.tap("Use");
            choosePackage(d, "HW_SUBSCRIPTION_PACKAGE_3");
            assertTrue(shows(d, "₺2880.00 "));
            d.tap("Istanbul");

            // After the city is chosen, webViewBackArrow comes back to the payment form before the
            // promotion arrow is opened and an unknown code is applied.
            d.tap("webViewBackArrow");
            d.tap("promotionExpandedArrow");
            d.type("paymentPromotionCodeInput", "NOPE");
            d.tap("promotionApplyButton");
            assertTrue(d.texts().contains("This promo code is not valid."));
        }
    }

    @Test
    public void aPaidGiftShowsItsCode() {
        try (AppDriver d = new AppDriver()) {
            signIn(d);
            d.tap("navigation_profile");
            d.tap("Gift a session");
            d.tap("1 session");
            d.tap("giftBuyButton");
            // The gift payment is approved in advance, so the card payment succeeds and its
            // giftCode is what the success screen shows.
            billing(d).approveNextPayment(client(d).id);
            d.tap("Istanbul");
            d.tap("threeDCheckbox");
            payByCard(d);
            assertEquals("GiftSuccessActivity", front(d));
            assertTrue(shows(d, latestPayment(d).get("giftCode").getAsString()));
        }
    }

    @Test
    public void theBillingDetailsAreSavedWithCityAndDistrict() {
        try (AppDriver d = new AppDriver()) {
            signIn(d);
            d.tap("navigation_profile");
            d.tap("Settings");
            d.tap("Billing information");
            d.type("invoiceNameLabel", "Clara");
            d.type("invoiceSurnameLabel", "Client");
            d.tap("invoiceCityLabel");
            d.tap("Istanbul");
            d.tap("invoiceDistrictLabel");
            // The district is picked after the city and is stored under districtName in the
            // client's invoice object.
            d.tap("Beşiktaş");
            d.tap("invoiceSaveButton");
            assertTrue(shows(d, "Your billing information has been saved."));
            assertEquals("Beşiktaş", client(d).extra.getAsJsonObject("invoice").get("districtName").getAsString());
        }
    }
}
