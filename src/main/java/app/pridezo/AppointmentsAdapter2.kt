/*
 * Shows suggested appointments in a RecyclerView, one row per item. getItemViewType maps each item
 * to a view-type code, onCreateViewHolder inflates the detail or empty-state layout for that code,
 * and onBindViewHolder casts the holder and the item back using the same code, so these three
 * mappings must stay in step. Detail rows show the date and a time range whose length depends on
 * the appointment type, and they hide the divider on the first row.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.util.formatDateWithDay
import app.util.formatTime
import app.util.toLocalDate2
import app.util.toLocalTimeWithOffset
import com.mivabex.R
import com.mivabex.core.component.HWTextView

class AppointmentsAdapter2(
	private val items: ArrayList<SuggestedAppointmentItem>
) : RecyclerView.Adapter<AppointmentsAdapter2.AppointmentViewHolder>() {

	abstract inner class AppointmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

	inner class DetailViewHolder(itemView: View) : AppointmentViewHolder(itemView) {
		fun bind(item: SuggestedAppointmentItem.Detail) {
			itemView.findViewById<LinearLayout>(ViewIds.appointmentDetailLayout).visibility = View.VISIBLE

			// The date's string form, with every "Z" removed, is passed together with the raw date
			// to toLocalTimeWithOffset to get the start time.
			var dateTime = item.appointmentModel.date.toString()
			dateTime = dateTime.replace("Z","")

			itemView.findViewById<HWTextView>(ViewIds.appointmentDateText).text = formatDateWithDay(toLocalDate2(item.appointmentModel.date))

			println("dateTime:2: ${item.appointmentModel.date}")
			// Type 1 gives a 50-minute range and any other type gives 15 minutes. For example, a
			// 10:00 start renders as the formatted 10:00 and 10:50, or 10:00 and 10:15, joined by
			// a hyphen.
			if (item.appointmentModel.type == 1) {
				itemView.findViewById<HWTextView>(ViewIds.appointmentTimeText).text =
					formatTime(toLocalTimeWithOffset(item.appointmentModel.date, dateTime)) + "-" +
							formatTime(toLocalTimeWithOffset(item.appointmentModel.date,dateTime).plusMinutes(50))
			} else {
				itemView.findViewById<HWTextView>(ViewIds.appointmentTimeText).text =
					formatTime(toLocalTimeWithOffset(item.appointmentModel.date, dateTime)) + "-" +
							formatTime(toLocalTimeWithOffset(item.appointmentModel.date,dateTime).plusMinutes(15))
			}

			// The comparison is by data-class value, so any row equal to the first item also hides
			// its divider. items.first() is reached only when the list holds at least one row.
			if (item == items.first()) {
				itemView.findViewById<ImageView>(ViewIds.appointmentDividerImage).visibility = View.INVISIBLE
			} else {
				itemView.findViewById<ImageView>(ViewIds.appointmentDividerImage).visibility = View.VISIBLE
			}
		}
	}

	inner class EmptyStateViewHolder(itemView: View) : AppointmentViewHolder(itemView) {
		fun showEmptyState() {
			itemView.findViewById<HWTextView>(ViewIds.appointmentsEmptyText).text = itemView.context.getString(R.string.appointments_empty_state_text)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppointmentViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		return if (viewType == TYPE_DETAIL) {
			DetailViewHolder(
				inflater.inflate(
					R.layout.item_sessions_and_appointments_suggested_detail_home,
					parent,
					false
				)
			)
		} else {
			EmptyStateViewHolder(
				inflater.inflate(
					R.layout.item_sessions_and_appointments_empty_state_home,
					parent,
					false
				)
			)
		}
	}

	override fun onBindViewHolder(holder: AppointmentViewHolder, position: Int) {
		when (getItemViewType(position)) {
			TYPE_DETAIL -> (holder as DetailViewHolder).bind(items[position] as SuggestedAppointmentItem.Detail)
			TYPE_EMPTY -> (holder as EmptyStateViewHolder).showEmptyState()
		}
	}

	override fun getItemViewType(position: Int): Int {
		return when (items[position]) {
			is SuggestedAppointmentItem.Detail -> TYPE_DETAIL
			else -> TYPE_EMPTY
		}
	}

	override fun getItemCount(): Int = items.size

	companion object {
		private const val TYPE_DETAIL = 1
		private const val TYPE_EMPTY = 2
	}
}
