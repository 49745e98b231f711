/*
 * Builds and owns a bottom sheet that lists items through a BottomSheetAdapter and turns row taps
 * into a list of selected positions for a SelectionCompleteListener. Everything is wired once in
 * init: the adapter's select listener adds or removes positions in selectedPositions. In
 * multiple-choice mode that enables the confirm button; in single-choice mode it finishes the
 * selection at once. The title argument also picks the header layout, and the exact title "Can"
 * shows the search bar instead. Back press or an outside tap goes to the optional
 * DialogCancelListener.
 */
package app.dialog2

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextView

class ItemSelectionDialog(
    activity: Activity,
    items: List<BottomSheetItem>,
    multipleChoiceEnabled: Boolean,
    title: String? = null,
    private val listener: SelectionCompleteListener,
    private val dialogCancelListener: DialogCancelListener? = null
){
    interface SelectionCompleteListener{
        fun onSelectionComplete(selectedItemsPositions: List<Int>)
    }

    interface DialogCancelListener{
        fun onCancel()
    }

    private val dialog = BottomSheetDialog(activity)
    /**
     * Holds positions in the order they were selected; it is shared by the select listener,
     * finishSelection and onConfirmClick.
     */
    private val selectedPositions = ArrayList<Int>()
    /**
     * internal so SearchQueryListener can send change notifications to it.
     */
    internal val adapter : BottomSheetAdapter

    init {

        val sheetView = activity.layoutInflater.inflate(R.layout.bottom_sheet_dialog_layout, null)
        sheetView.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(activity.applicationContext)
        /**
         * if multiple choice is enabled, it stores positions of items and out postive button becomes enabled,
         * or if multiple chioce is not enabled, it immediately brings positions along
         */
        val selectListener = (object : BottomSheetAdapter.ItemSelectListener {
            // remove with an Int removes that value, not the element at that index. Example in
            // multiple-choice mode: taps on 2 then 5 give [2, 5] and an active button. Untapping 2
            // gives [5]; untapping 5 gives [] and a gray, unclickable button. In single-choice
            // mode every call ends the selection.
            override fun onItemSelected(position: Int, selected: Boolean) {
                if (selected) {
                    selectedPositions.add(position)
                } else {
                    selectedPositions.remove(position)
                }
                if (multipleChoiceEnabled) {
                    updateConfirmButton(sheetView, !selectedPositions.isEmpty())
                } else {
                    finishSelection()
                }
            }
        })
        adapter= BottomSheetAdapter(items, selectListener, multipleChoiceEnabled)
        sheetView.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        if (multipleChoiceEnabled) {
            sheetView.findViewById<LinearLayout>(ViewIds.v_btn_group).visibility = View.VISIBLE
            if (title != null){
                sheetView.findViewById<HWTextView>(ViewIds.tvBottomSheetTitle).text = title
                sheetView.findViewById<HWTextView>(ViewIds.tvBottomSheetTitle).visibility = View.VISIBLE
            } else {

                sheetView.findViewById<HWTextView>(ViewIds.tvBottomSheetTitle).visibility = View.GONE
            }
            sheetView.findViewById<HWTextView>(ViewIds.tvConfirm).setOnClickListener(this::onConfirmClick)
        } else {

            // Single choice completes on each tap, so no confirm button is shown.
            sheetView.findViewById<HWTextView>(ViewIds.tvConfirm).visibility = View.GONE
            if (title != null){
                // Only the exact title "Can" switches to the search layout and hides the button
                // group and title. Any other non-null title is shown in the header, with search
                // hidden.
                if(title =="Can"){
                    sheetView.findViewById<LinearLayout>(ViewIds.ll_search_layout).visibility = View.VISIBLE
                    sheetView.findViewById<LinearLayout>(ViewIds.v_btn_group).visibility = View.GONE
                    sheetView.findViewById<HWTextView>(ViewIds.tvBottomSheetTitle).visibility = View.GONE
                }else{
                    sheetView.findViewById<LinearLayout>(ViewIds.v_btn_group).visibility = View.VISIBLE
                    sheetView.findViewById<HWTextView>(ViewIds.tvBottomSheetTitle).text = title
                    sheetView.findViewById<HWTextView>(ViewIds.tvBottomSheetTitle).visibility = View.VISIBLE
                    sheetView.findViewById<LinearLayout>(ViewIds.ll_search_layout).visibility = View.GONE
                }


            } else {
                sheetView.findViewById<LinearLayout>(ViewIds.ll_search_layout).visibility = View.GONE
            }
        }
        sheetView.findViewById<SearchView>(ViewIds.btnSearchClose).setOnQueryTextListener(SearchQueryListener(items, this))
        // Returning false leaves SearchView's default close handling in place.
        sheetView.findViewById<SearchView>(ViewIds.btnSearchClose).setOnCloseListener {
            return@setOnCloseListener false
        }
        sheetView.findViewById<HWTextView>(ViewIds.tvBottomSheetTitle).visibility = View.VISIBLE
        dialog.setContentView(sheetView)
        dialog.setDismissWithAnimation(true)
        // Fires only when the sheet is cancelled by back press or outside tap, not on dismiss().
        dialog.setOnCancelListener(this::onDialogCancelled)
    }

    /**
     * The listener receives the live selectedPositions list, which is cleared right after the
     * call, so a listener that keeps it must copy it first. Example: a single-choice tap on row 3
     * reports [3]; the list is then emptied and the adapter selection reset for the next tap.
     */
    private fun finishSelection() {
        listener.onSelectionComplete(selectedPositions)
        selectedPositions.clear()
        adapter.clearSelection()
    }

    /**
     * Active means colorPrimary text and a clickable button; inactive means colorGray text and
     * taps are ignored.
     */
    private fun updateConfirmButton(sheetView: View, isActive :Boolean){
        val color = if (isActive)
            ContextCompat.getColor(sheetView.context, R.color.colorPrimary)
        else
            ContextCompat.getColor(sheetView.context, R.color.colorGray)
        sheetView.findViewById<HWTextView>(ViewIds.tvConfirm).setTextColor(color)
        sheetView.findViewById<HWTextView>(ViewIds.tvConfirm).isClickable = isActive
    }

    /**
     * Reports the current positions without clearing them or dismissing the sheet; the caller
     * decides when to call dismiss.
     */
    private fun onConfirmClick(view: View){
        listener.onSelectionComplete(selectedPositions)
    }



    private fun onDialogCancelled(d: DialogInterface){
        dialogCancelListener?.onCancel()
    }

    fun dismiss(){
        dialog.dismiss()
    }

    fun show(){
        dialog.show()
    }

}
