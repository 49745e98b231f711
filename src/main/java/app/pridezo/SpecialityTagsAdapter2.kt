/*
 * Shows speciality tag strings, one speciality_tags_detail_component row each with only its text
 * set. updateItems clears and refills the constructor's list in place and redraws every row.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivabex.R
import com.mivabex.core.component.HWTextView

class SpecialityTagsAdapter2(
    private val items: ArrayList<String>,
    private val listener: TagListener
) : RecyclerView.Adapter<SpecialityTagsAdapter2.TagViewHolder>() {

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: String) {

            itemView.findViewById<HWTextView>(R.id.txtSpecialityTag).text = item

        }
    }

    /**
     * Declares no methods, so the listener passed in has nothing to call.
     */
    interface TagListener {
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TagViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.speciality_tags_detail_component, parent, false)
        return TagViewHolder(view)
    }

    /**
     * Because the list is shared, the caller's original list is emptied and refilled too.
     */
    fun updateItems(items: ArrayList<String>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: TagViewHolder,
        position: Int
    ) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

}
