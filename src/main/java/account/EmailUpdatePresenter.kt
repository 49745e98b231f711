/*
 * Keeps the trimmed text of both address fields and re-checks after every keystroke whether submit
 * may be enabled. The focus-loss handlers show or clear each field's error. requestEmailUpdate
 * hands the address on only when both checks pass. Both fields start empty, so the checks fail
 * until the text handlers have run.
 */
package account

import android.util.Patterns
import app.api.ApiService
import com.mivabex.R
import presenter.BasePresenter

/**
 * Checks the new address and its confirmation; the change itself is made on the code screen once
 * the address is confirmed.
 */
class EmailUpdatePresenter(service: ApiService) : BasePresenter<EmailUpdateView>(service) {

    private var email = ""
    private var emailConfirm = ""

    private fun isEmailValid() = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    private fun isConfirmValid() = emailConfirm.isNotEmpty() && emailConfirm.equals(email, ignoreCase = true)

    private fun updateSubmitButton() {
        view?.setSubmitEnabled(isEmailValid() && isConfirmValid())
    }

    override fun onAttach(firstAttach: Boolean) {
        view?.hideProgress()
        view?.showProgress()
        updateSubmitButton()
    }

    override fun onStart(firstStart: Boolean) {}

    override fun onStop() {}

    fun onEmailInputChanged(input: String) {
        email = input.trim()
        // Trimming first means a trailing space typed after the address does not break the match
        // above.
        updateSubmitButton()
    }

    fun onEmailConfirmInputChanged(input: String) {
        emailConfirm = input.trim()
        updateSubmitButton()
    }

    /**
     * Run when the new address loses focus: an empty field shows no error yet.
     */
    fun onEmailChanged() {
        if (email.isEmpty() || isEmailValid()) {
            view?.hideError()
        } else {
            view?.showErrorMessage(view?.resources2?.getString(R.string.email_update_error_message) ?: "")
        }
    }

    /**
     * Run when the confirmation loses focus.
     */
    fun confirmEmailUpdate() {
        if (isConfirmValid()) {
            view?.hideConfirmError()
        } else {
            view?.showConfirmError(view?.resources2?.getString(R.string.email_update_confirm_error_message) ?: "")
        }
    }

    fun requestEmailUpdate() {
        // Both rules are checked again here, so the view's requestUpdate receives only an address
        // that passes them.
        if (isEmailValid() && isConfirmValid()) view?.requestUpdate(email)
    }
}
