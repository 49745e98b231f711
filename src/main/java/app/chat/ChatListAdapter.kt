/*
 * Turns a list of ChatEntry rows into item_chat_list views: onCreateViewHolder inflates the
 * layout, and the holder fills it through the shared bindChatRow and wires the tap. Both
 * conversation lists go through bindChatRow, so a row looks the same here and in the
 * psychologist's list.
 */
package app.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.ChatListResponseModel
import app.model.UserManager
import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * The client's conversation list: one row per person the user chats with, with the last message
 * and the count of messages not read yet. A tap opens the conversation.
 */
class ChatListAdapter(
    private val items: ArrayList<ChatEntry>,
    private val userId: Long,
    private val userManager: UserManager,
    private val itemClickListener: OnItemClickListener,
    private val itemLongClickListener: OnItemLongClickListener
) : RecyclerView.Adapter<ChatListAdapter.ChatEntryHolder>() {

    interface OnItemClickListener {
        /**
         * Receives the adapter position the row was bound at and the conversation shown in it.
         */
        fun onItemClick(position: Int, chatListResponseModel: ChatListResponseModel)
    }

    interface OnItemLongClickListener

    inner class ChatEntryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ChatEntry, position: Int) {
            bindChatRow(itemView, item.chatListResponseModel)
            itemView.setOnClickListener {
                // The position is the one captured when the row was bound; it is not read again on
                // tap.
                itemClickListener.onItemClick(position, item.chatListResponseModel)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatEntryHolder =
        ChatEntryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_list, parent, false))

    override fun onBindViewHolder(holder: ChatEntryHolder, position: Int) = holder.bind(items[position], position)

    override fun getItemCount(): Int = items.size
}

/**
 * Fills a conversation row: name, title, last message (or the deleted notice) and the unread
 * badge, which shows only while there are unread messages.
 */
internal fun bindChatRow(itemView: View, chat: ChatListResponseModel) {
    itemView.findViewById<HWTextView>(R.id.chatListName).text = chat.username ?: ""
    itemView.findViewById<HWTextView>(R.id.chatListTitle).text = chat.userTitle ?: ""
    // Only an explicit false shows the deleted notice; null falls through to the last message, or
    // to empty text when that is missing too.
    itemView.findViewById<HWTextView>(R.id.chatListLastMessage).text =
        if (chat.isMessageActive == false) itemView.context.getString(R.string.message_deleted) else chat.lastMessage ?: ""
    // A missing count counts as 0. With 3 unread the badge reads 3 and shows; with 0 it is GONE
    // and takes no space.
    val unread = chat.unreadCount ?: 0
    itemView.findViewById<HWTextView>(R.id.chatListUnreadCount).apply {
        text = unread.toString()
        visibility = if (unread > 0) View.VISIBLE else View.GONE
    }
}
