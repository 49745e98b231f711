/*
 * Chat review request body that Gson writes as tags, rating and comment; equality, hashing and
 * toString all cover the same three fields.
 */
package app.model

import com.google.gson.annotations.SerializedName

class CreateChatReviewRequestModel(
    @SerializedName("tags")
    private val tags: java.util.ArrayList<Int>,
    @SerializedName("rating")
    private val rating: Int,
    @SerializedName("comment")
    private val comment: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateChatReviewRequestModel) return false

        if (this.tags != other.tags) return false
        if (this.rating != other.rating) return false
        if (this.comment != other.comment) return false

        return true
    }

    /**
     * Example: an empty tags list (list hash 1), rating 5 and a null comment give 31*1+5 = 36,
     * then 31*36+0 = 1116.
     */
    override fun hashCode(): Int {
        var result = tags.hashCode()
        result = 31 * result + rating
        result = 31 * result + (comment?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CreateChatReviewRequestModel(tags=$tags, rating=$rating, comment=$comment)"
    }
}
