/*
 * Declares the screen operations BookingPresenter drives: loading state, the reason sheet, banners
 * and navigation targets.
 */
package app.videocall

import app.base.view.AlertDialogView
import app.dialog2.BottomSheetItem
import app.model.BannersResponseModel
import app.model.SessionAttendanceReason
import app.model.SessionType

interface BookingView : AlertDialogView {
    fun showLoading()
    fun hideLoading()
    /**
     * The item order matches the presenter's reasons list, so a tapped position goes back to
     * selectReason.
     */
    fun showReasons(reasons: ArrayList<BottomSheetItem>)

    fun showError()

    fun showPlusModal()
    fun showBanners(bannerContents: ArrayList<BannersResponseModel>)
    fun showMeditationDashboard()
    fun showSelectedReason(reason: SessionAttendanceReason?)
    fun openAppointmentSelection(appointmentType: SessionType)
    fun showSubscriptionSelection(promotionCode: String)
    fun showGiftSession()
    fun showNextStep()
    fun showPreviousStep()
}
