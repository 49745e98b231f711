/*
 * Lists a provider's meetings in a RecyclerView. Each AppointmentItem becomes a row with the
 * customer's name, the customer id and the day the meeting was created, and any other ListItem
 * becomes an empty-state row. getItemViewType returns 1 for appointments and 2 otherwise, and
 * onCreateViewHolder and onBindViewHolder switch on that number to inflate and bind the matching
 * holder.
 */
package app.pridezo

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import app.util.formatDateWithDay

import com.mivabex.R
import com.mivabex.core.component.HWTextView

import kotlinx.android.synthetic.main.item_sessions_list_psy.view.*

import org.threeten.bp.LocalDateTime

class HomeAppointmentsAdapter(
        private val page : String,
        private val items: ArrayList<ListItem>,
        private val itemClickListener: ItemClickListener
        ) : RecyclerView.Adapter<HomeAppointmentsAdapter.HomeViewHolder>() {

    companion object {

    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Type 1 is returned only for AppointmentItem, so this cast matches the item.
            1 -> (holder as AppointmentViewHolder).bindAppointment(items[position] as ListItem.AppointmentItem)
            2 -> (holder as EmptyStateViewHolder).bindEmptyState()
            3 -> (holder as EmptyTitleViewHolder).bindEmptyTitle()
            else -> {
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // View types other than 1 and 3 fall to the empty-state layout.
        return when (viewType) {
            1 -> AppointmentViewHolder(inflater.inflate(R.layout.item_sessions_list_psy, parent, false))
            3 -> EmptyTitleViewHolder(inflater.inflate(R.layout.item_sessions_and_appointments_empty_state_home, parent, false))
            else -> EmptyStateViewHolder(
                    inflater.inflate(
                            R.layout.item_sessions_and_appointments_empty_state_home,
                            parent,
                            false
                    )
            )
        }
    }

    /**
     * An AppointmentItem maps to 1 and every other ListItem maps to 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if(items[position] is ListItem.AppointmentItem){
            1
        } else {
            2
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Shared base so one adapter type parameter covers every holder kind.
     */
    abstract inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class AppointmentViewHolder(itemView: View) : HomeViewHolder(itemView) {
        @RequiresApi(Build.VERSION_CODES.O)
        fun bindAppointment(item: ListItem.AppointmentItem) {

            // Panel one is hidden on each bind, so recycled rows never show it in this list.
            itemView.ll_panel_one_item_psy.visibility = View.GONE

            itemView.tv_patient_name_item_dl.text = item.appointmentModel.username
            itemView.tv_customer_id_dl.text = item.appointmentModel.customerId.toString()
            val meetingTime = item.appointmentModel.createdAt
            // createdAt must be an ISO-8601 local date-time without an offset, or parse throws.
            // The time part is dropped before formatting, so the row shows only the day.
            val dateAndTimeParsed: LocalDateTime = LocalDateTime.parse(meetingTime)
            itemView.tv_date_result_psy.text = dateAndTimeParsed.toLocalDate()?.let { formatDateWithDay(it) }
        }
    }

            inner class EmptyStateViewHolder(itemView: View) : HomeViewHolder(itemView) {
                fun bindEmptyState() {
                    // The title view is found by id in the empty-state layout.
                    itemView.findViewById<HWTextView>(R.id.tv_emp_state_title_psy).text = itemView.context.getString(R.string.providerSessionEmptyTitle)
                }
            }

            inner class EmptyTitleViewHolder(itemView: View) : HomeViewHolder(itemView) {
                fun bindEmptyTitle() {
                    itemView.findViewById<HWTextView>(R.id.tv_emp_state_title_psy).text = itemView.context.getString(R.string.providerSessionEmptyTitle)
                }
            }

            interface ItemClickListener {
            }
        }
