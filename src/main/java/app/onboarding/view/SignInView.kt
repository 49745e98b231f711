/*
 * Lists what the log-in presenter drives: form state and errors, the country code, progress, the
 * Google intent and the footer listeners. It also has one method for each screen that a signed-in
 * or half-signed-in user can go to.
 */
package app.onboarding.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.auth.AuthFooterFragment
import app.auth.SignInProvider
import app.base.view.AlertDialogView

/**
 * The log-in screen: its form and buttons, the social footer, and where a signed-in user goes.
 */
interface SignInView : AlertDialogView {
    fun getContext(): Context
    fun getEmail(): String
    fun getUsername(): String
    fun getPassword(): String
    fun getReferenceCode(): String
    /**
     * Receives the screen's deep link parsed, or null when there is none. The result's string goes
     * to openUrl.
     */
    fun resolveUri(uri: Uri?): Uri?

    /** Wires the input fields to the presenter. */
    fun hideLoading()

    /** Wires the log-in, register and Google buttons to the presenter. */
    fun dismissDialog()
    /**
     * The presenter's redirection listener acts on REGISTER and FORGET_PASSWORD only. Its
     * completion listener signs in with the Facebook token and shows an error for any other
     * completion.
     */
    fun setAuthListeners(
        redirectionClickedListener: AuthFooterFragment.RedirectionClickListener,
        authCompletedListener: AuthFooterFragment.AuthCompletedListener
    )
    fun setCountryCode(countryCode: String)
    /**
     * Called with true exactly when the password and either the e-mail or the phone number are
     * non-empty.
     */
    fun setActive(active: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun showSignInForm()
    fun showErrorMessage(message: String)
    fun showMessage(message: String)
    /**
     * The presenter handles the result only when it comes back to onActivityResult with request
     * code 13 and RESULT_OK.
     */
    fun startGoogleSignIn(googleSignInIntent: Intent)

    /** Second factor: the code screen with the credentials. */
    fun signIn(
        email: String, referenceCode: String?, password: String, signInType: SignInProvider, username: String,
        kvkkChecked: Boolean, abroadConsentConfirmed: Boolean, explicitConsentConfirmed: Boolean,
        countryID: Int, tempUserToken: String
    )

    /** The e-mail sign-up form. */
    fun onSignInFailed()

    /** A new social account's sign-up form. */
    fun openAdditionalInfo(signInType: SignInProvider)

    /** The password reset screen. */
    fun setPhoneMode(withPhone: Boolean)

    /** The questionnaire, new or old. */
    fun setOnboarding(isNewOnBoarding: Boolean)

    /** A book-now account finishes with a password. */
    fun saveTokenAndOpen(jwt: String, path: String)

    /** The psychologist's dashboard. */
    fun clearForm()

    /** Matching, for a client with no psychologist. */
    fun openSignUp(from: String?)

    /** The Plus introduction. */
    fun onLoginSuccess()

    /** The client's home, with the deep link the screen was opened with. */
    fun openUrl(uri: String?)
}
