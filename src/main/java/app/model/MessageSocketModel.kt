/*
 * Represents one chat message. It is created either with defaults, for a locally composed message,
 * or from a ChatHistoryResponseModel, for loaded history. The secondary constructor maps the
 * server fields and works out the message state from who sent it. Because this is a data class,
 * equals and copy cover every constructor property, including the random uuid and the
 * construction-time now.
 */
package app.model

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import java.util.UUID

data class MessageSocketModel(val id: Long = 0,
                              val uuid: UUID = UUID.randomUUID(),
                              var content: String,
                              val sentTime: Instant = Instant.now(),
                              val messageType: Int = MessageContentType.Text.value,
                              val state: MessageState,
                              val now: LocalDateTime? = LocalDateTime.now(),
                              var isSent: Boolean = false,
                              var isRead: Boolean = false,
                              var isAutomatic: Boolean = false,
                              val fileUploadId: Int = 0,
                              var isFileMessage: Boolean = false,
                              val fileIconUrl: String? = "",
                              val fileName: String? = "",
                              val isActive: Boolean = true) {

    enum class MessageState {
        Sending,
        Sent,
        Received,
        Delivered,
        Error,
        Read
    }

    /**
     * createDate is parsed as an offset-free ISO local date-time and read as UTC, and a malformed
     * string throws DateTimeParseException. Each call draws a fresh uuid, so two models built from
     * the same response are never equal.
     */
    constructor(responseModel: ChatHistoryResponseModel, localSenderId: Long) : this(
        id = responseModel.id,
        uuid = UUID.randomUUID(),
        content = responseModel.messageText,
        sentTime = LocalDateTime.parse(responseModel.createDate)
            .atZone(ZoneOffset.UTC)
            .toInstant(),
        messageType = responseModel.messageType,
        state = when {
            // A message from anyone other than localSenderId is Received. An own message is
            // Delivered when the response's isSent is true, and Sent otherwise. The isSent and
            // isRead properties below still start false in every case.
            responseModel.senderId != localSenderId -> MessageState.Received
            responseModel.isSent -> MessageState.Delivered
            else -> MessageState.Sent
        },
        isSent = false,
        isRead = false,
        isAutomatic = responseModel.isAutomatic,
        fileUploadId = responseModel.fileUploadId,
        isFileMessage = responseModel.isFileMessage,
        fileIconUrl = responseModel.fileIconUrl,
        fileName = responseModel.fileName,
        isActive = responseModel.isActive
    )

    override fun toString(): String {
        return "MessageSocket(id=$id, uuid=$uuid, content=$content, " +
                "sentTime=$sentTime, messageType=$messageType, state=$state, now=$now, " +
                "isSent=$isSent, isRead=$isRead, isAutomatic=$isAutomatic, fileUploadId=$fileUploadId, " +
                "isFileMessage=$isFileMessage, fileIconUrl=$fileIconUrl, fileName=$fileName, " +
                "isActive=$isActive)"
    }

    /**
     * The default messageType is Text, stored as its value 2.
     */
    enum class MessageContentType(val value: Int) {
        Video(0),
        Audio(1),
        Text(2),
        Link(3)
    }


}
