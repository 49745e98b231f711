/*
 * Shows review tags as toggleable chips. Each tap flips the chip's highlight, adds or removes the
 * tag id in selectedTagIds, and reports the tag id to the listener. Binding restores the highlight
 * from selectedTagIds, not from leftover view state, so recycled rows show the right state after
 * scrolling.
 */
package app.pridezo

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
 * Selection state is kept by tag id in this adapter. The items list is never changed here.
 */
class ReviewTagsAdapter(private val items: ArrayList<TagsDetail>,
                        private val itemClickListener: OnTagClickListener ):
    RecyclerView.Adapter<ReviewTagsAdapter.TagViewHolder>() {

    /**
     * A set holds each tag id once, so two items that share a tag id both show as selected after a
     * rebind.
     */
    private val selectedTagIds = HashSet<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.review_tags_component, parent, false))
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * The argument is not used; this only redraws the rows from the existing list and the current
     * selectedTagIds.
     */
    fun refreshItems(items: List<String>){
        notifyDataSetChanged()
    }

    override fun getItemCount() =
        items.size
    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TagsDetail){
            itemView.findViewById<HWTextView>(ViewIds.reviewTagText).text = item.tagsDetailModel.tag
            // The highlight is taken from the set on every bind, so a recycled chip does not carry
            // over the previous tag's state.
            val selected = selectedTagIds.contains(item.tagsDetailModel.tagId)
            itemView.findViewById<HWTextView>(ViewIds.reviewTagText).isSelected = selected
            itemView.findViewById<LinearLayout>(ViewIds.reviewTagLayout).setBackgroundResource(if (selected) R.drawable.activity_blue_gradient_bg_speciality_tags else R.drawable.activity_white_bg_blue_stroke_sharper)
            itemView.findViewById<HWTextView>(ViewIds.reviewTagText).setTextColor(ContextCompat.getColor(itemView.context, if (selected) R.color.colorWhite else R.color.colorText))
            itemView.setOnClickListener {
                // The toggle reads the text view's isSelected flag, which bind and this handler
                // keep in step with selectedTagIds.
                if (itemView.findViewById<HWTextView>(ViewIds.reviewTagText).isSelected) {
                    itemView.findViewById<HWTextView>(ViewIds.reviewTagText).isSelected = false
                    selectedTagIds.remove(item.tagsDetailModel.tagId)
                    itemView.findViewById<LinearLayout>(ViewIds.reviewTagLayout).setBackgroundResource(R.drawable.activity_white_bg_blue_stroke_sharper)
                    itemView.findViewById<HWTextView>(ViewIds.reviewTagText).setTextColor(ContextCompat.getColor(itemView.context,R.color.colorText))
                } else {
                    itemView.findViewById<HWTextView>(ViewIds.reviewTagText).isSelected = true
                    selectedTagIds.add(item.tagsDetailModel.tagId)
                    itemView.findViewById<LinearLayout>(ViewIds.reviewTagLayout).setBackgroundResource(R.drawable.activity_blue_gradient_bg_speciality_tags)
                    itemView.findViewById<HWTextView>(ViewIds.reviewTagText).setTextColor(ContextCompat.getColor(itemView.context,R.color.colorWhite))
                }
                // The tag id is sent after the toggle, the same way for select and deselect. The
                // listener must track state itself to know which one happened.
                itemClickListener.onTagSelected(item.tagsDetailModel.tagId)
            }

        }
    }
    interface OnTagClickListener {
        fun onTagSelected(tagId: Int)
    }
}
