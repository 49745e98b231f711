/*
 * Holds one tag's id, text, type and rating, parsed by Gson from JSON keys with the same names.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class TagsDetailModel(
    @SerializedName("tagId")
    val tagId: Int,
    @SerializedName("tag")
    val tag: String,
    @SerializedName("tagType")
    val tagType: Int,
    @SerializedName("rating")
    val rating: Int
)
