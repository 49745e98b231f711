/*
 * Declares the screen operations an appointment presenter drives: the bookable calendar range, the
 * times for a chosen day, header, loading and selection state, and the list of chosen appointments
 * with their session type. It extends AlertDialogView, so implementers must also supply that
 * interface's dialog members.
 */
package app.appointment

import app.base.view.AlertDialogView
import app.dialog2.BottomSheetItem
import app.model.LocalReceiver
import app.model.SessionType
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

interface AppointmentView : AlertDialogView {
    fun setDateRange(
        minDate: LocalDate,
        maxDate: LocalDate,
        availableDates: List<LocalDate>
    )

    fun showAvailableTimes(selectedDate: LocalDate, availableTimes: List<BottomSheetItem>)

    fun setContentVisible(isVisible: Boolean)

    fun setActive(active: Boolean)

    fun showHeader(imageUrl: String, text: String)

    fun showSelectedDate(selectedDate: LocalDate)

    fun clearSelection()

    fun showAutomatedMessage(localReceiver: LocalReceiver, automatedMessage: String)
    fun showEmptyState4()
    fun showAppointmentType(appointmentType: SessionType)
    fun showLoading()
    fun hideProgress()

    fun showAppointments(
        appointments: ArrayList<LocalDateTime>,
        appointmentType: SessionType
    )

}
