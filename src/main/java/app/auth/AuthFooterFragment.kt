/*
 * Builds the footer of the sign-in and registration screens and relays its clicks to
 * SocialSignInPresenter. newInstance stores the auth type and two listeners in the arguments
 * Bundle. The presenter factory reads them back, builds the presenter and then drops the listener
 * entries. showRedirectionFooter shows either the forgot-password link or the Google and Facebook
 * buttons, and initSignInViews wires up the social buttons. Google sign-in is launched with
 * request code 13 so that onActivityResult can route its result apart from all others, while
 * progress, URI opening and closing go to the host activity.
 */
package app.auth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import analytics.StubModule
import app.analytics.Analytics as EventTracker
import app.base.view.AlertDialogView
import app.base.view.BaseMvpFragment
import app.util.getMivabexApp
import com.facebook.login.LoginManager
import com.mivabex.R
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import kotlinx.android.synthetic.main.fragment_auth_footer.*
import presenter.PresenterFactory
import java.io.Serializable

open class AuthFooterFragment : BaseMvpFragment<SocialSignInPresenter, AuthView2>(), AuthView2 {
    companion object Factory {
        /**
         * The keys written here must match those read in createPresenterFactory. The listeners can
         * go into the Bundle only because both interfaces extend Serializable.
         */
        fun newInstance(authType: AuthType, redirectionClickedListener: RedirectionClickListener, authCompletedListener: AuthCompletedListener): AuthFooterFragment {
            val authFooterFragment = AuthFooterFragment()
            val args = Bundle()
            args.putSerializable("footerAuthTypeKey", authType)
            args.putSerializable("redirectionClickedListenerKey", redirectionClickedListener)
            args.putSerializable("authCompletedListenerKey", authCompletedListener)
            authFooterFragment.arguments = args
            return authFooterFragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_auth_footer

    override fun setupView() {
        // Injection supplies the fragment's dependencies, including the service that is handed to
        // the presenter when the factory creates it.
        getMivabexApp().applicationComponent.createAuthSubcomponent(StubModule()).injectAuthFooterFragment(this)
    }


    interface RedirectionClickListener : Serializable {
        fun onRedirectionClicked(redirectionType: RedirectionType)
    }

    interface AuthCompletedListener : Serializable {
        fun onAuthCompleted(type: SignInProvider)
        fun onFacebookAuthCompleted(type: SignInProvider, facebookId: String?, token: String)
    }

    override fun createPresenterFactory(): PresenterFactory<SocialSignInPresenter> {
        return object : PresenterFactory<SocialSignInPresenter> {
            override fun create(): SocialSignInPresenter {
                // A missing auth type, or a value that is not an AuthType, falls back to
                // REGISTRATION, so the presenter always gets a type.
                val authType = arguments?.getSerializable("footerAuthTypeKey") as? AuthType
                        ?: AuthType.REGISTRATION
                // Absent or wrongly typed listeners become null. A second create call would also
                // see null here, since both entries are removed below.
                val redirectionClickedListener = arguments?.getSerializable("redirectionClickedListenerKey") as? RedirectionClickListener
                val authCompletedListener = arguments?.getSerializable("authCompletedListenerKey") as? AuthCompletedListener
                val socialSignInPresenter = SocialSignInPresenter(service, context, authType, redirectionClickedListener, authCompletedListener)
                // The listeners are handed to the presenter only once
                arguments?.remove("redirectionClickedListenerKey")
                arguments?.remove("authCompletedListenerKey")
                return socialSignInPresenter
            }

        }
    }

    /**
     * forgetPasswordVisible switches between two layouts. True shows forgot-password and hides
     * the Google and Facebook buttons. False does the reverse. The redirection row is always shown.
     */
    override fun showRedirectionFooter(descriptionText: String, buttonText: String, forgetPasswordVisible: Boolean, redirectionType: RedirectionType) {
        redirectionDescription.text = descriptionText
        redirectionButton.text = buttonText
        forgotPasswordButton.visibility = if (forgetPasswordVisible) View.VISIBLE else View.GONE
        googleButtonLayout.visibility = if (forgetPasswordVisible) View.GONE else View.VISIBLE
        facebookButtonLayout.visibility = if (forgetPasswordVisible) View.GONE else View.VISIBLE
        redirectionLayout.visibility = View.VISIBLE

        // The listeners are replaced on every call, so the redirection button reports the
        // redirectionType of the latest call rather than an earlier one.
        forgotPasswordButton.setOnClickListener {
            onForgotPasswordClick(it)
        }
        redirectionButton.setOnClickListener {
            onRedirectionClick(redirectionType, it)
        }
    }


    override fun logInWithFacebook(facebookLoginManager: LoginManager, facebookRequestedPermissions: List<String>) {
        // The SDK launches from this fragment, so its result comes back through onActivityResult,
        // where any request code other than 13 goes to onActivityResult2.
        facebookLoginManager.logIn(this, facebookRequestedPermissions)
    }

    override fun startActivityForIntent(googleSignInIntent: Intent) {
        // Code 13 must equal the value checked in onActivityResult, and the launch uses fade-in
        // and fade-out transitions.
        startActivityWithTransition(googleSignInIntent, R.anim.fade_in, R.anim.fade_out, 13)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 13 is the request code of the Google sign-in launch
        if (requestCode == 13) {
            // The result intent is forwarded as it is, possibly null, and resultCode is not passed
            // on in this branch.
            presenter?.handleGoogleSignInResult(data)
        } else {
            presenter?.onActivityResult2(requestCode, resultCode, data)
        }
    }

    override fun initSignInViews() {
        facebookButtonLayout.setOnClickListener {
            onFacebookLoginClick(it)
        }
        googleButtonLayout.setOnClickListener {
            onGoogleLoginClick(it)
        }
    }

    /**
     * Starts the login through the presenter, then reports the same click to three trackers:
     * Insider, Mixpanel and the app's own EventTracker.
     */
    private fun onFacebookLoginClick(view: View) {
        presenter?.startFacebookLogin()
        Insider.Instance.tagEvent("facebook_login_clicked").build()
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("facebook_login_clicked");
        EventTracker.logFacebookLoginClicked()
    }

    private fun onGoogleLoginClick(view: View) {
        presenter?.requestGoogleSignIn()
        Insider.Instance.tagEvent("google_login_clicked").build()
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("google_login_clicked");
        EventTracker.logGoogleLoginClicked()
    }

    private fun onForgotPasswordClick(view: View) {
        // Forgot password takes the same presenter path as the redirection row, with
        // FORGET_PASSWORD as the type.
        presenter?.onRedirectionClicked(RedirectionType.FORGET_PASSWORD)
    }

    private fun onRedirectionClick(redirectionType: RedirectionType, view: View) {
        presenter?.onRedirectionClicked(redirectionType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The screen-level actions the base fragment leaves out go to the hosting screen.
    override fun showProgress() {
        (activity as? AlertDialogView)?.showProgress()
    }

    /**
     * If the host activity does not implement AlertDialogView, the as? cast yields null and the
     * call does nothing.
     */
    override fun openUri(uri: Uri?) {
        (activity as? AlertDialogView)?.openUri(uri)
    }

    override fun closeView() {
        (activity as? AlertDialogView)?.closeView()
    }
}
