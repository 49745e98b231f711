/*
 * Screen that the sign-in presenter drives: it shows the footer, launches Google's intent, runs
 * Facebook login with a given manager and permissions, and sets up its sign-in views.
 */
package app.auth

import android.content.Intent
import app.base.view.AlertDialogView
import com.facebook.login.LoginManager

interface AuthView2 : AlertDialogView {

    fun showRedirectionFooter(
            descriptionText: String,
            buttonText: String,
            forgetPasswordVisible: Boolean,
            redirectionType: RedirectionType
    )

    fun startActivityForIntent(googleSignInIntent: Intent)

    fun logInWithFacebook(facebookLoginManager: LoginManager, facebookRequestedPermissions: List<String>)

    fun initSignInViews()
}
