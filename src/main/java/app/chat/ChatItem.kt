package app.chat

import app.model.MediaType2
import app.model.Message2
import java.util.UUID
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

//All items of RecyclerView items in  Chat (Date, Chat Item, etc...) must implement this 'sealed' interface.
// Since this is implemented as sealed, it cannot be implemented anywhere else
// All implementations must be on this file.
sealed interface ChatItem
{
    data class Header(val date: LocalDate) : ChatItem
    // state is a var, so a bubble's state can change in place. As a constructor property it still
    // counts in equals and hashCode.
    data class Content(
        val uuid: UUID,
        //Content of the chat item (bubble) ; text or media url
        val content: String,
        val sentTime: LocalTime,
        val type: MediaType2,//especially useful for media item
        var state: Message2.MessageState,
        val mediaInfo: MediaInfo? = null)
        : ChatItem
    {
        // playing and mediaPosition take part in equals. Two copies of the same media differ while
        // playback state differs.
        data class MediaInfo(
            //media Uri
            val uri: String,
            //"text message" item doesn't have duration information
            //"audio" and/or "video" item must have 'duration' available
            val mediaDuration: Duration? = null,
            //these 2 fileds are not 'val', so that they can be 'changed' after created
            var playing: Boolean = false,
            var mediaPosition: Int = 0
        )
    }
}
