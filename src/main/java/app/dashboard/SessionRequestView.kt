/*
 * Display contract the presenter calls once availability loads.
 */
package app.dashboard

import app.dialog2.BottomSheetItem
import app.pridezo.SessionRequestItem
import org.threeten.bp.LocalDate
import app.base.view.AlertDialogView

interface SessionRequestView : AlertDialogView {
    /**
     * minDate and maxDate bound date selection. availableDates lists only open days, and
     * availableTimes lists every slot with its flag.
     */
    fun showRequestDetails(sessionRequestsDetailModelCustomerId: Int?, sessionRequestsDetailModelCustomerName: String?, sessionRequestsDetailModelType: Int?, sessionRequestsDetailModelSuggestedDates: ArrayList<SessionRequestItem>?, sessionRequestsDetailModelSuggestedDate: String?, minDate: LocalDate, maxDate: LocalDate, availableDates: List<LocalDate>, availableTimes: List<BottomSheetItem>)
}
