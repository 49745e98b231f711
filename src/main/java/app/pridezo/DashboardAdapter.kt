/*
 * Backs a RecyclerView of new-client rows with two row kinds. getItemViewType picks Content for
 * NewClientsDetail entries and EmptyState for anything else, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder casts the holder back to that kind before
 * binding it. A detail row shows the customer name, the customer id and how long ago its match
 * date was. A tap on the row hands that row's NewUsersResponseModel to the listener given to the
 * constructor.
 */
package app.pridezo

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.NewUsersResponseModel
import app.pridezo.NewClientsState.NewClientsDetail
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class DashboardAdapter(
    private val items: ArrayList<NewClientsState>,
    private val itemClickListener: OnDashboardItemClickListener
) : RecyclerView.Adapter<DashboardAdapter.BaseViewHolder>() {
    /**
     * Receives the model of a tapped detail row, once for each tap, from the click handler set in
     * bind.
     */
    interface OnDashboardItemClickListener {
        fun onItemClicked(model: NewUsersResponseModel)
    }

    inner class DashboardDetailsViewHolder(itemView: View) : BaseViewHolder(itemView) {
        @RequiresApi(api = Build.VERSION_CODES.O)
        fun bind(item: NewClientsDetail, position: Int) {
            // Every one of these visibilities is set on each bind because a recycled row view can
            // still carry the state left by the row it showed before.
            itemView.findViewById<LinearLayout>(ViewIds.d9).visibility = View.GONE
            itemView.findViewById<HWTextView>(ViewIds.g9).visibility = View.GONE
            itemView.findViewById<ImageView>(ViewIds.oi).visibility = View.VISIBLE
            itemView.findViewById<HWTextView>(ViewIds.Y8).visibility = View.VISIBLE
            itemView.findViewById<HWTextView>(ViewIds.Z8).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(ViewIds.o9).visibility = View.GONE

            // The match date is compared against the current time in UTC
            val oldDate = LocalDateTime.parse(item.newClientsResponseModel.matchDate)
            // LocalDateTime.parse above accepts only ISO local date-time text without an offset
            // and throws on anything else, so a malformed matchDate stops the bind with an
            // exception.
            val currentDate = LocalDateTime.now(ZoneOffset.UTC)

            // Days, months and years come from integer division with fixed 30-day months and
            // 12-month years, so 400 days gives 13 months and 1 year, and 359 days gives 11
            // months.
            val duration = Duration.between(oldDate, currentDate)
            val diffInHours = duration.toHours()
            val diffInMinutes = duration.toMinutes()
            val diffInDays = diffInHours / 24
            val diffInMonths = diffInDays / 30
            val diffInYears = diffInMonths / 12

            // More than 11 months means at least 360 days. The singular string is chosen only when
            // the count is exactly 1, so 360 to 719 days reads as one year and 720 days as two.
            if (diffInMonths > 11) {
                itemView.findViewById<HWTextView>(ViewIds.Z8).text =
                    if (diffInYears.toString() == "1") itemView.context.getString(R.string.yearAgo, (diffInYears).toString()) else itemView.context.getString(
                        R.string.yearsAgo,
                        diffInYears.toString()
                    )
            } else {
                // This branch is reached only below 360 days, so it covers 30 to 359 days: 45 days
                // gives 1 month and 70 days gives 2.
                if (diffInDays >= 30 && diffInDays < 360) {
                    itemView.findViewById<HWTextView>(ViewIds.Z8).text =
                        if (diffInMonths.toString() == "1") itemView.context.getString(R.string.monthAgo, diffInMonths.toString()) else itemView.context.getString(
                            R.string.monthsAgo,
                            diffInMonths.toString()
                        )
                } else {
                    // Of this range only 25 hours up to 29 days gets here, because 720 hours and
                    // above already went to the month branch. 47 hours still divides down to 1
                    // day.
                    if (diffInHours in 25..719) {
                        itemView.findViewById<HWTextView>(ViewIds.Z8).text =
                            if (diffInDays.toString() == "1") itemView.context.getString(R.string.dayAgo, diffInDays.toString()) else itemView.context.getString(
                                R.string.daysAgo,
                                diffInDays.toString()
                            )
                    } else {
                        // Exactly 24 hours is shown as hours, not as one day, because the day
                        // bucket starts at 25.
                        if (diffInHours in 1..24)
                        // In hours
                            itemView.findViewById<HWTextView>(ViewIds.Z8).text =
                                if (diffInHours.toString() == "1") itemView.context.getString(R.string.hourAgo, diffInHours.toString()) else itemView.context.getString(
                                    R.string.hoursAgo,
                                    diffInHours.toString()
                                )
                        else {
                            // This is only reached with less than one whole hour, so the minutes
                            // here run from 1 to 59.
                            if (diffInMinutes in 1..60) {
                                // In minutes
                                itemView.findViewById<HWTextView>(ViewIds.Z8).text =
                                    if (diffInMinutes.toString() == "1") itemView.context.getString(R.string.minuteAgo, diffInMinutes.toString()) else itemView.context.getString(
                                        R.string.minutesAgo,
                                        diffInMinutes.toString()
                                    )
                            } else {
                                // Covers anything under one minute. It also covers any negative
                                // duration from a match date later than now, since every count is
                                // then zero or below and no bucket matches.
                                itemView.findViewById<HWTextView>(ViewIds.Z8).text =
                                    itemView.context.getString(R.string.nowTitle) + " "
                            }
                        }
                    }
                }
            }

            itemView.findViewById<HWTextView>(ViewIds.X8).text =
                item.newClientsResponseModel.customerName ?: "asd"
            itemView.findViewById<HWTextView>(ViewIds.Y8).text =
                item.newClientsResponseModel.customerId.toString()

            // The listener is set again on every bind so that a recycled row reports the model it
            // shows now, not an earlier one.
            itemView.findViewById<LinearLayout>(ViewIds.Bj).setOnClickListener {
                onItemClicked(this@DashboardAdapter, item, it)
            }
        }

        /**
         * Forwards the tapped row's model through the adapter's listener.
         */
        private fun onItemClicked(
            adapter: DashboardAdapter,
            item: NewClientsDetail,
            view: View
        ) {
            adapter.itemClickListener.onItemClicked(item.newClientsResponseModel)
        }
    }

    inner class EmptyStateViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The placeholder text comes from a string resource and does not depend on the list entry
         * at that position.
         */
        fun showNoNewClients() {
            itemView.findViewById<HWTextView>(ViewIds.Q8).text =
                itemView.context.getString(R.string.providerNoNewClientsLabel)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The casts below rely on onCreateViewHolder having built the holder kind that matches
        // this same view type.
        when (getItemViewType(position)) {
            Content -> {
                (holder as DashboardDetailsViewHolder).bind(
                    items[position] as NewClientsDetail,
                    position
                )
            }

            EmptyState -> {
                (holder as EmptyStateViewHolder).showNoNewClients()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val baseViewHolder: BaseViewHolder
        // Any viewType other than Content gets the empty-state layout, so only the two codes from
        // getItemViewType are expected here.
        if (viewType == Content) {
            val v = layoutInflater.inflate(R.layout.item_dashboard_details, parent, false)
            baseViewHolder = DashboardDetailsViewHolder(v)
        } else {
            val v = layoutInflater.inflate(R.layout.item_notifications_empty_state, parent, false)
            baseViewHolder = EmptyStateViewHolder(v)
        }
        return baseViewHolder
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is NewClientsDetail) Content else EmptyState
    }

    override fun getItemCount(): Int {
        return items.size
    }

    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        const val Content: Int = 1
        const val EmptyState: Int = 2
    }
}
