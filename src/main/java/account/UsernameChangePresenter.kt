/*
 * Drives a change-username screen where the name must be typed twice. Input callbacks store the
 * two strings. The submit button is enabled whenever both strings are non-empty and equal,
 * regardless of the validate calls, which only show or clear the mismatch error. A successful
 * update opens the success screen and then reloads user info. That reload finishes the view
 * whether it succeeds or fails.
 */
package account

import android.text.TextUtils
import analytics.NetworkModule2
import app.api.ApiService
import app.model.UpdateUserInfoRequest
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import presenter.BasePresenter

class UsernameChangePresenter(
        apiService: ApiService,
        private val userManager: UserManager
) : BasePresenter<UsernameChangeView>(apiService) {

    private var newUserName = ""
    private var newUserNameConfirm = ""
    private var inputValid = false

    /**
     * Exact, case-sensitive comparison, so "Bob" and "bob" keep submit disabled.
     */
    private fun updateSubmitButton() {
        view?.setSubmitEnabled(
                !TextUtils.isEmpty(newUserName)
                        && !TextUtils.isEmpty(newUserNameConfirm)
                        && newUserName == newUserNameConfirm
        )
    }

    private fun setNewUserName(newUserName: String) {
        this.newUserName = newUserName
        updateSubmitButton()
    }

    private fun setNewUserNameConfirm(newUserNameConfirm: String) {
        this.newUserNameConfirm = newUserNameConfirm
        updateSubmitButton()
    }

    private fun setInputValid(valid: Boolean) {
        inputValid = valid
        updateSubmitButton()
    }

    /**
     * Only the username slot of the request is filled, and the other two arguments are null.
     */
    fun submitUserNameChange() {
        val request = UpdateUserInfoRequest(
                null,
                newUserName,
                null
        )
        NetworkModule2.apply {
            setClientPlatform("0")
            setClientVersion("3.2.0")
        }
        request(
                apiService.updateUserInfo(request),
                {
                    view?.openInformSuccessActivity(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            0,
                            InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                            view?.resources2?.getString(
                                    R.string.username_change_inform_success_text
                            )
                    )
                    // Runs after the success screen is requested, so the reload starts inside the
                    // same success callback.
                    loadUserInfo()
                }
        )
    }

    /**
     * Strict check: an empty confirmation counts as a mismatch and shows the error.
     */
    fun validateConfirmMatch() {
        setInputValid(
                if (newUserNameConfirm.isNotEmpty() && newUserName == newUserNameConfirm) {
                    view?.clearConfirmError()
                    true
                } else {
                    view?.showError(
                            view?.resources2?.getString(R.string.username_update_error_message) ?: ""
                    )
                    false
                }
        )
    }

    /**
     * Lenient check for while the confirmation is still blank. With name "bob" and confirmation
     * "", this clears the error where validateConfirmMatch would show it.
     */
    fun validateConfirmIfTyped() {
        setInputValid(
                if (newUserNameConfirm.isNotEmpty() && newUserName != newUserNameConfirm) {
                    view?.showError(
                            view?.resources2?.getString(R.string.username_update_error_message) ?: ""
                    )
                    false
                } else {
                    view?.clearConfirmError()
                    true
                }
        )
    }

    /**
     * Both handlers finish the view. The refreshed user is passed to onUserInfoUpdated only when
     * userInfo is non-null.
     */
    private fun loadUserInfo() {
        fetch(
                apiService.getUserInfo(),
                {
                    view?.finishView()
                    val user = it.userInfo
                    user?.let { view?.onUserInfoUpdated(user) }
                },
                { _, _ ->
                    view?.finishView()
                }
        )
    }

    fun onNewUserNameConfirmInput(newUserNameConfirmInput: String) {
        setNewUserNameConfirm(newUserNameConfirmInput)
    }

    fun onNewUserNameInput(newUserNameInput: String) {
        setNewUserName(newUserNameInput)
    }

    /**
     * setupViews runs before setupListeners on every attach, whatever firstAttach is.
     */
    override fun onAttach(firstAttach: Boolean) {
        view?.resources2
        view?.setupViews()
        view?.setupListeners()
    }

    override fun onStart(firstStart: Boolean) {}

    override fun onStop() {}
}
