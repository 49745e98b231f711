/*
 * On submit, sends the dialog's adapter range-removed notifications, then a range-inserted
 * notification. The inserted count is the number of items whose content contains the query, and a
 * null query counts as empty, so it matches every item. The items list itself is left unchanged.
 * Both callbacks return false, leaving SearchView's default handling in place.
 */
package app.dialog2

import androidx.appcompat.widget.SearchView

class SearchQueryListener(private val items: List<BottomSheetItem>,private val dialog: ItemSelectionDialog): SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {

        val size = items.size - 1 - 0
        dialog.adapter.notifyItemRangeRemoved(0,size)
        dialog.adapter.notifyItemRangeRemoved(0,items.size)
        dialog.adapter.notifyItemRangeInserted(0,items.filter { x -> x.content.contains(query?:"") }.toList().size)

        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {

        return false
    }

}
