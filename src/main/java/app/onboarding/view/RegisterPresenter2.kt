/*
 * Keeps the log-in form's e-mail, phone number, password and chosen country, and enables log-in
 * whenever a password and one identifier are present. E-mail or phone log-in, the footer's
 * Facebook result and the Google result from onActivityResult all end in openSignedIn. That method
 * sets the token, fetches and stores the user, and picks one next screen. A social token the
 * server answers with 404 is registered with the same request, and the new account goes to its
 * sign-up form. A log-in without a token, or one that needs a second factor, goes to the code
 * screen.
 */
package app.onboarding.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Patterns
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.analytics.PhoneNumberValidator
import app.api.ApiService
import app.auth.AuthFooterFragment
import app.auth.RedirectionType
import app.auth.SignInProvider
import app.model.LoginModel
import app.model.LocalReceiver
import app.model.LoginWithSocialMediaRequestModel
import app.model.UserManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.mivabex.R
import presenter.BasePresenter

/**
 * Presenter of the log-in screen: e-mail (or phone) and password, Google from the screen's own
 * button, Facebook and Google from the footer. A signed-in user's token goes into the
 * Authorization header, the user is stored, and the user's state picks the next screen.
 */
class RegisterPresenter2(
    service: ApiService,
    private val context: Context,
    private val phoneNumberManager: PhoneNumberValidator,
    private val sharedPreferences: SharedPreferences,
    private val chatManager: ChatManager,
    private val userManager: UserManager,
    private val onboarding: Boolean,
    private val uri: String
) : BasePresenter<SignInView>(service) {

    /**
     * onActivityResult handles a result only when it carries GOOGLE_SIGN_IN_REQUEST.
     * GOOGLE_CLIENT_ID is the server client id passed to requestIdToken, so the sign-in yields the
     * ID token that loginWithSocialMedia sends.
     */
    private companion object {
        const val GOOGLE_SIGN_IN_REQUEST = 13
        const val GOOGLE_CLIENT_ID = "YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com"
    }

    private var email = ""
    private var phoneNumber = ""
    private var password = ""
    /**
     * Starts as the validator's default country. Its region code drives phone validation and
     * normalization, and its dial code is shown.
     */
    private var country = phoneNumberManager.getDefaultCountry()

    override fun onAttach(firstAttach: Boolean) {
        view?.hideLoading()
        view?.dismissDialog()
        view?.setCountryCode(country.getDialCode())
        // Only REGISTER and FORGET_PASSWORD redirections are acted on, and other types are
        // ignored.
        view?.setAuthListeners(object : AuthFooterFragment.RedirectionClickListener {
            override fun onRedirectionClicked(redirectionType: RedirectionType) {
                when (redirectionType) {
                    RedirectionType.REGISTER -> view?.onSignInFailed()
                    RedirectionType.FORGET_PASSWORD -> view?.setPhoneMode(false)
                    else -> {}
                }
            }
        }, object : AuthFooterFragment.AuthCompletedListener {
            override fun onFacebookAuthCompleted(type: SignInProvider, facebookId: String?, token: String) {
                loginWithSocialMedia(type, token)
            }

            override fun onAuthCompleted(type: SignInProvider) {
                view?.showErrorMessage(view?.resources2?.getString(R.string.alert_button_error) ?: "")
            }
        })
        updateActive()
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    fun onEmailChanged(email: String) {
        // The e-mail is trimmed, so a value of only spaces counts as empty. The phone number is
        // stored as typed.
        this.email = email.trim()
        updateActive()
    }

    fun onPhoneNumberChanged(phoneNumber: String) {
        this.phoneNumber = phoneNumber
        updateActive()
    }

    fun onPasswordChanged(password: String) {
        this.password = password
        updateActive()
    }

    private fun updateActive() {
        view?.setActive(password.isNotEmpty() && (email.isNotEmpty() || phoneNumber.isNotEmpty()))
    }

    /** The country code field: the country list. */
    fun dismiss() {
        view?.showSignInForm()
    }

    /** A country picked from the list. */
    fun selectCountry(position: Int) {
        country = phoneNumberManager.countries[position]
        view?.setCountryCode(country.getDialCode())
    }

    /** The register button: the password reset screen. */
    fun updateLoadingState() {
        view?.setPhoneMode(false)
    }

    /** Leaving the e-mail field checks its form. */
    fun validateEmail() {
        // An empty field shows no error. Only a non-empty e-mail that fails the platform's e-mail
        // pattern does.
        if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view?.showErrorMessage(view?.resources2?.getString(R.string.email_update_error_message) ?: "")
        }
    }

    /** Leaving the phone field checks the number for the country. */
    fun validatePhoneNumber() {
        if (phoneNumber.isNotEmpty() && !phoneNumberManager.isValidNumber(phoneNumber, country.regionCode)) {
            view?.showErrorMessage(
                view?.resources2?.getString(R.string.phone_input_error_message, phoneNumberManager.getExampleNumber(country.regionCode)) ?: ""
            )
        }
    }

    fun loginWithEmail() = login(email)

    /** Log in with the phone number. */
    fun loginWithPhoneNumber() = login(phoneNumberManager.normalizeNumber(phoneNumber, country.regionCode))

    private fun login(credentials: String) {
        NetworkModule2.setClientVersion(view?.getReferenceCode() ?: "")
        view?.setProgressVisible(true)
        // The progress is hidden on both outcomes, before the response is read.
        request(getService().defaultLogin(LoginModel(credentials, password, deviceToken())), { response ->
            view?.setProgressVisible(false)
            val jwt = response.jwt
            // A second factor or a missing token sends the credentials and password on to the code
            // screen. The country id comes from preferences, and is 1 when none is stored. Only a
            // token with no second factor signs in here.
            if (response.mfaRequired == true || jwt == null) {
                view?.signIn(credentials, null, password, SignInProvider.PHONE_NUMBER, "", false, false, false,
                    sharedPreferences.getInt("countryIdKey", 1), "")
            } else {
                openSignedIn(jwt)
            }
        }, { _, _ -> view?.setProgressVisible(false) })
    }

    fun startGoogleSignIn() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(GOOGLE_CLIENT_ID)
            .requestEmail()
            .build()
        view?.startGoogleSignIn(GoogleSignIn.getClient(view?.getContext() ?: context, options).signInIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first for every result. Cancelled results and other request codes then stop
        // here.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != GOOGLE_SIGN_IN_REQUEST || resultCode != Activity.RESULT_OK) return
        try {
            // An account without an ID token is ignored, and a failed sign-in shows the
            // exception's message.
            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)?.idToken?.let {
                loginWithSocialMedia(SignInProvider.GOOGLE, it)
            }
        } catch (e: ApiException) {
            view?.showErrorMessage(e.message ?: "")
        }
    }

    /** A known social account signs in; a new one is created and finishes its sign-up. */
    private fun loginWithSocialMedia(type: SignInProvider, token: String) {
        // The provider number is the enum's ordinal plus one, so the first SignInProvider constant
        // sends 1. Reordering the enum changes what the server receives.
        val model = LoginWithSocialMediaRequestModel(token, deviceToken(), type.ordinal + 1)
        request(getService().loginWithSocialMedia(model), { openSignedIn(it.jwt) }, { _, errorModel ->
            if (errorModel?.code == 404) {
                request(getService().registerWithSocialMedia(model), { openSignedIn(it.jwt, type) })
            }
        }, showGenericError = false)
    }

    private fun deviceToken() = sharedPreferences.getString("firebaseTokenKey", "") ?: ""

    /** With newAccount, the social account just made goes on to finish its sign-up. */
    private fun openSignedIn(jwt: String, newAccount: SignInProvider? = null) {
        // The header is set before getUserInfo, so that request already carries the new token.
        NetworkModule2.HeaderStore.setAuthorization(jwt)
        request(getService().getUserInfo(), { info ->
            val user = info.userInfo ?: return@request
            view?.updateAndStoreUserManager(user, jwt = jwt)
            // Only a user with an assigned provider is added to the chat receivers.
            if (user.currentProviderId != 0L) chatManager.addReceiver(user.userId, LocalReceiver(user), false)
            // The first matching branch wins, so a just-registered social account always goes to
            // its sign-up form. For example, a user of type 2 goes to clearForm even with an
            // unfinished questionnaire. A book-now account is known by an empty password with no
            // Google, Facebook or Apple link.
            when {
                newAccount != null -> view?.openAdditionalInfo(newAccount)
                user.userType == 2L -> view?.clearForm()
                user.isPasswordEmpty && !user.isGoogleLinked && !user.isFacebookLinked && !user.isAppleLinked ->
                    view?.saveTokenAndOpen(jwt, "fromBookNow")
                !user.knowBetterCompleted ->
                    request(getService().useNewOnboarding(), { view?.setOnboarding(it) })
                // The "onboarding" origin is passed only when the presenter was created with
                // onboarding set.
                user.currentProviderId == 0L -> view?.openSignUp(if (onboarding) "onboarding" else null)
                // Past this branch, the deep link (null when uri is empty) is resolved by the view
                // and its string is opened.
                user.isMivabexPlus -> view?.onLoginSuccess()
                else -> view?.openUrl(view?.resolveUri(if (uri.isEmpty()) null else Uri.parse(uri))?.toString())
            }
        })
    }
}
