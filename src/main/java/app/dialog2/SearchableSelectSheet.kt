/*
 * Shows a searchable list of items in a bottom sheet and reports the picked positions to
 * selectionListener, in either single- or multiple-choice mode. The adapter calls back on every
 * toggle, and that callback keeps selectedPositions in step. In single-choice mode a toggle ends
 * the selection at once with the item's content. In multiple-choice mode a toggle only updates the
 * submit button, and the submit tap reports the accumulated positions with null content.
 * Submitting a search query narrows the adapter to matching items, and closing the search restores
 * the full list. The sheet stays open after a selection until dismissSheet is called or the user
 * cancels it.
 */
package app.dialog2

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivabex.R
import com.mivabex.core.component.HWTextView

@RequiresApi(Build.VERSION_CODES.N)
class SearchableSelectSheet(
    activity: Activity,
    items: ArrayList<BottomSheetItem>,
    multipleChoiceEnabled: Boolean,
    title: String? = null,
    private val selectionListener: SelectionListener,
    private val cancelListener: CancelListener? = null,
) {
    private val dialog: BottomSheetDialog = BottomSheetDialog(activity)
    private val selectedPositions = arrayListOf<Int>()
    private val adapter: FilterableBottomSheetAdapter

    init {
        val layoutInflater = activity.layoutInflater
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_dialog_layout, null)
        sheetView.findViewById<RecyclerView>(ViewIds.itemsRecyclerView)
            .layoutManager = LinearLayoutManager(activity.applicationContext)
        adapter = FilterableBottomSheetAdapter(
            items,
            object : FilterableBottomSheetAdapter.FilterItemSelectListener {
                override fun onItemSelected(position: Int, selected: Boolean, content: String) {
                    if (selected) {
                        selectedPositions.add(position)
                    } else {
                        // On a List of Int, remove takes the value, not an index, so this drops
                        // the first entry equal to position; deselecting 3 from [5, 3] leaves [5].
                        selectedPositions.remove(position)
                    }
                    // Multiple choice only refreshes the submit state, while single choice reports
                    // the tapped item right away, even when the toggle is a deselect.
                    if (multipleChoiceEnabled) {
                        refreshSubmitState(sheetView, selectedPositions.isNotEmpty())
                    } else {
                        finishWithContent(content)
                    }
                }
            }, multipleChoiceEnabled
        )
        sheetView.findViewById<RecyclerView>(ViewIds.itemsRecyclerView).adapter = adapter

        val layout: LinearLayout = sheetView.findViewById(ViewIds.headerLayout);
        val titleTextView: HWTextView = sheetView.findViewById(ViewIds.titleText);

        if (multipleChoiceEnabled) {
            layout.visibility = View.VISIBLE;
            // The let block ends in an assignment, so it yields Unit when title is set, and the
            // null check below fires only for a null title.
            val titleShown = title?.let {
                titleTextView.text = title;
                titleTextView.visibility = View.VISIBLE;
            }
            if (titleShown == null) {
                sheetView.findViewById<HWTextView>(ViewIds.titleText).visibility = View.GONE
            }
            sheetView.findViewById<HWTextView>(ViewIds.submitButton).setOnClickListener{ view ->
                onConfirmClick(view)
            }
        } else {
            sheetView.findViewById<HWTextView>(ViewIds.submitButton).visibility = View.GONE
            title?.let {
                // The literal title Can swaps the header for the cancel layout; any other title is
                // shown in the header and hides the cancel layout.
                if (title != "Can") {
                    sheetView.findViewById<LinearLayout>(ViewIds.headerLayout).visibility = View.VISIBLE;
                    titleTextView.text = title;
                    titleTextView.visibility = View.VISIBLE;
                    val canelLayout: LinearLayout = sheetView.findViewById(ViewIds.cancelLayout);
                    canelLayout.visibility = View.GONE;
                }else{
                    val canelLayout: LinearLayout = sheetView.findViewById(ViewIds.cancelLayout);
                    canelLayout.visibility = View.VISIBLE;
                    sheetView.findViewById<LinearLayout>(ViewIds.headerLayout).visibility = View.GONE;
                    sheetView.findViewById<HWTextView>(ViewIds.titleText).visibility = View.GONE
                }
            }

            if (title == null) {
                sheetView.findViewById<HWTextView>(ViewIds.titleText).visibility = View.GONE
                sheetView.findViewById<LinearLayout>(ViewIds.cancelLayout).visibility = View.GONE
            }
        }
        sheetView.findViewById<SearchView>(ViewIds.searchView).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            @RequiresApi(Build.VERSION_CODES.N)
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Matching is a case-sensitive substring test. A null query becomes an empty
                // string, which every content contains, so all items are kept.
                val itemsTemp = ArrayList(items.filter {
                    it.content.contains(query ?: "")
                })
                adapter.filter(itemsTemp, items, query)
                return false
            }

            // Typing alone never filters; only a submitted query does.
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        sheetView.findViewById<SearchView>(ViewIds.searchView)
            .setOnCloseListener {
                onCloseSearch(items)
            }

        // Runs after both branches, so the title view ends up visible whatever they set.
        sheetView.findViewById<HWTextView>(ViewIds.titleText).visibility = View.VISIBLE;

        dialog.setContentView(sheetView)
        dialog.setDismissWithAnimation(true)
        dialog.setOnCancelListener{ cls ->
            onCancel(cls)
        }
    }

    /**
     * Passes the full list as both the shown and the source list, which undoes any filtering.
     * Returning false keeps the SearchView's default close behaviour of clearing and collapsing
     * the field.
     */
    private fun onCloseSearch(itemsTemp: ArrayList<BottomSheetItem>): Boolean {
        adapter.filter(itemsTemp, itemsTemp, "query")
        return false
    }

    private fun onCancel(dialog: DialogInterface) {
        cancelListener?.onCancel()
    }

    /**
     * Hands over the live selectedPositions list without clearing it, so later toggles keep adding
     * to the same selection.
     */
    private fun onConfirmClick(view: View) {
        selectionListener.onSelectionComplete(selectedPositions, null)
    }

    /**
     * The listener receives the same list object that is cleared right after, so it must copy the
     * positions if it needs them past this call.
     */
    private fun finishSelection(content: String?) {
        selectionListener.onSelectionComplete(selectedPositions, content)
        selectedPositions.clear()
        adapter.clearSelection()
    }

    private fun finishWithContent(content: String) {
        finishSelection(content)
    }

    /**
     * Grays out and disables the submit text when nothing is selected. Before the first toggle, it
     * keeps the state that the layout and setOnClickListener gave it.
     */
    private fun applySubmitState(sheetView: View, isActive: Boolean) {
        val tageStateColorActive = if (isActive) {
            ContextCompat.getColor(sheetView.context, R.color.colorPrimary)
        } else {
            ContextCompat.getColor(sheetView.context, R.color.colorGray)
        }
        sheetView.findViewById<HWTextView>(ViewIds.submitButton).setTextColor(tageStateColorActive)
        sheetView.findViewById<HWTextView>(ViewIds.submitButton).isClickable =
            isActive
    }

    private fun refreshSubmitState(sheetView: View, isActive: Boolean) {
        applySubmitState(sheetView, isActive)
    }

    // Listener 인터페이스 설정
    interface SelectionListener {
        fun onSelectionComplete(selectedItemsPositions: List<Int>, content: String?)
    }

    interface CancelListener{
        fun onCancel()
    }

    fun dismissSheet() {
        dialog.dismiss()
    }

    fun showSheet() {
        dialog.show()
    }
}
