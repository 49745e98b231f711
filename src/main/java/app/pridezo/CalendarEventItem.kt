/*
 * Models a calendar list row as either an empty-state placeholder or one event's detail model.
 */
package app.pridezo

import app.model.CalendarEventDetail as CalendarEventsDetailModel

sealed interface CalendarEventItem {
    class CalendarEventEmpty : CalendarEventItem
    data class Detail(val calendarEventsDetailModel: CalendarEventsDetailModel) : CalendarEventItem
}
