/*
 * Defines the screen contract that AppointmentPresenter2 calls back into. It extends
 * AlertDialogView with two overloads, which forward the presenter's named arguments to the
 * inherited dialog methods.
 */
package app.appointment

import app.base.view.AlertDialogView
import app.dialog.ChangePsychologistDialog
import app.dialog.MessageDialog
import app.model.SessionType

interface AppointmentView2 : AlertDialogView {
    /**
     * The list handed over here is the presenter's own providerTypes instance.
     */
    fun showProviderTypes(items: ArrayList<Any>, appointmentType: SessionType)
    fun showNoSessionDialog()
    fun showError()
    fun setLoadingVisible(isVisible: Boolean)
    fun showOnboarding(isNewOnBoarding: Boolean, providerTypeId: Int?)

    // The dialogs under the parameter names the presenter passes.
    fun showAlertDialogAction(
        title: String? = null, message: String, positive: String? = null, negative: String? = null,
        listener: MessageDialog.MessageActionListener
    ) = showAlertDialogAction(title, message, null, positive, negative, listener)

    /**
     * Passes null as the third argument and hands the listener over under the name
     * dialogActionListener.
     */
    fun showPsyChangeAlertDialog(
        title: String? = null, message: String, positive: String? = null, negative: String? = null,
        listener: ChangePsychologistDialog.ChangePsychologistActionListener
    ) = showPsyChangeAlertDialog(title, message, null, positive, negative, dialogActionListener = listener)
}
