/*
 * Declares what EmailUpdatePresenter drives: the submit state, each field's error shown or
 * cleared, and the checked address handed on.
 */
package account

import app.base.view.AlertDialogView

/**
 * The e-mail change screen. hideProgress sets up its fields and showProgress its submit button.
 */
interface EmailUpdateView : AlertDialogView {

    fun hideProgress()

    fun setSubmitEnabled(active: Boolean)

    fun showErrorMessage(message: String)

    fun hideError()

    fun showConfirmError(message: String)

    fun hideConfirmError()

    /**
     * Goes on to confirm the new address with the code sent to it.
     */
    fun requestUpdate(email: String)
}
