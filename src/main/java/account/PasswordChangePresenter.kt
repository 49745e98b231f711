/*
 * Drives a change-password screen. The view passes raw text through onNewPasswordInput and
 * onNewPasswordConfirmInput. Separate validate calls turn that text into the confirmMatches and
 * passwordValid flags and send hints or errors to the view. Every setter refreshes the submit
 * button, which is enabled only when both fields are non-empty and both flags are true. Typing
 * does not re-run validation, so the flags keep whatever the last validate call decided.
 * submitPasswordChange sets locale and client headers on NetworkModule2, sends both strings, and
 * on success opens the success screen.
 */
package account

import android.content.SharedPreferences
import android.text.TextUtils
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.model.ChangeDefaultPasswordRequestModel
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import presenter.BasePresenter
import java.util.Locale

class PasswordChangePresenter(
        apiService: ApiService,
        private val userManager: UserManager,
        private val chatManager: ChatManager,
        private val sharedPreferences: SharedPreferences
) : BasePresenter<PasswordChangeView>(apiService) {

    private var newPassword = ""
    private var newPasswordConfirm = ""
    private var confirmMatches = false
    private var passwordValid = false

    /**
     * Recomputed after every field or flag change so the button follows the current state. For
     * example, matching 12-character passwords with passwordValid still false keep it disabled.
     */
    private fun updateSubmitButton() {
        view?.setSubmitEnabled(
                !TextUtils.isEmpty(newPassword)
                        && !TextUtils.isEmpty(newPasswordConfirm)
                        && confirmMatches
                        && passwordValid
        )
    }

    private fun setNewPassword(newPassword: String) {
        this.newPassword = newPassword
        updateSubmitButton()
    }

    private fun setNewPasswordConfirm(newPasswordConfirm: String) {
        this.newPasswordConfirm = newPasswordConfirm
        updateSubmitButton()
    }

    private fun setConfirmMatches(confirmMatches: Boolean) {
        this.confirmMatches = confirmMatches
        updateSubmitButton()
    }

    private fun setPasswordValid(passwordValid: Boolean) {
        this.passwordValid = passwordValid
        updateSubmitButton()
    }

    /**
     * Counts distinct Char values and is case-sensitive, so "aAbb" gives 3.
     */
    fun countDistinctChars(input: String) = input.toCharArray().toHashSet().size

    fun submitPasswordChange() {
        // The Elvis fallbacks apply only if getString yields null, because a missing key already
        // returns the device locale.
        val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"
        val request = ChangeDefaultPasswordRequestModel(
                newPassword, newPasswordConfirm
        )
        // Headers are set on NetworkModule2 before request() is issued, so they are in place when
        // this call is made.
        NetworkModule2.apply {
            setAcceptLanguage("$language-$country")
            setClientPlatform("0")
            setClientVersion("3.2.0")
        }
        // Only a success handler is passed here, and no failure handler is given.
        request(
                apiService.changeDefaultPassword(request),
                {
                    view?.openInformSuccessActivity(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            0,
                            InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                            view?.resources2?.getString(R.string.password_change_inform_success_text)
                    )
                }
        )
    }

    /**
     * Compares the current strings exactly. This is also the path that sets confirmMatches back to
     * false after the confirmation text changes.
     */
    fun validateConfirmMatch() {
        setConfirmMatches(
                if (newPasswordConfirm != newPassword) {
                    view?.showConfirmError(
                            view?.resources2?.getString(R.string.register_password_confirm_input_error_text)
                                    ?: ""
                    )
                    false
                } else {
                    view?.showPasswordMatch()
                    true
                }
        )
    }

    fun validateNewPassword() {
        val passwordLength = newPassword.length
        val error1 = view?.resources2?.getString(R.string.update_password_error_1) ?: ""
        val error2 = view?.resources2?.getString(R.string.update_password_error_2) ?: ""
        // A valid password needs more than 9 characters and more than 5 distinct characters
        setPasswordValid(
                when {
                    // The branches are ordered so the third is reached only when both rules hold.
                    // "abcdef" (6 chars, 6 distinct) is too short, "aaaaaaaaaaaa" (12 chars, 1
                    // distinct) is too simple, "abcdefghij" is valid, and "abc" falls to else.
                    passwordLength <= 9 && countDistinctChars(newPassword) > 5 -> {
                        view?.showShortPasswordError(error1, error2)
                        false
                    }
                    countDistinctChars(newPassword) <= 5 && newPassword.length > 9 -> {
                        view?.showSimplePasswordError(error1, error2)
                        false
                    }
                    newPassword.length > 9 || countDistinctChars(newPassword) > 5 -> {
                        // A valid new password also re-checks an already typed confirmation, so
                        // confirmMatches follows edits to the first field. An empty confirmation
                        // leaves the flag untouched.
                        if (newPasswordConfirm != newPassword && newPasswordConfirm.isNotEmpty()) {
                            setConfirmMatches(false)
                            val hintError = view?.resources2?.getString(
                                    R.string.register_password_confirm_input_error_text
                            ) ?: ""
                            view?.showConfirmError(hintError)
                            view?.showPasswordHint(error1, error2)
                        } else if (newPasswordConfirm == newPassword && newPasswordConfirm.isNotEmpty()) {
                            setConfirmMatches(true)
                            view?.showPasswordMatch()
                            view?.showPasswordHint(error1, error2)
                        } else {
                            view?.showPasswordHint(error1, error2)
                        }
                        true
                    }
                    else -> {
                        view?.showInvalidPasswordError(error1, error2)
                        false
                    }
                }
        )
    }

    fun onNewPasswordConfirmInput(newPasswordConfirmInput: String) {
        setNewPasswordConfirm(newPasswordConfirmInput)
    }

    fun onNewPasswordInput(newPasswordInput: String) {
        setNewPassword(newPasswordInput)
    }

    /**
     * Progress is hidden and then shown again through showProgress12, so the screen ends in the
     * showing state.
     */
    override fun onAttach(firstAttach: Boolean) {
        view?.resources2
        view?.hideProgress()
        view?.showProgress12()
    }

    override fun onStart(firstStart: Boolean) {}

    override fun onStop() {}
}
