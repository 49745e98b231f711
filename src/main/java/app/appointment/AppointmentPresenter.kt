package app.appointment

import android.content.Context
import android.content.SharedPreferences
import app.analytics.Analytics
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog2.BottomSheetItem
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import app.dialog.ChangePsychologistDialog
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.model.SessionType
import app.model.SetAppointmentRequestModel
import app.model.UserManager
import analytics.NetworkModule2
import org.json.JSONObject
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import presenter.BasePresenter
import app.util.formatTime
import app.util.toInstantWithOffset
import app.util.toLocalDate2

class AppointmentPresenter(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val context: Context?,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val appointmentType: SessionType,
    private val fromMiddleScreen: Boolean,
) :
    BasePresenter<AppointmentView>(service) {

    // Holds the number of appointment slots the client needs to book
    private var slotCount = 0
    private var selectedDateTimes : ArrayList<LocalDateTime> = ArrayList()
    private val availableSlots = ArrayList<AppointmentDateModel>()

    /**
     * Refreshes the UI with currently selected appointment date-times
     *
     * Shows the selected date-times and the current session type in the view,
     * clears the selection when nothing is selected and otherwise shows the loading state,
     * then updates the active state.
     */
    private fun refreshView() {
        view?.showAppointments(selectedDateTimes, appointmentType)
        view?.showAppointmentType(appointmentType)

        if (selectedDateTimes.isEmpty()) {
            view?.clearSelection()
        } else {
            view?.showLoading()
        }
        view?.setActive(selectedDateTimes.size >= 0)
    }

    /**
     * Sends the appointment request to the server and handles related analytics and UI
     *
     * Builds the appointment request model from the selected date-times and session type,
     * sends it via the API service, triggers analytics/tracking events based on the
     * appointment type and opens the success screen with a title.
     */
    private fun triggerSendRequest() {

        val q = userManager.user
        // The user must be set before sending, or !! throws before any request is made.
        val l1 = q!!.currentProviderId.toLong()
        val list = ArrayList<Instant>()

        // Each selected date-time becomes one Instant, in selection order. With nothing selected
        // the request carries an empty list.
        for (time in selectedDateTimes) {
            list.add(time.toInstantWithOffset(time.toString()))
        }
        // This sends the required slot count from availability, not the number of times selected.
        val n2 = slotCount
        val value = appointmentType.value
        val s = SetAppointmentRequestModel(l1, list, n2, value)
        val aVar = NetworkModule2.headerStore
        aVar.setClientPlatform("0")
        aVar.setClientVersion("3.2.0")
        requestSilently(getService().sendAppointmentMail(s), {
            val string: String? = view?.resources2
                ?.getString(R.string.sendAppointmentTitle)

            // Type value 2 records the suggestion in preferences and sends the trial events. Value
            // 1 sends only the session events, and any other value sends none.
            if (appointmentType.value == 2) {
                sharedPreferences.edit().putBoolean("preMeetSuggested", true).apply()

                Insider.Instance.tagEvent("pre_interview_suggested")
                    .addParameterWithString("user_id", userManager.user!!.userId.toString())
                    .build()

                var preMeetSugProperties = JSONObject()
                preMeetSugProperties.put("user_id", userManager.user!!.userId.toString())
                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                    .track("pre_interview_suggested", preMeetSugProperties)

                Analytics.trackPreInterviewSuggested(userManager.user!!.userId.toString())

                Insider.Instance.tagEvent("sf_request_trial")
                    .addParameterWithString("time_slot_count", slotCount.toString())
                    .build()

                var sfRequestTrialProperties = JSONObject()
                sfRequestTrialProperties.put("time_slot_count", slotCount.toString())
                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                    .track("sf_request_trial", sfRequestTrialProperties)

                Analytics.trackSfRequestTrial(slotCount.toString())

                // The middle-screen event is added only when the screen was opened from there, on
                // top of the other type 2 events.
                if (fromMiddleScreen) {
                    Insider.Instance.tagEvent("middle_screen_pre_interview_suggested").build()

                    MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                        .track("middle_screen_pre_interview_suggested")

                    Analytics.trackMiddleScreenPreInterviewSuggested()
                }

                Analytics.trackSf10TrialRequestSuccess()
                Insider.Instance.tagEvent("sf_10_trial_request_success")
                    .build()
                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                    .track("sf_10_trial_request_success")
            } else if (appointmentType.value == 1) {
                Insider.Instance.tagEvent("session_suggested")
                    .addParameterWithString("user_id", userManager.user!!.userId.toString())
                    .build()

                var sessionSugProperties = JSONObject()
                sessionSugProperties.put("user_id", userManager.user!!.userId.toString())
                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                    .track("session_suggested", sessionSugProperties)

                Analytics.trackSessionSuggested(userManager.user!!.userId.toString())
            }

            // The success screen opens for every type after a successful response. The title is
            // null if the view has no resources.
            view?.let { f1 ->
                f1.openInformSuccessActivity(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    0,
                    InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                    string
                )
            }
        })
    }

    override fun onAttach(firstAttach: Boolean) {
        view?.hideKeyboard()
        view?.setContentVisible(false)

        view?.let { f2 ->
            loadAvailability { startDate, endDate ->
                val q = userManager.user
                val s = q?.email ?: ""
                val string = f2.resources2.getString(R.string.appointment_date_selection_add_header, slotCount.toString())
                f2.showHeader(s, string)
                f2.showAppointments(selectedDateTimes, appointmentType)
                // Only dates with a slot still available are passed on as selectable within the
                // start–end range.
                val o = availableSlots.filter { it.available }.map { it.localDate }
                f2.setDateRange(startDate, endDate, o)
                f2.showEmptyState4()
                f2.setContentVisible(true)
                f2.finishView()
            }
        }
    }

    override fun onStart(firstStart: Boolean) {
        // The first start loads nothing here because onAttach already runs loadAvailability.
        if (firstStart) {
            return
        }

        view?.hideKeyboard()
        view?.setContentVisible(false)

        view?.let { f2 ->
            loadAvailability { startDate, endDate ->
                val q = userManager.user
                val s = q?.email ?: ""
                val string = f2.resources2.getString(R.string.appointment_date_selection_add_header, slotCount.toString())
                f2.showHeader(s, string)
                f2.showAppointments(selectedDateTimes, appointmentType)
                val o = availableSlots.filter { it.available }.map { it.localDate }
                f2.setDateRange(startDate, endDate, o)
                f2.showEmptyState4()
                f2.setContentVisible(true)
                f2.finishView()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // -1 is Activity.RESULT_OK, so the empty state is shown only for a successful result of
        // request 245.
        if (requestCode == 245 && resultCode == -1) {
            showEmptyState()
        }
    }


    override fun onStop() {
        // NOP
    }

    /**
     * Loads available appointment slots and initializes view data
     *
     * Fetches available dates and slot count from the server, stores them
     * and invokes the callback with the first available date and the end date.
     * Handles the case where no slots are available by showing an alert dialog
     * to allow the client to contact a psychologist.
     *
     * @param onLoaded callback invoked with the start and end dates of available slots
     */
    private fun loadAvailability(onLoaded: (LocalDate, LocalDate) -> Unit) {
        requestSilently(
            getService().getAvailableDates(
            userManager.user!!.currentProviderId,
            appointmentType.value
            ), { response ->
                // Adds the returned dates to the available slots
                availableSlots.clear()
                availableSlots.addAll(response.availableDates.map { AppointmentDateModel(it) })
                // Slots already chosen stay taken after a reload.
                availableSlots.forEach { if (selectedDateTimes.contains(LocalDateTime.of(it.localDate, it.localTime))) it.available = false }

                val s = "dateTime:3: " + availableSlots
                println(s)

                // slotCount is the required number of selections that validateSelection compares
                // against and that the header text shows.
                slotCount = response.minDateSelectionRequired
                // The range starts at the earliest returned date, or today when the server
                // returns an empty availableDates list.
                onLoaded(response.availableDates.firstOrNull()?.date?.toLocalDate2() ?: LocalDate.now(), response.endDate.toLocalDate2())
            },{ _, errorModel ->
                // Handle no available slots case
                if (errorModel?.message == "no_available_slot") {

                    Insider.Instance.tagEvent("no_available_slot_error")
                        .build()
                    MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                        .track("no_available_slot_error")
                    Analytics.trackNoAvailableSlotError()

                    view?.let { f1 ->

                        // Retrieve localized dialog texts from resources
                        val string = f1.resources2?.getString(R.string.noAvailableSlotTitle)
                        val string1 = f1.resources2?.getString(R.string.noAvailableSlotSubTitle) ?: ""
                        val string2 = f1.resources2?.getString(R.string.no_available_slot_positive_button_text)
                        val string3 = f1.resources2?.getString(R.string.reviewPopupPsyButton)
                        val string4 = f1.resources2?.getString(R.string.delete_account_alert_dialog_negative_button_text)
                        f1.showPsyChangeAlertDialog(string, string1, null, string2, string3, null, string4, object :
                            ChangePsychologistDialog.ChangePsychologistActionListener() {
                            override fun onVideoCall() {
                                this@AppointmentPresenter.view?.hideProgress()


                                Insider.Instance.tagEvent("no_available_slot_change")
                                    .build()
                                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                                    .track("no_available_slot_change")
                                Analytics.trackNoAvailableSlotChange()

                            }
                            override fun onReplan() {
                                // The chat is opened only if a receiver matches the current
                                // provider id; otherwise only the events are sent.
                                val receiver = chatManager.getReceivers().firstOrNull { it.id == userManager.user!!.currentProviderId.toLong() }
                                if (receiver != null) {
                                    this@AppointmentPresenter.view?.showAutomatedMessage(receiver, "")
                                }

                                Insider.Instance.tagEvent("no_available_slot_contact").build()
                                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                                    .track("no_available_slot_contact")
                                Analytics.trackNoAvailableSlotContact()
                            }
                            override fun onCancel() {
                                this@AppointmentPresenter.view?.closeView()
                            }
                        }, false)
                    }
                } else {
                    // Any other failure hides the loading overlay, shows the screen again and
                    // tells why.
                    view?.finishView()
                    view?.setContentVisible(true)
                    view?.showAlertDialogInfo(message = errorModel?.displayMessage
                        ?: view?.resources2?.getString(R.string.displayMessage_text) ?: "",
                        dialogActionListener = object : MessageDialog2.DialogActionListener() {})
                }
            },
            false,
            false
        )
    }

    /**
     * Shows a confirmation dialog before sending the appointment request
     *
     * Displays a dialog with the calendar info title and description.
     * If confirmed, it triggers the request to send the appointment availability.
     */
    private fun showCalendarInfoDialog() {
        view?.let { g ->
            val title = g.resources2.getString(R.string.calenderInfoText)
            val description = g.resources2.getString(R.string.calenderInfoTextSubTitle)
            g.showAlertDialogAction(
                title,
                description,
                null,
                g.resources2.getString(
                    R.string.appointment_date_selection_warning_alert_dialog_positive_button_text
                ),
                g.resources2.getString(
                    R.string.appointment_date_selection_warning_alert_dialog_negative_button_text
                ),
                object : MessageDialog.MessageActionListener() {
                    // The request is sent only from the positive button; dismissing the dialog
                    // sends nothing.
                    override fun onPositive() {
                        triggerSendRequest()
                    }
                },
                false
            )
        }
    }

    fun showAddWarningDialog() {
        view?.let { g ->
            val string = g.resources2.getString(R.string.alert_button_text)
            val string1 = g.resources2.getString(R.string.appointment_date_selection_add_warning_alert_dialog_title)
            val string2 = view?.resources2?.getString(R.string.done_button_text)
            g.showAlertDialogInfo(
                string,
                string1,
                null,
                string2,
                null,
                object : MessageDialog2.DialogActionListener() {
                    // This dialog only informs the user; confirming it changes no state.
                    override fun onConfirm() {
                        // NOP
                    }
                },
                false
            )
        }
    }

    /**
     * Checks if a given date has at least one available slot
     *
     * @param date the date to check
     * @return true if the date has at least one available slot; false otherwise
     */
    fun hasAvailableSlot(date: LocalDate) = availableSlots.any {
        // A date qualifies only if a slot on it is both on that date and still available. A date
        // whose slots are all taken returns false.
        it.localDate == date && it.available
    }

    /**
     * Checks if any selected date-time falls on the same day of the year as the given date
     *
     * @param date the date to check
     * @return true if such a date-time is selected; false otherwise
     */
    fun hasSelectedDateTime(date: LocalDate) = selectedDateTimes.any {
        // This matches on the day of the year only; the time of day does not matter, so the
        // midnight placeholder counts as a selection.
        it.dayOfYear == date.dayOfYear
    }

    /**
     * Handles selection of a date
     *
     * Adds the selected date to the list of selected date-times, filters
     * available time slots for that date, and updates the view with available times.
     *
     * @param selectedDate the LocalDate selected by the client
     */
    fun onDateSelected(selectedDate : LocalDate) {
        // A midnight entry marks the date as picked before any time is chosen; onTimeSlotsReplaced
        // removes it once a real time replaces it.
        selectedDateTimes.add(
            LocalDateTime.of(selectedDate, LocalTime.MIDNIGHT)
        )

        view?.let { f1 ->

            val list = availableSlots.filter {
                // Later dates keep every free slot, while today keeps only times not yet passed.
                // At 14:00 today a 13:30 slot is dropped and a 14:30 slot is kept.
                it.localDate == selectedDate && it.available && (it.localDate > LocalDate.now() ||
                        it.localTime >= LocalTime.now())
            }.map { createTimeSlot(it.localTime, it.available) }

            f1.showAvailableTimes(selectedDate, list)
        }
    }

    /**
     * Validates the number of selected appointment date-times
     *
     * If the selected time slots are less than the required slot count, it shows a warning dialog.
     * If slots are equal or exceed the required count, it opens the calendar info dialog.
     */
    fun validateSelection() {
        // With slotCount 3 and two times chosen, the warning is shown. Three or more opens the
        // confirmation that leads to triggerSendRequest.
        if (selectedDateTimes.size < slotCount) {
            showAddWarningDialog()
        } else if (selectedDateTimes.size >= slotCount) {
            showCalendarInfoDialog()
        }
    }

    /**
     * Handles the deselection of a previously chosen date-time slot
     *
     * Removes the given date-time from the selected list, marks the corresponding available slot
     * as available again in the local model, refreshes the view, and if no other selections exist
     * for that date, passes the date to the view.
     *
     * @param selectedDate the LocalDateTime the client chose to deselect
     */
    fun onDateTimeDeselected(selectedDate: LocalDateTime) {
        // remove() uses LocalDateTime equality, so only an entry with the same date and time is
        // removed.
        selectedDateTimes.remove(selectedDate)
        // The matching slot is made available again so it is offered when its date is reopened.
        // Only the first match is changed.
        val a = availableSlots.firstOrNull {
            it.localDate == selectedDate.toLocalDate() && it.localTime == selectedDate.toLocalTime()
        }
        a?.available = true
        refreshView()
        val d = selectedDate.toLocalDate()
        // The date goes back to the view only once its last selected time is gone.
        if (!hasSelectedDateTime(d)) {
            view?.showSelectedDate(d)
        }
    }

    /**
     * Updates the selected appointment times for a specific date
     *
     * Marks the slot for the given date and time as unavailable, removes the date's midnight entry,
     * sets the new list of selected date-times, sorts them, and refreshes the view.
     *
     * @param selectedTime the LocalTime of the chosen slot
     * @param selectedDate the LocalDate associated with the selection
     * @param selectedAppointmentDate the new list of selected appointment date-times
     */
    fun onTimeSlotsReplaced(
        selectedTime: LocalTime,
        selectedDate: LocalDate,
        selectedAppointmentDate: ArrayList<LocalDateTime>
    ) {
        // The chosen slot is marked unavailable so onDateSelected stops offering it.
        val a = availableSlots.firstOrNull { it.localDate == selectedDate && it.localTime == selectedTime }
        a?.available = false
        // The placeholder must be removed from the old list before the list is swapped. Removing
        // it after the swap would target the caller's list instead.
        selectedDateTimes.remove(LocalDateTime.of(selectedDate, LocalTime.MIDNIGHT))

        // The field now refers to the caller's list itself, not a copy. The sort and any later add
        // or remove act on that same list.
        selectedDateTimes = selectedAppointmentDate
        // LocalDateTime sorts chronologically, so the view gets the selections in time order.
        selectedAppointmentDate.sort()
        refreshView()
    }

    /**
     * Removes the last selected date-time from the list
     *
     * Deletes the most recently added date-time and, if no other selections exist
     * for the same date, passes that date to the view
     */
    fun removeLastSelection() {
        // last() throws NoSuchElementException on an empty list, so at least one selection must
        // exist before calling this.
        val time = selectedDateTimes.last()
        selectedDateTimes.remove(time)
        val d = time.toLocalDate()

        if (!hasSelectedDateTime(d)) {
            view?.showSelectedDate(d)
        }
    }

    private fun showEmptyState() {
        view?.showEmptyState()
    }

    private fun createTimeSlot(localTime: LocalTime, available: Boolean): BottomSheetItem {
        return BottomSheetItem(
            formatTime(localTime),
            null,
            false,
            available
        )
    }

}
