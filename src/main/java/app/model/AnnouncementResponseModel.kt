package app.model

import com.google.gson.annotations.SerializedName

/**
 ** Announcement response Model
 */
data class AnnouncementResponseModel(
    @SerializedName("records")
    var records: ArrayList<AnnouncementDetailModel>,
    @SerializedName("pageSize")
    private var pageSize: Int?,
    @SerializedName("pageNumber")
    private var pageNumber: Int?,
    @SerializedName("unreadCount")
    var unreadCount: Int?
)
