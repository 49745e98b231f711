/*
 * Shows today's sessions in a RecyclerView, choosing a detail or empty-state layout for each item.
 * getItemViewType maps SessionDetail items to one view-type code and everything else to the other,
 * onCreateViewHolder inflates by that code, and onBindViewHolder casts the holder and item back
 * using the same code. Detail rows parse the session date as UTC, style a type label, and show the
 * date, time range and client. Taps on the row go to the SessionClickListener given at
 * construction.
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
import app.model.TodaysSessionsResponseModel
import app.util.formatDateWithDay
import app.util.formatTime
import app.util.toLocalDate2
import app.util.toLocalTime2
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class SessionsAdapter2(
	private val items: ArrayList<SessionState>,
	private val itemClickListener: SessionClickListener
) : RecyclerView.Adapter<SessionsAdapter2.SessionsBaseViewHolder>() {

	interface SessionClickListener {
		fun onSessionClick(todaySessionsDetailModel: TodaysSessionsResponseModel)
	}

	inner class SessionItemViewHolder(itemView: View) : SessionsBaseViewHolder(itemView) {
		@RequiresApi(Build.VERSION_CODES.O)
		fun bind(item: SessionState.SessionDetail) {
			val sessionDetail = item.todaySessionsDetailModel
			// Stripping "Z" leaves local date-time text of the form yyyy-MM-ddTHH:mm:ss, which
			// LocalDateTime.parse accepts. If the model or its date is null, sessionTime is null
			// and parse throws.
			val sessionTime = sessionDetail?.sessionDate?.replace("Z", "")

			val sessionDate = LocalDateTime.parse(sessionTime)
			// The parsed wall-clock value is pinned to UTC to form an Instant, and toLocalDate2
			// and toLocalTime2 derive the shown date and times from it.
			val instant = sessionDate.atZone(ZoneOffset.UTC).toInstant()

			// Type 1 shows a purple session label with a 50-minute range, and any other type gets
			// the blue pre-meeting label with a 15-minute range. For example, a 09:30 start ends
			// at 10:20 or at 09:45.
			if (sessionDetail?.type == 1) {
				itemView.findViewById<HWTextView>(ViewIds.sessionTypeText).setBackgroundDrawable(
					ContextCompat.getDrawable(itemView.context, R.drawable.activity_purple_bg_inactive)
				)
				itemView.findViewById<HWTextView>(ViewIds.sessionTypeText).setTextColor(
					ContextCompat.getColor(itemView.context, R.color.colorPurple)
				)
				itemView.findViewById<HWTextView>(ViewIds.sessionTypeText).text =
					itemView.context.getString(R.string.session)
				itemView.findViewById<HWTextView>(ViewIds.sessionTimeText).text =
					formatTime(toLocalTime2(instant)) + "-" + formatTime(toLocalTime2(instant).plusMinutes(50))
				itemView.findViewById<HWTextView>(ViewIds.sessionDateText).text =
					formatDateWithDay(toLocalDate2(instant))
			} else {
				itemView.findViewById<HWTextView>(ViewIds.sessionTypeText).setBackgroundDrawable(
					ContextCompat.getDrawable(itemView.context, R.drawable.activity_blue_bg_inactive)
				)
				itemView.findViewById<HWTextView>(ViewIds.sessionTypeText).setTextColor(
					ContextCompat.getColor(itemView.context, R.color.colorPrimary)
				)
				itemView.findViewById<HWTextView>(ViewIds.sessionTypeText).text =
					itemView.context.getString(R.string.pre_meeting)
				itemView.findViewById<HWTextView>(ViewIds.sessionDateText).text =
					formatDateWithDay(toLocalDate2(instant))
				itemView.findViewById<HWTextView>(ViewIds.sessionTimeText).text =
					formatTime(toLocalTime2(instant)) + "-" + formatTime(toLocalTime2(instant).plusMinutes(15))
			}

			// Set user information
			itemView.findViewById<HWTextView>(ViewIds.clientNameText).text = sessionDetail?.clientUsername
			// A null model or a null user id becomes the text "null" here, because Kotlin's
			// toString on a nullable receiver returns that string.
			itemView.findViewById<HWTextView>(ViewIds.clientIdText).text = sessionDetail?.clientUserId.toString()

			// The listener is set on every bind and replaces the one from this holder's earlier
			// item, so a tap reports the row's current model.
			itemView.findViewById<LinearLayout>(ViewIds.sessionDetailLayout).setOnClickListener { v ->
				handleClick(item, v)
			}
		}

		private fun handleClick(item: SessionState.SessionDetail, view: View) {
			itemClickListener.onSessionClick(item.todaySessionsDetailModel)
		}
	}

	inner class EmptyStateViewHolder(itemView: View) : SessionsBaseViewHolder(itemView) {
		/**
		 * Binding sets nothing, so the empty-state row shows the inflated layout as it is.
		 */
		fun showEmptyState() {}
	}

	abstract inner class SessionsBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionsBaseViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		return if (viewType == TYPE_DETAIL) {
			SessionItemViewHolder(
				inflater.inflate(R.layout.item_dashboard_details, parent, false)
			)
		} else {
			EmptyStateViewHolder(
				inflater.inflate(R.layout.item_notifications_empty_state, parent, false)
			)
		}
	}

	/**
	 * The API 26 annotation matches the one on SessionItemViewHolder.bind, which this method
	 * calls.
	 */
	@RequiresApi(Build.VERSION_CODES.O)
	override fun onBindViewHolder(holder: SessionsBaseViewHolder, position: Int) {
		when (getItemViewType(position)) {
			TYPE_DETAIL -> (holder as SessionItemViewHolder).bind(items[position] as SessionState.SessionDetail)
			TYPE_EMPTY -> (holder as EmptyStateViewHolder).showEmptyState()
		}
	}

	override fun getItemViewType(position: Int): Int {
		return when (items[position]) {
			is SessionState.SessionDetail -> TYPE_DETAIL
			else -> TYPE_EMPTY
		}
	}

	override fun getItemCount(): Int {
		return items.size
	}

	companion object {
		private const val TYPE_DETAIL = 1
		private const val TYPE_EMPTY = 2
	}
}
