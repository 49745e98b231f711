/*
 * Runs Facebook and Google sign-in for an auth screen and reports each outcome to an optional
 * completion listener. On first attach it builds the redirection footer from the auth type, then
 * asks the view to set up its sign-in views. On first start it prepares the Facebook manager and
 * callbacks and, when a context exists, the Google client. The host forwards Facebook activity
 * results to onActivityResult2 and Google results to handleGoogleSignInResult. A Facebook success
 * triggers a Graph "me" request before completion is reported.
 */
package app.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookRequestError
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.mivabex.R
import app.api.ApiService
import auth.AuthCompletedListener
import auth.RedirectionClickedListener
import presenter.BasePresenter

/**
 * context may be null, which leaves Google sign-in unset; both listeners are optional and skipped
 * when null.
 */
class SocialSignInPresenter(
    service: ApiService,
    private val context: Context?,
    private val authType: AuthType,
    private val redirectionClickedListener: RedirectionClickedListener?,
    private val authCompletedListener: AuthCompletedListener?
) : BasePresenter<AuthView2>(service) {

    private companion object {
        private const val LOG_TAG = "Facebook_Sign_In"

        private const val GOOGLE_LOG_TAG = "Google_Sign_In"

        /**
         * Passed to requestIdToken so the signed-in account carries the ID token that
         * handleGoogleSignInResult forwards.
         */
        private const val GOOGLE_CLIENT_ID = "YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com"
    }

    // for Facebook
    private lateinit var facebookLoginManager: LoginManager

    // for Facebook
    private lateinit var facebookRequestedPermissions: List<String>

    // for Facebook
    private lateinit var callbackManager: CallbackManager

    // for Google
    private lateinit var googleSignInClient: GoogleSignInClient


    override fun onFirstViewAttach(firstAttach: Boolean) {
        buildRedirectionFooter()
        viewState?.initSignInViews()
    }

    /**
     * Must run before startFacebookLogin, onActivityResult2 or requestGoogleSignIn, because those
     * read lateinit fields that are set only here.
     */
    override fun onFirstStart(firstStart: Boolean) {
        initFacebookLogin()
        initGoogleSignIn()
    }

    override fun onStop() {

    }

    private fun initFacebookLogin() {
        facebookRequestedPermissions = listOf("email", "public_profile")

        facebookLoginManager = LoginManager.getInstance()
        // This same callbackManager must receive activity results through onActivityResult2, or
        // none of the callbacks below will fire.
        callbackManager = CallbackManager.Factory.create()
        facebookLoginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                requestFacebookUser(loginResult.accessToken)
            }

            override fun onCancel() {
                viewState?.finishView()
            }

            override fun onError(exception: FacebookException) {
                viewState?.finishView()
                // The app logs out only on an authorization error while a current token is still
                // active; other errors leave the session alone.
                if (exception is FacebookAuthorizationException) {
                    if (AccessToken.isCurrentAccessTokenActive()) {
                        Log.d(LOG_TAG, "login error message: " + exception.message)
                        facebookLoginManager.logOut()
                    }
                }
                // Every Facebook error reports completion without tokens, after the view is
                // finished.
                authCompletedListener?.onAuthCompleted(SignInProvider.FACEBOOK)
            }
        })
    }

    private fun initGoogleSignIn() {
        // the Google client is created once, and only when a context is available
        if (!::googleSignInClient.isInitialized) {
            // requestGoogleSignIn needs this branch to have run, so it needs a non-null context.
            context?.let {
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(GOOGLE_CLIENT_ID)
                    .requestId()
                    .requestEmail()
                    .build()
                googleSignInClient = GoogleSignIn.getClient(it, gso)
            }
        }
    }

    private fun buildRedirectionFooter() {
        // VERIFICATION sets only the button text, so its description keeps this initial value.
        var redirectionMessage = ""
        var redirectionButtonText = ""
        var redirectionType = RedirectionType.FORGET_PASSWORD

        // With no attached view or no resources, no footer is shown.
        val resources = viewState?.resources2 ?: return

        // Example: a LOGIN screen gets the register description and button with REGISTER, so a
        // click on it reaches onRedirectionClicked as REGISTER.
        when (authType) {
            AuthType.LOGIN -> {
                redirectionMessage = resources.getString(R.string.auth_footer_register_redirection_description_text)
                redirectionButtonText =
                    resources.getString(R.string.auth_footer_register_redirection_button_text)
                redirectionType = RedirectionType.REGISTER
            }
            AuthType.REGISTRATION -> {
                redirectionMessage =
                    resources.getString(R.string.auth_footer_login_redirection_description_text)
                redirectionButtonText =
                    resources.getString(R.string.auth_footer_login_redirection_button_text)
                redirectionType = RedirectionType.LOGIN
            }
            AuthType.VERIFICATION -> {
                redirectionButtonText = resources.getString(R.string.auth_footer_verification_redirection_description_button_text)
                redirectionType = RedirectionType.RESEND
            }
        }
        // The forget-password link is always hidden here.
        viewState?.showRedirectionFooter(
            redirectionMessage,
            redirectionButtonText,
            false,
            redirectionType
        )
    }

    /**
     * The host calls this from its activity result handler; the call needs callbackManager from
     * onFirstStart.
     */
    fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) {
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun onRedirectionClicked(redirectionType: RedirectionType) {
        // Only relays the click; without a listener the click is dropped.
        redirectionClickedListener?.onRedirectionClicked(redirectionType)
    }

    fun requestGoogleSignIn() {
        // The view launches the intent; its result has to come back through
        // handleGoogleSignInResult.
        viewState?.startActivityForIntent(googleSignInClient.signInIntent)
    }

    fun handleGoogleSignInResult(data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // getResult throws ApiException on failure, and the catch turns that into a completion
            // without tokens.
            val account = task.getResult(ApiException::class.java)

            Log.d(GOOGLE_LOG_TAG, "sign in succeeded with email: " + account?.email)

            // Completion is reported only when the account has an ID token; it goes through
            // onFacebookAuthCompleted with a null first token and the ID token second.
            account?.idToken?.let {
                authCompletedListener?.onFacebookAuthCompleted(SignInProvider.GOOGLE, null, it)
            }
        } catch (e: ApiException) {
            Log.w(GOOGLE_LOG_TAG, "sign in failed with code: " + e.statusCode)

            // Unlike the Facebook failures, a Google failure does not finish the view.
            authCompletedListener?.onAuthCompleted(SignInProvider.GOOGLE)
        }
    }

    // Facebook Begins
    fun startFacebookLogin() {
        // Login starts with the manager and permissions set in initFacebookLogin.
        viewState?.hideKeyboard()
        viewState?.logInWithFacebook(facebookLoginManager, facebookRequestedPermissions)
    }

    private fun requestFacebookUser(accessToken: AccessToken) {
        // The profile is fetched before completion is reported; this callback runs later, after
        // executeAsync.
        val request = GraphRequest.newMeRequest(accessToken) { response, graphResponse ->
            Log.d(LOG_TAG, "user me response: " + graphResponse)
            // Only a response that carries an error stops the login; a null response still
            // completes with the token.
            if (graphResponse != null && graphResponse.error != null) {
                graphResponse.error?.let { onFacebookUserMeError(it) }
            } else {
                completeFacebookLogin(accessToken)
            }
        }

        val parameters = Bundle()
        parameters.putString("fields", "id,name,email")
        request.parameters = parameters
        request.executeAsync()
    }

    private fun onFacebookUserMeError(error: FacebookRequestError) {
        Log.d(LOG_TAG, "user me error code: " + error.errorCode)
        // Closes the view and reports Facebook completion without tokens, the same as an SDK
        // error.
        viewState?.finishView()
        authCompletedListener?.onAuthCompleted(SignInProvider.FACEBOOK)
    }

    private fun completeFacebookLogin(accessToken: AccessToken) {
        val token = accessToken.token
        viewState?.finishView()
        // The access token string is passed as both token arguments.
        authCompletedListener?.onFacebookAuthCompleted(SignInProvider.FACEBOOK, token, token)
    }
}
