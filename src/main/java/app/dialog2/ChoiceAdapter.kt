/*
 * Shows a list of BottomSheetItem rows as tappable text cells in a RecyclerView. Each row's
 * selection is kept in the item's own selected flag, not in the adapter. Binding styles a row from
 * that flag, from its selectable flag and from the multiple-choice mode. A tap flips the flag,
 * restyles the row in place and reports to the ItemSelectListener, through onItemSelected in
 * multiple-choice mode and onItemSelectedWithContent in single-choice mode. clearSelection resets
 * the flags on the items it is given and then rebinds every row.
 */
package app.dialog2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * items is read by position and changed through selected on each tap, so whoever built the list
 * sees the same flags. multipleChoiceEnabled fixes both the colour scheme and which listener
 * method is called.
 */
class ChoiceAdapter(private val items: List<BottomSheetItem>, private val itemSelectListener: ItemSelectListener, private val multipleChoiceEnabled: Boolean) : RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder>() {
    /**
     * Both methods get the position from the row's last bind and the selected value after the
     * toggle, so true means the row has just become selected.
     */
    interface ItemSelectListener {
        fun onItemSelected(position: Int, selected: Boolean)
        fun onItemSelectedWithContent(position: Int, selected:Boolean, content: String)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view to the list itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        return ChoiceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_sheet_time_dialog, parent, false))
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only items in itemsSelected are reset; all other items keep their flags.
     * notifyDataSetChanged then rebinds every row, so the new styles come from the flags. An empty
     * list changes no flag but still redraws.
     */
    fun clearSelection(itemsSelected: List<BottomSheetItem>){
        for (item in itemsSelected){
            item.selected = false
        }
        notifyDataSetChanged()
    }

    inner class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        @SuppressLint("ResourceAsColor")
        fun bind(item: BottomSheetItem, position: Int) {
            itemView.findViewById<HWTextView>(ViewIds.tvItemContent).text = item.content
            if(!item.selectable){
                // A non-selectable item gets no click listener and red-alert text, so tapping it
                // never changes its flag or calls the listener.
                itemView.isClickable = false
                itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setOnClickListener(null)
                itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setBackgroundResource(R.drawable.activity_white_bg_gray_stroke)
                itemView.findViewById<HWTextView>(ViewIds.tvItemContent).text = item.content
                itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setTextColor(ContextCompat.getColor(itemView.context,R.color.colorRedAlert))
            }else{
                itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setTextColor(ContextCompat.getColor(itemView.context,item.textColor))
                // In multiple choice, selected rows show white text on the blue date-selection
                // background, and unselected rows show colorText on the white gray-stroke
                // background.
                if(multipleChoiceEnabled){
                    if(item.selected){
                        itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setTextColor(ContextCompat.getColor(itemView.context,R.color.colorWhite))
                        itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setBackgroundResource(R.drawable.activity_blue_bg_date_selection)
                    }else{
                        itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setTextColor(ContextCompat.getColor(itemView.context,R.color.colorText))
                        itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setBackgroundResource(R.drawable.activity_white_bg_gray_stroke)
                    }
                }else{
                    // In single choice, selected rows use messageSendColor text on the blue-stroke
                    // background.
                    if (item.selected){
                        itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setTextColor(ContextCompat.getColor(itemView.context,R.color.messageSendColor))
                        itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setBackgroundResource(R.drawable.activity_blue_bg_blue_stroke)
                    }else{
                        itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setTextColor(ContextCompat.getColor(itemView.context,R.color.colorText))
                        itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setBackgroundResource(R.drawable.activity_white_bg_gray_stroke)
                    }
                }
                // The tap flips the flag and restyles this row directly, without notifying the
                // adapter, then reports. Example in multiple-choice mode: an unselected row at
                // position 4 tapped once turns white on blue and calls onItemSelected(4, true). A
                // second tap restores colorText on white and calls onItemSelected(4, false).
                itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setOnClickListener { view ->
                    item.selected = !item.selected
                    if (multipleChoiceEnabled){
                        if (item.selected) {
                            itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setTextColor(ContextCompat.getColor(itemView.context,R.color.colorWhite))
                            itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setBackgroundResource(R.drawable.activity_blue_bg_date_selection)
                            itemSelectListener.onItemSelected(position, item.selected)
                        } else {
                            itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setTextColor(ContextCompat.getColor(itemView.context,R.color.colorText))
                            itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setBackgroundResource(R.drawable.activity_white_bg_gray_stroke)
                            itemSelectListener.onItemSelected(position, item.selected)
                        }
                    }else{
                        if(item.selected){
                            itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setTextColor(ContextCompat.getColor(itemView.context,R.color.messageSendColor))
                            itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setBackgroundResource(R.drawable.activity_blue_bg_blue_stroke)
                            // Single-choice mode also passes item.content, so the listener gets
                            // the text without looking it up in the list.
                            itemSelectListener.onItemSelectedWithContent(position, item.selected, item.content)
                        }else{
                            itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setTextColor(ContextCompat.getColor(itemView.context,R.color.colorText))
                            itemView.findViewById<HWTextView>(ViewIds.tvItemContent).setBackgroundResource(R.drawable.activity_white_bg_gray_stroke)
                            itemSelectListener.onItemSelectedWithContent(position, item.selected, item.content)
                        }
                    }
                }
            }
            if (item.subContent != null){
            }

        }
    }

}
