package app.match

import android.text.SpannableString
import app.base.view.AlertDialogView
import app.dialog.ChangePsychologistDialog
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog
import app.model.LocalReceiver
import app.model.SessionType

/**
 * These are the display calls for the meeting screen; none of them return a value.
 */
interface MeetingView : AlertDialogView {
    fun showProgress14()
    fun hideProgress()
    fun showNoMatch()
    fun showEmpty()
    fun showProfile(imageUrl: String, profileText: String, preMeetSet: Boolean)
    fun showOptions(options: List<BottomSheetItem>, optionSelectionListener: ItemSelectionDialog.SelectionCompleteListener)
    fun showRetry()
    /**
     * This has the same shape as ChangeProviderView: the shown subset, whether it was cut short,
     * and the full tag list.
     */
    fun showSpecialityTags(specialityTags: ArrayList<String>, showAll: Boolean, specialityTagsAll: ArrayList<String>)
    fun showAutomatedMessage(localReceiver: LocalReceiver, automatedMessage: String)
    fun hideDialog()
    fun showAppointmentType(appointmentType: SessionType)
    fun showConfirm()
    fun onOnBoardingResult(requestCode: Int, isNewOnBoarding: Boolean)
    fun showClose()

    /** The suggested appointments are listed on the sessions screen. */
    fun showSuggestedAppointments() = showProgress14()

    /*
     * The dialogs under the parameter names the change-psychologist presenter passes: redButton
     * has no styling of its own in the dialog; note is the remaining right, positiveText replans,
     * middleText is the negative (video call) button, negativeText the close icon's cancel,
     * secondaryText the live help and secondaryButton the Plus upgrade.
     */
    fun showAlertDialogAction(
        title: String? = null, message: String, positiveButtonText: String? = null, negativeButtonText: String? = null,
        action: MessageDialog.MessageActionListener, redButton: Boolean = false
    ) = showAlertDialogAction(title, message, null, positiveButtonText, negativeButtonText, action)

    fun showAlertDialogInfo(
        title: String? = null, message: String, buttonText: String? = null,
        action: MessageDialog2.DialogActionListener, redButton: Boolean = false
    ) = showAlertDialogInfo(title, message, positiveButtonText = buttonText, dialogActionListener = action)

    fun showPsyChangeAlertDialog(
        title: String? = null, desc: String, note: String? = null, positiveText: String? = null,
        middleText: String? = null, negativeText: String? = null, secondaryText: String? = null,
        listener: ChangePsychologistDialog.ChangePsychologistActionListener,
        secondaryButton: String? = null, matchHistoryText: SpannableString? = null
    ) = showPsyChangeAlertDialog(
        title, desc, note, positiveText, middleText, secondaryText, negativeText, listener,
        upgradeToPlusButtonText = secondaryButton, matchHistoryButton = matchHistoryText
    )
}
