/*
 * Adapter that shows each string as a list row. Each row gets a start icon taken from a fixed
 * four-entry drawable array, at the same index as the row.
 */
package app.info.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextView

class InfoListAdapter(private val items: List<String>) :
    RecyclerView.Adapter<InfoListAdapter.InfoViewHolder>() {

    /**
     * Icons are matched to rows by index, so this order must follow the order of the items list.
     */
    private var iconIds = intArrayOf(
        R.drawable.ic_icon_cam,
        R.drawable.ic_icon_change,
        R.drawable.ic_icon_cancel,
        R.drawable.ic_icon_refund
    )

    inner class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The same text view receives both the text and the left drawable. A zero for top, right
        // and bottom means no drawable on those sides.
        fun bind(item: String, position: Int) {
            itemView.run {
                // Set text
                findViewById<HWTextView>(ViewIds.infoListItemText).text = item

                // Set icon
                findViewById<HWTextView>(ViewIds.infoListItemText).setCompoundDrawablesWithIntrinsicBounds(
                    iconIds[position],
                    0,
                    0,
                    0
                )
            }
        }
    }

    /**
     * The inflate call passes false so that the row is not added to the parent here, because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_info_list_item, parent, false)
        return InfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    /**
     * The row count comes only from items. Its length is not checked against iconIds anywhere in
     * the adapter.
     */
    override fun getItemCount() = items.size

    companion object
}
