/*
 * Shows saved cards so one can be picked at payment, tracking a single selected row by its adapter
 * position. A tap redraws the tapped row's indicator at once, asks the adapter to rebind the
 * previously selected row, stores the new position and reports the card to the listener. Both row
 * types inflate the same layout, but only card rows get data.
 */
package savedcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWCardImageView
import com.mivabex.core.component.HWTextView
import java.util.ArrayList
import app.model.SavedCardsResponseModel

class SavedCardsPaymentAdapter(
    private val items: ArrayList<PaymentItem>,
    private val itemClickListener: CardSelectedListener
) :
    RecyclerView.Adapter<SavedCardsPaymentAdapter.PaymentViewHolder>() {

    abstract inner class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Starts at 0, so the first row is drawn as selected before any tap.
     */
    private var selectedPosition = 0

    inner class EmptyPaymentViewHolder(itemView: View) : PaymentViewHolder(itemView) {
        /**
         * Placeholder rows keep the inflated layout as it is, with no data or click handling.
         */
        fun bindEmpty() {
        }
    }

    inner class SavedCardViewHolder(itemView: View) : PaymentViewHolder(itemView) {

        /**
         * Example: row 0 is selected and the user taps row 2. Row 2 switches at once, row 0 is
         * queued, selectedPosition becomes 2, and row 0's later rebind falls into the unselected
         * branch. Tapping the row that is already selected skips the notify but still calls the
         * listener.
         */
        private fun onCardClick(item: PaymentItem.Detail, view: View) {
            itemView.findViewById<HWTextView>(ViewIds.savedCardsSelection).setBackgroundResource(R.drawable.group_5883)
            if (selectedPosition != absoluteAdapterPosition) {
                notifyItemChanged(selectedPosition)
                selectedPosition = absoluteAdapterPosition
            }
            itemClickListener.onCardSelected(item.savedCardsResponseModel)
        }

        /**
         * Only the row whose position equals selectedPosition gets the selected drawable. Every
         * other row, and every row when the value is NO_POSITION, gets the other one.
         */
        fun bind(item: PaymentItem.Detail) {
            if (selectedPosition == RecyclerView.NO_POSITION) {
                itemView.findViewById<HWTextView>(ViewIds.savedCardsSelection).setBackgroundResource(R.drawable.ellipse_26)
            } else if (selectedPosition == absoluteAdapterPosition) {
                itemView.findViewById<HWTextView>(ViewIds.savedCardsSelection).setBackgroundResource(R.drawable.group_5883)
            } else {
                itemView.findViewById<HWTextView>(ViewIds.savedCardsSelection).setBackgroundResource(R.drawable.ellipse_26)
            }
           item.savedCardsResponseModel.imageUrl?.let {

               itemView.findViewById<HWCardImageView>(ViewIds.savedCardsIcon).loadImage(it)
           }
            itemView.findViewById<HWTextView>(ViewIds.savedCardsAlias).apply {
                text = item.savedCardsResponseModel.cardAlias
            }

            itemView.findViewById<HWTextView>(ViewIds.savedCardsNumber).apply {
                text = item.savedCardsResponseModel.maskedNumber
            }

            // The whole card layout takes the click, tied to this bind's item.
            itemView.findViewById<LinearLayout>(ViewIds.savedCardsLayout).setOnClickListener {
                onCardClick(item, it)
            }
        }
    }

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_TYPE_DETAIL -> {
                (holder as SavedCardViewHolder).bind(items[position] as PaymentItem.Detail)
            }
            ITEM_TYPE_EMPTY -> {
                (holder as EmptyPaymentViewHolder).bindEmpty()
            }
        }
    }

    /**
     * Both branches inflate item_registered_cards_detail_payment, and only the holder class
     * differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val layoutInfater = LayoutInflater.from(parent.context)
        return if (viewType == ITEM_TYPE_DETAIL) {
            SavedCardViewHolder(layoutInfater.inflate(R.layout.item_registered_cards_detail_payment, parent, false))
        } else {
            EmptyPaymentViewHolder(
                layoutInfater.inflate(
                    R.layout.item_registered_cards_detail_payment,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Only PaymentItem.Detail is a card. PaymentItem.Empty becomes a placeholder row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is PaymentItem.Detail -> {
                ITEM_TYPE_DETAIL
            }
            else -> {
                ITEM_TYPE_EMPTY
            }
        }
    }

    override fun getItemCount() = items.size

    companion object {
        const val ITEM_TYPE_DETAIL = 1
        const val ITEM_TYPE_EMPTY = 2
    }

    interface CardSelectedListener {
        fun onCardSelected(savedCardsResponseModel: SavedCardsResponseModel)
    }
}
