/*
 * Maps one JSON object of approval-request data onto eighteen nullable fields through Gson, so a
 * key missing from the input leaves its field null rather than failing. The class is mutable and
 * compares by value: equals and hashCode both walk every field in declaration order, and toString
 * prints them all. The hash follows the fields, so changing one after the object is placed in a
 * hash set or used as a map key leaves it filed under the old hash.
 */
package app.model

import com.google.gson.annotations.SerializedName

class GetAllApprovalRequest {
    /**
     * Every field starts as null, and a JSON null or an absent key keeps it that way, so callers
     * must check each one before use.
     */
    @SerializedName("approvalRequestId")
    var approvalRequestId: Int? = null

    @SerializedName("customerId")
    var customerId: Int? = null

    @SerializedName("customerUserName")
    var customerUserName: String? = null

    @SerializedName("sessionDate")
    var sessionDate: String? = null

    @SerializedName("approvalRequestDate")
    var approvalRequestDate: String? = null

    @SerializedName("approvalStatusId")
    var approvalStatusId: Int? = null

    @SerializedName("approvalStatusName")
    var approvalStatusName: String? = null

    @SerializedName("statusChangeDate")
    var statusChangeDate: String? = null

    @SerializedName("approverComment")
    var approverComment: String? = null

    @SerializedName("totalMinute")
    var totalMinute: Int? = null

    @SerializedName("reviewComment")
    var reviewComment: String? = null

    @SerializedName("rating")
    var rating: Int? = null

    @SerializedName("note")
    var note: String? = null

    @SerializedName("noteId")
    var noteId: Int? = null

    @SerializedName("dayCount")
    var dayCount: Int? = null

    @SerializedName("meetingId")
    var meetingId: Int? = null

    /**
     * This is a nullable Boolean, so null is distinct from false, and the two compare unequal in
     * equals.
     */
    @SerializedName("isReviewAvailable")
    var isReviewAvailable: Boolean? = null

    @SerializedName("isNoteAvailable")
    var isNoteAvailable: Boolean? = null

    /**
     * Two instances are equal only when all eighteen fields match pairwise; two nulls count as a
     * match, but a null and a value do not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetAllApprovalRequest) return false

        if (approvalRequestId != other.approvalRequestId) return false
        if (customerId != other.customerId) return false
        if (customerUserName != other.customerUserName) return false
        if (sessionDate != other.sessionDate) return false
        if (approvalRequestDate != other.approvalRequestDate) return false
        if (approvalStatusId != other.approvalStatusId) return false
        if (approvalStatusName != other.approvalStatusName) return false
        if (statusChangeDate != other.statusChangeDate) return false
        if (approverComment != other.approverComment) return false
        if (totalMinute != other.totalMinute) return false
        if (reviewComment != other.reviewComment) return false
        if (rating != other.rating) return false
        if (note != other.note) return false
        if (noteId != other.noteId) return false
        if (dayCount != other.dayCount) return false
        if (meetingId != other.meetingId) return false
        if (isReviewAvailable != other.isReviewAvailable) return false
        if (isNoteAvailable != other.isNoteAvailable) return false

        return true
    }

    /**
     * Each field is folded in as 31 times the running total plus the field's hash, with null
     * adding 0, and Int overflow wraps without error. For example, with only meetingId = 7 set,
     * the total is 7, then 31 * 7 = 217, then 31 * 217 = 6727 after the two trailing null
     * Booleans.
     */
    override fun hashCode(): Int {
        var result = approvalRequestId?.hashCode() ?: 0
        result = 31 * result + (customerId?.hashCode() ?: 0)
        result = 31 * result + (customerUserName?.hashCode() ?: 0)
        result = 31 * result + (sessionDate?.hashCode() ?: 0)
        result = 31 * result + (approvalRequestDate?.hashCode() ?: 0)
        result = 31 * result + (approvalStatusId?.hashCode() ?: 0)
        result = 31 * result + (approvalStatusName?.hashCode() ?: 0)
        result = 31 * result + (statusChangeDate?.hashCode() ?: 0)
        result = 31 * result + (approverComment?.hashCode() ?: 0)
        result = 31 * result + (totalMinute?.hashCode() ?: 0)
        result = 31 * result + (reviewComment?.hashCode() ?: 0)
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + (noteId?.hashCode() ?: 0)
        result = 31 * result + (dayCount?.hashCode() ?: 0)
        result = 31 * result + (meetingId?.hashCode() ?: 0)
        result = 31 * result + (isReviewAvailable?.hashCode() ?: 0)
        // A true Boolean hashes to 1231 on the JVM, so an object with only isNoteAvailable = true
        // hashes to exactly 1231.
        result = 31 * result + (isNoteAvailable?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every field in declaration order and prints nulls as null.
     */
    override fun toString(): String =
        "GetAllApprovalRequest(approvalRequestId=$approvalRequestId, customerId=$customerId, customerUserName=$customerUserName, sessionDate=$sessionDate, approvalRequestDate=$approvalRequestDate, approvalStatusId=$approvalStatusId, approvalStatusName=$approvalStatusName, statusChangeDate=$statusChangeDate, approverComment=$approverComment, totalMinute=$totalMinute, reviewComment=$reviewComment, rating=$rating, note=$note, noteId=$noteId, dayCount=$dayCount, meetingId=$meetingId, isReviewAvailable=$isReviewAvailable, isNoteAvailable=$isNoteAvailable)"
}
