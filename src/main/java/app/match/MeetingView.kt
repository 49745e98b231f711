package app.match

import app.base.view.AlertDialogView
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
    fun showOptions(options: List<BottomSheetItem>, optionSelectionListener: ItemSelectionDialog.SelectionCompleteListener0)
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
}
