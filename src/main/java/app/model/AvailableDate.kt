/*
 * Pairs a ThreeTen backport instant with a flag telling whether that date is available, bound to
 * JSON keys by the serialized names.
 */
package app.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant

data class AvailableDate(
    @SerializedName("date") var date: Instant,
    @SerializedName("isAvailable") var isAvailable: Boolean
) {
    override fun toString(): String {
        return "AvailableDatesModel(date=$date, isAvailable=$isAvailable)"
    }
}
