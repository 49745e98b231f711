// Stand-in for the Telnenix SDK's activity lifecycle tracker (com.telnenix.sdk.util), which no
// registry serves. The app registers it with registerActivityLifecycleCallbacks; it keeps the
// activity that comes to the front as the SDK's navigation, and does nothing else.
// (LazyCreator.kt and LazyFactory.kt in the same package under src/main/java are the project's own.)
package com.telnenix.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telnenix.sdk.Telnenix;

public class TelnenixLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Telnenix.setNavigation(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
