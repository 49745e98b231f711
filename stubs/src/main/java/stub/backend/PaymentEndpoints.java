/*
 * Part of the stand-in backend (see StandInBackend): packages and prices, promo codes, saved
 * cards, billing cities, invoice and e-health details, gifts, and payments. Payment is a billing
 * service, so this is a plain stand-in of the bank's side: a 3-D Secure payment, a Stripe
 * checkout and a Pix request stay pending (a Pix request's code is also served as a QR image,
 * made with ZXing) and a payment without 3-D Secure is declined. Nothing a request, key, setting
 * or start does makes one pass; only a test's own call does:
 * Billing.markPaid(paymentId) sets a pending payment paid (the page the 3-D Secure and Stripe
 * links lead to then reports success) and Billing.approveNextPayment(userId) lets the user's next
 * payment pass. A paid payment adds its sessions to the user's credit (or, for a gift, issues a
 * gift code another user claims).
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;
import stub.backend.Store.User;

public final class PaymentEndpoints implements Endpoints {

    /** Payments, and the test hooks that alone can set one paid. */
    public static final class Billing {
        public final List<JsonObject> payments = new ArrayList<>();
        private final Set<Integer> approved = new HashSet<>();
        private Store store;

        /** For tests: sets a pending payment paid, adding its sessions to the payer's credit (or issuing its gift code). */
        public JsonObject markPaid(int paymentId) {
            synchronized (store) {
                for (JsonObject p : payments) if (num(p, "id") == paymentId && !"paid".equals(str(p, "status"))) pay(p);
                for (JsonObject p : payments) if (num(p, "id") == paymentId) return p;
                return null;
            }
        }

        /** For tests: the user's next payment request is paid at once. */
        public void approveNextPayment(int userId) {
            synchronized (store) {
                approved.add(userId);
            }
        }

        /** The user's latest payment, or null. */
        public JsonObject latest(int userId) {
            synchronized (store) {
                JsonObject last = null;
                for (JsonObject p : payments) if (num(p, "userId") == userId) last = p;
                return last;
            }
        }

        private void pay(JsonObject p) {
            p.addProperty("status", "paid");
            User u = store.user((int) num(p, "userId"));
            if (u == null) return;
            if (bool(p, "isGift")) {
                p.addProperty("giftCode", "GIFT-" + UUID.randomUUID().toString().substring(0, 6).toUpperCase());
            } else {
                Accounts.credit(store, u, (int) num(p, "providerTypeId"), (int) num(p, "sessionCount"));
                Accounts.typeEntry(store, u, (int) num(p, "providerTypeId")).addProperty("lastPurchasePackageSize", num(p, "sessionCount"));
            }
            u.info.addProperty("isFirstPurchase", false);
            if (has(p, "campaignId")) array(u.extra, "usedPromotions").add(obj("campaignId", num(p, "campaignId"), "useDate", local(store.now())));
        }
    }

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;
        Billing billing = store.area(Billing.class);
        billing.store = store;

        b.on("GET", "/api/Pricing", c -> {
            User u = c.user();
            long currencyId = c.query("currencyId") == null ? 1 : Long.parseLong(c.query("currencyId"));
            JsonObject currency = currency(store, currencyId);
            JsonObject base = currency(store, 1);
            JsonArray packages = new JsonArray();
            for (JsonObject p : list(store.data, "packages")) {
                packages.add(obj("sessionPackageId", num(p, "sessionPackageId"), "sessionPackageName", str(p, "sessionPackageName"),
                        "sessionCount", num(p, "sessionCount"), "sessionPrice", price(store, base, p), "convertedSessionPrice", price(store, currency, p),
                        "discount", num(p, "discount"), "mostPopular", bool(p, "mostPopular"), "cheapestPerSession", bool(p, "cheapestPerSession"),
                        "foreignCardFee", num(store.data, "foreignCardFee"), "descriptions", List.of(num(p, "sessionCount") + " video sessions of 50 minutes")));
            }
            JsonArray currencies = new JsonArray();
            for (JsonObject cur : list(store.data, "currencies")) currencies.add(currencyModel(cur, currencyId));
            return obj("packages", packages, "currencies", currencies, "paymentPlatform", bool(u.info, "paysWithPix") ? 2 : 1,
                    "isPixEnabled", bool(u.info, "paysWithPix"), "isCanPayNonSecure", true,
                    "processingInfo", obj("currencyInfo", "Prices in " + str(currency, "currencyCode"), "exchangeRateInfo", null),
                    "maxSessionCountLimit", num(store.data, "maxSessionCountLimit"));
        });
        b.on("POST", "/api/campaign/ApplyPromotion", c -> {
            User u = c.user();
            JsonObject m = c.body();
            JsonObject promo = promotion(store, u, str(m, "code"), (int) num(m, "sessionCount"));
            return obj("campaignId", num(promo, "campaignId"), "campaignType", str(promo, "campaignType"), "value", str(promo, "value"));
        });
        b.on("GET", "/api/Campaign/RewardedCampaigns", c -> {
            User u = c.user();
            JsonArray active = new JsonArray();
            JsonArray history = new JsonArray();
            for (JsonObject p : list(store.data, "promoCodes")) {
                String used = null;
                for (JsonObject x : list(u.extra, "usedPromotions")) if (num(x, "campaignId") == num(p, "campaignId")) used = str(x, "useDate");
                boolean expired = time(str(p, "expiryDate")).isBefore(store.now());
                int status = used != null ? 2 : expired ? 3 : 1;
                JsonObject row = obj("campaignId", num(p, "campaignId"), "campaignCode", str(p, "code"), "campaignStatus", status,
                        "discount", "percentage".equals(str(p, "campaignType")) ? "%" + str(p, "value") : str(p, "value"), "useDate", used,
                        "expiryDate", str(p, "expiryDate"), "conditions", List.of("For packages of " + num(p, "minSessionCount") + " sessions or more"));
                (status == 1 ? active : history).add(row);
            }
            return obj("active", active, "history", history);
        });

        b.on("GET", "/api/Card/get-cards", c -> list(c.user().extra, "cards"));
        b.on("POST", "/api/Card/create-card-storage", c -> {
            User u = c.user();
            JsonObject m = c.body();
            checkCard(str(m, "cardNumber"), str(m, "expireMonth"), str(m, "expireYear"), null);
            return obj("storedCardId", saveCard(store, u, str(m, "cardNumber"), str(m, "cardAlias")));
        });
        b.on("POST", "/api/Card/update-card-alias", c -> {
            JsonObject card = card(c.user(), num(c.body(), "storedCardId"));
            card.addProperty("cardAlias", str(c.body(), "cardAlias"));
            return obj("updatedCardId", num(card, "storedCardId"));
        });
        b.on("POST", "/api/Card/delete-card-storage", c -> {
            User u = c.user();
            JsonObject card = card(u, num(c.body(), "storedCardId"));
            array(u.extra, "cards").remove(card);
            return obj("cardId", num(card, "storedCardId"));
        });
        b.on("GET", "/api/common/foreign-bin/{bin}", c -> {
            String bin = c.param("bin").replaceAll("\\D", "");
            return !store.data.getAsJsonArray("domesticBins").contains(tree(bin.substring(0, Math.min(6, bin.length()))));
        });

        b.on("POST", "/api/Payment/ThreedPay", c -> {
            User u = c.user();
            JsonObject p = payment(store, billing, u, c.body(), "3ds", true);
            String html = "<html><body><p>3-D Secure: waiting for your bank.</p><script>location.href='" + c.backend.url()
                    + "api/Payment/bank/" + num(p, "id") + "';</script></body></html>";
            return obj("htmlContent", Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)),
                    "hasInvoiceInformation", hasInvoice(u));
        });
        b.on("POST", "/api/Payment/NormalPayment", c -> {
            User u = c.user();
            JsonObject p = payment(store, billing, u, c.body(), "card", true);
            if (!"paid".equals(str(p, "status"))) {
                p.addProperty("status", "declined");
                throw new ApiError(402, "payment_declined", "The bank declined the payment.");
            }
            return obj("iyzicoStatus", true, "paidAmount", str(p, "amount"), "currency", str(p, "currency"), "message", "The payment was received.",
                    "hasInvoiceInformation", hasInvoice(u), "conversionApiPurchaseId", "purchase-" + num(p, "id"), "conversionApiSpentCreditsId", null);
        });
        b.on("POST", "/api/Stripe/checkout", c -> {
            JsonObject p = payment(store, billing, c.user(), c.body(), "stripe", false);
            return c.backend.url() + "api/Payment/bank/" + num(p, "id");
        });
        b.on("POST", "/api/pix/payment-request", c -> {
            JsonObject p = payment(store, billing, c.user(), c.body(), "pix", false);
            // The code is the payment id plus random characters, unlike a real Pix copy-and-paste
            // code, which is a BR Code payload in the EMV QR format. A banking app therefore
            // cannot pay it, and the payment stays pending until Billing.markPaid settles it.
            p.addProperty("pixCode", "PIX-" + num(p, "id") + "-" + UUID.randomUUID().toString().substring(0, 8));
            return obj("qrCodeImageUrl", c.backend.url() + "api/pix/qr/" + num(p, "id"), "code", str(p, "pixCode"), "expirationTime", 900);
        });
        // The Pix code as a QR image (PNG), as the bank's page would show it.
        b.on("GET", "/api/pix/qr/{paymentId}", c -> {
            for (JsonObject p : billing.payments) {
                if (num(p, "id") == c.intParam("paymentId") && has(p, "pixCode")) return new StandInBackend.Raw("image/png", qrPng(str(p, "pixCode")));
            }
            throw ApiError.notFound("No such Pix payment");
        });
        b.on("GET", "/api/Payment/bank/{paymentId}", c -> {
            JsonObject p = null;
            for (JsonObject x : billing.payments) if (num(x, "id") == c.intParam("paymentId")) p = x;
            if (p == null) throw ApiError.notFound("No such payment");
            // The Stripe page reports to its own success and error addresses.
            String done = "stripe".equals(str(p, "kind")) ? "api/Stripe/" : "api/Payment/complete-";
            return StandInBackend.Raw.redirect(c.backend.url() + ("paid".equals(str(p, "status"))
                    ? done + "success?conversionApiPurchaseId=purchase-" + num(p, "id")
                    : done + "error?message=The+payment+was+not+completed"));
        });
        b.on("GET", "/api/Payment/complete-success", c -> StandInBackend.Raw.html("<p>The payment was received.</p>"));
        b.on("GET", "/api/Payment/complete-error", c -> StandInBackend.Raw.html("<p>" + c.query("message") + "</p>"));
        b.on("GET", "/api/Stripe/success", c -> StandInBackend.Raw.html("<p>The payment was received.</p>"));
        b.on("GET", "/api/Stripe/error", c -> StandInBackend.Raw.html("<p>" + c.query("message") + "</p>"));

        b.on("GET", "/api/payment/get-gift-session-code", c -> {
            User u = c.user();
            for (int i = billing.payments.size() - 1; i >= 0; i--) {
                JsonObject p = billing.payments.get(i);
                if (num(p, "userId") == u.id && has(p, "giftCode") && !bool(p, "claimed")) return obj("code", str(p, "giftCode"), "imageUrl", "");
            }
            throw new ApiError(404, "no_gift", "You have no gift code yet.");
        });
        b.on("GET", "/api/payment/claim-gift/{code}", c -> {
            User u = c.user();
            for (JsonObject p : billing.payments) {
                if (c.param("code").equalsIgnoreCase(str(p, "giftCode"))) {
                    if (bool(p, "claimed")) throw ApiError.badRequest("This gift code was used.");
                    p.addProperty("claimed", true);
                    Accounts.credit(store, u, Accounts.currentType(u), (int) num(p, "sessionCount"));
                    return null;
                }
            }
            throw new ApiError(404, "gift_not_found", "This gift code is not valid.");
        });

        b.on("GET", "/api/Payment/city", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject city : list(store.data, "cities")) out.add(obj("id", num(city, "id"), "name", str(city, "name")));
            return out;
        });
        b.on("GET", "/api/Payment/district", c -> city(store, Long.parseLong(c.query("cityId"))).get("districts"));
        b.on("POST", "/api/CustomerInvoiceInformation/create-or-update", c -> {
            User u = c.user();
            JsonObject m = c.body();
            if (str(m, "name") == null || str(m, "name").isBlank() || str(m, "surname") == null || str(m, "surname").isBlank()) {
                throw ApiError.badRequest("Enter your name and surname.");
            }
            JsonObject info = obj("name", str(m, "name"), "surname", str(m, "surname"), "isAbroad", bool(m, "isAbroad"),
                    "cityId", 0, "districtId", 0, "cityName", "", "districtName", "", "identityNumber", str(m, "identityNumber"), "hasAnyInformation", true);
            if (!bool(m, "isAbroad")) {
                JsonObject city = city(store, num(m, "cityId"));
                JsonObject district = null;
                for (JsonObject d : list(city, "districts")) if (num(d, "id") == num(m, "districtId")) district = d;
                if (district == null) throw ApiError.badRequest("Choose a district of the city.");
                info.addProperty("cityId", num(city, "id"));
                info.addProperty("cityName", str(city, "name"));
                info.addProperty("districtId", num(district, "id"));
                info.addProperty("districtName", str(district, "name"));
            }
            u.extra.add("invoice", info);
            return obj("id", u.id);
        });
        b.on("GET", "/api/CustomerInvoiceInformation/get-invoice-information-or-default", c -> {
            User u = c.user();
            if (u.extra.has("invoice")) return u.extra.get("invoice");
            return obj("name", "", "surname", "", "districtId", 0, "cityId", 0, "cityName", "", "districtName", "", "isAbroad", false,
                    "hasAnyInformation", false);
        });
        b.on("GET", "/api/Invoice/GetCustomerInvoicingInfo", c -> {
            User u = c.user();
            return obj("isSuccess", u.extra.has("invoicing"), "data", u.extra.get("invoicing"));
        });
        b.on("POST", "/api/Invoice/SaveCustomerInvoicingInfo", c -> {
            JsonObject m = c.body();
            if (str(m, "nameSurname") == null || str(m, "nameSurname").isBlank()) throw ApiError.badRequest("Enter your name.");
            c.user().extra.add("invoicing", m);
            return ok("Your invoicing details were saved.");
        });
        b.on("POST", "/api/Usbs/get-credentials", c -> {
            JsonObject s = c.user().extra.getAsJsonObject("usbs");
            if (s != null) return s;
            return obj("isSaved", false, "tcIdentityNo", "", "firstName", "", "lastName", "", "gender", "", "birthDate", "");
        });
        b.on("POST", "/api/Usbs/save-credentials", c -> {
            JsonObject m = c.body();
            if (str(m, "tcIdentityNo") == null || !str(m, "tcIdentityNo").matches("[1-9][0-9]{10}")) throw ApiError.badRequest("An identity number has 11 digits.");
            for (String k : new String[] {"firstName", "lastName", "gender", "birthDate"}) {
                if (str(m, k) == null || str(m, k).isBlank()) throw ApiError.badRequest("Fill in every field.");
            }
            JsonObject s = copy(m);
            s.addProperty("isSaved", true);
            c.user().extra.add("usbs", s);
            return "Your e-health details were saved.";
        });
    }

    /** A PNG of the text's QR code, four pixels a module. */
    static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
            int scale = 4;
            BufferedImage img = new BufferedImage(m.getWidth() * scale, m.getHeight() * scale, BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, m.get(x / scale, y / scale) ? 0xFF000000 : 0xFFFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject currency(Store store, long id) {
        for (JsonObject cur : list(store.data, "currencies")) if (num(cur, "currencyId") == id) return cur;
        throw ApiError.badRequest("Unknown currency");
    }

    private static JsonObject currencyModel(JsonObject cur, long selected) {
        return obj("currencyId", num(cur, "currencyId"), "currencyCode", str(cur, "currencyCode"), "currencySymbol", str(cur, "currencySymbol"),
                "isSelected", num(cur, "currencyId") == selected, "imageUrl", "", "symbolPosition", num(cur, "symbolPosition"));
    }

    /** The price of one session of the package (its discount taken off) in the currency. */
    private static long perSession(JsonObject currency, JsonObject pkg) {
        return Math.round(num(currency, "sessionPrice") * (100 - num(pkg, "discount")) / 100.0);
    }

    private static JsonObject price(Store store, JsonObject currency, JsonObject pkg) {
        JsonObject model = currencyModel(currency, num(currency, "currencyId"));
        return obj("amount", perSession(currency, pkg), "currency", model, "processingCurrency", model);
    }

    private static JsonObject city(Store store, long id) {
        for (JsonObject city : list(store.data, "cities")) if (num(city, "id") == id) return city;
        throw ApiError.badRequest("Choose a city.");
    }

    /** A promotion the user may use on a package of that many sessions; refuses unknown, expired or used codes. */
    private static JsonObject promotion(Store store, User u, String code, int sessionCount) {
        for (JsonObject p : list(store.data, "promoCodes")) {
            if (code == null || !code.trim().equalsIgnoreCase(str(p, "code"))) continue;
            if (time(str(p, "expiryDate")).isBefore(store.now())) throw new ApiError(400, "promotion_expired", "This promo code has expired.");
            for (JsonObject x : list(u.extra, "usedPromotions")) {
                if (num(x, "campaignId") == num(p, "campaignId")) throw new ApiError(400, "promotion_used", "You have used this promo code.");
            }
            if (sessionCount < num(p, "minSessionCount")) {
                throw new ApiError(400, "promotion_condition", "This code is for packages of " + num(p, "minSessionCount") + " sessions or more.");
            }
            return p;
        }
        throw new ApiError(404, "promotion_not_found", "This promo code is not valid.");
    }

    private static void checkCard(String number, String month, String year, String cvc) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        if (digits.length() < 12 || digits.length() > 19 || sum % 10 != 0) throw new ApiError(400, "invalid_card", "The card number is not valid.");
        try {
            int y = Integer.parseInt(year);
            if (YearMonth.of(y < 100 ? 2000 + y : y, Integer.parseInt(month)).isBefore(YearMonth.now())) {
                throw new ApiError(400, "card_expired", "The card has expired.");
            }
        } catch (RuntimeException e) {
            if (e instanceof ApiError) throw e;
            throw new ApiError(400, "invalid_card", "The expiry date is not valid.");
        }
        if (cvc != null && !cvc.matches("\\d{3,4}")) throw new ApiError(400, "invalid_card", "The security code is not valid.");
    }

    private static long saveCard(Store store, User u, String number, String alias) {
        String digits = number.replaceAll("\\D", "");
        int id = store.next("card");
        array(u.extra, "cards").add(obj("storedCardId", id,
                "maskedNumber", digits.substring(0, 6) + "*".repeat(digits.length() - 10) + digits.substring(digits.length() - 4),
                "imageUrl", null, "cardAlias", alias == null || alias.isBlank() ? "Card " + digits.substring(digits.length() - 4) : alias,
                "binNumber", digits.substring(0, 6)));
        return id;
    }

    private static JsonObject card(User u, long id) {
        for (JsonObject card : list(u.extra, "cards")) if (num(card, "storedCardId") == id) return card;
        throw ApiError.notFound("No such card");
    }

    private static boolean hasInvoice(User u) {
        return u.extra.has("invoice") || u.extra.has("invoicing");
    }

    /** Records a payment request: pending, or paid when a test approved the user's next payment. */
    private static JsonObject payment(Store store, Billing billing, User u, JsonObject m, String kind, boolean card) {
        JsonObject pkg = null;
        for (JsonObject p : list(store.data, "packages")) if (num(p, "sessionPackageId") == num(m, "sessionPackageId")) pkg = p;
        if (pkg == null) throw ApiError.badRequest("Choose a package.");
        if (card) {
            if (has(m, "storedCardUserId") && num(m, "storedCardUserId") > 0) card(u, num(m, "storedCardUserId"));
            else checkCard(str(m, "cardNumber"), str(m, "expireMonth"), str(m, "expireYear"), str(m, "cvc"));
        }
        JsonObject currency = currency(store, 1);
        long amount = perSession(currency, pkg) * num(pkg, "sessionCount");
        if (has(m, "campaignId") && num(m, "campaignId") > 0) {
            JsonObject promo = null;
            for (JsonObject p : list(store.data, "promoCodes")) if (num(p, "campaignId") == num(m, "campaignId")) promo = p;
            if (promo == null) throw new ApiError(404, "promotion_not_found", "This promo code is not valid.");
            promotion(store, u, str(promo, "code"), (int) num(pkg, "sessionCount"));
            long value = Long.parseLong(str(promo, "value"));
            amount = Math.max(0, "percentage".equals(str(promo, "campaignType")) ? amount * (100 - value) / 100 : amount - value);
        }
        if (card && bool(m, "willCardBeSave") && has(m, "cardNumber")) saveCard(store, u, str(m, "cardNumber"), null);
        JsonObject p = obj("id", store.next("payment"), "userId", u.id, "kind", kind, "packageId", num(pkg, "sessionPackageId"),
                "sessionCount", num(pkg, "sessionCount"), "providerTypeId", Accounts.currentType(u), "amount", String.valueOf(amount),
                "currency", str(currency, "currencyCode"), "campaignId", has(m, "campaignId") && num(m, "campaignId") > 0 ? num(m, "campaignId") : null,
                "isGift", bool(m, "isGift"), "status", "pending", "createDate", local(store.now()));
        billing.payments.add(p);
        if (billing.approved.remove(u.id)) billing.pay(p);
        return p;
    }
}
