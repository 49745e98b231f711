/*
 * Holds one meeting record that Gson reads from keys named like its fields, using the no-argument
 * constructor and setting even private fields by reflection. Only username, customerId and
 * createdAt can be read from outside; the other ten fields are private and appear only through
 * equals, hashCode and toString. Those three methods each cover all thirteen fields in the same
 * order. Every field starts null, so a key absent from the JSON leaves its field null.
 */
package app.model

import com.google.gson.annotations.SerializedName

class GetMeetingByProvidersModel {
    /**
     * Public getter with a private setter: callers can read the value, and only deserialization
     * writes it.
     */
    @SerializedName("username")
    var username: String? = null
        private set

    @SerializedName("meetingId")
    private var meetingId: Int? = null

    @SerializedName("providerId")
    private var providerId: Int? = null

    @SerializedName("customerId")
    var customerId: Int? = null
        private set

    @SerializedName("createdAt")
    var createdAt: String? = null
        private set

    @SerializedName("noteId")
    private var noteId: Int? = null

    @SerializedName("noteContent")
    private var noteContent: String? = null

    @SerializedName("dayCount")
    private var dayCount: Int? = null

    @SerializedName("totalMinute")
    private var totalMinute: Int? = null

    @SerializedName("isReviewAvailable")
    private var isReviewAvailable: Boolean? = null

    @SerializedName("isNoteAvailable")
    private var isNoteAvailable: Boolean? = null

    @SerializedName("reviewRating")
    private var reviewRating: Int? = null

    @SerializedName("reviewComment")
    private var reviewComment: String? = null

    /**
     * Nullable fields compare with Kotlin's null-aware !=, so two null fields count as equal, and
     * two fresh instances with nothing set are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetMeetingByProvidersModel) return false

        if (this.username != other.username) return false
        if (this.meetingId != other.meetingId) return false
        if (this.providerId != other.providerId) return false
        if (this.customerId != other.customerId) return false
        if (this.createdAt != other.createdAt) return false
        if (this.noteId != other.noteId) return false
        if (this.noteContent != other.noteContent) return false
        if (this.dayCount != other.dayCount) return false
        if (this.totalMinute != other.totalMinute) return false
        if (this.isReviewAvailable != other.isReviewAvailable) return false
        if (this.isNoteAvailable != other.isNoteAvailable) return false
        if (this.reviewRating != other.reviewRating) return false
        if (this.reviewComment != other.reviewComment) return false

        return true
    }

    /**
     * Each null field adds 0, so an instance with every field null hashes to 0. With only
     * meetingId 1 set, the 1 is then multiplied by 31 eleven more times. That wraps past the Int
     * range, since Int multiplication overflows silently.
     */
    override fun hashCode(): Int {
        var result = username?.hashCode() ?: 0
        result = 31 * result + (meetingId?.hashCode() ?: 0)
        result = 31 * result + (providerId?.hashCode() ?: 0)
        result = 31 * result + (customerId?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (noteId?.hashCode() ?: 0)
        result = 31 * result + (noteContent?.hashCode() ?: 0)
        result = 31 * result + (dayCount?.hashCode() ?: 0)
        result = 31 * result + (totalMinute?.hashCode() ?: 0)
        result = 31 * result + (isReviewAvailable?.hashCode() ?: 0)
        result = 31 * result + (isNoteAvailable?.hashCode() ?: 0)
        result = 31 * result + (reviewRating?.hashCode() ?: 0)
        result = 31 * result + (reviewComment?.hashCode() ?: 0)
        return result
    }

    /**
     * The text starts with GetMeetingByProviders( and lists all thirteen fields, printing null for
     * unset ones.
     */
    override fun toString(): String {
        return "GetMeetingByProviders(" +
                "username=$username, " +
                "meetingId=$meetingId, " +
                "providerId=$providerId, " +
                "customerId=$customerId, " +
                "createdAt=$createdAt, " +
                "noteId=$noteId, " +
                "noteContent=$noteContent, " +
                "dayCount=$dayCount, " +
                "totalMinute=$totalMinute, " +
                "isReviewAvailable=$isReviewAvailable, " +
                "isNoteAvailable=$isNoteAvailable, " +
                "reviewRating=$reviewRating, " +
                "reviewComment=$reviewComment" +
                ")"
    }
}
