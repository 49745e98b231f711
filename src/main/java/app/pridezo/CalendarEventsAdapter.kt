/*
 * Shows calendar rows in a RecyclerView, and each CalendarEventItem subtype has its own layout and
 * holder. getItemViewType maps an item to a type constant, and onCreateViewHolder inflates the
 * layout for that constant. onBindViewHolder then casts the holder and item back to the matching
 * subtypes, so these three methods must stay in step. Event rows read their start and end as UTC,
 * turn them into local times, and choose a label, colours and time range by session type.
 */
package app.pridezo

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.SessionType
import app.util.toLocalTimeWithOffset
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class CalendarEventsAdapter(
    private val items: ArrayList<CalendarEventItem>,
    private val itemClickListener: CalendarEventClickListener
) : RecyclerView.Adapter<CalendarEventsAdapter.CalendarViewHolder>() {

    /**
     * These view-type keys are returned by getItemViewType and switched on in onCreateViewHolder
     * and onBindViewHolder, so they only need to differ from each other.
     */
    companion object {
        private const val TYPE_EVENT = 1
        private const val TYPE_EMPTY_STATE = 2
    }

    interface CalendarEventClickListener

    inner class CalendarEventViewHolder(itemView: View) : CalendarViewHolder(itemView) {
        /**
         * Because of this annotation, onBindViewHolder, which calls bind, carries it too; both
         * require API 26 or newer.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        fun bind(item: CalendarEventItem.Detail) {
            // date and dateEnd must be ISO local date-time text without an offset; each is read as
            // UTC wall-clock time and turned into an Instant. Both are parsed in every branch, so
            // an unparseable dateEnd throws even for the fixed-length types.
            val time: LocalDateTime = LocalDateTime.parse(item.calendarEventsDetailModel.date)
            val startTimeUtc: Instant = time.atZone(ZoneOffset.UTC).toInstant()
            val endTimeUtc: LocalDateTime = LocalDateTime.parse(item.calendarEventsDetailModel.dateEnd)

            val endTimeUtc2: Instant = endTimeUtc.atZone(ZoneOffset.UTC).toInstant()

            // Instant.toString ends in Z; stripping it gives the plain UTC text that
            // toLocalTimeWithOffset takes alongside the Instant.
            val startTimeUtcZ: String = startTimeUtc.toString().replace("Z", "")
            val endTimeUtcZ: String = endTimeUtc2.toString().replace("Z", "")

            when (item.calendarEventsDetailModel.type) {
                SessionType.PreMeeting.value -> {
                    itemView.findViewById<HWTextView>(ViewIds.calendarEventType)
                        .text = itemView.context.getString(R.string.appointments_premeeting_set_button_text)

                    itemView.findViewById<HWTextView>(ViewIds.calendarEventType)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.messageSendColor))

                    itemView.findViewById<HWTextView>(ViewIds.calendarEventType)
                        .setBackgroundDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.activity_blue_bg_inactive))

                    // The end is the converted start plus a fixed 15 minutes, and dateEnd is not
                    // used; a local start of 10:00 gives the range 10:00 - 10:15.
                    itemView.findViewById<HWTextView>(ViewIds.calendarEventTime).text = "${toLocalTimeWithOffset(startTimeUtc, startTimeUtcZ)} - " +
                            "${toLocalTimeWithOffset(startTimeUtc, startTimeUtcZ).plusMinutes(15)}"

                    itemView.findViewById<HWTextView>(ViewIds.calendarEventTitle).text = "${item.calendarEventsDetailModel.assignedUserId} - ${item.calendarEventsDetailModel.customerName}"
                }
                SessionType.Session.value -> {
                    itemView.findViewById<HWTextView>(ViewIds.calendarEventType)
                        .text = itemView.context.getString(R.string.payment_session_package)

                    itemView.findViewById<HWTextView>(ViewIds.calendarEventType)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPurple))

                    itemView.findViewById<HWTextView>(ViewIds.calendarEventType)
                        .setBackgroundDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.activity_purple_bg_inactive))

                    // Session rows also ignore dateEnd and end a fixed 50 minutes after the start,
                    // so a local start of 10:00 reads 10:00 - 10:50.
                    itemView.findViewById<HWTextView>(ViewIds.calendarEventTime).text = "${toLocalTimeWithOffset(startTimeUtc, startTimeUtcZ)} - " +
                            "${toLocalTimeWithOffset(startTimeUtc, startTimeUtcZ).plusMinutes(50)}"

                    itemView.findViewById<HWTextView>(ViewIds.calendarEventTitle).text = "${item.calendarEventsDetailModel.assignedUserId} - ${item.calendarEventsDetailModel.customerName}"

                }
                else -> {
                    itemView.findViewById<HWTextView>(ViewIds.calendarEventType)
                        .text = itemView.context.getString(R.string.otherTitle)

                    itemView.findViewById<HWTextView>(ViewIds.calendarEventType)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.messageSendColor))

                    itemView.findViewById<HWTextView>(ViewIds.calendarEventType)
                        .setBackgroundDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.activity_blue_bg_inactive))

                    // Only this branch uses dateEnd, and only the first five characters of the
                    // converted end's text are kept; text shorter than five characters would make
                    // substring throw.
                    itemView.findViewById<HWTextView>(ViewIds.calendarEventTime).text = "${toLocalTimeWithOffset(startTimeUtc, startTimeUtcZ)} - " +
                            "${toLocalTimeWithOffset(endTimeUtc2, endTimeUtcZ).toString().substring(0,5)}"

                    // An empty title falls back to a generic string resource; any other title is
                    // shown as is.
                    itemView.findViewById<HWTextView>(ViewIds.calendarEventTitle).text =
                        if (item.calendarEventsDetailModel.title != "") item.calendarEventsDetailModel.title else
                            itemView.context.getString(R.string.providerCalendarEventTitle)
                }
            }
        }
    }

    /**
     * This common base lets the adapter be typed on one holder class while it creates two
     * different holders.
     */
    abstract inner class CalendarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class EmptyStateViewHolder(itemView: View) : CalendarViewHolder(itemView) {
        fun bind() {
            // The empty state layout needs no binding.
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        // The holder and item are cast to the subtypes that getItemViewType and onCreateViewHolder
        // pair with this position; any mismatch throws ClassCastException.
        when(getItemViewType(position)) {
            TYPE_EVENT -> { (holder as CalendarEventViewHolder).bind(items[position] as CalendarEventItem.Detail) }
            TYPE_EMPTY_STATE -> { (holder as EmptyStateViewHolder).bind() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every view type other than TYPE_EVENT gets the empty-state layout, which is how
        // TYPE_EMPTY_STATE is handled.
        return when(viewType) {
            TYPE_EVENT -> {
                val view = inflater.inflate(R.layout.item_calendar_details, parent, false)
                CalendarEventViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_notifications_empty_state, parent, false)
                EmptyStateViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed interface, so adding a CalendarEventItem subtype
        // stops compilation until it is mapped here.
        return when(items[position]) {
            is CalendarEventItem.Detail -> TYPE_EVENT
            is CalendarEventItem.CalendarEventEmpty -> TYPE_EMPTY_STATE
        }
    }

    override fun getItemCount() = items.size
}
