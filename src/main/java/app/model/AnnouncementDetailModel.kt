/*
 * Holds one announcement as Gson parses it from JSON by these keys; every field except isUnread
 * may be null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AnnouncementDetailModel(

    @SerializedName("announcementId")
    val announcementId: Int?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("content")
    val content: String?,

    @SerializedName("announcementDate")
    val announcementDate: String?,

    @SerializedName("isUnread")
    val isUnread: Boolean
)
