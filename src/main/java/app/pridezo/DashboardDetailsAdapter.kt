/*
 * Renders session requests in a RecyclerView, with an empty-state row for any item that is not a
 * SessionRequestsDetail. getItemViewType picks type 1 or 2 for each position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the holder and item back by that same
 * number, so all three methods must agree on the numbers. A request row shows a coloured type
 * badge, how long ago the request was made measured against the current UTC time, and the
 * customer's name and id. Taps on a request row go to the SessionRequestsClickListener given at
 * construction.
 */
package app.pridezo

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.model.UnansweredRequestsItemsModel

import com.mivabex.R

import kotlinx.android.synthetic.main.item_dashboard_details.view.*
import kotlinx.android.synthetic.main.item_notifications_empty_state.view.*

import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

/**
 * items is kept as the caller's list, not a copy, so getItemCount and binding always read its
 * current contents.
 */
class DashboardDetailsAdapter(
        private val items: ArrayList<SessionRequestsState>,
        private val itemClickListener: SessionRequestClickListener
        ) : RecyclerView.Adapter<DashboardDetailsAdapter.DashboardViewHolder>() {

    companion object {

    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: DashboardViewHolder, position: Int) {
        // Type 1 is returned only for SessionRequestsDetail entries, so the item cast here matches
        // the holder created for that type.
        when (getItemViewType(position)) {
            1 -> (holder as AppointmentViewHolder).bindAppointment(items[position] as SessionRequestsState.SessionRequestsDetail, position)
            2 -> (holder as EmptyStateViewHolder).bindEmptyState()
            else -> {
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboardViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any view type other than 1 gets the empty-state layout.
        return when (viewType) {
            1 -> AppointmentViewHolder(inflater.inflate(R.layout.item_dashboard_details, parent, false))
            else -> EmptyStateViewHolder(inflater.inflate(R.layout.item_notifications_empty_state, parent, false))
        }
    }

    /**
     * A SessionRequestsDetail maps to 1, and every other SessionRequestsState entry maps to 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if(items[position] is SessionRequestsState.SessionRequestsDetail){
            1
        } else {
            2
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Shared base so the adapter's type parameter covers both row kinds; it is inner so subclasses
     * can reach itemClickListener.
     */
    abstract inner class DashboardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class AppointmentViewHolder(itemView: View) : DashboardViewHolder(itemView) {
        @RequiresApi(Build.VERSION_CODES.O)
        fun bindAppointment(item: SessionRequestsState.SessionRequestsDetail, position: Int) {

            // Each visibility is set on every bind because holders are recycled between positions
            // and would otherwise keep what an earlier bind left.
            itemView.ll_panel_one_item_dl.visibility = View.VISIBLE
            itemView.ll_panel_two_item_dl.visibility = View.VISIBLE
            itemView.tv_activity_name_item_dl.visibility = View.GONE
            itemView.tv_time_ago_user_weight_inactive_psy.visibility = View.VISIBLE
            itemView.ll_weight_data_item_dl.visibility = View.GONE

            // Type 1 gets the purple session badge; null or any other value falls to the blue
            // pre-meeting badge.
            if (item.sessionRequestsResponseModel.type != null && item.sessionRequestsResponseModel.type == 1){
                itemView.tv_type_item_dl.setBackgroundDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.activity_purple_bg_inactive))
                itemView.tv_type_item_dl.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPurple))
                itemView.tv_type_item_dl.text = itemView.context.getString(R.string.session)
            } else {
                itemView.tv_type_item_dl.setBackgroundDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.activity_blue_bg_inactive))
                itemView.tv_type_item_dl.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                itemView.tv_type_item_dl.text = itemView.context.getString(R.string.pre_meeting)
            }
            // requestDate must be an ISO-8601 local date-time without an offset, or parse throws.
            // It is treated as UTC wall time because it is compared with LocalDateTime.now in UTC.
            val dateAndTimeParsed: LocalDateTime = LocalDateTime.parse(item.sessionRequestsResponseModel.requestDate)
            val timeDelta = Duration.between(
                dateAndTimeParsed,
                LocalDateTime.now(ZoneOffset.UTC)
            )
            // Larger units come from integer division with fixed 30-day months and 12-month years,
            // so a year here is 360 days. Example: a request 400 days old gives 9600 hours, 400
            // days, 13 months and 1 year.
            val timeDeltaHours = timeDelta.toHours()
            val timeDeltaMinutes = timeDelta.toMinutes()
            val timeDeltaDays = timeDeltaHours / 24
            val timeDeltaMonth = timeDeltaDays / 30
            val timeDeltaYear = timeDeltaMonth / 12

            // The branches run from the largest unit down. At 400 days, months is 13, which is
            // above 11, so yearAgo is shown with 1. At 45 days, months is 1 and days falls in
            // 30..359, so monthAgo is shown. At 10 days the age is 240 hours, so daysAgo is shown
            // with 10. Exactly 24 hours is shown as 24 hours, not one day.
            if (timeDeltaMonth > 11) {
                // Comparing the number's text with "1" picks the singular string only for exactly
                // one unit.
                itemView.tv_time_ago_user_weight_inactive_psy.text = if (timeDeltaYear.toString() != "1"){
                    itemView.context.getString(R.string.yearsAgo, (timeDeltaYear).toString())
                } else {
                    itemView.context.getString(R.string.yearAgo, (timeDeltaYear).toString())
                }
            } else if (timeDeltaDays >= 30 && timeDeltaDays < 360) {
                itemView.tv_time_ago_user_weight_inactive_psy.text = if (timeDeltaMonth.toString() != "1") {
                    itemView.context.getString(R.string.monthsAgo, (timeDeltaMonth).toString())
                } else {
                    itemView.context.getString(R.string.monthAgo, (timeDeltaMonth).toString())
                }
            } else if (timeDeltaHours in 25..719) {
                itemView.tv_time_ago_user_weight_inactive_psy.text = if (timeDeltaDays.toString() != "1") {
                    itemView.context.getString(R.string.daysAgo, (timeDeltaDays).toString())
                } else {
                    itemView.context.getString(R.string.dayAgo, (timeDeltaDays).toString())
                }
            } else if (timeDeltaHours in 1..24) {
                itemView.tv_time_ago_user_weight_inactive_psy.text = if (timeDeltaHours.toString() != "1"){
                    itemView.context.getString(R.string.hoursAgo, (timeDeltaHours).toString())
                } else {
                    itemView.context.getString(R.string.hourAgo, (timeDeltaHours).toString())
                }
            } else if (timeDeltaMinutes in 1..60) {
                itemView.tv_time_ago_user_weight_inactive_psy.text = if (timeDeltaMinutes.toString() != "1") {
                    itemView.context.getString(R.string.minutesAgo, (timeDeltaMinutes).toString())
                } else {
                    itemView.context.getString(R.string.minuteAgo, (timeDeltaMinutes).toString())
                }
            } else {
                itemView.tv_time_ago_user_weight_inactive_psy.text = itemView.context.getString(R.string.nowTitle) + " "
            }

            itemView.tv_patient_name_item_dl.text = item.sessionRequestsResponseModel.customerName ?: "asd"
            itemView.tv_customer_id_dl.text = item.sessionRequestsResponseModel.customerId.toString()

            // The listener is replaced on every bind, so a recycled view reports the item it
            // currently shows.
            itemView.setOnClickListener { onAppointmentClicked(item, it) }
        }

        private fun onAppointmentClicked(item: SessionRequestsState.SessionRequestsDetail, view: View) {
            // The listener gets the underlying response model, not the SessionRequestsDetail
            // wrapper.
            itemClickListener.onSessionRequestClicked(item.sessionRequestsResponseModel)
        }

    }

            /**
             * The text is fixed, so every item that is not a detail renders the same.
             */
            inner class EmptyStateViewHolder(itemView: View) : DashboardViewHolder(itemView) {
                fun bindEmptyState() {
                    itemView.tv_emp_state_title_psy.text = itemView.context.getString(R.string.providerNoAwaitingRequestLabel)
                }
            }

            /**
             * Callback for taps on request rows; it receives the tapped request's response model.
             */
            interface SessionRequestClickListener {
                fun onSessionRequestClicked(sessionRequestsDetailModel : UnansweredRequestsItemsModel)
            }
        }
