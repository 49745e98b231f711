/*
 * Holds a start and end instant, a list of available dates, and a count that Gson reads from the
 * JSON key slotCount.
 */
package app.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant

data class CalendarAvailableDatesResponse(

    @SerializedName("startDate")
    var startDate: Instant,

    @SerializedName("endDate")
    var endDate: Instant,

    @SerializedName("availableDates")
    var availableDates: ArrayList<AvailableDate>,

    @SerializedName("slotCount")
    var minDateSelectionRequired: Int

)
