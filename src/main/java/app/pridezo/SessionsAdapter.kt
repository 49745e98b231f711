/*
 * Shows session rows in a RecyclerView. Each row has the customer name and id, the session date
 * and an approval status badge. getItemViewType picks the session or empty-state layout by the
 * entry's class, onCreateViewHolder inflates it, and onBindViewHolder casts the holder to match
 * before binding. The badge is styled from approvalStatusId, which bind compares against the
 * private status constants in the companion object.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.util.formatDateWithDay
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import org.threeten.bp.LocalDateTime

/**
 * The list is used as passed, so later changes to it show only after the adapter is notified.
 */
class SessionsAdapter(
    private val items: ArrayList<AppointmentItem>
) : RecyclerView.Adapter<SessionsAdapter.BaseViewHolder>() {

    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class SessionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bind(item: AppointmentItem.Detail) {
            // The sessionProviderName view receives customerUserName, and the sessionId view
            // receives customerId converted to text.
            itemView.findViewById<HWTextView>(ViewIds.sessionProviderName).text = item.appointmentModel.customerUserName

            itemView.findViewById<HWTextView>(ViewIds.sessionId).text =
                item.appointmentModel.customerId.toString()

            // sessionDate is parsed as ISO local date-time text, and anything else throws
            // DateTimeParseException during bind. Only the date part is displayed.
            val rawDate = LocalDateTime.parse(item.appointmentModel.sessionDate)

            itemView.findViewById<HWTextView>(ViewIds.sessionDate).text = rawDate.toLocalDate()?.formatDateWithDay()

            // The status code is read from approvalStatusId. 0 shows waiting or not approved
            // depending on approvalRequestDate, 1 shows approved, 2 shows rejected, and any other
            // value is styled as not approved. Every branch sets text, color and background
            // together, because a recycled row otherwise keeps the previous row's styling.
            when(item.appointmentModel.approvalStatusId) {
                APPOINTMENT_DATE_STATUS_DEFAULT -> {
                    // With code 0, a non-null approvalRequestDate shows waiting, and null shows not
                    // approved.
                    if (item.appointmentModel.approvalRequestDate != null) {
                        itemView.findViewById<HWTextView>(ViewIds.sessionStatus).text =
                            itemView.context.getString(R.string.providerStatusWaiting)
                        itemView.findViewById<HWTextView>(ViewIds.sessionStatus).setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.waitingApproval
                            )
                        )
                        itemView.findViewById<HWTextView>(ViewIds.sessionStatus).setBackgroundDrawable(
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.activity_waiting_approval_bg
                            )
                        )
                    } else {
                        itemView.findViewById<HWTextView>(ViewIds.sessionStatus).text =
                            itemView.context.getString(R.string.providerStatusNotApproved)
                        itemView.findViewById<HWTextView>(ViewIds.sessionStatus).setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.notApprovedYet
                            )
                        )
                        itemView.findViewById<HWTextView>(ViewIds.sessionStatus).setBackgroundDrawable(
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.activity_not_approved_yet_bg
                            )
                        )
                    }
                }
                // Code 1 shows approved whatever approvalRequestDate holds.
                APPOINTMENT_DATE_STATUS_APPROVED -> {
                    itemView.findViewById<HWTextView>(ViewIds.sessionStatus).text =
                        itemView.context.getString(R.string.providerStatusApproved)
                    itemView.findViewById<HWTextView>(ViewIds.sessionStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.approved
                        )
                    )
                    itemView.findViewById<HWTextView>(ViewIds.sessionStatus).setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.activity_approved_bg
                        )
                    )
                }
                // Code 2 uses the rejected text, color and background. The
                // providerStatusNotApproved text is used only for code 0 without a request date
                // and for unknown codes.
                APPOINTMENT_DATE_STATUS_NOT_APPROVED -> {
                    itemView.findViewById<HWTextView>(ViewIds.sessionStatus).text =
                        itemView.context.getString(R.string.providerStatusRejected)
                    itemView.findViewById<HWTextView>(ViewIds.sessionStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.rejected
                        )
                    )
                    itemView.findViewById<HWTextView>(ViewIds.sessionStatus).setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.activity_rejected_bg
                        )
                    )
                }
                else -> {
                    // Unknown codes get the same look as code 0 with a null approvalRequestDate.
                    itemView.findViewById<HWTextView>(ViewIds.sessionStatus).text =
                        itemView.context.getString(R.string.providerStatusNotApproved)
                    itemView.findViewById<HWTextView>(ViewIds.sessionStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.notApprovedYet
                        )
                    )
                    itemView.findViewById<HWTextView>(ViewIds.sessionStatus).setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.activity_not_approved_yet_bg
                        )
                    )
                }
            }
        }
    }

    inner class EmptyStateViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Unlike the empty rows of the other adapters here, this one sets its title text on bind,
         * from providerSessionEmptyTitle.
         */
        fun bindEmptyState() {
            itemView.findViewById<HWTextView>(ViewIds.emptyStateTitle).text = itemView.context.getString(R.string.providerSessionEmptyTitle)
        }
    }


    companion object {
        /**
         * The view type codes only need to differ from each other, because they are only compared
         * with each other.
         */
        private const val VIEW_TYPE_SESSION = 1
        private const val VIEW_TYPE_EMPTY_STATE = 2

        /**
         * These codes are compared against approvalStatusId in SessionViewHolder.bind. A value
         * outside 0 to 2 falls to the else branch there.
         */
        private const val APPOINTMENT_DATE_STATUS_DEFAULT = 0
        private const val APPOINTMENT_DATE_STATUS_APPROVED = 1
        private const val APPOINTMENT_DATE_STATUS_NOT_APPROVED = 2
    }

    /**
     * The type is chosen by class. AppointmentItem.Detail entries become session rows, and any
     * other entry becomes an empty-state row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is AppointmentItem.Detail) {
            VIEW_TYPE_SESSION
        } else {
            VIEW_TYPE_EMPTY_STATE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any code other than VIEW_TYPE_SESSION gets the empty-state layout.
        return when (viewType) {
            VIEW_TYPE_SESSION -> {
                val view = inflater.inflate(R.layout.item_sessions_list_psy, parent, false)
                SessionViewHolder(view)
            }

            else -> {
                val view =
                    inflater.inflate(R.layout.item_sessions_and_appointments_empty_state_home, parent, false)
                EmptyStateViewHolder(view)
            }
        }
    }

    /**
     * RecyclerView binds a holder only at a position whose view type it was created for, so each
     * cast matches.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_SESSION -> {
                holder as SessionViewHolder
                holder.bind(items[position] as AppointmentItem.Detail)
            }

            VIEW_TYPE_EMPTY_STATE -> {
                holder as EmptyStateViewHolder
                holder.bindEmptyState()
            }
        }
    }

    /**
     * An empty list gives zero rows here, whereas NotificationAdapter reports one empty-state row
     * for an empty list.
     */
    override fun getItemCount(): Int = items.size

}
