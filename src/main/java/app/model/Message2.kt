/*
 * Represents a chat message in memory and turns it into the model used to send it. The uuid and
 * sentTime defaults are taken fresh at each construction, so two messages built from the same
 * content are unequal. copy keeps the existing values unless they are overridden.
 */
package app.model

import java.util.UUID
import org.threeten.bp.Instant

data class Message2(
    val id: Long? = null,
    val uuid: UUID = UUID.randomUUID(),
    val content: String,
    val sentTime: Instant = Instant.now(),
    val type: MediaType2 = MediaType2.Text,
    val messageType: MessageType = MessageType.Text,
    val state: MessageState,
) {
    /** # MessageState
     *
     * Status of a message.
     * */
    enum class MessageState {
        Sending,
        Sent,
        Received,
        Delivered,
        Error,
        Read
    }

    /** # MessageType
     *
     * Type of message. */
    enum class MessageType(val value: Int) {
        Video(value = 0),
        Audio(value = 1),
        Text(value = 2),
        Link(value = 3),
    }

    /**
     * Passes only content, sentTime and the media kind from type; id, uuid, state and messageType
     * stay local.
     */
    fun toSendRequest(
        senderId: Long,
        receiverId: Long,
    ): SendMessageRequestModel = SendMessageRequestModel(
        SendMessageModel(
            senderId = senderId,
            receiverId = receiverId,
            content = content,
            sentTime = sentTime,
            messageType = type,
        ),
    )

    override fun toString(): String =
        "Message(id=$id, uuid=$uuid, content=$content, sentTime=$sentTime, type=$type, messageType=$messageType, state=$state)"
}
