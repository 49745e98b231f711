/*
 * Drives the meeting screen by fetching user, provider and customer-service data and telling the
 * view what to show. Each of the five action methods first builds a language-country tag from
 * SharedPreferences. It pushes that tag into NetworkModule2 with fixed platform and app-version
 * values, then subscribes to one or two ApiService calls. Successful results go to the view's
 * updateAndStoreUserManager, and most then pick a screen: pre-meet with true or false, or retry.
 * Every error goes to a SilentErrorHandler object whose body is empty, so these methods themselves
 * show nothing on failure.
 */
package app.session.mvp

import analytics.NetworkModule2
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.model.LocalReceiver
import app.model.UserManager
import presenter.BasePresenter
import java.util.Locale

class MeetingPresenter(service: ApiService,
                               private val userManager: UserManager,
                               private val sharedPreferences: SharedPreferences,
                               private val chatManager: ChatManager) : BasePresenter<MeetingView>(service) {

    fun sendLocalizedMessage() {
        // getString returns the device-locale default only when the key is absent, and the elvis
        // fallback applies only if it returns null. For example, stored "de" and "AT" give
        // "de-AT", and nothing stored on an en_US device gives "en-US".
        val language: String = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        // These setters run before the ApiService call below is created, so NetworkModule2 already
        // holds the new values when the request is subscribed.
        NetworkModule2.setAcceptLanguage(language + "-" + country)
        NetworkModule2.setPlatform("0")
        NetworkModule2.setAppVersion("3.2.0")

        // The view gets the current userManager.user together with the customer-service info;
        // showLoading is passed as false and failures go to SilentErrorHandlerOne.
        subscribe(service.getCustomerServiceInformation(), { customerServiceInfo ->
            getView()?.updateAndStoreUserManager(userManager.user, customerService = customerServiceInfo)
        }, SilentErrorHandlerOne::accept, showLoading = false)
    }

    fun loadSession() {
        val language: String = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        NetworkModule2.setAcceptLanguage(language + "-" + country)
        NetworkModule2.setPlatform("0")
        NetworkModule2.setAppVersion("3.2.0")
        // loads the user info first, then the provider, and opens the chat with that provider
        subscribeWithError(service.getUserInfo(), { userInfoResponse ->
            val userInfo = userInfoResponse.userInfo
            // A response without userInfo skips the store but still goes on to the provider
            // request.
            if (userInfo != null) {
                getView()?.updateAndStoreUserManager(userInfo)
            }
            // Started only inside the user-info success callback, so the provider call never runs
            // when the first call fails.
            subscribeWithError(service.getProviderInfo(), { psychologist ->
                getView()?.updateAndStoreUserManager(userManager.user, psychologist)
                // startChat runs before showPreMeetScreen(true), and it uses userManager.user as
                // read at this moment.
                chatManager.startChat(userManager.user.userId, LocalReceiver(psychologist), true)

                getView()?.showPreMeetScreen(true)
            }, SilentErrorHandlerTwo::accept)
        }, SilentErrorHandlerThree::accept)
    }

    fun refreshUserAndOpenHome() {
        val language: String = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        NetworkModule2.setAcceptLanguage(language + "-" + country)
        NetworkModule2.setPlatform("0")
        NetworkModule2.setAppVersion("3.2.0")
        // Unlike loadSession, only user info is fetched, no chat is started and the pre-meet
        // screen gets false.
        subscribeWithError(service.getUserInfo(), { userInfoResponse ->
            val userInfo = userInfoResponse.userInfo
            if (userInfo != null) {
                getView()?.updateAndStoreUserManager(userInfo)
            }
            // Reached even when userInfo is null, so any successful response switches the screen.
            getView()?.showPreMeetScreen(false)
        }, SilentErrorHandlerFour::accept)
    }

    fun rejoinSession() {
        val language: String = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        NetworkModule2.setAcceptLanguage(language + "-" + country)
        NetworkModule2.setPlatform("0")
        NetworkModule2.setAppVersion("3.2.0")
        // Same flow as refreshUserAndOpenHome. A failure is swallowed, so no screen change happens.
        subscribeWithError(service.getUserInfo(), { userInfoResponse ->
            val userInfo = userInfoResponse.userInfo
            if (userInfo != null) {
                getView()?.updateAndStoreUserManager(userInfo)
            }
            getView()?.showPreMeetScreen(false)
        }, SilentErrorHandlerFive::accept)
    }

    fun exitSession() {
        val language: String = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        NetworkModule2.setAcceptLanguage(language + "-" + country)
        NetworkModule2.setPlatform("0")
        NetworkModule2.setAppVersion("3.2.0")
        // Same user-info refresh as refreshUserAndOpenHome, but success ends in showRetry instead
        // of the pre-meet screen.
        subscribeWithError(service.getUserInfo(), { userInfoResponse ->
            val userInfo = userInfoResponse.userInfo
            if (userInfo != null) {
                getView()?.updateAndStoreUserManager(userInfo)
            }
            getView()?.showRetry()
        }, SilentErrorHandlerSix::accept)
    }

    /**
     * Only reads resources2 and discards the value; unlike GiftPresenter, nothing is loaded on
     * attach.
     */
    override fun onAttach(firstAttach: Boolean) {
        getView()?.resources2
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

}
