/*
 * Holds one received notification as parsed by Gson, with its type, guid, sender and receiver ids,
 * text, message ids and file details.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is mutable and has the same name as its JSON key, so renaming a property changes
 * the key that Gson expects unless a different key is kept.
 */
data class ReceivedNotificationModel(
    @SerializedName("type")
    var type: String,

    @SerializedName("guid")
    var guid: String,

    @SerializedName("receiverId")
    var receiverId: Long,

    @SerializedName("senderId")
    var senderId: Long,

    @SerializedName("content")
    var content: String,

    @SerializedName("messageId")
    var messageId: Long,

    @SerializedName("messageIds")
    var messageIds: List<Long>,

    @SerializedName("fileUploadId")
    var fileUploadId: Int,

    @SerializedName("isFileMessage")
    var isFileMessage: Boolean,

    @SerializedName("fileIconUrl")
    var fileIconUrl: String,

    @SerializedName("fileName")
    var fileName: String,

    @SerializedName("isActive")
    var isActive: Boolean
)
