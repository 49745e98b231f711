/*
 * Fetches calendar events for a time range and feeds the view in two modes: on attach, a wide
 * range whose end dates mark available days, and for a picked day, a short window whose events are
 * listed. Each call first writes language, country, base URL and client fields onto the shared
 * header store. calendarEventsList is rebuilt on every successful response.
 */
package app.dashboard

import android.content.Context
import android.content.SharedPreferences
import analytics.NetworkModule2.HeaderStore as ApiClient
import app.analytics.ChatManager
import app.api.ApiService
import app.model.CalendarEventDetail
import app.model.ErrorModel
import app.model.ResponseModel
import app.model.UserManager
import app.pridezo.CalendarEventItem
import app.util.toInstantWithCurrentOffset
import app.util.toLocalDate2
import app.util.toLocalDateTime
import presenter.BasePresenter
import io.reactivex.Single
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import java.util.Locale
import java.util.Timer

class CalendarPresenter(
    service: ApiService,
    private val context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private var isTrialAppointmentSet: Boolean,
    private var isApproachingAppointmentEnable: Boolean,
    private var hasSuggested: Boolean
) : BasePresenter<CalendarView>(service) {

    private var key = ""
    private var refreshTimerTask: Timer? = null

    /**
     * Passed by reference to showCalendarItems and cleared on each successful response, so it
     * holds only the latest request's items.
     */
    private val calendarEventsList = arrayListOf<CalendarEventItem>()


    /**
     * A null year runs the overview query over the default range; any year selects a window around
     * selectedDate that overwrites that range.
     */
    fun loadCalendarEvents(selectedDate: LocalDate, year: Int?) {


        // With a null year this spans 2024-01-01T01:00 to 2025-12-31T23:59:59 UTC; after
        // toLocalDateTime both bounds are pinned to the first day and, via maxDay, the last day of
        // their months.
        val endOfNextYear = LocalDateTime.of(year ?: 2025, 12, 31, 23, 59, 59)
            .atZone(ZoneOffset.UTC)
            .toInstant()

        val startOfPreviousYear =
            LocalDateTime.of(year ?: 2024, 1, 1, 1, 0, 0).atZone(ZoneOffset.UTC)
                .toInstant()

        // Convert to LocalDateTime
        val startLocalDate = startOfPreviousYear.toLocalDateTime()
        val endLocalDate = endOfNextYear.toLocalDateTime()


        val maxDay = endLocalDate.toLocalDate().lengthOfMonth()


        var startInstant = LocalDateTime.parse(
            startLocalDate.withDayOfMonth(1).toString()
        ).toInstant(ZoneOffset.UTC)

        /**
         * Adjust last day with max 31 or 30 or 28 or 29
         */
        var endInstant = LocalDateTime.parse(
            endLocalDate.withDayOfMonth(maxDay).toString()
        ).toInstant(ZoneOffset.UTC)

// Current Language
        val currentLanguage = sharedPreferences.getString("languageKey", Locale.getDefault().language)
            ?: "en"

// Current Country
        val currentCountry =
            sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        val baseUrl =
            sharedPreferences.getString("newUrl", "https://api.backend.example") ?: "https://api.backend.example"
        val headerStore = ApiClient

        // The header store is shared, so these values stay in place for later requests too;
        // acceptLanguage joins two preference values, e.g. en and US give en-US.
        headerStore.baseUrl = baseUrl
        headerStore.acceptLanguage =
            "$currentLanguage-$currentCountry"
        headerStore.clientPlatform = "0"
        headerStore.clientVersion = "3.2.0"

        // A selected day is queried from the previous evening until its end
        if (year != null) {
            // For 2024-03-15 the start is 2024-03-14T23:00; on the first of a month it falls back
            // to 00:00 of that day, since withDayOfMonth(0) would throw.
            startInstant = if (selectedDate.dayOfMonth > 1) {

                LocalDateTime.parse(
                    selectedDate.withDayOfMonth(selectedDate.dayOfMonth - 1).toString() + "T23:00:00"
                )

            } else {
                LocalDateTime.parse(
                    selectedDate.withDayOfMonth(selectedDate.dayOfMonth).toString() + "T00:00:00"
                )
            }.toInstantWithCurrentOffset()
        }
        if (year != null) {
            // The end is always 23:59:59 of the selected day, so the window is just under 25 hours
            // at most.
            endInstant =
                LocalDateTime.parse(
                    selectedDate.withDayOfMonth(selectedDate.dayOfMonth).toString() + "T23:59:59"
                ).toInstantWithCurrentOffset()
        }


        // A failure sends null date lists and finishView in both modes and leaves
        // calendarEventsList unchanged.
        getService().getCalendarEvents(startInstant, endInstant).U(
            {

                calendarEventsList.clear()

                // Each event's end date marks an available day.
                val finalDatesList = it.data?.map { event ->
                    LocalDateTime.parse(event.dateEnd).toInstantWithCurrentOffset().toLocalDate2()
                }

                // Keeps only events that start and end on different days, yielding the end days of
                // multi-day events.
                val finalEndDatesList = it.data?.filter { event ->
                    val arrivedDate = LocalDateTime.parse(event.date).toInstantWithCurrentOffset().toLocalDate2()
                    val endDate = LocalDateTime.parse(event.dateEnd).toInstantWithCurrentOffset().toLocalDate2()
                    arrivedDate != endDate
                }?.map { event ->
                    LocalDateTime.parse(event.dateEnd).toInstantWithCurrentOffset().toLocalDate2()
                }

                // Only the overview mode updates the date markers and calls finishView.
                if (year == null) {
                    view?.showAvailableDates(
                        availableDates = finalDatesList,
                        availableEndDates = finalEndDatesList
                    )
                    view?.finishView()
                }
                if ((it.data?.size ?: 0) != 0) {
                    if (year != null) {
                        calendarEventsList.addAll(it.data?.map { event ->
                            toCalendarItem(event)
                        } ?: listOf())
                        view?.showCalendarItems(calendarEventsList, false)

                    } else {


                        // In overview mode events are listed only when selectedDate is today,
                        // keeping those whose date string contains its ISO form, e.g. 2024-03-15.
                        if (selectedDate == LocalDate.now()) {
                            val todayEvents = it.data?.filter {
                                it.date?.contains(selectedDate.toString()) ?: false
                            }?.map {
                                toCalendarItem(it)
                            } ?: listOf()
                            calendarEventsList.addAll(todayEvents)
                            view?.showCalendarItems(calendarEventsList, true)
                        }
                    }

                } else {

                    // Empty or null data leaves one placeholder item, but only a day query shows
                    // it.
                    calendarEventsList.add(CalendarEventItem.CalendarEventEmpty())

                    if (year != null)
                        view?.showCalendarItems(calendarEventsList, isToday = false)


                }


            }, error = { _, _ ->
                view?.showAvailableDates(
                    availableDates = null,
                    availableEndDates = null
                )
                view?.finishView()

            }, showLoading = false, haveRetry = false
        )

    }

    // Cancel the timer
    fun cancelTimer() {
        refreshTimerTask?.cancel()
        refreshTimerTask = null
    }

    override fun o(firstStart: Boolean) {


    }

    /**
     * Each attach reruns the overview query for today.
     */
    override fun m(firstAttach: Boolean) {
        loadCalendarEvents(
            selectedDate = LocalDate.now(), year = null
        )
        view?.hideKeyboard()
    }

    override fun onStop() {
    }

    // Runs one of this screen's requests with its own handlers, progress and retry choice.
    private fun <T> Single<ResponseModel<T>>.U(success: (T) -> Unit, error: (Throwable, ErrorModel?) -> Unit, showLoading: Boolean, haveRetry: Boolean) =
        execute(this, success, error, retryWhenError = haveRetry, showLoading = showLoading)

    fun loadCalendarEventsForDate(date: LocalDate) {
        // Passing the date's own year selects the one-day window.
        loadCalendarEvents(date, year = date.year)
    }


    private fun toCalendarItem(calendarEventsDetailModel: CalendarEventDetail): CalendarEventItem.Detail {
        return CalendarEventItem.Detail(
            calendarEventsDetailModel = calendarEventsDetailModel
        )
    }
}
