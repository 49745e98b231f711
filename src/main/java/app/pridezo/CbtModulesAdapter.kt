/*
 * Shows module cards in a RecyclerView, one per CbtModuleDetail, and hands the wrapped content
 * model to the listener when a card is tapped. Each bind sets the lock label, the title and the
 * card image from the model. The image comes from the thumbnail URL when there is one, and from a
 * bundled drawable otherwise.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.ids.ViewIds
import app.model.CbtContentModel

import com.mivabex.R
import com.mivabex.core.component.HWMeditationImageView
import com.mivabex.core.component.HWTextView

/**
 * items is typed Any, but every element must be a CbtModuleDetail or binding throws
 * ClassCastException. The list reference is kept as given, so changes the caller makes show up
 * only after the caller notifies the adapter.
 */
class CbtModulesAdapter(private val items: ArrayList<Any>,
                        private val itemClickListener: OnModuleClickListener):
    RecyclerView.Adapter<CbtModulesAdapter.ModuleViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        return ModuleViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.psychological_modules_component, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        holder.bind(items[position] as CbtModuleDetail)
    }

    inner class ModuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: CbtModuleDetail){
            // Both branches set visibility because holders are recycled, and a row must not keep
            // the lock label from a previous module.
            if(item.cbtModulesContentModel.isLocked)
                itemView.findViewById<HWTextView>(ViewIds.psychologicalModulesLockedText).visibility = View.VISIBLE
            else itemView.findViewById<HWTextView>(ViewIds.psychologicalModulesLockedText).visibility = View.GONE
            itemView.findViewById<HWTextView>(ViewIds.psychologicalModulesTitleText).text = item.cbtModulesContentModel.name
            // A null thumbnail falls back to a bundled drawable; otherwise the URL is loaded into
            // the image view inside the card.
            if(item.cbtModulesContentModel.thumbnailUrl!=null)
                itemView.findViewById<CardView>(ViewIds.psychologicalModulesDetailCard).findViewById<HWMeditationImageView>(ViewIds.psychologicalModulesDetailBgImage).loadUrl(item.cbtModulesContentModel.thumbnailUrl?:"")
            else itemView.findViewById<CardView>(ViewIds.psychologicalModulesDetailCard).findViewById<HWMeditationImageView>(ViewIds.psychologicalModulesDetailBgImage).setImageResource(R.drawable.frame_6017)
            itemView.findViewById<CardView>(ViewIds.psychologicalModulesDetailCard).radius = 24f
            // The listener is set again on each bind so it captures the current item. It fires for
            // locked modules too, and passes the content model rather than the wrapper.
            itemView.setOnClickListener{
                itemClickListener.onModuleSelected(item.cbtModulesContentModel)
            }
        }
    }
    interface OnModuleClickListener {
        fun onModuleSelected(cbtModulesContentModel: CbtContentModel)
    }
}
