/*
 * Builds a bottom sheet once, in init, and keeps the picks in three fields until a tap reports
 * them through ActionDialogListener. Whether availableDates is empty decides the calendar bounds,
 * the choice grid and which buttons act. show and dismiss only open and close the built sheet.
 */
package app.dialog2

import android.app.Activity
import android.view.View
import android.widget.CalendarView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * A calendar above a list of choices. Given available dates (a session request), the calendar
 * keeps to them and tapping a choice reports the picked day with the choice's text. Without them
 * (the sessions filter), tapped days and the chosen status are collected and the confirm button
 * applies them: past sessions ("approved") are filtered by their approval status, whose id is its
 * position here (0 waiting, 1 approved, 2 rejected); planned ones by date only. The reset button
 * reports a reset either way.
 */
class AppointmentsActionDialog(
    activity: Activity,
    items: List<BottomSheetItem>,
    from: String,
    private val availableDates: List<LocalDate>,
    multipleChoiceEnabled: Boolean,
    resetText: String,
    private val listener: ActionDialogListener
) {
    interface ActionDialogListener {
        fun onFilterApplied(selectedItemsPositions: List<LocalDate>?, selectedStatus: ArrayList<Int>?, isReset: Boolean) {}
        fun onSingleDateSelected(selectedItemsPositions: LocalDate, selectedStatus: String?, isReset: Boolean) {}
    }

    private val dialog = BottomSheetDialog(activity)
    /**
     * This is a sorted set, so tapping a day twice removes it and the confirm button hands the
     * days over in date order.
     */
    private val selectedDates = sortedSetOf<LocalDate>()
    /**
     * Positions of the chosen statuses, which are reported as their ids.
     */
    private val selectedPositions = ArrayList<Int>()
    /**
     * Starts at the first available date, so a choice tapped before any day still comes with a
     * date.
     */
    private var selectedDate: LocalDate? = availableDates.firstOrNull()

    init {
        val sheetView = activity.layoutInflater.inflate(R.layout.bottom_sheet_dialog_appointments_action, null)
        val singleDate = availableDates.isNotEmpty()

        val calendar = sheetView.findViewById<CalendarView>(R.id.appointmentsActionCalendar)
        if (singleDate) {
            // The calendar cannot leave the span from the earliest to the latest available date.
            // Days inside that span that are not available can still be tapped.
            calendar.minDate = toMillis(availableDates.minOrNull()!!)
            calendar.maxDate = toMillis(availableDates.maxOrNull()!!)
        }
        // CalendarView gives months from 0, hence month + 1: month 0, day 5 becomes 5 January.
        calendar.setOnDateChangeListener { _, year, month, dayOfMonth ->
            val date = LocalDate.of(year, month + 1, dayOfMonth)
            if (!singleDate) {
                // remove returns false for a day not yet picked, which is then added, so each tap
                // toggles the day.
                if (!selectedDates.remove(date)) selectedDates.add(date)
            } else if (date in availableDates) {
                // A tapped day that is not available leaves the previous day picked.
                selectedDate = date
            }
        }

        val shown = when {
            // Any mode other than a session request or approved gets no choices, only the dates.
            singleDate -> items
            from == "approved" -> listOf(R.string.providerStatusWaiting, R.string.providerStatusApproved, R.string.providerStatusRejected)
                .map { BottomSheetItem(activity.getString(it)) }
            else -> emptyList()
        }
        val choices = sheetView.findViewById<RecyclerView>(R.id.appointmentsActionChoices)
        // Four columns for a request's choices, one for the statuses.
        choices.layoutManager = GridLayoutManager(activity.applicationContext, if (singleDate) 4 else 1)
        choices.adapter = ChoiceAdapter(shown, object : ChoiceAdapter.ItemSelectListener {
            override fun onItemSelected(position: Int, selected: Boolean) {
                // remove here takes the position as a value, not as an index.
                if (selected) selectedPositions.add(position) else selectedPositions.remove(position)
            }

            override fun onItemSelectedWithContent(position: Int, selected: Boolean, content: String) {
                val date = selectedDate
                if (singleDate && date != null) {
                    // A tap on a choice is reported at once with its text, or with null when the
                    // choice is being unselected.
                    listener.onSingleDateSelected(date, if (selected) content else null, false)
                } else {
                    // Otherwise only one status is kept at a time: the list is emptied, and the
                    // tapped position is added only when it was selected.
                    selectedPositions.clear()
                    if (selected) selectedPositions.add(position)
                }
            }
        }, multipleChoiceEnabled)

        sheetView.findViewById<HWTextView>(R.id.appointmentsActionReset).apply {
            text = resetText
            // Reset reports null dates and statuses in both modes and does not dismiss the dialog
            // itself.
            setOnClickListener { listener.onFilterApplied(null, null, true) }
        }
        sheetView.findViewById<HWTextView>(R.id.appointmentsActionConfirm).apply {
            visibility = if (singleDate) View.GONE else View.VISIBLE
            setOnClickListener {
                // Copies are handed over, so later taps do not change what the listener received.
                listener.onFilterApplied(selectedDates.toList(), ArrayList(selectedPositions), false)
            }
        }

        dialog.setContentView(sheetView)
        dialog.setDismissWithAnimation(true)
    }

    /**
     * Midnight at the start of the day in the device's zone, as epoch milliseconds.
     */
    private fun toMillis(date: LocalDate) = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
