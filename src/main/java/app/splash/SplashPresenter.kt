/*
 * Runs the launch sequence. On the first start it sets the shared request headers, then either
 * checks the app version for the splash navigator or loads the matched psychologist for the
 * post-match screen, depending on which view is attached. Routing waits for the version check and
 * then for a delay on the main-thread handler. route saves device details and branches on whether
 * a JWT is stored, and routeUser picks a single destination from the refreshed user. Every
 * navigator call goes through a cast of the current view, so a detached or different view quietly
 * ends the flow.
 */
package app.splash

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.base.view.AlertDialogView
import app.model.DeviceInfoRequestModel
import app.model.LocalReceiver
import app.model.UserModel
import app.model.UserManager
import app.model.VersionCheckRequestModel
import app.splash2.SplashAdView
import com.mivabex.R
import presenter.BasePresenter
import java.util.Locale
import java.util.TimeZone

/**
 * Decides where the app goes from the splash screen ([OnboardingNavigator]): version check, device
 * details, intro, landing, PIN, home, psychologist dashboard or the unfinished steps of sign-up.
 * The post-match screen ([SplashAdView]) uses it too, to show the matched psychologist.
 */
class SplashPresenter(
    service: ApiService,
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager
) : BasePresenter<AlertDialogView>(service) {

    /**
     * The post-match screen passes the same members in another order.
     */
    constructor(
        service: ApiService,
        sharedPreferences: SharedPreferences,
        context: Context,
        chatManager: ChatManager,
        userManager: UserManager
    ) : this(service, context, sharedPreferences, userManager, chatManager)

    /**
     * Bound to the main looper, so route and the navigator calls it makes run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onStart(firstStart: Boolean) {
        // Only the first start runs the sequence, so coming back to the screen does not repeat the
        // version check or route again.
        if (!firstStart) return
        setHeaders()
        (view as? OnboardingNavigator)?.let { checkVersion(it) }
        (view as? SplashAdView)?.let { showMatch(it) }
    }

    override fun onStop() {}

    /**
     * The PIN screen opened by openHome reports back under 154; it opens home itself, so the
     * splash closes whatever the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 154) view?.closeView()
    }

    /**
     * Routes after the given delay; the update sheet's "not now" resumes here with no delay.
     */
    fun startWithDelay(delay: Long) {
        handler.postDelayed({ route() }, delay)
    }

    private fun setHeaders() {
        val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"
        NetworkModule2.headerStore.setAcceptLanguage("$language-$country")
        NetworkModule2.headerStore.setClientPlatform("0")
        NetworkModule2.headerStore.setClientVersion("3.2.0")
        // Authorization is set only when a JWT is stored; a signed-out launch sets no new
        // Authorization value.
        userManager.jwt?.let { NetworkModule2.headerStore.setAuthorization(it) }
    }

    /**
     * A forced update only opens the store; a newer optional version shows the update sheet first.
     */
    private fun checkVersion(navigator: OnboardingNavigator) {
        // The view supplies its path for the check; a failed check still routes as normal after
        // SPLASH_DELAY instead of holding up the launch.
        requestSilently(service.checkVersionUpdate(VersionCheckRequestModel(navigator.getPath())), { result ->
            when {
                // forceUpdate wins over newVersionAvailable; routing starts only when neither is
                // set.
                result.forceUpdate -> navigator()?.finishFlow()
                result.newVersionAvailable -> navigator()?.closeScreen()
                else -> startWithDelay(SPLASH_DELAY)
            }
        }, { _, _ -> startWithDelay(SPLASH_DELAY) }, showGenericError = false)
    }

    private fun navigator(): OnboardingNavigator? = view as? OnboardingNavigator

    private fun route() {
        // If the view is gone, or is not the splash navigator, by the time the delay ends, nothing
        // happens.
        val navigator = navigator() ?: return
        // Device details are sent on every route, signed in or not, without waiting for the
        // result.
        saveDeviceInfo(navigator)
        if (userManager.jwt == null) {
            requestSilently(service.getRegistrationFlowType(), { flowType ->
                val value = (flowType as? Number)?.toInt()?.toString() ?: flowType.toString()
                sharedPreferences.edit().putString("registrationFlowType", value).apply()
            }, showGenericError = false)
            // The intro is shown until the first log-in or sign-up marks the install.
            if (!sharedPreferences.getBoolean("freshInstallKey", false)) {
                navigator.openOnboarding()
            } else {
                // Returning installs skip the intro and go to whatever referral link the navigator
                // holds.
                navigator.openDeepLink(navigator.getReferralUri())
            }
            return
        }
        // The server's copy of the user is stored before routing; a response without userInfo
        // falls back to the stored user.
        requestSilently(service.getUserInfo(), { info ->
            val user = info.userInfo ?: userManager.user
            view?.updateAndStoreUserManager(user)
            routeUser(user)
        }, { error, errorModel ->
            // An expired session gets the log-out dialog instead; otherwise the stored user routes.
            if (errorModel?.code != 401 && error.message?.contains("401") != true) routeUser(userManager.user)
        })
    }

    private fun routeUser(user: UserModel) {
        val navigator = navigator() ?: return
        // A client's psychologist is the chat the Messages tab opens (BaseActivity.openMatchingChat).
        if (user.currentProviderId != 0L) chatManager.addReceiver(user.userId, LocalReceiver(user), false)
        // The referral link is opened for every signed-in user before the branch below picks the
        // screen.
        navigator.openUri(navigator.getReferralUri())
        when {
            // Branches are checked in order, and the first match wins: a psychologist (userType 2)
            // stops here, then a book-now customer, an unfinished questionnaire, no psychologist
            // yet, a set PIN, and otherwise home.
            user.userType == 2L -> navigator.hideProgress()
            // A web "book now" customer has neither a password nor a linked social account yet.
            user.isPasswordEmpty && !user.isGoogleLinked && !user.isFacebookLinked && !user.isAppleLinked ->
                navigator.saveSession(userManager.jwt ?: "", "fromBookNow")
            // Whether the new onboarding applies comes from the backend; a failed call counts as
            // false.
            !user.knowBetterCompleted -> requestSilently(service.useNewOnboarding(), { isNew ->
                navigator()?.setOnboardingDone(isNew)
            }, { _, _ -> navigator()?.setOnboardingDone(false) }, showGenericError = false)
            user.currentProviderId == 0L -> navigator.navigateFrom("splash")
            userManager.pinCodeSet -> navigator.openHome()
            else -> {
                navigator.goBack()
                // An upgrade to Plus left unfinished is offered again over home.
                if (sharedPreferences.getBoolean("tryingToBeMivabexPlus", false) && !user.isMivabexPlus) {
                    // The flag is cleared before the offer is shown, so the offer appears only
                    // once.
                    sharedPreferences.edit().putBoolean("tryingToBeMivabexPlus", false).apply()
                    navigator.showProgress3()
                }
            }
        }
    }

    /**
     * getFirstName, getToken, getEmail and getLastName give the device's brand, model, OS release
     * and app version.
     */
    private fun saveDeviceInfo(navigator: OnboardingNavigator) {
        val deviceInfo = DeviceInfoRequestModel(
            navigator.getFirstName(),
            navigator.getToken(),
            navigator.getEmail(),
            navigator.getLastName(),
            TimeZone.getDefault().id,
            sharedPreferences.getBoolean("notifPermissionGaranted", false)
        )
        // Sent and forgotten: there is no result handler and no error is shown.
        requestSilently(service.saveDeviceInfo(deviceInfo), showGenericError = false)
    }

    /**
     * The matched psychologist fills the card; the skip text leads home.
     */
    private fun showMatch(adView: SplashAdView) {
        // Uses request, not requestSilently, so its errors show normally; the card fills in when
        // the response returns, while the skip text below is set at once.
        request(service.getProviderInfo(), { psychologist ->
            view?.updateAndStoreUserManager(userManager.user, psychologist)
            (view as? SplashAdView)?.showAd(psychologist.imageUrl ?: "", SpannableString(psychologist.fullName))
        })
        val skipText = SpannableString(adView.resources2.getString(R.string.post_psychologist_match_skip_text))
        skipText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                (view as? SplashAdView)?.dismiss()
            }
        }, 0, skipText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        adView.setSkipText(skipText)
    }

    companion object {
        /**
         * Milliseconds between a passed or failed version check and routing, here 1.5 seconds.
         */
        private const val SPLASH_DELAY = 1500L
    }
}
