/*
 * Binds the same rows as the plain bottom sheet adapter and adds in-place text filtering. The list
 * on screen is items itself: filter moves non-matching entries from items into filteredItems and
 * puts them back on the next call, so getItemCount, onBindViewHolder and clearSelection all work
 * on what is currently visible. Taps report the index in that visible list together with the
 * item's content text.
 */
package app.dialog2

import android.annotation.SuppressLint
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * Changed in place by filter, so the caller's list shrinks and grows with the query.
 */
class FilterableBottomSheetAdapter(
    private val items: ArrayList<BottomSheetItem>,
    private val itemSelectListener: FilterItemSelectListener,
    private val multipleChoiceEnabled: Boolean
) :
    RecyclerView.Adapter<FilterableBottomSheetAdapter.FilterableViewHolder>() {
    /**
     * Entries taken out of items by the last filter call; empty while no filter has removed
     * anything.
     */
    private var filteredItems = ArrayList<BottomSheetItem>()

    /**
     * content is passed alongside position because position indexes the current, possibly
     * filtered, list rather than the full one.
     */
    interface FilterItemSelectListener {
        fun onItemSelected(position: Int, selected: Boolean, content: String)
    }

    inner class FilterableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("ResourceAsColor")
        fun bind(bottomSheetItem: BottomSheetItem, position: Int) {
            itemView.findViewById<HWTextView>(ViewIds.contentText)
                .text = bottomSheetItem.content
            // Unavailable rows get fixed alert colours and the unavailable label regardless of
            // textColor, and clicks are turned off.
            if (!bottomSheetItem.selectable) {
                itemView.isClickable = false
                itemView.findViewById<LinearLayout>(ViewIds.itemContainer)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.loginColor
                        )
                    )
                itemView.findViewById<HWTextView>(ViewIds.contentText)
                    .text = bottomSheetItem.content
                itemView.findViewById<HWTextView>(ViewIds.contentText)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorRedAlert
                        )
                    )

                itemView.findViewById<HWTextView>(ViewIds.unavailableText)
                    .visibility = if (!bottomSheetItem.selectable) View.VISIBLE else View.GONE
            } else {
                itemView.findViewById<LinearLayout>(ViewIds.itemContainer)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorWhite
                        )
                    )
                itemView.findViewById<HWTextView>(ViewIds.unavailableText)
                    .visibility = View.GONE

                itemView.findViewById<HWTextView>(ViewIds.contentText)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            bottomSheetItem.textColor
                        )
                    )
                // Flips selected on the item and reports the position the row had when it was
                // bound.
                itemView.setOnClickListener {
                    bottomSheetItem.selected = !bottomSheetItem.selected

                    itemSelectListener.onItemSelected(
                        position,
                        bottomSheetItem.selected,
                        bottomSheetItem.content
                    )
                }
            }

            // A subContent containing a comma, such as "A, B", stays hidden; a null subContent
            // hides the view too.
            bottomSheetItem.subContent?.let {
                itemView.findViewById<HWTextView>(ViewIds.subContentText)
                    .text = it
                if (it.contains(",")) {
                    itemView.findViewById<HWTextView>(ViewIds.subContentText)
                        .visibility = View.GONE
                } else {
                    itemView.findViewById<HWTextView>(ViewIds.subContentText)
                        .visibility = View.VISIBLE
                }
            } ?: itemView.findViewById<HWTextView>(ViewIds.subContentText)
                .let {
                    it.visibility = View.GONE
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterableViewHolder {
        return FilterableViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bottom_sheet_dialog, parent, false)
        )
    }

    /**
     * Clears only entries currently in items; those parked in filteredItems keep their selected
     * flag until a later filter restores them.
     */
    fun clearSelection() {
        items.forEach {
            it.selected = false
        }
        notifyDataSetChanged()
    }

    /**
     * Needs API level N because of removeIf.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun filter(
        items: ArrayList<BottomSheetItem>,
        allItems: ArrayList<BottomSheetItem>,
        query: String?
    ) {
        // Restores the hidden entries from the previous call first, appending them to the end of
        // items, so each query is tested against the full set.
        this.items.addAll(filteredItems)
        filteredItems.clear()

        // An empty query or the literal "query" leaves everything visible. A null query passes
        // this check but becomes "", which every content contains, so nothing is removed.
        if (query != "query" && query != "") {
            val remainingItems = ArrayList<BottomSheetItem>()

            // Matching is a case-sensitive substring test: query "ab" keeps "tab" and drops "Abc".
            this.items.forEach {
                if (!it.content.contains(query ?: "")) remainingItems.add(it)
            }
            filteredItems.addAll(remainingItems)
            // Removes exactly the entries just copied into filteredItems, since doesNotMatch
            // applies the same test.
            this.items.removeIf {
                doesNotMatch(query, it)
            }
        }
        // Full redraw, because both the restoration and the removal shift positions.
        notifyDataSetChanged()
    }

    private fun doesNotMatch(query: String?, it: BottomSheetItem) =
        !it.content.contains(query ?: "")

    override fun onBindViewHolder(holder: FilterableViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
