/*
 * Declares the screen operations the registration presenter drives: field errors, the gender
 * picker, loading state, a summary of saved credentials and navigation to payment, plus alert
 * dialogs inherited from AlertDialogView.
 */
package account

import app.base.view.AlertDialogView
import app.dialog2.BottomSheetItem

interface RegistrationView : AlertDialogView {
    fun setGender(gender: String)
    fun showSurnameError(message: String)
    fun populateGenderOptions(reasons: List<BottomSheetItem>)
    fun showNameError(message: String)
    fun setLoading(active: Boolean)
    fun hideSurnameError()
    fun hideNameError()
    fun hideTcknError()
    fun dismissDialog()
    fun showBirthDateError(message: String)
    fun showTcknError(message: String)
    fun hideBirthDateError()
    fun showGenderDropdown()
    fun hideLoading()
    fun showSummary(name: String, surname: String, tckn: String, birthDate: String, gender: String)
    fun openPayment()
}
