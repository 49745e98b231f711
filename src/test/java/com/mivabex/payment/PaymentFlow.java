package com.mivabex.payment;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.mivabex.landing.StartTestSupport;
import com.mivabex.testing.AppDriver;
import stub.backend.PaymentEndpoints;
import stub.backend.Store;

/** Steps the payment tests share: the signed-in client, deep links into the app, form fields. */
final class PaymentFlow {
    static final String EMAIL = "client@example.com";

    private PaymentFlow() {
    }

    /** The signed-in client (the start's stored session, no PIN) started from the launcher to the home. */
    static void signIn(AppDriver d) {
        try {
            StartTestSupport.storeSession(d, EMAIL, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        d.start();
        for (int i = 0; i < 50 && front(d).equals("SplashActivity"); i++) d.settle();
    }

    /** From the home's package button: taps the package and the choose button. */
    static void choosePackage(AppDriver d, String packageId) {
        if (!front(d).equals("SubscriptionSelectionActivity")) d.tap("homePackagesButton");
        d.tap(packageId);
        d.tap("HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON");
    }

    /** Fills in a new card, accepts the agreements and pays. */
    static void payByCard(AppDriver d) {
        field(d, "paymentCreditCardName", "Clara Client");
        field(d, "paymentCreditCardNo", "4111 1111 1111 1111");
        field(d, "paymentCreditCardExpireDate", "12/30");
        field(d, "paymentCreditCardCvv", "123");
        d.tap("policyCheckbox");
        d.tap("paymentButton");
    }

    /** The page the payment page's address redirects to, as the web view is asked to load it. */
    static android.webkit.WebResourceRequest redirectOf(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        Uri target = Uri.parse(c.getHeaderField("Location"));
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return target; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    /** Opens a selection field's picker (its inner text field takes the tap). */
    static void pick(AppDriver d, String idName) {
        firstEditText(d.viewByName(idName)).performClick();
        d.settle();
    }

    /** Taps the row or button showing this text in the dialog in front. */
    static void tapInDialog(AppDriver d, String text) {
        View v = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (v == null) throw new IllegalStateException("Nothing to tap in the dialog: " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        d.settle();
    }

    /** The texts of the dialog in front, or an empty list. */
    static java.util.List<String> dialogTexts() {
        java.util.List<String> out = new java.util.ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()))) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void collect(View v, java.util.List<String> out) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Types into a compound input (the edit text inside the view with this id), or a plain field. */
    static void field(AppDriver d, String idName, String text) {
        View v = d.viewByName(idName);
        EditText edit = v instanceof EditText ? (EditText) v : firstEditText(v);
        if (edit == null) throw new IllegalStateException("No text field " + idName);
        edit.requestFocus();
        edit.setText(text);
        edit.clearFocus();
        d.settle();
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = firstEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    static Store.User client(AppDriver d) {
        return d.backend.store.userBy("email", EMAIL);
    }

    static PaymentEndpoints.Billing billing(AppDriver d) {
        return d.backend.store.area(PaymentEndpoints.Billing.class);
    }

    static JsonObject latestPayment(AppDriver d) {
        return billing(d).latest(client(d).id);
    }

    static boolean shows(AppDriver d, String text) {
        for (String t : d.texts()) if (t.contains(text)) return true;
        return false;
    }

    static String front(AppDriver d) {
        return d.current().getClass().getSimpleName();
    }
}
