/*
 * Shows FAQ questions in a RecyclerView, rendering each question and answer from HTML, and uses
 * the shared selectedPosition to keep one answer open. A tap expands its own row at once and asks
 * for the previously open row to be rebound. It then records the new position and reports the
 * FaqModel to FaqClickListener.
 */
package faq

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.FaqModel
import com.mivabex.R
import kotlinx.android.synthetic.main.faq_component.view.*

class FaqAdapter(private val items: ArrayList<FaqItemDetail>, private val itemClickListener: FaqClickListener) : RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {
    // Position of the expanded item, -1 while none has been expanded
    private var selectedPosition = -1

    interface FaqClickListener {
        fun onItemSelected(faqModel: FaqModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.faq_component, parent, false)
        return FaqViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class FaqViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: FaqItemDetail) {
            itemView.faqQuestion.text = Html.fromHtml(item.faqModel.question)
            itemView.faqAnswer.text = Html.fromHtml(item.faqModel.answer)

            // There are three cases. When nothing has been chosen yet (-1), or when another row is
            // chosen, the answer collapses with a down arrow and the normal text colour. Only the
            // chosen row expands, with an up arrow and the highlight colour.
            if (selectedPosition == -1) {
                itemView.faqAnswer.visibility = View.GONE
                itemView.faqQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_blue, 0)
                itemView.faqQuestion.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorText))
            } else if (selectedPosition == absoluteAdapterPosition) {
                itemView.faqAnswer.visibility = View.VISIBLE
                itemView.faqQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_blue, 0)
                itemView.faqQuestion.setTextColor(ContextCompat.getColor(itemView.context, R.color.messageSendColor))
            } else {
                itemView.faqAnswer.visibility = View.GONE
                itemView.faqQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_blue, 0)
                itemView.faqQuestion.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorText))
            }

            // The tap styles this row directly instead of waiting for a rebind. For example, with
            // row 2 open, tapping row 5 only schedules notifyItemChanged(2). selectedPosition
            // becomes 5 before that runs, so row 2 rebinds collapsed.
            itemView.faqQuestion.setOnClickListener {
                itemView.faqAnswer.visibility = View.VISIBLE
                itemView.faqQuestion.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.messageSendColor
                    )
                )
                itemView.faqQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_blue, 0)
                // Tapping the row that is already open neither collapses it nor rebinds anything,
                // but the listener below is still called.
                if (selectedPosition != absoluteAdapterPosition) {
                    notifyItemChanged(selectedPosition)
                    selectedPosition = absoluteAdapterPosition
                }
                itemClickListener.onItemSelected(item.faqModel)
            }

        }
    }

}
