/*
 * Gson response wrapping a success flag and a nullable list of calendar event details.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class GetCalendarEventsResponseModel(
    @SerializedName("data")
    var data: ArrayList<CalendarEventDetail>?,
    @SerializedName("isSuccess")
    var isSuccess: Boolean,
)
