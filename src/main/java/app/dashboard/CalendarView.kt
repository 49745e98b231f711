/*
 * Receives listed event items, flagged when they are today's, and the days to mark, both null
 * after a failed load.
 */
package app.dashboard

import app.base.view.AlertDialogView
import app.pridezo.CalendarEventItem
import org.threeten.bp.LocalDate

interface CalendarView : AlertDialogView {


    fun showCalendarItems(items: ArrayList<CalendarEventItem>, isToday: Boolean)

    fun showAvailableDates(
        availableDates: List<LocalDate>?,
        availableEndDates: List<LocalDate>?
    )
}
