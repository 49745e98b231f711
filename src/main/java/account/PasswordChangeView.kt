/*
 * Screen contract that the password presenter calls for hints, paired error messages, confirmation
 * feedback, submit enabling and progress. showProgress12 forwards to the inherited showProgress.
 */
package account

import app.base.view.AlertDialogView

interface PasswordChangeView : AlertDialogView {

    fun showPasswordHint(message1: String, message2: String)

    fun setSubmitEnabled(active: Boolean)

    fun showPasswordMatch()

    fun showConfirmError(message: String)

    fun hideProgress()

    fun showProgress12() = showProgress()

    fun showInvalidPasswordError(message1: String, message2: String)

    fun showShortPasswordError(message1: String, message2: String)

    fun showSimplePasswordError(message1: String, message2: String)
}
