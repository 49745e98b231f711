package account

import app.base.view.AlertDialogView

/**
 * The presenter calls setSubmitEnabled after every input or validation change.
 */
interface UsernameChangeView : AlertDialogView {

    fun showError(message: String)

    fun setSubmitEnabled(active: Boolean)

    fun clearConfirmError()

    fun hideProgress()

    fun showProgress11()
}
