/*
 * Presenter for checking an entered PIN against the saved one. On submit it hashes the input and
 * compares it with the stored digest, closing with RESULT_OK on a match and showing the shared
 * error text otherwise. Its header has no description.
 */
package app.pincode

import android.app.Activity
import android.content.SharedPreferences
import app.api.ApiService
import app.model.UserManager
import com.mivabex.R
import java.security.MessageDigest

/**
 * Контракт отображения [PinCodeView], когда происходит
 * проверка пин-кода.
 */
class PinCodeVerificationPresenter constructor(
        service: ApiService,
        userManager: UserManager,
        sharedPreferences: SharedPreferences,
        messageDigest: MessageDigest,
        disableOptionalButton: Boolean,
        fromGreetings: Boolean
) : PinCodePresenter(
        service,
        userManager,
        sharedPreferences,
        messageDigest,
        disableOptionalButton,
        fromGreetings
) {

    override fun onSubmit() {
        if (matchesSavedPinCode()) {
            view?.finishWithResult(Activity.RESULT_OK)
        } else {
            showError()
        }
    }

    override fun showHeader() {
        // The header is set only when the view supplies resources, unlike the other presenters,
        // which fall back to empty strings.
        view?.resources2?.let {
            view?.setHeader(
                    it.getString(R.string.pin_code_verification_header),
                    null,
                    it.getString(R.string.pin_code_verification_optional_button_text)
            )
        }
    }

    private fun showError() {
        view?.showError(view?.resources2?.getString(R.string.pin_code_error_text)?:"")
    }
}
