/*
 * Links and unlinks Google and Facebook logins on the user's account. Google sign-in starts when a
 * client is handed in, and its result comes back through onActivityResult as an ID token. Facebook
 * login registers a callback on a new CallbackManager, checks the access token with a Graph "me"
 * request and then passes the token on. Both paths end in connectSocialAccount, while unlinking
 * runs DeleteSocialTask after the user confirms the dialog. Each server call first writes
 * language, platform and version into the shared HeaderStore; on success it updates the user's
 * linked flags, opens the success screen and logs analytics events.
 */
package account

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import app.api.ApiService
import app.dialog.ConfirmDialog
import app.analytics.Analytics as EventTracker
import app.model.DeleteSocialMediaLoginRequestModel
import app.model.UpdateSocialMediaLoginRequestModel
import app.model.UserManager
import analytics.NetworkModule2.HeaderStore
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookRequestError
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import java.util.Locale
import org.json.JSONObject
import presenter.BasePresenter

class SocialConnectPresenter(
        service: ApiService,
        private val context: Context?,
        private val userManager: UserManager,
        private val sharedPreferences: SharedPreferences
) : BasePresenter<SocialConnectView>(service) {
    /**
     * Set only by initFacebookLogin, so they must not be read before startFacebookLogin has run,
     * or a UninitializedPropertyAccessException is thrown.
     */
    private lateinit var facebookLoginManager: LoginManager
    private lateinit var facebookRequestedPermissions: ArrayList<String>
    /**
     * Set only by setGoogleSignInClient; it is read when launching sign-in and when a Google link
     * request fails.
     */
    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Replaced on each startFacebookLogin; handleFacebookActivityResult forwards Facebook results
     * to whichever instance is current.
     */
    private lateinit var callbackManager: CallbackManager

    override fun onStart(firstStart: Boolean) {

    }

    /**
     * Runs on every attach, not only the first, and does nothing when no view is attached.
     */
    override fun onAttach(firstAttach: Boolean) {
        getView()?.setupViews()
        getView()?.setupListeners()
    }

    override fun onStop() {

    }

    /**
     * type is the social media code (1 Facebook, 2 Google), passed on to DeleteSocialTask; without
     * an attached view no dialog is shown.
     */
    fun showDeleteConfirmDialog(type: Int) {
        getView()?.let { view ->
            val title = view.resources.getString(R.string.delete_social_media_dialog_title)
            val message = view.resources.getString(R.string.delete_social_media_dialog_text)
            val negativeEN = view.resources.getString(R.string.delete_social_media_dialog_negative_button_text)
            val positiveEN = view.resources.getString(R.string.delete_social_media_dialog_positive_button_text)
            view.showAlertDialogDelete(
                title,
                message,
                positiveButtonText = positiveEN,
                negativeButtonText = negativeEN,
                dialogActionListener = DeleteSocialTask(type, view)
            )
        }
    }

    /**
     * Facebook's own request codes go to the Facebook callback manager, which startFacebookLogin
     * has set up; other results (the success screen's) are not the SDKs'.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 13 is the Google sign-in request code
        if (requestCode == 13) {
            // Google results go to the parser whatever resultCode is; a cancelled or failed
            // sign-in surfaces there as an ApiException.
            handleGoogleSignInResult(data)
        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            handleFacebookActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Keeps the view captured when the dialog was built, and the success path uses that view
     * rather than calling getView again.
     */
    inner class DeleteSocialTask(private val type: Int, private val view: SocialConnectView) : ConfirmDialog.ConfirmDialogListener() {
        override fun onPositiveClick() {
            val deleteSocialMediaLoginRequestModel = DeleteSocialMediaLoginRequestModel(type)
            // Stored values win over the device locale; e.g. a stored "tr" with no stored country
            // on a US device gives the header "tr-US".
            val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
            val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"
            HeaderStore.acceptLanguage = "$language-$country"
            HeaderStore.clientPlatform = "0"
            HeaderStore.clientVersion = "3.2.0"
            val call = getService().deleteSocialMediaLogin(deleteSocialMediaLoginRequestModel)
            // On success only the removed type's flag is cleared: type 2 turns isGoogleLinked off,
            // type 1 turns isFacebookLinked off, and any other type leaves both unchanged.
            request(call, { responseModel ->
                view.updateAndStoreUserManager(userManager.user.copy(isGoogleLinked = userManager.user.isGoogleLinked && type != 2, isFacebookLinked = userManager.user.isFacebookLinked && type != 1))
                view.openInformSuccessActivity(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                    text = view.resources?.getString(R.string.social_media_delete_inform_success_text)
                )
                // Any type other than 2 is reported as "facebook", including values other than 1.
                val socialMediaTypeName = when (type) {
                    2 -> "google"
                    else -> "facebook" // FACEBOOK
                }
                // The same event name and type name go to three trackers in turn: EventTracker,
                // Insider and Mixpanel.
                EventTracker.trackSocialMediaRemoveSuccess(socialMediaTypeName)
                Insider.Instance.tagEvent("social_media_remove_success")
                        .addParameterWithString("socialMediaType", socialMediaTypeName).build()
                val jsonObject = JSONObject()
                jsonObject.put("socialMediaType", socialMediaTypeName)
                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                    .track("social_media_remove_success", jsonObject)
            }, { _, _ ->

            })
        }

    }

    /**
     * Setting the client starts sign-in straight away, so this call is the entry point of the
     * Google link flow.
     */
    fun setGoogleSignInClient(googleSignInClientUpdate: GoogleSignInClient) {
        this.googleSignInClient = googleSignInClientUpdate
        launchGoogleSignIn()
    }

    /**
     * The view starts the intent; with no view attached, sign-in is skipped without any message.
     */
    private fun launchGoogleSignIn() {
        getView()?.let { view ->
            val signInIntent = googleSignInClient.signInIntent
            view.launchSignInIntent(signInIntent)
        }
    }

    private fun handleGoogleSignInResult(data: Intent?) {
        // getResult throws ApiException when sign-in failed or was cancelled; the catch only logs
        // the status code, so nothing is linked.
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            val account = task.getResult(ApiException::class.java)
            Log.d("Google_Sign_In", "sign in succeeded with email: ${account?.email}")
            // Only the ID token is sent; a null account or a null ID token ends the flow without a
            // server call.
            account?.idToken?.let { accessToken ->
                // 2 = Google
                connectSocialAccount(2, accessToken)
            }
        } catch (e: ApiException) {
            Log.w("Google_Sign_In", "sign in failed with code: ${e.statusCode}")
        }
    }

    private fun handleFacebookActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The manager built in initFacebookLogin dispatches the result to the FacebookCallback
        // registered there.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each call builds a fresh CallbackManager and registers it on the LoginManager singleton,
     * replacing the callback manager from any earlier attempt.
     */
    private fun initFacebookLogin() {
        facebookRequestedPermissions = arrayListOf("email", "public_profile")
        facebookLoginManager = LoginManager.getInstance()
        callbackManager = CallbackManager.Factory.create()
        facebookLoginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val accessToken = loginResult.accessToken
                requestFacebookUserInfo(accessToken)
            }

            override fun onCancel() {
                getView()?.finishView()
            }

            // On an authorization error while a Facebook token is still active, the SDK is logged
            // out, so the next attempt starts with no Facebook session.
            override fun onError(exception: FacebookException) {
                getView()?.finishView()
                if (exception is FacebookAuthorizationException) {
                    if (AccessToken.isCurrentAccessTokenActive()) {
                        Log.d("Facebook_Sign_In", "login error message: ${exception.message}")
                        facebookLoginManager.logOut()
                    }
                }
            }
        })
    }

    /**
     * initFacebookLogin must run before loginWithFacebook, since that call reads the manager and
     * the permission list it creates.
     */
    fun startFacebookLogin() {
        getView()?.hideKeyboard()
        initFacebookLogin()
        getView()?.loginWithFacebook(facebookLoginManager, facebookRequestedPermissions)
    }

    private fun requestFacebookUserInfo(accessToken: AccessToken) {
        // The "me" request serves only to check that the token works; the returned id, name and
        // email are logged with the response but never used.
        val graphRequest = GraphRequest.newMeRequest(accessToken) { meObject, response ->
            onFacebookMeResponse(accessToken, meObject, response)
        }
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email")
        graphRequest.parameters = parameters
        graphRequest.executeAsync()
    }

    private fun onFacebookMeResponse(accessToken: AccessToken, meObject: JSONObject?, response: GraphResponse?) {
        Log.d("Facebook_Sign_In", "user me response: $response")
        // A null response also passes this check and is treated as success; in the else branch
        // both response and its error are non-null.
        if (response?.error == null) {
            handleFacebookToken(accessToken)
        } else {
            onFacebookUserMeError(response.error!!)
        }
    }

    private fun onFacebookUserMeError(error: FacebookRequestError) {
        Log.d("Facebook_Sign_In", "user me error code: ${error.errorCode}")
        getView()?.finishView()
    }

    private fun handleFacebookToken(accessToken: AccessToken) {
        val accessTokenString = accessToken.token
        // The view is finished before the link request is sent, whether or not the server later
        // accepts the token.
        getView()?.finishView()
        // 1 = Facebook
        connectSocialAccount(1, accessTokenString)
    }

    /**
     * socialMediaType 1 is Facebook and 2 is Google; token is the Facebook access token or the
     * Google ID token.
     */
    fun connectSocialAccount(socialMediaType: Int, token: String) {
        val updateSocialMediaLoginRequestModel = UpdateSocialMediaLoginRequestModel(token, socialMediaType)
        val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"
        // These values stay in HeaderStore after this call, so later requests that read them see
        // the same language, platform and version.
        HeaderStore.acceptLanguage = "$language-$country"
        HeaderStore.clientPlatform = "0"
        HeaderStore.clientVersion = "3.2.0"
        val call = getService().updateSocialMediaLogin(updateSocialMediaLoginRequestModel)
        // On success only the linked type's flag is set, keeping the other; e.g. linking Google
        // (2) while Facebook is already linked leaves both true.
        request(call, { responseModel ->
            getView()?.let {
                it.updateAndStoreUserManager(userManager.user.copy(isGoogleLinked = userManager.user.isGoogleLinked || socialMediaType == 2, isFacebookLinked = userManager.user.isFacebookLinked || socialMediaType == 1))
            }
            getView()?.let {
                it.openInformSuccessActivity(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                    text = getView()?.resources?.getString(R.string.social_media_add_inform_success_text)
                )
            }
            val socialMediaTypeName = when (socialMediaType) {
                2 -> "google"
                else -> "facebook" // FACEBOOK
            }
            EventTracker.trackSocialMediaConnectSuccess(socialMediaTypeName)
            Insider.Instance.tagEvent("social_media_connect_success")
                    .addParameterWithString("socialMediaType", socialMediaTypeName).build()
            val jsonObject = JSONObject()
            jsonObject.put("socialMediaType", socialMediaTypeName)
            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                .track("social_media_connect_success", jsonObject)
        }, { _, _ ->
            if (socialMediaType == 2) {
                // A failed Google link signs the Google client out; a failed Facebook link does
                // nothing here.
                googleSignInClient.signOut()
            }
        })
    }
}
