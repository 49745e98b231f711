package app.model

import com.google.gson.annotations.SerializedName

/**
 ** Chat Send Message request Model
 */
data class ChatSendMessageRequestModel(
    @SerializedName("receiverId")
    private val receiverId: Long,
    @SerializedName("messageContent")
    private val messageContent: String,
    @SerializedName("fileUploadId")
    private val fileUploadId: Int
)
