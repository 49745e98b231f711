// Stand-in for the Insider engagement SDK's entry point (com.useinsider.insider.Insider), which no
// registry serves. An engagement SDK is not rebuilt: this keeps what the app sends (tagged events,
// purchases, the current user's attributes, registered callbacks) where a test can read it, and
// sends nothing anywhere. Kotlin callers reach it as Insider.Instance.
package com.useinsider.insider;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum Insider {
    Instance;

    /** One purchase reported with itemPurchased. */
    public static final class Purchase {
        public final String saleId;
        public final InsiderProduct product;

        Purchase(String saleId, InsiderProduct product) {
            this.saleId = saleId;
            this.product = product;
        }
    }

    public final List<InsiderEvent> events = new CopyOnWriteArrayList<>();
    public final List<Purchase> purchases = new CopyOnWriteArrayList<>();
    public final List<InsiderCallback> callbacks = new CopyOnWriteArrayList<>();

    public volatile Application application;
    public volatile String partnerName;
    public volatile Class<?> splashActivity;

    private final InsiderUser currentUser = new InsiderUser();

    public void init(Application application, String partnerName) {
        this.application = application;
        this.partnerName = partnerName;
    }

    public void setSplashActivity(Class<?> splashActivity) {
        this.splashActivity = splashActivity;
    }

    /** Starts an event; it is recorded when its build() is called. */
    public InsiderEvent tagEvent(String name) {
        return new InsiderEvent(name);
    }

    public InsiderUser getCurrentUser() {
        return currentUser;
    }

    public InsiderProduct createNewProduct(String productId, String name, String[] taxonomy, String imageUrl,
                                           double price, String currency) {
        return new InsiderProduct(productId, name, taxonomy, imageUrl, price, currency);
    }

    public void itemPurchased(String saleId, InsiderProduct product) {
        purchases.add(new Purchase(saleId, product));
    }

    /**
     * Callbacks are only stored and never invoked here, unlike the SDK, which calls them on events
     * such as a notification being opened.
     */
    public void registerInsiderCallback(InsiderCallback callback) {
        callbacks.add(callback);
    }
}
