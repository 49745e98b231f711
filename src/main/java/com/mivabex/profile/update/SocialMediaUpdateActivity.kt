/*
 * Shows whether the current user's Google and Facebook accounts are linked, and lets them connect
 * or disconnect each one through a SocialConnectPresenter. setupViews creates the Google sign-in
 * client once, then shows either the connect button or the connected layout for each provider,
 * based on the flags on userManager.user. Connect clicks go to the presenter, which calls back
 * into launchSignInIntent or loginWithFacebook to start the provider's flow. Disconnect clicks ask
 * the presenter for a confirmation dialog, passing 1 from the Facebook button and 2 from the
 * Google button.
 */
package com.mivabex.profile.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.adjust.sdk.Adjust
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.mivabex.R
import com.mivabex.settings.SettingsActivity
import account.SocialConnectPresenter
import account.SocialConnectView
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import kotlinx.android.synthetic.main.activity_social_media_update.*
import presenter.PresenterFactory
import app.util.getMivabexApp

class SocialMediaUpdateActivity : BaseActivity<SocialConnectPresenter, SocialConnectView>(), SocialConnectView {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, SocialMediaUpdateActivity::class.java)
        }
    }

    /**
     * Built once, on the first setupViews call. It is handed to the presenter for Google connect
     * and signed out on Google disconnect.
     */
    private lateinit var googleSignInClient: GoogleSignInClient

    /**
     * The Google sign-out is issued in the same click, right after the dialog request, rather than
     * from the dialog's outcome.
     */
    private fun onSignOutClick(view: View) {
        presenter?.showDeleteConfirmDialog(2)
        googleSignInClient.signOut()
    }

    override fun launchSignInIntent(googleSignInIntent: Intent) {
        // 13 is the request code of the Google sign-in result
        startActivityForResultWithAnim(googleSignInIntent, R.anim.fade_in, R.anim.fade_out, 13)
    }

    /**
     * Starts the Facebook login UI hosted by this activity, using the permission list supplied by
     * the presenter.
     */
    override fun loginWithFacebook(facebookLoginManager: LoginManager, facebookRequestedPermissions: List<String>) {
        facebookLoginManager.logIn(this, facebookRequestedPermissions)
    }

    /**
     * Defers presenter construction until create() runs. Unlike the password screen, this
     * presenter also receives the application context.
     */
    override fun createPresenter(): PresenterFactory<SocialConnectPresenter> {
        return object : PresenterFactory<SocialConnectPresenter> {
            override fun create(): SocialConnectPresenter {
                return SocialConnectPresenter(service,applicationContext, userManager, sharedPreferences)
            }
        }
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSocialMediaUpdateActivity(this)
    }

    /**
     * The isInitialized guard lets repeated calls reuse the existing client, while the visibility
     * of the provider buttons is recomputed from the user flags on every call.
     */
    override fun setupViews() {
        if (!::googleSignInClient.isInitialized) {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID")
                .requestId()
                .requestEmail()
                .build()

            googleSignInClient = GoogleSignIn.getClient(this, gso)
        }
        // For each provider exactly one of the two views is visible: the connect button when the
        // account is not linked, the connected layout when it is.
        if (userManager.user.isGoogleLinked) {
            socialConnectGoogleButton.visibility = View.GONE
            googleConnectedLayout.visibility = View.VISIBLE
        } else {
            socialConnectGoogleButton.visibility = View.VISIBLE
            googleConnectedLayout.visibility = View.GONE
        }
        if (userManager.user.isFacebookLinked) {
            socialConnectFacebookButton.visibility = View.GONE
            facebookConnectedLayout.visibility = View.VISIBLE
        } else {
            socialConnectFacebookButton.visibility = View.VISIBLE
            facebookConnectedLayout.visibility = View.GONE
        }
    }

    override fun setupListeners() {
        googleDisconnectButton.setOnClickListener { view: View -> onSignOutClick(view) }
        facebookDisconnectButton.setOnClickListener { view: View -> onPrimaryLinkClick(view) }
        socialConnectFacebookButton.setOnClickListener { view: View -> onFacebookClick(view) }
        socialConnectGoogleButton.setOnClickListener { view: View -> onGoogleClick(view) }
    }

    private fun onPrimaryLinkClick(view: View) {
        presenter?.showDeleteConfirmDialog(1)
    }

    /**
     * Back does not return to the caller. It always opens SettingsActivity with a slide animation
     * and finishes this activity.
     */
    override fun onBackPressed() {
        startActivityWithAnim(SettingsActivity.newIntent(applicationContext), R.anim.slide_in_right, R.anim.slide_out_right)
        finish()
    }

    private fun onFacebookClick(view: View) {
        presenter?.startFacebookLogin()
    }

    /**
     * No intent is launched here. The presenter receives the client, and launchSignInIntent is the
     * view callback that starts sign-in.
     */
    private fun onGoogleClick(view: View) {
        presenter?.setGoogleSignInClient(googleSignInClient)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // draw the system bar backgrounds ourselves:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        this.setContentView(R.layout.activity_social_media_update)
        setupBase(hasParent = true)
        toolbarLogo.visibility = View.GONE
        toolbarTitle.visibility = View.VISIBLE
        toolbarTitle.text = resources.getString(R.string.connect_social_media)
        hideCustomerBottomNav()
    }

    /**
     * Reports the session pause to the Adjust SDK. It is paired with Adjust.onResume in onResume.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

}
