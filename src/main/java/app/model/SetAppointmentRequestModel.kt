/*
 * Request body that Gson turns into JSON with "providerId", a list of instants under "dates",
 * "slotCount" and "type"; the Kotlin name psychologistId is serialized as "providerId".
 */
package app.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant

class SetAppointmentRequestModel(
    @SerializedName("providerId")
    val psychologistId: Long,
    @SerializedName("dates")
    val dates: List<Instant>,
    @SerializedName("slotCount")
    val slotCount: Int,
    @SerializedName("type")
    val type: Int,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetAppointmentRequestModel) return false

        if (psychologistId != other.psychologistId) return false
        if (dates != other.dates) return false
        if (slotCount != other.slotCount) return false
        if (type != other.type) return false

        return true
    }

    /**
     * slotCount and type are Ints, so they join the 31-multiplier fold as their own values; dates
     * hashes by list content, so the same instants in another order give a different hash.
     */
    override fun hashCode(): Int {
        var result = psychologistId.hashCode()
        result = 31 * result + dates.hashCode()
        result = 31 * result + slotCount
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "SetAppointmentRequestModel(psychologistId=$psychologistId, dates=$dates, slotCount=$slotCount, type=$type)"
    }
}
