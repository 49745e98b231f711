/*
 * Shows meditation cards in a RecyclerView with a single view type. onBindViewHolder casts each
 * list entry to MeditationDetail, and bind fills the lock label, name, duration and image from its
 * model. bind then wires a click that hands the model to the listener, so every entry in the
 * Any-typed list must be a MeditationDetail or the cast throws.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.MeditationsContentModel
import com.mivabex.R
import com.mivabex.core.component.HWMeditationImageView
import com.mivabex.core.component.HWTextView

class MeditationsAdapter(
    private val items: ArrayList<Any>,
    private val itemClickListener: MeditationClickListener
) : RecyclerView.Adapter<MeditationsAdapter.MeditationViewHolder>() {

    interface MeditationClickListener {
        fun onMeditationSelected(meditationsContentModel: MeditationsContentModel)
    }

    inner class MeditationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: MeditationDetail) {
            // A null or false isLocked hides the lock label.
            if (item.meditationsContentModel.isLocked == true) {
                itemView.findViewById<HWTextView>(ViewIds.meditationLocked).visibility = View.VISIBLE
            } else {
                itemView.findViewById<HWTextView>(ViewIds.meditationLocked).visibility = View.GONE
            }

            itemView.findViewById<HWTextView>(ViewIds.meditationName).text = item.meditationsContentModel.name

            // contentDuration is divided by 60 before the unit text is appended, so 600 gives 10.
            // A null contentDuration makes the ?. call yield null, which the template prints as
            // the text null.
            itemView.findViewById<HWTextView>(ViewIds.meditationDuration).text =
                "${item.meditationsContentModel.contentDuration?.div(60)} dakika"

            // With no thumbnail URL, the card shows the local placeholder image instead of loading
            // one.
            if (item.meditationsContentModel.thumbnailUrl != null) {
                itemView.findViewById<CardView>(ViewIds.meditationCardView).findViewById<HWMeditationImageView>(ViewIds.meditationDetailBgImage)
                    .loadUrl(item.meditationsContentModel.thumbnailUrl ?: "")
            } else {
                itemView.findViewById<CardView>(ViewIds.meditationCardView).findViewById<HWMeditationImageView>(ViewIds.meditationDetailBgImage)
                    .setImageResource(R.drawable.placeholder_test)
            }

            // The corner radius is reapplied on every bind, whatever the layout sets.
            itemView.findViewById<CardView>(ViewIds.meditationCardView).radius = 24f

            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows and not an earlier one.
            itemView.setOnClickListener {
                itemClickListener.onMeditationSelected(item.meditationsContentModel)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeditationViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.meditations_component, parent, false)
        return MeditationViewHolder(layout)
    }

    override fun onBindViewHolder(holder: MeditationViewHolder, position: Int) {
        holder.bind(items[position] as MeditationDetail)
    }

    override fun getItemCount() = items.size
}
