/*
 * Declares what AppointmentDetailPresenter calls on the screen: showing the session with its start
 * already turned into an Instant, adding a calendar event, the lobby and the conversations.
 */
package app.appointment.detail

import app.base.view.AlertDialogView
import app.model.LocalReceiver
import org.threeten.bp.Instant

/**
 * One session: its date and provider, adding it to the calendar, joining it, and writing to the
 * provider.
 */
interface AppointmentDetailView : AlertDialogView {
    /**
     * dateTime here is the converted start, not the string the list passed to the presenter.
     */
    fun showAppointment(
        id: Long, type: Int, date: String, time: String, showButton: Boolean, dateTime: Instant,
        providerName: String, providerType: Int
    )

    /** Times are epoch milliseconds. */
    fun addCalendarEvent(title: String, description: String, startTimeMillis: Long, endTimeMillis: Long)

    /** Opens the lobby of the session. */
    fun showSessionButton()

    /** Opens the conversations, to write to the receiver. */
    fun registerLocalReceiver(localReceiver: LocalReceiver)
}
