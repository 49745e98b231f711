/*
 * Screen-side actions the social connect presenter calls: widget and listener setup, loading
 * indicator, Google sign-in intent and Facebook login.
 */
package account

import android.content.Intent
import app.base.view.AlertDialogView
import com.facebook.login.LoginManager

interface SocialConnectView : AlertDialogView {

    fun launchSignInIntent(googleSignInIntent: Intent)

    fun showLoading()

    fun hideLoading()

    fun setupViews()

    fun setupListeners()

    fun loginWithFacebook(facebookLoginManager: LoginManager, facebookRequestedPermissions: List<String>)
}
