/*
 * Holds one appointment that Gson builds from JSON, using the key names in the @SerializedName
 * annotations. Every property has a private setter, so values arrive by reflection rather than
 * through setters. The raw type code is turned into a SessionType on demand. Equality, hashing and
 * the text form all cover all eleven properties.
 */
package app.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant

class AppointmentModelV2 {
    @SerializedName("id")
    var id: Long = 0
        private set

    /**
     * If the JSON lacks "date", Gson leaves this lateinit property unset, and any read of it
     * throws UninitializedPropertyAccessException, including the reads in equals, hashCode and
     * toString; providerName behaves the same way.
     */
    @SerializedName("date")
    lateinit var appointmentDate: Instant
        private set

    @SerializedName("type")
    var typeCode = 0
        private set

    @SerializedName("providerName")
    lateinit var providerName: String
        private set

    @SerializedName("showButton")
    var showButton = false
        private set

    /**
     * The nullable properties stay null when their key is absent; equals compares null as an
     * ordinary value, and hashCode counts it as 0.
     */
    @SerializedName("providerType")
    var providerType: Int? = null
        private set

    @SerializedName("isEditable")
    var editable: Boolean? = null
        private set

    @SerializedName("providerTypeId")
    var providerTypeId: Int? = null
        private set

    @SerializedName("customerConnected")
    var customerConnected: Boolean? = null
        private set

    @SerializedName("providerConnected")
    var providerConnected: Boolean? = null
        private set

    @SerializedName("trialUsed")
    var trialUsed: Boolean? = null
        private set

    /**
     * Scans the SessionType values and takes the first whose value equals typeCode; a code with no
     * match falls back to SessionType.Session instead of failing.
     */
    fun getAppointmentType(): SessionType {
        return SessionType.values().firstOrNull {
            it.value == typeCode
        } ?: SessionType.Session
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppointmentModelV2) return false

        if (id != other.id) return false
        if (appointmentDate != other.appointmentDate) return false
        if (typeCode != other.typeCode) return false
        if (providerName != other.providerName) return false
        if (showButton != other.showButton) return false
        if (providerType != other.providerType) return false
        if (editable != other.editable) return false
        if (providerTypeId != other.providerTypeId) return false
        if (customerConnected != other.customerConnected) return false
        if (providerConnected != other.providerConnected) return false
        if (trialUsed != other.trialUsed) return false

        return true
    }

    /**
     * Folds the fields in with the usual 31 multiplier, in the same order as equals, so objects
     * that are equal get equal hashes; showButton adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + appointmentDate.hashCode()
        result = 31 * result + typeCode
        result = 31 * result + providerName.hashCode()
        result = 31 * result + (if (showButton) 1 else 0)
        result = 31 * result + (providerType?.hashCode() ?: 0)
        result = 31 * result + (editable?.hashCode() ?: 0)
        result = 31 * result + (providerTypeId?.hashCode() ?: 0)
        result = 31 * result + (customerConnected?.hashCode() ?: 0)
        result = 31 * result + (providerConnected?.hashCode() ?: 0)
        result = 31 * result + (trialUsed?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AppointmentModelV2(id=$id, date=$appointmentDate, type=$typeCode, " +
                "providerName=$providerName, showButton=$showButton, providerType=$providerType, " +
                "isEditable=$editable, providerTypeId=$providerTypeId, " +
                "customerConnected=$customerConnected, providerConnected=$providerConnected, " +
                "trialUsed=$trialUsed)"
    }


}
