package app.chat

import app.model.MessageSocketModel
import app.model.ProvidersModel
import java.util.UUID
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

//All items of RecyclerView items in  Chat (Date, Chat Item, etc...) must implement this 'sealed' interface.
// Since this is implemented as sealed, it cannot be implemented anywhere else
// All implementations must be on this file.
sealed interface ChatMessage
{
    data class ChatDateMessage(val date: LocalDate) : ChatMessage
    // The vars (id, content, state and the flags) count in equals and hashCode, so changing them
    // changes equality. id starts at 0 until one is set. fileUploadId, fileIconUrl and fileName
    // are null only when null is passed explicitly; their defaults are 0 and "". Each instance
    // gets its own default availableProviderTypes list. type is a plain Int here.
    data class ChatTextMessage(
        //id is the identifier of each chat message
        var id: Long = 0,
        val uuid: UUID,
        //Content of the chat item (bubble) ; text or media url
        var content: String,
        val sentTime: LocalTime,
        val type: Int,
        var state: MessageSocketModel.MessageState,
        val mediaInfo: MediaInfo? = null,
        var isAutomatic: Boolean = false,
        var isTrialUsed: Boolean = false,
        var isPreMeetSet: Boolean = false,
        val fileUploadId: Int? = 0,
        var isFileMessage: Boolean = false,
        val fileIconUrl: String? = "",
        val fileName: String? = "",
        val isActive:Boolean = true,
        val availableProviderTypes: ArrayList<ProvidersModel>? = arrayListOf(),
    ): ChatMessage
    {
        // Received only when state is Received; every other state maps to Sent.
        enum class MessageDirection {
            //The message was coming from 'the other side',. receiving messages from 'the other side'
            Received,
            //The messages were sent to 'the other side'.  sending messages to 'the other side'
            Sent
        }

        //Actually, we don't need to keep both MessageDirection and state,
        // but just state is enough here.
        // The direction is based on state to get put for UI code
        // Changing to 'get' so it won't be included in the dataclass/copy.
        val direction: MessageDirection
            get() = if(state == MessageSocketModel.MessageState.Received) MessageDirection.Received else MessageDirection.Sent


        // playing and mediaPosition are part of equals and hashCode. Mutating them changes
        // equality.
        data class MediaInfo(
            //media Uri
            val uri: String,
            //"text message" item doesn't have duration information
            //"audio" and/or "video" item must have 'duration' available
            val mediaDuration: Duration? = null,
            //these 2 fields are not 'val', so that they can be 'changed' after created
            var isPlaying: Boolean = false,
            var mediaPosition: Int = 0
        )
    }
}
