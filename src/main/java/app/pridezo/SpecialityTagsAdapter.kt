package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextView

class SpecialityTagsAdapter(
	private val items: ArrayList<String>,
	private val itemClickListener: OnAddClickListener
) : RecyclerView.Adapter<SpecialityTagsAdapter.TagViewHolder>() {

	// Interface for handling add button clicks
	interface OnAddClickListener {
		fun onAddClick()
	}

	// ViewHolder class for each tag
	inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		fun bind(item: String) {
			// Set the tag text
			val tagTextView = itemView.findViewById<HWTextView>(ViewIds.specialityTagText)
			tagTextView.text = item

			// Handle click on the custom view (add button)
			if (item.contains("+")) {
				// Any tag containing "+" anywhere acts as the add button. The else branch clears
				// the listener because a recycled holder would otherwise keep it.
				itemView.setOnClickListener { v ->
					handleClick(v)
				}
			} else {
				itemView.setOnClickListener(null) // Ensure only the "+" view can trigger clicks
			}
		}

		// Handle click action
		private fun handleClick(view: View) {
			itemClickListener.onAddClick()
		}
	}

	// Inflate the custom layout for each tag
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
		val tagView = LayoutInflater.from(parent.context)
			.inflate(R.layout.speciality_tags_component, parent, false)
		return TagViewHolder(tagView)
	}

	override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
		holder.bind(items[position])
	}

	override fun getItemCount(): Int {
		return items.size
	}

	// Method to replace all tags in the list
	fun replaceTags(items: ArrayList<String>) {
		// clear runs before addAll, so passing this adapter's own list leaves it empty.
		// notifyDataSetChanged then redraws every row.
		this.items.clear()
		this.items.addAll(items)
		notifyDataSetChanged()
	}
}
