/*
 * Declares the screen contract EmailOtpPresenter drives: input, email header, resend countdown,
 * submit and error state.
 */
package app.login

import app.base.view.AlertDialogView

interface OtpView : AlertDialogView {
    fun clearInput()
    fun showHeaderWithEmail(headerText: String, email: String)
    fun setResendState(remainingTime: String, resendButtonEnabled: Boolean)
    fun setSubmitEnabled(active: Boolean)
    fun showError(isError: Boolean)
}
