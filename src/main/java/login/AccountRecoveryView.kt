/*
 * Declares what AccountRecoveryPresenter drives: choosing phone or email input, showing and
 * clearing field errors, picking a country, enabling submit and confirming an email.
 */
package login

import app.base.view.AlertDialogView
import app.dialog2.BottomSheetItem

interface AccountRecoveryView : AlertDialogView {
    fun showEmailError(message: String)

    fun showEmailInput()

    fun showPhoneError(message: String)

    fun setSubmitEnabled(active: Boolean)

    fun clearPhoneError()

    fun showCountry(countryCode: String)

    fun showCountryCodes(countryCodes: ArrayList<BottomSheetItem>)

    fun clearEmailError()

    fun showPhoneInput()

    fun showCountryDialog()

    fun showEmailConfirmation(email: String)
}
