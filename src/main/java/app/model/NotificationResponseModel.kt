/*
 * Holds one notification read from JSON, keeping its create, read and delete dates as raw strings.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * id, receiverId, deleteDate and isActive are private, so outside code can read only createDate,
 * type, content, readDate and guid.
 */
data class NotificationResponseModel(

    @SerializedName("id")
    private var id: Int? = null,

    @SerializedName("createDate")
    var createDate: String? = null,

    @SerializedName("type")
    var type: String? = null,

    @SerializedName("content")
    var content: String? = null,

    @SerializedName("receiverId")
    private var receiverId: Int? = null,

    @SerializedName("readDate")
    var readDate: String? = null,

    @SerializedName("deleteDate")
    private var deleteDate: String? = null,

    @SerializedName("isActive")
    private var isActive: Boolean = false,

    @SerializedName("guid")
    var guid: String? = null

)
