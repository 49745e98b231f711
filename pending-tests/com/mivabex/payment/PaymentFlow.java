package com.mivabex.payment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.mivabex.testing.AppDriver;
import stub.backend.PaymentEndpoints;
import stub.backend.Store;

/** Steps the payment tests share: the signed-in client, deep links into the app, form fields. */
final class PaymentFlow {
    static final String EMAIL = "client@example.com";
    static final String PASSWORD = "Client123!";

    private PaymentFlow() {
    }

    /** From the launcher through the sign-in screen to the client's home. */
    static void signIn(AppDriver d) {
        d.start();
        if (d.viewByName("loginEmailInput") == null) d.tap("loginBtn");
        field(d, "loginEmailInput", EMAIL);
        field(d, "loginPasswordInput", PASSWORD);
        d.tap("loginBtn");
    }

    /** Opens a mivabex:// link the way a tapped link does: through the launcher. */
    static void open(AppDriver d, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClassName(d.context, d.launcherName());
        d.start(intent);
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
