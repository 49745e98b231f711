/*
 * Shows a four-column grid of choices in a bottom sheet, labelled with the device's time zone, and
 * reports the selected positions when confirm is tapped. Each toggle from ChoiceAdapter updates
 * selectedPositions and enables the confirm button only while at least one position is held. The
 * multipleChoiceEnabled flag only changes how the header is set up: the adapter is always built
 * with true, and both modes wire the same confirm handler. Cancelling the dialog goes to
 * cancelListener, and the sheet stays open until dismissSheet is called or the user cancels it.
 */
package app.dialog2

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class TimeSelectSheet(
    activity: Activity,
    items: List<BottomSheetItem>,
    multipleChoiceEnabled: Boolean,
    title: String?,
    private val selectionListener: TimeSelectionListener,
    private val cancelListener: TimeCancelListener?,
) {
    private val dialog: BottomSheetDialog = BottomSheetDialog(activity)
    private val selectedPositions = ArrayList<Int>()
    private val adapter: ChoiceAdapter

    init {
        val layoutInflater = activity.layoutInflater
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_dialog_time_layout, null)
        val gridLayoutManager = GridLayoutManager(activity.applicationContext, 4)
        sheetView.findViewById<RecyclerView>(ViewIds.itemsRecyclerView).layoutManager = gridLayoutManager
        adapter = ChoiceAdapter(
            items,
            object : ChoiceAdapter.ItemSelectListener {
                override fun onItemSelected(position: Int, selected: Boolean) {
                    if (selected) {
                        selectedPositions.add(position)
                    } else {
                        // remove on a List of Int drops the matching value, not the element at
                        // that index; deselecting 3 from [5, 3] leaves [5].
                        selectedPositions.remove(position)
                    }
                    refreshSubmitState(sheetView, selectedPositions.isNotEmpty())
                }

                // Content callbacks are ignored, so only positions ever reach the listener.
                override fun onItemSelectedWithContent(position: Int, selected: Boolean, content: String) {}
            },true)
        sheetView.findViewById<RecyclerView>(ViewIds.itemsRecyclerView).adapter = adapter

        // The GMT calendar only supplies the current instant. SimpleDateFormat formats zzz in its
        // own default zone, so a device set to Asia/Seoul shows Asia/Seoul (KST).
        val calendar = Calendar.getInstance(
            TimeZone.getTimeZone("GMT"), Locale.getDefault()
        )
        val currentLocalTime = calendar.time
        val simpleDateFormat = SimpleDateFormat("zzz", Locale.getDefault())
        val localTime = simpleDateFormat.format(currentLocalTime)

        sheetView.findViewById<HWTextView>(ViewIds.timeZoneText).text =
            TimeZone.getDefault().id + " (" + localTime + ")"
        sheetView.findViewById<HWTextView>(ViewIds.timeZoneText).setTypeface(null, Typeface.ITALIC);

        // Both modes get a confirm click handler. Selecting changes the enabled state.
        if (multipleChoiceEnabled) {
            sheetView.findViewById<LinearLayout>(ViewIds.headerLayout).visibility = View.VISIBLE;
            title?.let {
                sheetView.findViewById<HWTextView>(ViewIds.titleText).text = title;
                sheetView.findViewById<HWTextView>(ViewIds.titleText).visibility = View.VISIBLE
            }
            if (title == null) {
                sheetView.findViewById<HWTextView>(ViewIds.titleText).visibility = View.GONE
            }
            sheetView.findViewById<HWTextView>(ViewIds.confirmButton).setOnClickListener { view ->
                onConfirmClick(view)
            }
        } else {
            // Single-choice mode always shows the header, so the same call inside the let below
            // changes nothing.
            sheetView.findViewById<LinearLayout>(ViewIds.headerLayout).visibility = View.VISIBLE;
            title?.let {
                sheetView.findViewById<LinearLayout>(ViewIds.headerLayout).visibility = View.VISIBLE;
                sheetView.findViewById<HWTextView>(ViewIds.titleText).text = title;
                sheetView.findViewById<HWTextView>(ViewIds.titleText).visibility = View.VISIBLE;
            }
            if (title == null)
                sheetView.findViewById<HWTextView>(ViewIds.titleText).visibility = View.GONE;
            sheetView.findViewById<HWTextView>(ViewIds.confirmButton).setOnClickListener { view ->
                onConfirmClick(view)
            }
        }

        // Runs after both branches, so the title view is visible even when title is null.
        sheetView.findViewById<HWTextView>(ViewIds.titleText).visibility = View.VISIBLE
        dialog.setContentView(sheetView)
        dialog.setDismissWithAnimation(true)
        dialog.setOnCancelListener { cls ->
            onCancel(cls)
        }
    }

    /**
     * A disabled view ignores taps, so after the first toggle confirm works only with a non-empty
     * selection; before that toggle, the layout decides.
     */
    private fun applySubmitState(sheetView: View, isActive: Boolean) {
        sheetView.findViewById<HWTextView>(ViewIds.confirmButton).isEnabled = isActive
    }

    /**
     * Sends the live list without clearing it, so repeated confirms report the same accumulated
     * positions.
     */
    private fun onConfirmClick(view: View) {
        selectionListener.onSelectionComplete(selectedPositions)
    }

    private fun onCancel(dialog: DialogInterface) {
        cancelListener?.onCancel()
    }

    /** Listeners **/
    interface TimeSelectionListener {
        fun onSelectionComplete(selectedItemsPositions: List<Int>)
    }

    interface TimeCancelListener {
        fun onCancel()
    }

    private fun refreshSubmitState(sheetView: View, isActive: Boolean) {
        applySubmitState(sheetView, isActive)
    }

    fun dismissSheet() {
        dialog.dismiss()
    }

    fun showSheet() {
        dialog.show()
    }
}
