/*
 * On attach, the presenter registers two listeners. A register redirection passes the temporary
 * user token to the e-mail form. A completed social auth that reports a token starts
 * registerWithSocialMedia. That method sets the client version and registers with the provider
 * token and the stored device token. It then sets the returned jwt with
 * HeaderStore.setAuthorization before asking for the user info. Finally it stores the user and
 * picks the next screen.
 */
package register

import android.content.Context
import android.content.SharedPreferences
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.auth.AuthFragment
import app.auth.RedirectionType
import app.auth.SignInProvider
import app.model.LoginWithSocialMediaRequestModel
import app.model.UserManager
import presenter.BasePresenter

/**
 * Presenter of the sign-up method screen. The footer's register link leads to the e-mail form; a
 * Facebook or Google sign-up makes (or finds) the account, signs it in and goes on to matching,
 * or home when the user already has a psychologist.
 */
class RegisterPresenter2(
    service: ApiService,
    private val ctx: Context,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val countryId: Int,
    private val tempUserToken: String
) : BasePresenter<AuthView>(service) {

    override fun onAttach(firstAttach: Boolean) {
        view?.registerAuthCallbacks(object : AuthFragment.RedirectionClickedListener {
            override fun onRedirectionClicked(redirectionType: RedirectionType) {
                if (redirectionType == RedirectionType.REGISTER) view?.saveTempUserToken(tempUserToken)
            }
        }, object : AuthFragment.AuthCompletedListener {
            override fun onFacebookAuthCompleted(type: SignInProvider, facebookId: String?, token: String) {
                registerWithSocialMedia(type, token)
            }

            override fun onAuthCompleted(type: SignInProvider) {
            }
        })
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    private fun registerWithSocialMedia(type: SignInProvider, token: String) {
        // With no view, the version is set to an empty string rather than the call being skipped.
        NetworkModule2.setClientVersion(view?.getAuthUrl() ?: "")
        // A missing device token is sent as an empty string.
        val deviceToken = sharedPreferences.getString("firebaseTokenKey", "") ?: ""
        // The provider is sent as its ordinal plus one, so the first SignInProvider constant is
        // sent as 1.
        request(getService().registerWithSocialMedia(LoginWithSocialMediaRequestModel(token, deviceToken, type.ordinal + 1)), { response ->
            NetworkModule2.HeaderStore.setAuthorization(response.jwt)
            request(getService().getUserInfo(), { info ->
                val user = info.userInfo ?: return@request
                view?.updateAndStoreUserManager(user, jwt = response.jwt)
                // Order matters. An account with an empty password and no social link takes the
                // token path first. Otherwise currentProviderId 0 shows the loader and any other
                // id dismisses. For example, a Google-linked user with id 0 gets showLoader.
                when {
                    user.isPasswordEmpty && !user.isGoogleLinked && !user.isFacebookLinked && !user.isAppleLinked ->
                        view?.navigateWithToken(response.jwt, "fromBookNow")
                    user.currentProviderId == 0L -> view?.showLoader()
                    else -> view?.dismiss()
                }
            })
        })
    }
}
