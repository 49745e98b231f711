/*
 * Holds one blog post as Gson reads it from JSON, with the JSON key "id" stored in postId.
 * Equality, hashing and the printed form are written by hand over all four fields in the same
 * order, so two posts are equal only when cover image, title, creation instant and id all match.
 */
package app.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant

class BlogPostsModelV2(
    @SerializedName("coverImageUrl")
    val coverImageUrl: String,
    @SerializedName("postTitle")
    val postTitle: String,
    @SerializedName("createDate")
    val createDate: Instant,
    @SerializedName("id")
    val postId: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlogPostsModelV2) return false

        if (coverImageUrl != other.coverImageUrl) return false
        if (postTitle != other.postTitle) return false
        if (createDate != other.createDate) return false
        if (postId != other.postId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = coverImageUrl.hashCode()
        result = 31 * result + postTitle.hashCode()
        result = 31 * result + createDate.hashCode()
        // postId is a Long, so this adds the boxed Long hash, which folds its high and low 32 bits
        // together.
        result = 31 * result + postId.hashCode()
        return result
    }

    override fun toString(): String {
        return "BlogPostsModelV2(" +
                "coverImageUrl=$coverImageUrl, " +
                "postTitle=$postTitle, " +
                "createDate=$createDate, " +
                "id=$postId" +
                ")"
    }

}
