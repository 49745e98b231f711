/*
 * Shows notifications in a RecyclerView and passes a tapped row's notification to the listener.
 * When the list is empty it reports one extra row and uses the empty-state layout for it, so
 * getItemCount and getItemViewType must agree on the empty case. A row's title and body are chosen
 * from the notification's type text rather than shown as stored.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.NotificationResponseModel
import app.util.formatDate
import app.util.toLocalDate2
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class NotificationAdapter(
    private val items: ArrayList<NotificationResponseModel>,
    private val itemClickListener: NotificationClickListener
) : RecyclerView.Adapter<NotificationAdapter.BaseViewHolder>() {

    /**
     * Receives the notification of the tapped row.
     */
    interface NotificationClickListener {
        fun onNotificationClick(notificationResponseModel: NotificationResponseModel)
    }

    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NotificationViewHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bind(item: NotificationResponseModel) {
            // createDate must be ISO local date-time text. It is read as UTC wall time, and any
            // other text makes parse throw during bind.
            val instant = LocalDateTime
                .parse(item.createDate)
                .atZone(ZoneOffset.UTC)
                .toInstant()

            // A null readDate marks the notification as unread. Both branches set visibility
            // because a recycled row keeps its previous state.
            if (item.readDate == null) {
                itemView.findViewById<ImageView>(ViewIds.unreadIndicator).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(ViewIds.unreadIndicator).visibility = View.GONE
            }

            // The title always comes from a string resource picked by type. Types other than these
            // four take the else branch.
            itemView.findViewById<HWTextView>(ViewIds.notificationTitle).text = when(item.type) {
                "ApprovalRequestUpdated" -> itemView.context.getString(R.string.providerNotificationApprovalTitle)
                "NewTrialRequest" -> itemView.context.getString(R.string.providerNotificationTrialTitle)
                "NewSessionRequest" -> itemView.context.getString(R.string.providerNotificationSessionTitle)
                "NewMessage" -> itemView.context.getString(R.string.providerNotificationNewMessageTitle)
                else -> {""}
            }

            // Only ApprovalRequestUpdated shows the notification's own content. The other known
            // types show fixed resource text, so item.content is not used for them.
            itemView.findViewById<HWTextView>(ViewIds.notificationContent).text = when(item.type) {
                "ApprovalRequestUpdated" -> item.content
                "NewTrialRequest" -> itemView.context.getString(R.string.providerNotificationTrialContent)
                "NewSessionRequest" -> itemView.context.getString(R.string.providerNotificationSessionContent)
                "NewMessage" -> itemView.context.getString(R.string.providerNotificationNewMessageContent)
                else -> {""}
            }

            itemView.findViewById<HWTextView>(ViewIds.notificationDate).text =
                instant.toLocalDate2().formatDate()

            // Set on every bind so that a recycled row reports its current notification.
            itemView.setOnClickListener {
                itemClickListener.onNotificationClick(item)
            }
        }
    }

    inner class EmptyStateViewHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bindEmptyState() {
            // Göstermek istediğiniz herhangi bir özel öğe varsa buraya ekleyin
        }
    }

    companion object {
        const val VIEW_TYPE_NOTIFICATION = 1
        const val VIEW_TYPE_EMPTY_STATE = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_NOTIFICATION -> {
                val view = inflater.inflate(R.layout.item_notifications, parent, false)
                NotificationViewHolder(view)
            }

            else -> {
                val view =
                    inflater.inflate(R.layout.item_notifications_empty_state, parent, false)
                EmptyStateViewHolder(view)
            }
        }
    }

    /**
     * With a non-empty list every position is a notification row, so the casts match the holder
     * that onCreateViewHolder built.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_NOTIFICATION -> {
                holder as NotificationViewHolder
                holder.bind(items[position])
            }

            VIEW_TYPE_EMPTY_STATE -> {
                holder as EmptyStateViewHolder
                holder.bindEmptyState()
            }
        }
    }

    /**
     * Example: zero notifications give a count of 1 and one empty-state row, while three give a
     * count of 3 and no empty-state row.
     */
    override fun getItemCount(): Int = if (items.size == 0) 1 else items.size

    /**
     * The result depends only on whether the list is empty, not on the position. For an empty
     * list, position 0 is the empty-state row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items.size == 0) {
            VIEW_TYPE_EMPTY_STATE
        } else {
            VIEW_TYPE_NOTIFICATION
        }
    }
}
