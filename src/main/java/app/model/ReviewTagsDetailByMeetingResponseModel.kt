/*
 * Response for one meeting's review: psychologist, date, title and subtitle strings, the tag
 * details shown for it, and an integer rule.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ReviewTagsDetailByMeetingResponseModel(
    @SerializedName("psychologist")
    var psychologist: String,
    @SerializedName("date")
    var date: String,
    @SerializedName("title")
    var title: String,
    @SerializedName("subTitle")
    var subTitle: String,
    @SerializedName("tagsDetail")
    var tagsDetail: ArrayList<TagsDetailModel>,
    @SerializedName("rule")
    var rule: Int,
)
