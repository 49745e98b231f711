package app.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant

/**
 * One suggested date of an appointment request. type 1 is a session, any other a pre-meeting.
 */
data class SuggestedAppointmentModel(
    @SerializedName("requestId")
    val requestId: Long,
    @SerializedName("date")
    val date: Instant,
    @SerializedName("type")
    val type: Int,
    @SerializedName("isPresent")
    val isPresent: Boolean
)
