/*
 * Gson request body for sending a chat message between two users, with its send time and media
 * type.
 */
package app.model

import com.google.gson.annotations.SerializedName

import org.threeten.bp.Instant

/**
 * The type property is serialized under the key action and defaults to SessionType2.MESSAGE.
 */
data class SendMessageModel(
    @SerializedName("senderId")
    val senderId: Long,
    @SerializedName("receiverId")
    val receiverId: Long,
    @SerializedName("content")
    val content: String,
    @SerializedName("sentTime")
    val sentTime: Instant,
    @SerializedName("messageType")
    val messageType: MediaType2,
    @SerializedName("action")
    val type: SessionType2 = SessionType2.MESSAGE,
)
