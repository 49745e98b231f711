/*
 * Renders appointment rows and two kinds of empty-state rows in a RecyclerView, and passes taps on
 * appointment rows to an AppointmentClickListener. getItemViewType maps each AppointmentListItem
 * subtype to a view type number, onCreateViewHolder inflates a layout and holder for that number,
 * and onBindViewHolder casts the holder back and fills it. An appointment row uses one of two
 * layouts inside the same view: a compact card with open and cancel actions for the Approaching
 * type, or a detail block whose root click listener is cleared for every other type. The page
 * string only decides whether the center block is shown.
 */
package app.pridezo

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mivabex.R
import com.mivabex.core.component.HWTextView

import app.model.AppointmentModelV2
import app.model.SessionType
import app.util.formatDateWithDay
import app.util.formatTime
import app.util.toLocalDate2
import app.util.toLocalTimeWithOffset

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import org.threeten.bp.LocalDate

/**
 * The items list is only read here, so a caller that changes it must notify the adapter itself.
 */
class AppointmentsAdapter constructor(
    private val page: String,
    private val items: ArrayList<AppointmentListItem>,
    private val itemClickListener: AppointmentClickListener
) : RecyclerView.Adapter<AppointmentsAdapter.BaseViewHolder>() {
    /**
     * The number from getItemViewType is the one onCreateViewHolder used to build this holder, so
     * each holder cast matches. Type 1 comes only from an AppointmentDetailItem, so the item cast
     * holds too. Any other number binds nothing.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> (holder as AppointmentViewHolder).bind(items[position] as AppointmentListItem.AppointmentDetailItem)
            2 -> (holder as EmptyStateViewHolder).bindEmptyState()
            3 -> (holder as PastEmptyStateViewHolder).bindPastEmptyState()
        }
    }

    /**
     * These values must stay equal to the literals 1, 2 and 3 that onBindViewHolder and
     * onCreateViewHolder switch on, because only getItemViewType uses the names.
     */
    companion object {
        const val ITEM_TYPE_APPOINTMENT = 1
        const val ITEM_TYPE_EMPTY_STATE_UPCOMING = 2
        const val ITEM_TYPE_EMPTY_STATE_PAST = 3
    }

    /**
     * Common supertype that lets the adapter return all three holder kinds; it adds no members.
     */
    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class AppointmentViewHolder(val view: View) : BaseViewHolder(view) {
        /**
         * Most steps set a view in both branches of their condition, because a recycled holder
         * still shows whatever the previous appointment set.
         */
        fun bind(item: AppointmentListItem.AppointmentDetailItem) {
            // The appointment date as text with every Z removed; it is the argument to
            // toLocalTimeWithOffset for all start and end times below.
            val string = item.appointmentModel.appointmentDate.toString().replace("Z", "")
            // When the state view already holds that exact fixed text, its compound drawables are
            // removed on all four sides.
            if (view.findViewById<HWTextView>(R.id.imageViewState).text == "Συμμετοχή") {
                view.findViewById<HWTextView>(R.id.imageViewState)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // Exactly one of the two state views is visible: the action view when showButton is
            // true, otherwise the plain state text.
            if (item.appointmentModel.showButton) {
                view.findViewById<HWTextView>(R.id.tvAppointmentState).visibility = View.GONE
                view.findViewById<HWTextView>(R.id.imageViewState).visibility = View.VISIBLE
            } else {
                view.findViewById<HWTextView>(R.id.tvAppointmentState).visibility = View.VISIBLE
                view.findViewById<HWTextView>(R.id.imageViewState).visibility = View.GONE
            }
            // The day badge appears only when the appointment's date equals today's date from the
            // device clock; otherwise it is hidden, so a reused row drops an old badge.
            if (item.appointmentModel.appointmentDate.toLocalDate2() == LocalDate.now()) {
                view.findViewById<HWTextView>(R.id.tvAppointmentDay).visibility = View.VISIBLE
                view.findViewById<HWTextView>(R.id.tvAppointmentDay).text =
                    view.context.getString(R.string.today)
            } else {
                view.findViewById<HWTextView>(R.id.tvAppointmentDay).visibility = View.GONE
            }
            println("dateTime: ${item.appointmentModel.appointmentDate}")
            println("dateTime: ${TimeZone.getDefault().id}")
            // Both branches build the same bold time range and differ only in its length: a
            // pre-meeting ends 15 minutes after its start, any other session 50. For example, a
            // start of 14:00 gives 14:00-14:15 for a pre-meeting and 14:00-14:50 otherwise.
            if (item.appointmentModel.getAppointmentType() == SessionType.PreMeeting) {
                //15 dakikalık
                val date = item.appointmentModel.appointmentDate.toLocalDate2().formatDateWithDay()
                val startTime =
                    item.appointmentModel.appointmentDate.toLocalTimeWithOffset(string).formatTime()
                val endTime =
                    item.appointmentModel.appointmentDate.toLocalTimeWithOffset(string).plusMinutes(
                        15
                    ).formatTime()
                // Html.fromHtml turns the b tags into bold, so only the time range is bold and the
                // date stays plain.
                val dateText = "$date <b>${startTime}-${endTime}</b> "
                view.findViewById<HWTextView>(R.id.tvAppointmentDate).text =
                    Html.fromHtml(dateText)
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
                val date1 = calendar.time
                val zoneAbbreviation =
                    SimpleDateFormat("zzz", Locale.getDefault()).format(date1)
                // On the home page the center block is hidden. On any other page it is shown.
                if (page == "home") {
                    view.findViewById<LinearLayout>(R.id.llAppointmentCenter).visibility =
                        View.GONE
                } else {
                    view.findViewById<LinearLayout>(R.id.llAppointmentCenter).visibility =
                        View.VISIBLE
                }
            } else {
                //50 dakikalık
                val date = item.appointmentModel.appointmentDate.toLocalDate2().formatDateWithDay()
                val startTime =
                    item.appointmentModel.appointmentDate.toLocalTimeWithOffset(string).formatTime()
                val endTime =
                    item.appointmentModel.appointmentDate.toLocalTimeWithOffset(string).plusMinutes(
                        50
                    ).formatTime()
                val dateText = "$date <b>${startTime}-${endTime}</b> "
                view.findViewById<HWTextView>(R.id.tvAppointmentDate).text =
                    Html.fromHtml(dateText)
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
                val date1 = calendar.time
                val zoneAbbreviation =
                    SimpleDateFormat("zzz", Locale.getDefault()).format(date1)
                if (page == "home") {
                    view.findViewById<LinearLayout>(R.id.llAppointmentCenter).visibility =
                        View.GONE
                } else {
                    view.findViewById<LinearLayout>(R.id.llAppointmentCenter).visibility =
                        View.VISIBLE
                }
            }
            // Approaching items use the compact card and get open and cancel handlers. Every other
            // item type uses the detail block.
            if (item.type == AppointmentListItem.AppointmentType.Approaching) {
                // Names of 23 characters or more are cut to their first 22 plus an ellipsis, so a
                // 30-character name shows as 25 characters. A 22-character name is shown whole.
                val userName =
                    if (item.appointmentModel.providerName.length >= 23) item.appointmentModel.providerName.substring(
                        0,
                        22
                    ) + "..."
                    else item.appointmentModel.providerName
                view.findViewById<HWTextView>(R.id.tvProviderShortName).text = "$userName | "
                // A providerTypeId of 3 selects the psychiatrist tag text and any other value the
                // psychology tag text. The color below is chosen separately, by whether the id
                // equals 1.
                view.findViewById<HWTextView>(R.id.tvShortBranch).text =
                    if (item.appointmentModel.providerTypeId == 3) view.context.getString(R.string.psychiatristTagTitle) else view.context.getString(
                        R.string.psychologyTagTitle
                    )
                if (item.appointmentModel.providerTypeId == 1) {
                    view.findViewById<HWTextView>(R.id.tvShortBranch).setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.colorPsyTag
                        )
                    )
                } else {
                    view.findViewById<HWTextView>(R.id.tvShortBranch).setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.colorNutritionistTag
                        )
                    )
                }

                // Only one of the two layouts is shown per row, so both visibilities are set on
                // every bind.
                view.findViewById<LinearLayout>(R.id.llAppointmentDetails).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.llAppointmentShort).visibility =
                    View.VISIBLE

                view.findViewById<HWTextView>(R.id.tvAppointmentDate).setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.colorText
                    )
                )
                view.findViewById<HWTextView>(R.id.tvAppointmentDay).setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.messageSendColor
                    )
                )

                // The action view sends a cancel request for this appointment and the card sends
                // an open request. Both lambdas capture this bind's item, so a later bind replaces
                // them.
                view.findViewById<HWTextView>(R.id.imageViewState).setOnClickListener {
                    onCancelClick(
                        adapter = this@AppointmentsAdapter,
                        item = item,
                        view
                    )
                }

                view.findViewById<LinearLayout>(R.id.llApproachingCard).setOnClickListener {
                    onOpenClick(
                        adapter = this@AppointmentsAdapter,
                        item = item,
                        view
                    )
                }
            } else {
                view.findViewById<LinearLayout>(R.id.llAppointmentDetails).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.llAppointmentShort).visibility =
                    View.GONE
                // The detail block allows longer names: 25 characters or more are cut to 24 plus
                // an ellipsis.
                val userName =
                    if (item.appointmentModel.providerName.length >= 25) item.appointmentModel.providerName.substring(
                        0,
                        24
                    ) + "..."
                    else item.appointmentModel.providerName
                view.findViewById<HWTextView>(R.id.tvAppointmentProviderName).text = "$userName | "
                view.findViewById<HWTextView>(R.id.tvBranchName).text =
                    if (item.appointmentModel.providerTypeId == 3) view.context.getString(R.string.psychiatristTagTitle) else view.context.getString(
                        R.string.psychologyTagTitle
                    )
                if (item.appointmentModel.providerTypeId == 1) {
                    view.findViewById<HWTextView>(R.id.tvBranchName).setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.colorPsyTag
                        )
                    )
                } else {
                    view.findViewById<HWTextView>(R.id.tvBranchName).setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.colorNutritionistTag
                        )
                    )
                }
                // Here only the session type label depends on the type. Date and time use the same
                // formatting in both branches, and no end time is shown.
                if (item.appointmentModel.getAppointmentType() == SessionType.PreMeeting) {
                    view.findViewById<HWTextView>(R.id.tvSessionType).text =
                        view.context.getString(R.string.pre_meeting)
                    view.findViewById<HWTextView>(R.id.tvDate).text =
                        item.appointmentModel.appointmentDate.toLocalDate2()
                            .formatDateWithDay()
                    view.findViewById<HWTextView>(R.id.tvTime).text =
                        item.appointmentModel.appointmentDate.toLocalTimeWithOffset(string)
                            .formatTime()
                } else {
                    view.findViewById<HWTextView>(R.id.tvSessionType).text =
                        view.context.getString(R.string.session)
                    view.findViewById<HWTextView>(R.id.tvDate).text =
                        item.appointmentModel.appointmentDate.toLocalDate2()
                            .formatDateWithDay()
                    view.findViewById<HWTextView>(R.id.tvTime).text =
                        item.appointmentModel.appointmentDate.toLocalTimeWithOffset(string)
                            .formatTime()
                }
                // Removes any click listener from the row's root view, so detail rows do not react
                // to taps there.
                view.setOnClickListener(null)
            }
        }
    }

    /**
     * Passes the tapped appointment's model to the listener's onCancel; the view argument is not
     * read.
     */
    private fun onCancelClick(
        adapter: AppointmentsAdapter,
        item: AppointmentListItem.AppointmentDetailItem,
        view: View
    ) {
        adapter.itemClickListener.onCancel(item.appointmentModel)
    }

    /**
     * Works like onCancelClick but calls onOpen.
     */
    private fun onOpenClick(
        adapter: AppointmentsAdapter,
        item: AppointmentListItem.AppointmentDetailItem,
        view: View
    ) {
        adapter.itemClickListener.onOpen(item.appointmentModel)
    }

    /**
     * Shows the upcoming empty-state text. It inflates the same layout as the past empty state,
     * and only the string differs.
     */
    inner class EmptyStateViewHolder(val view: View) : BaseViewHolder(view) {

        fun bindEmptyState() {
            view.findViewById<HWTextView>(R.id.tvEmptyStateText).text =
                view.context.getString(R.string.appointments_empty_state_text)
        }

    }

    /**
     * Bound at AppointmentFooterItem positions; it sets the past empty-state text.
     */
    inner class PastEmptyStateViewHolder(val view: View) : BaseViewHolder(view) {

        fun bindPastEmptyState() {
            view.findViewById<HWTextView>(R.id.tvEmptyStateText).text =
                view.context.getString(R.string.appointments_empty_state_past_text)
        }

    }

    /**
     * Inflates with attachToRoot false, so RecyclerView attaches the row itself. Type 3 and every
     * type other than 1 share the empty-state layout, so an unexpected number yields an upcoming
     * empty-state holder rather than an error.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View
        return when (viewType) {
            1 -> {
                view = inflater.inflate(
                    R.layout.item_sessions_and_appointments_detail_home,
                    parent, false
                )
                AppointmentViewHolder(view)
            }

            3 -> {
                view = inflater.inflate(
                    R.layout.item_sessions_and_appointments_empty_state_home,
                    parent, false
                )
                PastEmptyStateViewHolder(view)
            }

            else ->                     // Upcoming appointments empty state
            {
                view = inflater.inflate(
                    R.layout.item_sessions_and_appointments_empty_state_home,
                    parent, false
                )
                EmptyStateViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Checks subtypes in order: an AppointmentDetailItem gives 1, an AppointmentFooterItem gives
     * 3, and any other item falls through to 2, the upcoming empty state.
     */
    override fun getItemViewType(position: Int): Int {
        val item: Any = items[position]
        return if (item is AppointmentListItem.AppointmentDetailItem) ITEM_TYPE_APPOINTMENT
        else if (item is AppointmentListItem.AppointmentFooterItem) ITEM_TYPE_EMPTY_STATE_PAST
        else ITEM_TYPE_EMPTY_STATE_UPCOMING
    }

    /**
     * Receives the appointment model from the open and cancel taps on compact cards.
     */
    interface AppointmentClickListener {
        fun onOpen(appointmentModel: AppointmentModelV2)
        fun onCancel(appointmentModel: AppointmentModelV2)
    }
}
