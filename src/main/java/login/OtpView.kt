/*
 * Lists what the reset-password presenter calls on its screen: password and confirmation feedback,
 * countdown text, submit enablement, loading, clearing the code entries and footer listeners.
 */
package login

import android.view.View
import app.auth.AuthFooterFragment
import app.base.view.AlertDialogView

interface OtpView : AlertDialogView {
    fun showPasswordWarning(message_1 : String,message_2 : String)
    fun showPasswordsMatch()
    /**
     * time arrives as mm:ss text; timerHasReachedZero is true only when the presenter passes 0 ms,
     * as on finish.
     */
    fun showCountdown(time : String, timerHasReachedZero : Boolean)
    fun setSubmitEnabled(isEnabled : Boolean)
    fun setRedirectionListeners(
        redirectionClickedListener: AuthFooterFragment.RedirectionClickListener,
        authCompletedListener: AuthFooterFragment.AuthCompletedListener
    )
    fun showConfirmError(errorText : String)
    fun showPasswordNotice(message_1 : String,message_2 : String)
    fun showLoading()
    fun showPasswordTooShort(message_1 : String,message_2 : String)
    fun showPasswordTooLong(message_1 : String,message_2 : String)
    fun clearOtp()
    fun hideLoading()
    fun findViewCached(viewId: Int): View?
}
