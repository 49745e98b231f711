/*
 * Screen contract for the social sign-up step. RegisterPresenter2 registers the footer callbacks
 * through it and sends getAuthUrl's text as the client version. After sign-up it calls
 * saveTempUserToken, navigateWithToken, showLoader or dismiss.
 */
package register

import android.content.Context
import app.auth.AuthFragment
import app.base.view.AlertDialogView

/**
 * The sign-up method screen: e-mail, or Facebook and Google in the auth footer.
 */
interface AuthView : AlertDialogView {
    fun getContext(): Context

    /** The app version, device model, OS version and device brand. */
    fun getAuthUrl(): String
    fun getClientId(): String
    fun getClientSecret(): String
    fun getRedirectUrl(): String
    fun registerAuthCallbacks(
        redirectionClickedListener: AuthFragment.RedirectionClickedListener,
        authCompletedListener: AuthFragment.AuthCompletedListener
    )

    /** The e-mail sign-up form with the temporary user's token. */
    fun saveTempUserToken(tempUserToken: String)

    /** Matching. */
    fun showLoader()

    /** The client's home. */
    fun dismiss()

    /** A book-now account finishes with a password. */
    fun navigateWithToken(jwt: String, path: String)
}
