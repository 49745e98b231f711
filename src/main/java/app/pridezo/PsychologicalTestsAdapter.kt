/*
 * Lists psychological tests as cards, using one layout for every row. Each bound row takes its
 * title, background colour and image from the wrapped model. A tap on the row's container hands
 * that model to the OnTestClickListener given at construction.
 */
package app.pridezo

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.PsychologicalTestContentModel
import com.mivabex.R
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView

class PsychologicalTestsAdapter(
	private val items: ArrayList<Any>,
	private val itemClickListener: OnTestClickListener
) : RecyclerView.Adapter<PsychologicalTestsAdapter.TestViewHolder>() {

	interface OnTestClickListener {
		fun onTestClick(psychologicalTestsModel: PsychologicalTestContentModel)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(
			R.layout.home_psychological_tests_component, parent, false
		)
		return TestViewHolder(view)
	}

	override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
		// Items are held as Any, so every entry must be a PsychologicalTestItem or this cast
		// throws ClassCastException.
		holder.bind(items[position] as PsychologicalTestItem)
	}

	override fun getItemCount(): Int {
		return items.size
	}

	inner class TestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		fun bind(item: PsychologicalTestItem) {
			// Set the title text
			val title = itemView.findViewById<HWTextView>(ViewIds.testTitle)
			title.text = item.psychologicalTestsModel.testShortName

			// Set background color for CardView
			val background = item.psychologicalTestsModel.testBackground ?: "#CAEBFE"
			itemView.findViewById<CardView>(ViewIds.testCardView).setCardBackgroundColor(
				Color.parseColor(background)
			)

			// Load image if present
			item.psychologicalTestsModel.testImage?.let { url ->
				itemView.findViewById<CardView>(ViewIds.testCardView)
					.findViewById<HWImageView>(ViewIds.testImage).loadUrl(url)
			}

			// Set placeholder if image is missing
			if (item.psychologicalTestsModel.testImage == null) {
				// Setting the placeholder whenever the URL is null also replaces any image left
				// from an earlier bind of this recycled holder.
				itemView.findViewById<CardView>(ViewIds.testCardView)
					.findViewById<HWImageView>(ViewIds.testImage)
					.setImageResource(R.drawable.placeholder_test)
			}

			// Set card corner radius
			itemView.findViewById<CardView>(ViewIds.testCardView).radius = 24f

			// Handle item click
			itemView.findViewById<LinearLayout>(ViewIds.testContainer).setOnClickListener { v ->
				handleClick(item, v)
			}
		}

		private fun handleClick(item: PsychologicalTestItem, view: View) {
			// The clicked view is not used; only the row's model reaches the listener.
			itemClickListener.onTestClick(item.psychologicalTestsModel)
		}
	}
}
