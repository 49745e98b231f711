// Stand-in for firebase-analytics-ktx's ParametersBuilder (com.google.firebase.analytics.ktx), which
// no registry serves: collects event parameters into the Bundle that FirebaseAnalytics.logEvent takes.
package com.google.firebase.analytics.ktx;

import android.os.Bundle;

public class ParametersBuilder {
    private final Bundle bundle = new Bundle();

    /**
     * The ktx builder also has Long, Double and Bundle overloads.
     */
    public void param(String key, String value) {
        bundle.putString(key, value);
    }

    public Bundle getBundle() {
        return bundle;
    }
}
