/*
 * Presenter for the confirming entry of a new PIN, built with the candidate from the definition
 * step. On submit it compares that candidate with the newly typed PIN as plain text. Only on a
 * match is the digest saved and the screen closed with RESULT_OK; otherwise an error text is shown
 * and the user can try again.
 */
package app.pincode

import android.app.Activity
import android.content.SharedPreferences
import android.text.TextUtils
import app.api.ApiService
import app.model.UserManager
import com.mivabex.R
import java.security.MessageDigest

/**
 * Контракт отображения [PinCodeView], когда происходит
 * повторный ввод пин-кода.
 */
class PinCodeRepeatPresenter constructor(
        service: ApiService,
        userManager: UserManager,
        sharedPreferences: SharedPreferences,
        messageDigest: MessageDigest,
        disableOptionalButton: Boolean,
        fromGreetings: Boolean,
        private val pinCodeCandidate: String
) : PinCodePresenter(
        service,
        userManager,
        sharedPreferences,
        messageDigest,
        disableOptionalButton,
        fromGreetings
) {

    override fun onSubmit() {
        if (TextUtils.equals(pinCodeCandidate, reviewStatus)) {
            // Saving before finishing means the stored hash is already in place once the caller
            // sees RESULT_OK.
            savePinCode()
            view?.finishWithResult(Activity.RESULT_OK)
        } else {
            showError()
        }
    }

    override fun showHeader() {
        view?.setHeader(
                view?.resources2?.getString(R.string.pin_code_repeat_header) ?:"",
                view?.resources2?.getString(R.string.pin_code_repeat_description)?:"",
                view?.resources2?.getString(R.string.pin_code_repeat_optional_button_text)?:""
        )
    }

    private fun showError() {
        view?.showError( view?.resources2?.getString(R.string.pin_code_error_text)?:"")
    }
}
