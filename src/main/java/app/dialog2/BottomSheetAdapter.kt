/*
 * Shows a list of BottomSheetItem rows in a RecyclerView inside a bottom sheet. onCreateViewHolder
 * inflates one row layout per holder, and onBindViewHolder hands the item at that index to the
 * holder's bind, which styles the row as available or unavailable and wires its click. Selection
 * state lives on the item objects themselves: a tap flips selected and reports it through
 * ItemSelectListener, and clearSelection resets every item and redraws.
 */
package app.dialog2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * Keeps the caller's list by reference, so selection toggles made here are visible to anyone
 * holding the same item objects.
 */
class BottomSheetAdapter(
    private val items: List<BottomSheetItem>,
    private val itemSelectListener: ItemSelectListener,
    private val multipleChoiceEnabled: Boolean
) :
        RecyclerView.Adapter<BottomSheetAdapter.BottomSheetViewHolder>() {

    /**
     * Receives the row's index at bind time and the item's new selected value after each tap.
     */
    interface ItemSelectListener {
        fun onItemSelected(position: Int, selected: Boolean)
    }

    inner class BottomSheetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Rewrites the text, colours and visibility of every view in the row on each call, because
         * holders are recycled and would otherwise keep the styling of the previous item.
         */
        @SuppressLint("ResourceAsColor")
        fun bind(bottomSheetItem: BottomSheetItem, position: Int) {
            itemView.findViewById<HWTextView>(ViewIds.contentText)
                .text = bottomSheetItem.content
            // Unavailable rows turn clicks off, use fixed background and alert text colours
            // instead of the item's textColor, and show the unavailable label.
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
                // Available rows reset the background to white, hide the unavailable label and
                // then apply the item's own textColor resource.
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
                // A tap flips selected on the item and passes the new value, so a first tap
                // reports true and a second tap on the same row reports false.
                itemView.setOnClickListener {
                    bottomSheetItem.selected = !bottomSheetItem.selected

                    itemSelectListener.onItemSelected(position, bottomSheetItem.selected)
                }
            }

            // A non-null subContent is shown only when it has no comma, so "Extra" appears while
            // "A, B" stays hidden; a null subContent hides the view as well.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomSheetViewHolder {
        return BottomSheetViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bottom_sheet_dialog, parent, false)
        )
    }

    /**
     * Resets selected on every item and redraws all rows, since any of them may have shown a
     * selection.
     */
    fun clearSelection() {
        items.forEach {
            it.selected = false
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BottomSheetViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
