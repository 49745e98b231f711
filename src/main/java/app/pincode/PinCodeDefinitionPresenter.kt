/*
 * Presenter for the first entry of a new PIN. It shows the definition texts in the header and, on
 * submit, hands the typed PIN to the view through onDefinitionComplete instead of storing it, so
 * confirmation is left to a later step. It also closes the screen with RESULT_OK when a result for
 * request code 18 comes back as RESULT_OK.
 */
package app.pincode

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import app.api.ApiService
import app.model.UserManager
import com.mivabex.R
import java.security.MessageDigest

/**
 * Контракт отображения [PinCodeView], когда происходит
 * определение пин-кода.
 */
class PinCodeDefinitionPresenter constructor(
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            view?.finishWithResult(Activity.RESULT_OK)
        }
    }

    override fun onSubmit() {
            view?.onDefinitionComplete(reviewStatus)
    }

    override fun showHeader() {
        // Missing resources fall back to empty strings, so the header is always set.
        view?.setHeader(
                view?.resources2?.getString(R.string.pin_code_definition_header)?:"",
                view?.resources2?.getString(R.string.pin_code_definition_description)?:"",
                view?.resources2?.getString(R.string.pin_code_definition_optional_button_text)?:""
        )
    }
}
