/*
 * Drives a password-change screen. The view forwards each edit to the on...Changed methods, which
 * store the text and recompute whether submit is enabled. The validate methods, called separately,
 * set the confirm and new-password flags and show toasts or dialogs through the view.
 * changePassword sets language and client headers on NetworkModule, then sends the three stored
 * strings and, on success, opens the success screen. Each view call goes through getView() and is
 * skipped when that returns null.
 */
package account

import android.content.SharedPreferences
import app.analytics.ChatManager
import analytics.NetworkModule2 as NetworkModule
import app.api.ApiService
import app.model.ChangePasswordRequestModel
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import presenter.BasePresenter
import java.util.Locale

class PasswordChangePresenter2(
    service: ApiService,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) : BasePresenter<SettingsView>(service) {
    /**
     * Latest text of each input, starting empty; the flags below start false, so submit stays
     * disabled until the validate methods have run.
     */
    private var currentPassword = ""
    private var newPassword = ""
    private var newPasswordConfirm = ""
    private var isCurrentPasswordValid = false
    private var isConfirmPasswordValid = false
    private var isNewPasswordValid = false

    private fun updateSubmitButton() {
        // Submit needs all three fields non-empty plus the confirm and new-password flags;
        // isCurrentPasswordValid is not part of this check.
        this.getView()?.setSubmitEnabled(this.currentPassword.isNotEmpty() && this.newPassword.isNotEmpty() && this.newPasswordConfirm.isNotEmpty() && this.isConfirmPasswordValid && this.isNewPasswordValid)
    }

    private fun updateCurrentPassword(value: String) {
        this.currentPassword = value
        this.updateSubmitButton()
    }

    private fun updateCurrentPasswordValid(value: Boolean) {
        this.isCurrentPasswordValid = value
        this.updateSubmitButton()
    }

    private fun updateNewPassword(value: String) {
        this.newPassword = value
        this.updateSubmitButton()
    }

    private fun updateNewPasswordConfirm(value: String) {
        this.newPasswordConfirm = value
        this.updateSubmitButton()
    }

    private fun updateConfirmPasswordValid(value: Boolean) {
        this.isConfirmPasswordValid = value
        this.updateSubmitButton()
    }

    private fun updateNewPasswordValid(value: Boolean) {
        this.isNewPasswordValid = value
        this.updateSubmitButton()
    }

    /**
     * Number of distinct characters in the input.
     */
    fun countUniqueChars(input: String): Int {
        // A set keeps one entry per character, so its size is the distinct count, e.g. "aabbc"
        // gives 3.
        val result = HashSet<Char>()
        var index = 0
        val length = input.length

        while (index < length) {
            result.add(input[index])
            ++index
        }

        return result.size
    }

    public override fun onAttach(firstAttach: Boolean) {
        getView()?.getResources2()

        // The view is fetched again before each call, so a view detached between calls is skipped
        // rather than used.
        var view = getView()
        if (view != null) {
            view.setupViews()
        }

        view = getView()
        if (view != null) {
            view.setupListeners()
        }
    }

    public override fun onStart(firstStart: Boolean) {
    }

    public override fun onStop() {
    }

    fun validateCurrentPassword() {
        this.updateCurrentPasswordValid(this.currentPassword.isNotEmpty())
    }

    fun changePassword() {
        // Saved language and country override the device locale; the elvis fallbacks apply only
        // when getString returns null.
        val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"
        val headerStore = NetworkModule
        // The header is joined with a hyphen, e.g. "en" and "US" give "en-US".
        headerStore.setAcceptLanguage(language + "-" + country)
        headerStore.setClientPlatform("0")
        headerStore.setClientVersion("3.2.0")

        // Headers are set before the request is built, so they apply to this call; the lambda runs
        // on success and shows the localized success text, which is null if resources are
        // unavailable.
        this.subscribe(getService().changePassword(ChangePasswordRequestModel(this.currentPassword, this.newPassword, this.newPasswordConfirm)), {
            val view = getView()
            if (view != null) {
                val direction = InformSuccessActivity.SlideDirection.SLIDE_RIGHT
                val text = getView()?.getResources2()?.getString(R.string.password_change_inform_success_text)
                view.openInformSuccessActivity(R.anim.slide_in_left, R.anim.slide_out_left, transactionAnim = direction, text = text)
            }
        })

    }

    fun onCurrentPasswordChanged(currentPasswordInput: String) {
        this.updateCurrentPassword(currentPasswordInput)
    }

    fun onNewPasswordConfirmChanged(newPasswordConfirmInput: String) {
        this.updateNewPasswordConfirm(newPasswordConfirmInput)
    }

    fun onNewPasswordChanged(newPasswordInput: String) {
        this.updateNewPassword(newPasswordInput)
    }

    fun validateNewPasswordConfirm() {
        val isValid: Boolean
        // Plain string equality, so two empty fields count as matching and set the flag true;
        // submit still stays off because it also needs non-empty fields.
        if (this.newPasswordConfirm != this.newPassword) {
            val view = getView()
            if (view != null) {
                val text = getView()?.getResources2()?.getString(R.string.register_password_confirm_input_error_text) ?: ""
                view.toast(text)
            }

            isValid = false
        } else {
            val view = getView()
            if (view != null) {
                view.clearConfirmError()
            }

            isValid = true
        }

        this.updateConfirmPasswordValid(isValid)
    }

    // The new password needs more than 9 characters and more than 5 distinct characters.
    fun validateNewPassword() {
        // Only the short, low-variety and catch-all branches set this to false; the third branch
        // leaves it true.
        var isValid = true
        // E.g. "abcdef" (length 6, 6 distinct) is too short, and "aaaaaaaaaabb" (length 12, 2
        // distinct) has too few distinct characters.
        val isTooShort = this.newPassword.length <= 9 && this.countUniqueChars(this.newPassword) > 5
        val hasFewUniqueChars = this.countUniqueChars(this.newPassword) <= 5 && this.newPassword.length > 9
        if (isTooShort) {
            val view = getView()
            if (view != null) {
                val title = getView()?.getResources2()?.getString(R.string.update_password_error_1) ?: ""
                val message = getView()?.getResources2()?.getString(R.string.update_password_error_2) ?: ""
                view.showConfirm(title, message)
            }

            isValid = false
        } else if (hasFewUniqueChars) {
            val view = getView()
            if (view != null) {
                val title = getView()?.getResources2()?.getString(R.string.update_password_error_1) ?: ""
                val message = getView()?.getResources2()?.getString(R.string.update_password_error_2) ?: ""
                view.showInfo(title, message)
            }

            isValid = false
        } else if (this.newPassword.length > 9 || this.countUniqueChars(this.newPassword) > 5) {
            var view: SettingsView?
            var title: String
            var message: String
            // The confirm flag is re-derived here, because a new password edited after
            // confirmation can make a previously valid confirm stale; an empty confirm leaves the
            // flag unchanged.
            if (this.newPasswordConfirm != this.newPassword && this.newPasswordConfirm.isNotEmpty()) {
                this.updateConfirmPasswordValid(false)
                view = getView()
                if (view != null) {
                    title = getView()?.getResources2()?.getString(R.string.register_password_confirm_input_error_text) ?: ""
                    view.toast(title)
                }

                view = getView()
                if (view != null) {
                    title = getView()?.getResources2()?.getString(R.string.update_password_error_1) ?: ""
                    message = getView()?.getResources2()?.getString(R.string.update_password_error_2) ?: ""
                    view.showDialog(title, message)
                }
            } else if (this.newPasswordConfirm == this.newPassword && this.newPasswordConfirm.isNotEmpty()) {
                this.updateConfirmPasswordValid(true)
                view = getView()
                if (view != null) {
                    view.clearConfirmError()
                }

                view = getView()
                if (view != null) {
                    title = getView()?.getResources2()?.getString(R.string.update_password_error_1) ?: ""
                    message = getView()?.getResources2()?.getString(R.string.update_password_error_2) ?: ""
                    view.showDialog(title, message)
                }
            } else {
                view = getView()
                if (view != null) {
                    title = getView()?.getResources2()?.getString(R.string.update_password_error_1) ?: ""
                    message = getView()?.getResources2()?.getString(R.string.update_password_error_2) ?: ""
                    view.showDialog(title, message)
                }
            }
        } else {
            // Reached when length is 9 or less and distinct characters are 5 or fewer, e.g. "abc"
            // or an empty password.
            val view = getView()
            if (view != null) {
                val title = getView()?.getResources2()?.getString(R.string.update_password_error_1) ?: ""
                val message = getView()?.getResources2()?.getString(R.string.update_password_error_2) ?: ""
                view.alert(title, message)
            }

            isValid = false
        }

        // Written last, after every branch, so submit state is recomputed once from the final
        // result.
        this.updateNewPasswordValid(isValid)
    }
}
