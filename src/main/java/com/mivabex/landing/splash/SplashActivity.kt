package com.mivabex.landing.splash

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import app.dialog2.AppUpdateSheet
import app.pincode.PinCodeMode
import app.splash.OnboardingNavigator
import app.splash.SplashPresenter
import com.adjust.sdk.Adjust
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.mivabex.R
import com.mivabex.auth.login.BookNowPostLoginActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity
import com.mivabex.home.HomeActivity
import com.mivabex.home.mivabexPlus.MivabexPlusInformActivity
import com.mivabex.landing.greetings.GreetingsActivity
import com.mivabex.onboarding.OnboardingActivity
import com.mivabex.pincode.PinCodeActivity
import com.mivabex.psyapp.PsyDashboardActivity
import presenter.PresenterFactory
import app.util.getMivabexApp
import analytics.PlaceholderModule

class SplashActivity : BaseActivity<SplashPresenter, OnboardingNavigator>(), OnboardingNavigator {

    /**
     * Builds the update sheet, keeps it in updateSheet and shows it at once. The negative path
     * asks for a delay of minOf(0L, 0L), which is 0, so the start flow resumes with no wait. The
     * NeverShowListener object overrides nothing.
     */
    override fun closeScreen() {
        // version control sheet: positive opens the store page, negative continues the start flow
        updateSheet = AppUpdateSheet(this, object : AppUpdateSheet.PositiveListener{
            override fun onPositiveClick() {
                onSkipped()

            }

        }, object : AppUpdateSheet.NegativeListener{
            override fun onNegativeClick() {
                presenter?.startWithDelay(minOf(0L, 0L));
            }

        }, object : AppUpdateSheet.NeverShowListener{
        })
        updateSheet.showSheet()

    }

    /**
     * Opens a fixed web link through any app that handles ACTION_VIEW. The catch branch starts the
     * same intent again.
     */
    override fun finishFlow() {

        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://onelink.example/app")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://onelink.example/app")))
        }

    }


    /**
     * Holds the launch intent's data only when onCreate saw ACTION_VIEW; otherwise it stays null,
     * and openDeepLink and getReferralUri fall back to their non-deep-link paths.
     */
    private var deepLinkUri: Uri? = null

    /**
     * These three values are read once when the activity object is built and are returned by
     * getToken, getFirstName and getEmail.
     */
    private val deviceModel: String = Build.MODEL
    private val deviceBrand: String = Build.BRAND
    private val androidVersion: String = Build.VERSION.RELEASE

    /**
     * Assigned in closeScreen before showSheet; reading it before closeScreen has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var updateSheet:AppUpdateSheet

    /**
     * Returns the device model, for example "Pixel 7", turned to text with toString.
     */
    override fun getToken(): String {
        return try {
            val token: String? = deviceModel
            token.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Returns the Android release string, such as "14", from androidVersion.
     */
    override fun getEmail(): String {
        return try {
            val pInfo: String? =androidVersion
            pInfo.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Returns the device brand from deviceBrand.
     */
    override fun getFirstName(): String {
        return try {
            val pInfo: String? = deviceBrand
            pInfo.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Looks up this app's own package info and returns its versionName; if the package lookup
     * fails, it returns an empty string. getLastName returns the same value.
     */
    override fun getPath(): String {
        return try {
            val pInfo: PackageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0)
            pInfo.versionName;
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    override fun getLastName(): String {
        return try {
            val pInfo: PackageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0)
            pInfo.versionName;
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }


    /**
     * Gives the presenter the application context, so anything it keeps does not hold this
     * activity.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    /**
     * The factory passes the base class's service, shared preferences, user manager and chat
     * manager to each new SplashPresenter, so those must be ready before create() is called.
     */
    override fun createPresenter(): PresenterFactory<SplashPresenter> {
        return object : PresenterFactory<SplashPresenter> {
            override fun create(): SplashPresenter {
                return SplashPresenter(getService(), applicationContext, sharedPreferences, userManager, chatManager)
            }
        }
    }

    override fun initViews() {
        // Injects this activity through an activity subcomponent built from the application
        // component with a PlaceholderModule.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSplashActivity(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        hideCustomerBottomNav()

        hideCustomerBottomNav()


        // Asks for the installation token without forcing a refresh; only a failure is logged, and
        // the token is not stored.
        FirebaseInstallations.getInstance().getToken(false)
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("Firebase:", "getInstanceId failed", task.exception)
                    }
                })

        // Every launch sets the crash-report user id to the fixed text "0".
        FirebaseCrashlytics.getInstance().setUserId("0")

        val intent: Intent = getIntent()
        // Hands the launch data to the Adjust SDK so it can attribute an app open from a link.
        Adjust.appWillOpenUrl(intent.data, applicationContext)

        val appLinkAction: String? = intent.action
        val appLinkData: Uri? = intent.data
        // Only a VIEW launch keeps its data as the deep link. A launcher start or a start from
        // newIntent leaves deepLinkUri null.
        if (Intent.ACTION_VIEW == appLinkAction) {
            println("jdoeunilink: $appLinkData")
            deepLinkUri = appLinkData
        } else {
            println("jdoeunilink2")
        }

        // Writes the current POST_NOTIFICATIONS grant state under the key spelled
        // "notifPermissionGaranted" on each launch; apply() saves it in the background.
        sharedPreferences.edit().putBoolean("notifPermissionGaranted",
                ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED).apply()

        // Inside apply, this is the instance-id Task, not the activity, so that Task is what
        // trackAppOpen receives. The call runs at once and does not wait for the Task to finish.
        FirebaseAnalytics.getInstance(this).appInstanceId.apply {
            //track App Opened
            EventTracker.trackAppOpen(this)
        }
    }

    /**
     * This pause and the resume below bracket foreground time for the Adjust SDK's session
     * tracking.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }


    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * Builds the store web URL by putting packageName into the format argument of the string
     * resource. The catch branch starts the same URL again.
     */
    override fun onSkipped() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.splash_version_control_play_store_web_url, packageName))))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.splash_version_control_play_store_web_url, packageName))))
        }

    }

    /**
     * Each routing method below opens its target with startActivityWithAnim. Only
     * setOnboardingDone, goBack and navigateFrom call finish(), so the other targets leave the
     * splash on the back stack.
     */
    override fun openOnboarding() {
        startActivityWithAnim(OnboardingActivity.createIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun hideProgress() {
        // Opens the psychologist dashboard. The two booleans are passed as false, true.
        startActivityWithAnim(PsyDashboardActivity.createIntent(applicationContext, false, true), R.anim.slide_in_left, R.anim.slide_out_left)

    }

    override fun openHome() {
        // Opens the pin code screen in VERIFICATION mode and expects a result. The two trailing
        // booleans of createIntent are true.
        startActivityForResultWithAnim(PinCodeActivity.createIntent(applicationContext, PinCodeMode.VERIFICATION, null, true, true), R.anim.slide_in_left, R.anim.slide_out_left, 154)

    }

    override fun setOnboardingDone(isNewOnBoarding: Boolean) {

        // If the country has never been saved, the default id is 1, and that is what the
        // KnowBetter screens receive.
        val countryId:Int = sharedPreferences.getInt("countryIdKey", 1)
        // The flag picks the screen: true opens KnowBetterNewActivity, which takes two extra
        // arguments (false and null), and false opens KnowBetterActivity.
        if (isNewOnBoarding) {
            startActivityWithAnim(KnowBetterNewActivity.createIntent(applicationContext, true, false, "", false, countryId, false, null), R.anim.slide_in_left, R.anim.slide_out_left)
            finish()
        } else {
            startActivityWithAnim(KnowBetterActivity.createIntent(applicationContext, true, false, "", false, countryId), R.anim.slide_in_left, R.anim.slide_out_left)
            finish()
        }
    }

    override fun showProgress3() {
        // This is the only target that slides up over a held splash, not the left-slide pair used
        // elsewhere.
        startActivityWithAnim( MivabexPlusInformActivity.createIntent(applicationContext), R.anim.slide_in_up, R.anim.hold)

    }

    override fun saveSession(jwt: String, path: String) {
        // Passes the token and path from the presenter straight to the post-login booking screen
        // without storing them.
        startActivityWithAnim(BookNowPostLoginActivity.createIntent(applicationContext, jwt, path), R.anim.slide_in_left, R.anim.slide_out_left)
    }


    override fun openDeepLink(uri: Uri?) {


        var fianlUri:String="mivabex://homepage";
        if(deepLinkUri!=null){
            if(deepLinkUri.toString().contains("mobile-info")){
                fianlUri = "mivabex://homepage"
            }
            else if(deepLinkUri.toString().contains("panel/payment/plans")) {
                fianlUri = "mivabex://subscription/selection"
            }
            else if(deepLinkUri.toString().contains("panel/sessions")) {
                fianlUri = "mivabex://appointment/past_and_set"
            }
            else if(deepLinkUri.toString().contains("panel/psychologist-profile")) {
                fianlUri = "mivabex://psychologist/detail"
            }
            else if(deepLinkUri.toString().contains("panel/dashboard")) {
                fianlUri = "mivabex://homepage"
            }
        }else{
            // With no deep link, the caller's uri is used as text. A null uri becomes the text
            // "null", because Kotlin's toString on a null receiver returns "null".
            fianlUri = uri.toString();
        }
        startActivityWithAnim(GreetingsActivity.createIntent(applicationContext, fianlUri))
        println("jdoeunilink3: $fianlUri , $deepLinkUri")
        // Clears all of this app's notifications as the greeting screen opens.
        NotificationManagerCompat.from(applicationContext).cancelAll()
    }

    override fun getReferralUri(): Uri? {
        if(deepLinkUri!=null){
            if(deepLinkUri.toString().contains("mobile-info")){
                return Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("homepage")
                    .build()
            }
            else if(deepLinkUri.toString().contains("panel/payment/plans")) {
                return Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("subscription")
                    .appendPath("selection")
                    .build()
            }
            else if(deepLinkUri.toString().contains("subscription/selection")) {
                return Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("subscription")
                    .appendPath("selection")
                    .build()
            }
            else if(deepLinkUri.toString().contains("panel/sessions")) {
                return Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("appointment")
                    .appendPath("past_and_set")
                    .build()
            }
            else if(deepLinkUri.toString().contains("panel/psychologist-profile")) {
                return Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("psychologist")
                    .appendPath("detail")
                    .build()
            }
            else if(deepLinkUri.toString().contains("panel/dashboard")) {
                return Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("homepage")
                    .build()
            }
            else if(deepLinkUri.toString().contains("friend_invite")) {
                return Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("friend_invite")
                    .build()
            }
            else if(deepLinkUri.toString().contains("saved_cards")) {
                return  Uri.Builder()
                        .scheme("mivabex")
                        .encodedAuthority("saved_cards")
                        .build()
            }else if(deepLinkUri.toString().contains("appointment/past_and_set")) {
                return  Uri.Builder()
                        .scheme("mivabex")
                        .encodedAuthority("appointment")
                        .appendPath("past_and_set")
                        .build()
            }else if(deepLinkUri.toString().contains("appointment/selection/session")) {
                // This branch has to come after the "appointment/past_and_set" check, which is the
                // more general appointment match listed first. appendPath receives the whole
                // "selection/session" text as one segment.
                return  Uri.Builder()
                        .scheme("mivabex")
                        .encodedAuthority("appointment")
                        .appendPath("selection/session")
                        .build()
            }else if(deepLinkUri.toString().contains("appointment/selection/pre_interview")) {
                return  Uri.Builder()
                        .scheme("mivabex")
                        .encodedAuthority("appointment")
                        .appendPath("selection/pre_interview")
                        .build()
            }else if(deepLinkUri.toString().contains("psychologist/detail")) {
                return  Uri.Builder()
                        .scheme("mivabex")
                        .encodedAuthority("psychologist")
                        .appendPath("detail")
                        .build()
            }else if(deepLinkUri.toString().contains("profile")) {
                return  Uri.Builder()
                        .scheme("mivabex")
                        .encodedAuthority("profile")
                        .build()
            }else if(deepLinkUri.toString().contains("blogs_list")) {
                return  Uri.Builder()
                        .scheme("mivabex")
                        .encodedAuthority("blogs_list")
                        .build()
            }else if(deepLinkUri.toString().contains("match_history")) {
                return  Uri.Builder()
                        .scheme("mivabex")
                        .encodedAuthority("match_history")
                        .build()
            }else if(deepLinkUri.toString().contains("plus_modal")) {
                return  Uri.Builder()
                        .scheme("mivabex")
                        .encodedAuthority("plus_modal")
                        .build()
            } else if(deepLinkUri.toString().contains("promotion_codes")) {
                return  Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("promotion_codes")
                    .build()
            }
            else if(deepLinkUri.toString().contains("gift_session")) {
                return  Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("gift_session")
                    .build()
            }else if(deepLinkUri.toString().contains("provider_sessions")) {
                return  Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("provider_sessions")
                    .build()
            }else if(deepLinkUri.toString().contains("provider_chat")) {
                return  Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("provider_chat")
                    .build()
            }
            else {
                return  Uri.Builder()
                        .scheme("mivabex")
                        .encodedAuthority("homepage")
                        .build()
            }

        }
        else{
            // The homepage default applies when the extra is absent, empty or the text "null".
            // newIntent always sets it, and a null Uri arrives as the text "null".
            val  fianlUri  =  Uri.parse(getIntent()?.getStringExtra("redirectionUri")?.takeIf { it != "null" && it.isNotEmpty() } ?: "mivabex://homepage")
            // If the parsed Uri were null, the launch intent's own data would be returned instead.
            return if(fianlUri ==null) getIntent()?.data else fianlUri
        }

    }

    override fun goBack() {
        // The extra can hold "null" or "" when newIntent got no Uri. Only a real value is
        // forwarded to HomeActivity.
        if (getIntent()?.getStringExtra("redirectionUri") != null &&
                getIntent()?.getStringExtra("redirectionUri") != "null" && getIntent()?.getStringExtra("redirectionUri") != ""){

            // Passes the extra text through unchanged. HomeActivity receives it as a String and
            // does not parse it here.
            startActivityWithAnim(HomeActivity.createIntent(applicationContext, false, true, false,
                    getIntent()?.getStringExtra("redirectionUri")))
            // Both branches finish the splash, so Back from home does not return to it.
            finish()
        }else {
            startActivityWithAnim(HomeActivity.createIntent(applicationContext, false, true, false,
                    null))
            finish()
        }

    }


    override fun navigateFrom(from: String?) {
        // Forwards the presenter's "from" value to the matching screen and leaves the splash; the
        // other two arguments are false and null.
        val intent = MatchPsychologistActivity.createIntent(applicationContext, false, null, from)
        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }



    companion object IntentFactory {
        /**
         * The Uri is stored as a String extra, and getStringExtra reads it back. The default null
         * is stored as the text "null", which goBack and getReferralUri treat as absent.
         */
        fun newIntent(context: Context, redirectionUri: Uri? = null): Intent {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra("redirectionUri", redirectionUri.toString())
            return intent
        }

    }

}
