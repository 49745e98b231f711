/*
 * Shows one customer session request and books it as a calendar event. On attach it loads the
 * provider's available dates for the request's type, stores them as slots, and passes the view the
 * request details, a date range and availability lists built from those slots. submitRequest turns
 * a chosen start time into an event whose length depends on the type, then opens a success screen.
 * onActivityResult shows the empty state after some screens return OK. Most chat listener
 * callbacks do nothing.
 */
package app.dashboard

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.appointment.AppointmentDateModel
import app.dialog2.BottomSheetItem
import app.model.CalendarAvailableDatesResponse as AvailabilityResponseModel
import app.model.CreateEventRequestModel
import app.model.Message2
import app.model.MessageSocketModel
import app.model.SuccessResponse as NewAppointmentResponseModel
import app.model.PixPaymentResultResponse
import app.model.UserManager
import app.pridezo.SessionRequestItem
import app.util.formatDateWithDay
import app.util.formatTime
import app.util.toLocalDate2
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity
import com.mivabex.inform.InformSuccessActivity
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.temporal.ChronoUnit
import presenter.BasePresenter

class SessionRequestPresenter(service: ApiService, private val sharedPreferences: SharedPreferences, private val userManager: UserManager, private val chatManager: ChatManager, private val sessionRequestsDetailModelCustomerId: Int?, private val sessionRequestsDetailModelCustomerName: String?, private val sessionRequestsDetailModelType: Int?, private val sessionRequestsDetailModelSuggestedDates: ArrayList<String>?, private val sessionRequestsDetailModelRequestDate: String?, private val sessionRequestsDetailModelProviderId: Int?, private val sessionRequestsDetailModelRequestId: Int?) : BasePresenter<SessionRequestView>(service),ChatManager.ChatListener {
    private fun loadAvailability(onLoaded: (LocalDate, LocalDate) -> Unit) {
        // With no user the id falls back to -1, and a missing type falls back to 0. The failure
        // handler is empty, so onLoaded runs only on success.
        go<AvailabilityResponseModel>(getService().getAvailableDates(userManager.getUser()?.userId ?: -1, sessionRequestsDetailModelType ?: 0),
                { avail ->
                    availabilitySlots.clear()
                    // Slots are cleared and refilled before onLoaded runs, so the callback always
                    // reads the current load's slots.
                    availabilitySlots.addAll(avail.availableDates.map { AppointmentDateModel(it) })

                    // The range runs from the first available date to endDate, or from today when
                    // there is no available date.
                    onLoaded(avail.availableDates.firstOrNull()?.date?.toLocalDate2() ?: LocalDate.now(), avail.endDate.toLocalDate2())
                }, { _, _ ->
        }, showLoading = false)
    }

    /**
     * Holds the request's suggested date strings as unselected items and is rebuilt inside each
     * availability callback.
     */
    private val dateOptions = ArrayList<SessionRequestItem>()
    /**
     * Filled only by loadAvailability; each load refills it.
     */
    private val availabilitySlots = ArrayList<AppointmentDateModel>()

    override fun onAttach(firstAttach: Boolean) {
        val attachedView: SessionRequestView? = view
        if (attachedView != null) {
            // Everything after the load happens in this callback, using the view captured at
            // attach time.
            loadAvailability { start, end ->
                dateOptions.clear()
                // With no suggested dates the list stays empty.
                sessionRequestsDetailModelSuggestedDates?.let { list ->
                    dateOptions.addAll(list.map { it.asDateOption() })
                }
                // availableDates holds only the dates of slots flagged available, while
                // availableTimes keeps every slot and carries its flag.
                attachedView?.showRequestDetails(
                        sessionRequestsDetailModelCustomerId = sessionRequestsDetailModelCustomerId,
                        sessionRequestsDetailModelCustomerName = sessionRequestsDetailModelCustomerName,
                        sessionRequestsDetailModelType = sessionRequestsDetailModelType,
                        sessionRequestsDetailModelSuggestedDates = dateOptions,
                        sessionRequestsDetailModelSuggestedDate = sessionRequestsDetailModelRequestDate,
                        minDate = start,
                        maxDate = end,
                        availableDates = availabilitySlots.filter { it.available }.map { it.localDate },
                        availableTimes = availabilitySlots.map { it.asAvailabilitySlot() }
                )
                attachedView?.finishView()
            }
        }
    }

    fun submitRequest(startTime: String?) {
        // Any "Z" is removed, and the remaining local date-time is read as UTC, so the instant
        // keeps the same wall-clock time in UTC.
        val start = LocalDateTime.parse(startTime?.replace("Z", "")).atZone(ZoneOffset.UTC).toInstant()

        // Type 2 sessions last 15 minutes, all others 50 minutes
        val end = with(start){
            // For example, a start at 10:00 ends at 10:15 for type 2. A null or any other type
            // ends at 10:50.
            if(sessionRequestsDetailModelType != null && sessionRequestsDetailModelType == 2){
                plus(15,ChronoUnit.MINUTES)
            } else {
                plus(50,ChronoUnit.MINUTES)
            }
        }

        // The event is active and non-recurring, with id 0. appointmentRequestId ties it to the
        // request being answered.
        val request = CreateEventRequestModel(
                id = 0,
                providerUserId = sessionRequestsDetailModelProviderId,
                customerUserId = sessionRequestsDetailModelCustomerId,
                startTime = start.toString(),
                endTime = end.toString(),
                eventType = sessionRequestsDetailModelType,
                title = sessionRequestsDetailModelCustomerName,
                note = "",
                isActive = true,
                autoCancelled = false,
                recurrenceType = 0,
                recurrenceNumber = 0,
                appointmentRequestId = sessionRequestsDetailModelRequestId
        )

        // The base URL comes from the "newUrl" preference, with a fixed default, and is pushed
        // into the header store before the call is made.
        val getMetrix = sharedPreferences.getString("newUrl", "https://api.service.example")

        NetworkModule2.headerStore.updateBaseUrl(getMetrix ?: "https://api.service.example")
        // On success the view opens the success screen with slide animations and the event-created
        // subtitle. Errors are ignored.
        execute<NewAppointmentResponseModel>(
                getService().createCalendarEvent(request),
                {
                    view?.openInformSuccessActivity(
                            com.mivabex.R.anim.slide_in_left,
                    com.mivabex.R.anim.slide_out_left,
                    transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                    text = view?.getResources2()?.getString(com.mivabex.R.string.providerEventCreateSuccessSubTitle)
            )
        },
                { _, _ -> }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to request codes listed by SessionsAndAppointmentsActivity, and only when
        // the result is RESULT_OK.
        if(SessionsAndAppointmentsActivity.getRequestCodes().contains(requestCode) && resultCode == Activity.RESULT_OK) {
            view?.showEmptyState()
        }
    }

    private fun String.asDateOption() = SessionRequestItem(this, false)

    /**
     * Each slot becomes an unselected row with its formatted time and date-with-day, keeping its
     * availability flag.
     */
    private fun AppointmentDateModel.asAvailabilitySlot() = BottomSheetItem(this.localTime.formatTime(), this.localDate.formatDateWithDay(), false, this.available)


    override fun onMessageSent(message: MessageSocketModel) {
    }

    override fun onMessageReceived(message: Message2) {
    }

    override fun onPixPaymentResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {
    }

    override fun onMessagesLoaded(messages: List<MessageSocketModel>) {
    }

    override fun onMessageDeleted(message: MessageSocketModel) {
    }

    override fun onConnectionStatusChanged(connectionStatus: Boolean) {
    }

    override fun onUnreadCountsUpdated(
        providerUnreadCount: Long?,
        customerSupportUnreadCount: Long?,
    ) {
        // Forwards the counts to updateUnreadCounts, whose body here is empty.
        updateUnreadCounts(providerUnreadCount, customerSupportUnreadCount)
    }

    override fun onMessageUpdated(message: Message2) {
    }

    override fun onStop() {

    }

    override fun onStart(firstStart: Boolean) {
    }

    protected fun updateUnreadCounts(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {
    }
}
