/*
 * Lists chosen appointment start times in a RecyclerView, one row per entry, each showing the day,
 * a fifteen-minute time range and a remove control. The adapter keeps the caller's ArrayList as
 * given and never edits it. A remove tap only reports the item to the listener, and the list's
 * owner changes the list and then calls refresh to redraw.
 */
package app.appointment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.util.formatDateWithDay
import app.util.formatTime
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import org.threeten.bp.LocalDateTime

class QuickAppointmentAdapter(
    private val items: ArrayList<LocalDateTime>,
    private val itemRemoveClickedListener: QuickItemRemoveClickedListener
) :
    RecyclerView.Adapter<QuickAppointmentAdapter.QuickAppointmentViewHolder>() {

    interface QuickItemRemoveClickedListener {
        fun onItemRemoveClicked(item: LocalDateTime)
    }

    inner class QuickAppointmentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(item: LocalDateTime) {
            // items.first() cannot fail here because bind runs only for positions below
            // getItemCount, so the list is non-empty. The check compares by value, so a second
            // entry equal to the first date-time also hides its divider.
            val date = item.toLocalDate()
            val time = item.toLocalTime()
            // The image is hidden on the first item only
            if (item == items.first()) {
                itemView.findViewById<ImageView>(ViewIds.dividerImage).visibility = View.INVISIBLE

            } else {
                itemView.findViewById<ImageView>(ViewIds.dividerImage).visibility = View.VISIBLE
            }
            itemView.findViewById<HWTextView>(ViewIds.dateText).text = formatDateWithDay(date)
            val sessionStart = formatTime(time)
            // The end time is the start plus 15 minutes and wraps past midnight, so 23:50 gives an
            // end of 00:05.
            val sessionEnd = formatTime(time.plusMinutes(15L))
            itemView.findViewById<HWTextView>(ViewIds.timeText).text =
                "$sessionStart-$sessionEnd"

            itemView.findViewById<HWTextView>(ViewIds.removeText).setOnClickListener {
                onRemoveClick(item, it)
            }

        }

        private fun onRemoveClick(
            item: LocalDateTime,
            view: View?
        ) {
            itemRemoveClickedListener.onItemRemoveClicked(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): QuickAppointmentViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view: View =
            layoutInflater.inflate(R.layout.item_selected_appointment, parent, false)
        return QuickAppointmentViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(
        holder: QuickAppointmentViewHolder,
        position: Int
    ) {
        val item = items[position]
        holder.bind(item)
    }

    fun refresh() {
        notifyDataSetChanged()
    }
}
