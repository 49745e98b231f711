/*
 * Holds fifteen Gson-mapped fields, each filled from the JSON key named in its annotation, and
 * compares them by value. Both equals and hashCode use every field, so two instances parsed from
 * identical JSON compare equal and hash the same. Missing keys leave the defaults: null for the
 * nullable fields, and 0 or false for type, isActive and autoCancelled.
 */
package app.model

import com.google.gson.annotations.SerializedName

class CalendarEventDetail {

    @SerializedName("availableDateId")
    var availableDateId: Int? = null

    @SerializedName("userId")
    var userId: Int? = null

    @SerializedName("assignedUserId")
    var assignedUserId: Int? = null

    @SerializedName("customerName")
    var customerName: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("note")
    var note: String? = null

    /**
     * The dates stay raw strings and are never parsed here, so equality on them is plain text
     * comparison: two strings naming the same instant in different formats count as different.
     */
    @SerializedName("date")
    var date: String? = null

    @SerializedName("dateEnd")
    var dateEnd: String? = null

    @SerializedName("createDate")
    var createDate: String? = null

    @SerializedName("updateDate")
    var updateDate: String? = null

    /**
     * This is non-null with a default, so after parsing an absent JSON key cannot be told apart
     * from an explicit zero or false.
     */
    @SerializedName("type")
    var type: Int = 0

    @SerializedName("isActive")
    var isActive: Boolean = false

    @SerializedName("autoCancelled")
    var autoCancelled: Boolean = false

    @SerializedName("groupId")
    var groupId: String? = null

    @SerializedName("appointmentRequestId")
    var appointmentRequestId: Int? = null

    /**
     * Compares field by field in declaration order and returns false at the first difference;
     * nullable fields use Kotlin's ==, so two nulls are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarEventDetail) {
            return false
        }
        if (this.availableDateId != other.availableDateId) {
            return false
        }
        if (this.userId != other.userId) {
            return false
        }
        if (this.assignedUserId != other.assignedUserId) {
            return false
        }
        if (this.customerName != other.customerName) {
            return false
        }
        if (this.title != other.title) {
            return false
        }
        if (this.note != other.note) {
            return false
        }
        if (this.date != other.date) {
            return false
        }
        if (this.dateEnd != other.dateEnd) {
            return false
        }
        if (this.createDate != other.createDate) {
            return false
        }
        if (this.updateDate != other.updateDate) {
            return false
        }
        if (this.type != other.type) {
            return false
        }
        if (this.isActive != other.isActive) {
            return false
        }
        if (this.autoCancelled != other.autoCancelled) {
            return false
        }
        if (this.groupId != other.groupId) {
            return false
        }
        if (this.appointmentRequestId != other.appointmentRequestId) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Adds each field to a running total that is multiplied by 31 after every step, with null
        // hashing as 0 and booleans as 1 or 0; Int overflow wraps silently. Example: with type 2
        // and everything else null or false, 2*31=62, then 1922, 59582, and 1847042 is returned.
        val i1 = (availableDateId?.hashCode() ?: 0) * 31
        val i2 = (i1 + (userId?.hashCode() ?: 0)) * 31
        val i3 = (i2 + (assignedUserId?.hashCode() ?: 0)) * 31
        val i4 = (i3 + (customerName?.hashCode() ?: 0)) * 31
        val i5 = (i4 + (title?.hashCode() ?: 0)) * 31
        val i6 = (i5 + (note?.hashCode() ?: 0)) * 31
        val i7 = (i6 + (date?.hashCode() ?: 0)) * 31
        val i8 = (i7 + (dateEnd?.hashCode() ?: 0)) * 31
        val i9 = (i8 + (createDate?.hashCode() ?: 0)) * 31
        val i10 = (i9 + (updateDate?.hashCode() ?: 0)) * 31
        val i11 = (i10 + type) * 31
        val i12 = (i11 + (if (isActive) 1 else 0)) * 31
        val i13 = (i12 + (if (autoCancelled) 1 else 0)) * 31
        val i14 = (i13 + (groupId?.hashCode() ?: 0)) * 31
        return i14 + (appointmentRequestId?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "CalendarEventsDetailModel(availableDateId=$availableDateId, userId=$userId, assignedUserId=$assignedUserId, customerName=$customerName, " +
            "title=$title, note=$note, date=$date, dateEnd=$dateEnd, createDate=$createDate, updateDate=$updateDate, type=$type, isActive=$isActive, " +
            "autoCancelled=$autoCancelled, groupId=$groupId, appointmentRequestId=$appointmentRequestId)"
    }
}
