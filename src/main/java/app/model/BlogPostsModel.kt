/*
 * Holds one blog post as Gson reads it from JSON keys that match the field names.
 */
package app.model

import com.google.gson.annotations.SerializedName

import org.threeten.bp.Instant

/**
 * Every text field may be null, but createDate is typed as a non-null Instant.
 */
data class BlogPostsModel(
    @SerializedName("author") var author: String?,
    @SerializedName("coverImageUrl") var coverImageUrl: String?,
    @SerializedName("description") var description: String?,
    @SerializedName("keywords") var keywords: String?,
    @SerializedName("postTitle") var postTitle: String?,
    @SerializedName("postContent") var postContent: String?,
    @SerializedName("urlPath") var urlPath: String?,
    @SerializedName("createDate") var createDate: Instant
)
