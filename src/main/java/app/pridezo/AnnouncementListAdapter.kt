/*
 * Shows announcements in a RecyclerView, one row per list entry, and passes a tapped row's model
 * to the listener. getItemViewType picks a row kind from the entry's class, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder makes the same choice again so that its casts
 * match the holder class. The list is used as passed, so changes to it show only after the adapter
 * is notified.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.AnnouncementDetailModel
import app.util.formatDate
import app.util.toLocalDate2
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class AnnouncementListAdapter(
    private val items: ArrayList<AnnouncementListItem>,
    private val itemClickListener: ItemClickListener,
) :
    RecyclerView.Adapter<AnnouncementListAdapter.BaseViewHolder>() {

    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class AnnouncementViewHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bind(item: AnnouncementListItem.AnnouncementDetailItem) {
            // announcementDate must be ISO local date-time text. It is read as UTC wall time and
            // turned into an Instant before the toLocalDate2 and formatDate helpers render it.
            // Text in any other form makes parse throw during bind.
            val instant = LocalDateTime
                .parse(item.announcementModel.announcementDate)
                .atZone(ZoneOffset.UTC)
                .toInstant()

            // Both branches set visibility because a recycled row keeps the indicator state of the
            // item it showed before.
            if (item.announcementModel.isUnread) {
                itemView.findViewById<ImageView>(ViewIds.unreadIndicator)
                    .visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(ViewIds.unreadIndicator)
                    .visibility = View.GONE
            }

            itemView.findViewById<HWTextView>(ViewIds.notificationTitle)
                .text = item.announcementModel.title

            itemView.findViewById<HWTextView>(ViewIds.notificationContent)
                .text = item.announcementModel.content

            itemView.findViewById<HWTextView>(ViewIds.notificationDate)
                .text = instant.toLocalDate2().formatDate()

            // The listener is replaced on every bind, so a reused row reports its current item and
            // not an earlier one.
            itemView.setOnClickListener {
                itemClickListener.onItemClick(item.announcementModel)
            }
        }
    }

    inner class EmptyStateViewHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bindEmptyState() {
            // Göstermek istediğiniz herhangi bir özel öğe varsa buraya ekleyin
        }
    }


    companion object {
        const val VIEW_TYPE_NORMAL = 1
        const val VIEW_TYPE_EMPTY_STATE = 2

    }

    interface ItemClickListener {
        fun onItemClick(announcementDetailModel: AnnouncementDetailModel)
    }

    /**
     * Any entry that is not an AnnouncementDetailItem maps to the empty-state type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is AnnouncementListItem.AnnouncementDetailItem) {
            VIEW_TYPE_NORMAL
        } else {
            VIEW_TYPE_EMPTY_STATE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_NORMAL -> {
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself.
                val view = inflater.inflate(R.layout.item_notifications, parent, false)
                AnnouncementViewHolder(view)
            }

            else -> {
                val view =
                    inflater.inflate(R.layout.item_notifications_empty_state, parent, false)
                EmptyStateViewHolder(view)
            }
        }
    }

    /**
     * RecyclerView binds a holder only at a position whose view type it was created for, so each
     * cast matches the class onCreateViewHolder built for that code.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_NORMAL -> {
                holder as AnnouncementViewHolder
                holder.bind(items[position] as AnnouncementListItem.AnnouncementDetailItem)
            }

            VIEW_TYPE_EMPTY_STATE -> {
                holder as EmptyStateViewHolder
                holder.bindEmptyState()
            }
        }
    }


    /**
     * Counts every list entry, so an empty list shows no rows at all.
     */
    override fun getItemCount(): Int = items.size
}
