/*
 * Application entry point that sets up the process-wide tracking and messaging SDKs in onCreate
 * and exposes the Dagger graph to activities. applicationComponent is built on first access, so
 * every screen reaching it through getMivabexApp shares one component built with this
 * application's AppModule. onCreate configures Insider with the splash screen, Adjust with a
 * deeplink listener, the Facebook SDK, Firebase and the shared EventTracker, Mixpanel, and
 * Telnenix with its lifecycle tracker. The resume and pause callbacks forward to Adjust.
 */
package com.mivabex

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.telnenix.sdk.Telnenix
import com.telnenix.sdk.data.remote.api.NotificationDisplayPriorityConfiguration
import com.telnenix.sdk.util.TelnenixLifecycleTracker
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.mivabex.landing.splash.SplashActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider

import app.di.AppComponent
import app.di.DaggerAppComponent

import analytics.AppModule
import analytics.NetworkModule2

import app.analytics.Analytics as EventTracker

class MivabexApp : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Built once, on first read, by lazy, which is synchronized by default, so every injector gets
     * the same component; AppModule receives this application as its context.
     */
    val applicationComponent: AppComponent by lazy {
        DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .networkModule(NetworkModule2())
            .build()
    }

    /**
     * Set in onCreate from MixpanelAPI.getInstance and null before that.
     */
    private var mixpanel: MixpanelAPI? = null

    override fun onCreate() {
        super.onCreate()

        Insider.Instance.init(this, "YOUR_INSIDER_PARTNER_NAME")

        Insider.Instance.setSplashActivity(SplashActivity::class.java)

        val appToken = getString(R.string.adjust_token)

        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION

        val adjustConfig = AdjustConfig(this, appToken, environment)

        // Release builds log only errors from Adjust; any other build type, such as debug, logs
        // verbosely.
        val logLevel = if (BuildConfig.BUILD_TYPE == "release")
            LogLevel.ERROR
        else
            LogLevel.VERBOSE
        // The listener's Boolean tells Adjust whether to open the deferred deeplink; hasDeeplink
        // makes that true for any non-null Uri, so a null deeplink returns false.
        adjustConfig.setOnDeeplinkResponseListener application@{ deeplink ->
            return@application hasDeeplink(deeplink)
        }

        Adjust.onCreate(adjustConfig)

        adjustConfig.setOnAttributionChangedListener application@{}

        adjustConfig.setLogLevel(logLevel)

        FacebookSdk.setClientToken("YOUR_FACEBOOK_CLIENT_TOKEN")

        FacebookSdk.sdkInitialize(applicationContext)

        // What FirebaseInitProvider does before onCreate on a device (a no-op once it has): the
        // default FirebaseApp from the values resources. Robolectric starts no content provider.
        FirebaseApp.initializeApp(this)

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val facebookAnalytics = AppEventsLogger.newLogger(this)
        val firebaseAppInstanceId =
            FirebaseAnalytics.getInstance(this).appInstanceId

        // Hands the Firebase and Facebook loggers and the app instance id to the shared tracker,
        // so later app events go through EventTracker.
        EventTracker.initializeAnalytics(
            firebaseAnalytics,
            facebookAnalytics,
            firebaseAppInstanceId
        )

        FirebaseAnalytics.getInstance(this).appInstanceId

        Adjust.onCreate(adjustConfig)

        val mixpanelToken = "YOUR_MIXPANEL_TOKEN"
        mixpanel = MixpanelAPI.getInstance(this, mixpanelToken, true)
        this.registerActivityLifecycleCallbacks(TelnenixLifecycleTracker())

        // Telnenix receives the integration key, four null arguments, false, and default-priority
        // notification display.
        Telnenix.init(
            this, "YOUR_TELNENIX_INTEGRATION_KEY",
            null, null, null, null, false,
            NotificationDisplayPriorityConfiguration.SHOW_WITH_DEFAULT_PRIORITY
        )

        // Set log status
        Telnenix.setLogStatus(true)
    }

    /**
     * Only checks for presence: any non-null Uri counts, whatever its scheme or path.
     */
    private fun hasDeeplink(deeplink: Uri?): Boolean {
        return deeplink != null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun onActivityStarted(activity: Activity) {
        TODO("Not yet implemented")
    }

    /**
     * Resume and pause are the only activity callbacks here that do work, and they report
     * foreground state to Adjust.
     */
    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityStopped(activity: Activity) {
        TODO("Not yet implemented")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        TODO("Not yet implemented")
    }

    override fun onActivityDestroyed(activity: Activity) {
        TODO("Not yet implemented")
    }
}
