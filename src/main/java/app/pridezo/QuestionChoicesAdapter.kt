/*
 * Shows answer choices as rows that toggle on tap and reports each tap to a ChoiceClickListener.
 * Items arrive as an untyped list and are cast to GridChoiceItem when bound. Selection is kept in
 * selectedIds by choice id: bindChoice reads it to style a row, onChoiceClicked updates it on each
 * tap, and clearItems resets it along with the list.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.model.ChoiceModel

import com.mivabex.R

import kotlinx.android.synthetic.main.item_multiple_choice_under_five.view.*

class QuestionChoicesAdapter(private val items: ArrayList<Any>, private val itemClickListener: ChoiceClickListener) : RecyclerView.Adapter<QuestionChoicesAdapter.ChoiceViewHolder>() {

    // Keyed by choice id, so two items with the same id share one selection state; adding an id
    // that is already there changes nothing.
    private val selectedIds = HashSet<Int>()

    // Clearing selectedIds as well means choices added later start unselected, even if they reuse
    // earlier ids.
    fun clearItems( items : ArrayList<Any>) {
        notifyItemRangeRemoved(0, items.size)
        this.items.clear()
        selectedIds.clear()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ChoiceViewHolder(
            inflater.inflate(
                R.layout.item_multiple_choice_under_five,
                parent,
                false
            )
        )
    }

    // Every entry in items must be a GridChoiceItem, or this cast throws ClassCastException.
    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        holder.bindChoice(items[position] as GridChoiceItem)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindChoice(item: GridChoiceItem) {
            // The row text is the model's value.
            itemView.tv_grid_input_answer_content.text = item.questionChoicesModel.value
            // The highlight comes from selectedIds rather than the view, so a recycled row does
            // not keep a previous item's highlight.
            val selected = selectedIds.contains(item.questionChoicesModel.id)
            itemView.ll_grid_input_answer_two.isSelected = selected
            itemView.ll_grid_input_answer_two.setBackgroundResource(if (selected) R.drawable.activity_blue_gradient_bg else R.drawable.activity_white_bg_gray_stroke)
            itemView.tv_grid_input_answer_content.setTextColor(ContextCompat.getColor(itemView.context, if (selected) R.color.colorWhite else R.color.colorText))
            itemView.setOnClickListener { choice -> onChoiceClicked(this@ChoiceViewHolder, this@QuestionChoicesAdapter, item, choice) }
        }

        /**
         * Selection is stored in the view's isSelected flag and, by choice id, in selectedIds, so a
         * rebind restores it. Each click flips it and swaps the background and text colour to match.
         */
        private fun onChoiceClicked(holder: ChoiceViewHolder, adapter: QuestionChoicesAdapter, item: GridChoiceItem, view: View) {
            // The view's current flag decides the direction, and that flag was set from
            // selectedIds when the row was bound.
            if (holder.itemView.ll_grid_input_answer_two.isSelected) {
                holder.itemView.ll_grid_input_answer_two.isSelected = false
                adapter.selectedIds.remove(item.questionChoicesModel.id)
                holder.itemView.ll_grid_input_answer_two.setBackgroundResource(R.drawable.activity_white_bg_gray_stroke)
                holder.itemView.tv_grid_input_answer_content.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorText))
            } else {
                holder.itemView.ll_grid_input_answer_two.isSelected = true
                adapter.selectedIds.add(item.questionChoicesModel.id)
                holder.itemView.ll_grid_input_answer_two.setBackgroundResource(R.drawable.activity_blue_gradient_bg)
                holder.itemView.tv_grid_input_answer_content.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorWhite))
            }
            // The listener is called the same way on both select and deselect, so the argument
            // alone does not say which one happened.
            adapter.itemClickListener.onChoiceSelected(item.questionChoicesModel)

        }
    }

            interface ChoiceClickListener {
                fun onChoiceSelected(questionChoicesModel: ChoiceModel)
            }
        }
