/*
 * Holds one appointment slot as a calendar day, a time of day and an availability flag, built
 * either directly or from an AvailableDate record. Equality, hashing and text output all cover the
 * same three fields, so two slots match only when day, time and availability all agree.
 */
package app.appointment

import app.model.AvailableDate
import app.util.toLocalDate2
import app.util.toLocalTimeWithOffset
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

class AppointmentDateModel(
    val localDate: LocalDate,
    val localTime: LocalTime,
    var available: Boolean
) {
    /**
     * The same date value feeds both conversions, and the time conversion also gets its string
     * form with every "Z" removed.
     */
    constructor(availableDatesModel: AvailableDate) : this(
        toLocalDate2(availableDatesModel.date),
            toLocalTimeWithOffset(availableDatesModel.date, availableDatesModel.date.toString().replace("Z", "")),
            availableDatesModel.isAvailable
            )

    /**
     * Because available is a var, flipping it changes both equals and hashCode, so a slot stored
     * as a set or map key stops matching its own hash bucket.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppointmentDateModel) return false

        if (localDate != other.localDate) return false
        if (localTime != other.localTime) return false
        if (available != other.available) return false

        return true
    }

    override fun hashCode(): Int {
        var result = localDate.hashCode()
        result = 31 * result + localTime.hashCode()
        result = 31 * result + if (available) 1 else 0
        return result
    }

    override fun toString(): String =
        "AppointmentDateModel(localDate=$localDate, localTime=$localTime, available=$available)"

}
