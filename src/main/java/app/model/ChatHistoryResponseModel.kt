/*
 * Holds one chat message as Gson maps it from JSON through the SerializedName keys. It carries the
 * sender and receiver ids, the text with an Int type code and the creation date as a raw string.
 * It also has sent, read, automatic and active flags and the fields that describe an attached
 * file.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ChatHistoryResponseModel(

    @SerializedName("id")
    val id: Long,

    @SerializedName("senderId")
    val senderId: Long,

    @SerializedName("receiverId")
    val receiverId: Long,

    @SerializedName("messageText")
    val messageText: String,

    @SerializedName("messageType")
    val messageType: Int,

    @SerializedName("createDate")
    val createDate: String,

    @SerializedName("isSent")
    val isSent: Boolean,

    @SerializedName("isRead")
    val isRead: Boolean,

    @SerializedName("isAutomatic")
    val isAutomatic: Boolean,

    @SerializedName("fileUploadId")
    val fileUploadId: Int,

    @SerializedName("isFileMessage")
    val isFileMessage: Boolean,

    @SerializedName("fileIconUrl")
    val fileIconUrl: String,

    @SerializedName("fileName")
    val fileName: String,

    @SerializedName("isActive")
    val isActive: Boolean
)
