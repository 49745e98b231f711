/*
 * Lists requested session time slots as selectable rows. Each SessionRequestItem carries a
 * timestamp string and an isSelected flag. bind turns the timestamp into date-and-time text and
 * styles the row from the flag. A tap flips the flag on the item itself, restyles the row in place
 * and reports the new state through SessionItemClickListener. deselectAll clears the flag on the
 * given items and redraws every row, so selection lives in the items, not in the adapter.
 */
package app.pridezo

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.util.formatDateWithDay
import app.util.formatTime
import app.util.toLocalDate2
import app.util.toLocalTimeWithOffset
import app.pridezo.SessionRequestItem as SessionRequestsDetailsAdapterItem
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class SessionRequestsDetailsAdapter(
    private val items: ArrayList<SessionRequestsDetailsAdapterItem>?,
    private val itemClickListener: SessionItemClickListener
) :
    RecyclerView.Adapter<SessionRequestsDetailsAdapter.SessionRequestsBaseViewHolder>() {

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: SessionRequestsBaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            NOTIFICATION_DETAILS_VIEW_TYPE -> (holder as SlotViewHolder).bind(
                items?.get(position) as SessionRequestsDetailsAdapterItem,
                position
            )
            NOTIFICATION_EMPTY_VIEW_TYPE -> (holder as EmptyViewHolder).showEmptyState()
        }
    }

    /**
     * A null list counts as empty and gives zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Every position is reported as a slot row, whatever the list holds.
     */
    override fun getItemViewType(position: Int): Int {
        return NOTIFICATION_DETAILS_VIEW_TYPE
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SessionRequestsBaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Any view type other than the slot type gets the empty-state layout.
        return when (viewType) {
            NOTIFICATION_DETAILS_VIEW_TYPE -> {
                val view = layoutInflater.inflate(
                    R.layout.item_sessions_request_slot_list, parent, false
                )
                SlotViewHolder(view)
            }
            else -> {
                val view = layoutInflater.inflate(
                    R.layout.item_notifications_empty_state, parent, false
                )
                EmptyViewHolder(view)
            }
        }
    }

    abstract inner class SessionRequestsBaseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    inner class SlotViewHolder(itemView: View) : SessionRequestsBaseViewHolder(itemView) {

        @RequiresApi(Build.VERSION_CODES.O)
        fun bind(item: SessionRequestsDetailsAdapterItem, position: Int) {
            // Stripping the Z lets LocalDateTime.parse accept the text, and atZone(UTC) then reads
            // it as UTC again. replace removes every Z in the string, not only a trailing one.
            val formattedDate = item.slotResponseModel.replace("Z", "")
            val instantStartTime =
                LocalDateTime.parse(formattedDate).atZone(ZoneOffset.UTC).toInstant()
            // The text is the formatted date, one space, then the formatted time; the time helper
            // also receives the stripped timestamp string.
            itemView.findViewById<HWTextView>(ViewIds.slotDateText).text =
                StringBuilder().append(instantStartTime.toLocalDate2()?.let {
                    it.formatDateWithDay()
                }).append(' ')
                    .append(instantStartTime.toLocalTimeWithOffset(formattedDate)
                        ?.formatTime())
                    .toString()

            if (item.isSelected) {
                itemView.findViewById<HWTextView>(ViewIds.slotDateText).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.messageSendColor
                    )
                )
                itemView.findViewById<LinearLayout>(ViewIds.slotLayout)
                    .setBackgroundResource(R.drawable.activity_blue_bg_blue_stroke)
            } else {
                itemView.findViewById<HWTextView>(ViewIds.slotDateText).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.colorText
                    )
                )
                itemView.findViewById<LinearLayout>(ViewIds.slotLayout)
                    .setBackgroundResource(R.drawable.activity_white_bg_gray_stroke)
            }

            itemView.setOnClickListener {
                onItemClicked(item, this, this@SessionRequestsDetailsAdapter, it)
            }
        }

        private fun onItemClicked(
            item: SessionRequestsDetailsAdapterItem,
            slotViewHolder: SlotViewHolder,
            sessionRequestsDetailsAdapter: SessionRequestsDetailsAdapter,
            v: View
        ) {
            // The flag is changed on the list's own item object, so the next bind after recycling
            // draws the same state; the views are updated directly rather than through a notify
            // call.
            item.isSelected = !item.isSelected
            slotViewHolder.itemView.findViewById<LinearLayout>(ViewIds.slotLayout)
                .setBackgroundResource(
                    if (item.isSelected) R.drawable.activity_blue_bg_blue_stroke
                    else R.drawable.activity_white_bg_gray_stroke
                )

            slotViewHolder.itemView.findViewById<HWTextView>(ViewIds.slotDateText).setTextColor(
                ContextCompat.getColor(
                    slotViewHolder.itemView.context,
                    if (item.isSelected) R.color.messageSendColor else R.color.colorText
                )
            )
            // The listener gets the state after the flip, so true means the slot was just
            // selected.
            sessionRequestsDetailsAdapter.itemClickListener.onItemClicked(
                item,
                item.isSelected
            )
        }

    }

    inner class EmptyViewHolder(itemView: View) : SessionRequestsBaseViewHolder(itemView) {
        fun showEmptyState() {
            itemView.findViewById<HWTextView>(ViewIds.emptyStateText).text =
                itemView.context.getString(R.string.providerNoAwaitingRequestLabel)
        }
    }

    /**
     * For the redraw to show anything, the given items must be the same objects held in this
     * adapter's list. notifyDataSetChanged then rebinds every row, so all rows pick up the cleared
     * state.
     */
    fun deselectAll(itemsSelected: List<SessionRequestsDetailsAdapterItem>) {
        itemsSelected.forEach { item ->
            item.isSelected = false
        }
        notifyDataSetChanged()
    }

    interface SessionItemClickListener {
        fun onItemClicked(item: SessionRequestsDetailsAdapterItem, status: Boolean)
    }

    companion object {
        private const val NOTIFICATION_DETAILS_VIEW_TYPE = 1
        private const val NOTIFICATION_EMPTY_VIEW_TYPE = 2
    }
}
