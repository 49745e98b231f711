/*
 * Shows one session from the values the list passed in and turns the screen's actions into view
 * calls. These are a calendar event, the lobby, a confirm dialog that opens the conversations, and
 * a cancel dialog that deletes the session on the server and then shows the success screen. Each
 * action returns early when no view is attached. The start is recomputed on every read rather than
 * stored.
 */
package app.appointment.detail

import android.content.Context
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.MessageDialog
import app.model.LocalReceiver
import app.model.UserManager
import app.util.toInstantWithCurrentOffset
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import org.threeten.bp.LocalDateTime
import presenter.BasePresenter

/**
 * The detail of one session as the list hands it over. dateTime is the local date-time the list
 * wrote; a pre-meeting (type 2) lasts 15 minutes, a session 50.
 */
class AppointmentDetailPresenter(
    service: ApiService,
    private val context: Context?,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences,
    private val id: Long,
    private val type: Int,
    private val date: String,
    private val time: String,
    private val showButton: Boolean,
    private val dateTime: String,
    private val providerName: String,
    private val providerType: Int
) : BasePresenter<AppointmentDetailView>(service) {

    /**
     * This is a getter, so dateTime is parsed again each time start is read. A string that
     * LocalDateTime.parse cannot read, such as one without a time part, throws a
     * DateTimeParseException at that read.
     */
    private val start get() = LocalDateTime.parse(dateTime).toInstantWithCurrentOffset()

    override fun onAttach(firstAttach: Boolean) {
        view?.showAppointment(id, type, date, time, showButton, start, providerName, providerType)
    }

    override fun onStop() {
    }

    fun addToCalendar() {
        // Returning here when no view is attached means start is never parsed and no event is
        // added.
        val r = view?.resources2 ?: return
        val startMillis = start.toEpochMilli()
        // The end is start plus the length. A type 2 starting at epoch millisecond S ends at S +
        // 15 × 60,000 = S + 900,000; any other type ends at S + 50 × 60,000 = S + 3,000,000. The L
        // literal keeps the product a Long.
        val minutes = if (type == 2) 15 else 50
        view?.addCalendarEvent(
            r.getString(R.string.appointmentDetailTitle) + ": " + providerName,
            "$date $time", startMillis, startMillis + minutes * 60_000L
        )
    }

    /** Joining: the lobby of the session. */
    fun joinSession() {
        view?.showSessionButton()
    }

    /** A session's time is changed with the provider, so rescheduling leads to the messages. */
    fun showUpdateDialog() {
        val r = view?.resources2 ?: return
        view?.showAlertDialogAction(
            r.getString(R.string.appointments_bottom_sheet_update_text),
            r.getString(R.string.update_appointment_dialog_message),
            positiveButtonText = r.getString(R.string.update_appointment_dialog_positive_button_text),
            negativeButtonText = r.getString(R.string.alert_button_cancel),
            dialogActionListener = object : MessageDialog.MessageActionListener() {
                override fun onPositive() {
                    // Confirming opens the conversations for the current user; the session itself
                    // is not changed here.
                    view?.registerLocalReceiver(LocalReceiver(userManager.user))
                }
            }
        )
    }

    /** Cancelling gives the session back; the success screen then opens the sessions list anew. */
    fun showCancelDialog() {
        val r = view?.resources2 ?: return
        view?.showAlertDialogAction(
            r.getString(R.string.appointments_bottom_sheet_cancel_text),
            r.getString(R.string.cancel_appointment_dialog_message),
            positiveButtonText = r.getString(R.string.cancel_appointment_dialog_positive_button_text),
            negativeButtonText = r.getString(R.string.cancel_appointment_dialog_negative_button_text),
            dialogActionListener = object : MessageDialog.MessageActionListener() {
                override fun onPositive() {
                    // The success screen opens from the callback handed to request with the delete
                    // call, not right after the call is sent.
                    request(service.deleteAppointmentById(id), {
                        // The enter and exit animations slide left, while transactionAnim slides
                        // right.
                        view?.openInformSuccessActivity(
                            R.anim.slide_in_left, R.anim.slide_out_left,
                            transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                            text = view?.resources2?.getString(R.string.delete_session_inform_success_text)
                        )
                    })
                }
            }
        )
    }
}
