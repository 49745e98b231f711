/*
 * Inflates and fills rows the same way as the client's list, through bindChatRow. Only the tap
 * differs: it reports single fields of the client instead of the whole conversation.
 */
package app.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivabex.R

/**
 * The psychologist's conversation list: one row per client, as in the client's list. A tap gives
 * the client's id, name and title.
 */
class PsyChatListAdapter(
    private val items: ArrayList<ChatItem2>,
    private val itemClickListener: PsyItemClickListener,
    private val itemLongClickListener: PsyItemLongClickListener
) : RecyclerView.Adapter<PsyChatListAdapter.PsyChatHolder>() {

    interface PsyItemClickListener {
        /**
         * id is the conversation's customerId, and name and tag are its username and userTitle;
         * either text may be null.
         */
        fun onItemClick(position: Int, id: Int, name: String?, tag: String?)
    }

    interface PsyItemLongClickListener

    inner class PsyChatHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ChatItem2, position: Int) {
            // ChatItem2 is ChatEntry, so response is the same model the client's list binds.
            bindChatRow(itemView, item.response)
            itemView.setOnClickListener {
                // A conversation without a customerId reports id 0.
                itemClickListener.onItemClick(position, item.response.customerId ?: 0, item.response.username, item.response.userTitle)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PsyChatHolder =
        PsyChatHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_list, parent, false))

    override fun onBindViewHolder(holder: PsyChatHolder, position: Int) = holder.bind(items[position], position)

    override fun getItemCount(): Int = items.size
}
