/*
 * Shows subscription packages as selectable cards and reports the chosen package to a listener.
 * The adapter keeps one shared selectedPosition. Each bind paints a card with the blue stroke only
 * when its adapter position matches that value. A tap paints the tapped card blue at once, asks
 * the adapter to rebind the card selected before, stores the new position and then calls the
 * listener with the package model.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.PackageDetailModel
import app.subscription.ui.Detail as SubscriptionDetail
import com.mivabex.R
import com.mivabex.core.component.HWTextView

class GiftCardAdapter(
    private val items: ArrayList<SubscriptionDetail>,
    private val itemClickListener: OnSubscriptionClickListener
) :
    RecyclerView.Adapter<GiftCardAdapter.GiftCardViewHolder>() {
    // Selected position
    private var selectedPosition = -1

    interface OnSubscriptionClickListener {
        fun onSubscriptionClicked(subscriptionModel: PackageDetailModel)
    }

    inner class GiftCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: SubscriptionDetail) {
            // A value of -1 means no card has been chosen yet, so every card starts gray.
            if (selectedPosition == -1) {
                itemView.findViewById<LinearLayout>(ViewIds.k7).setBackgroundResource(R.drawable.activity_white_bg_gray_stroke)
            } else {
                if (selectedPosition == absoluteAdapterPosition) {
                    itemView.findViewById<LinearLayout>(ViewIds.k7).setBackgroundResource(R.drawable.activity_white_bg_blue_stroke)
                } else {
                    itemView.findViewById<LinearLayout>(ViewIds.k7).setBackgroundResource(R.drawable.activity_white_bg_gray_stroke)
                }
            }
            // Set the text
            itemView.findViewById<HWTextView>(ViewIds.m7).text =
                item.subscriptionModel.sessionPackageName
            // The price is the currency symbol followed by the amount with any fractional part cut
            // off by toInt, so 19.99 shows as 19.
            itemView.findViewById<HWTextView>(ViewIds.l7).text =
                item.subscriptionModel.sessionPrice.currency.symbol + item.subscriptionModel.sessionPrice.amount.toInt()
            // Packages with more than one session also show the price of the first entry in the
            // list, which needs the list to be non-empty. INVISIBLE, unlike GONE, keeps the space
            // those views take.
            if (item.subscriptionModel.sessionCount > 1) {
                itemView.findViewById<HWTextView>(ViewIds.X9).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(ViewIds.q2).visibility = View.VISIBLE
                itemView.findViewById<HWTextView>(ViewIds.X9).text =
                    items[0].subscriptionModel.sessionPrice.currency.symbol + items[0].subscriptionModel.sessionPrice.amount.toInt()
            } else {
                itemView.findViewById<HWTextView>(ViewIds.X9).visibility = View.INVISIBLE
                itemView.findViewById<AppCompatImageView>(ViewIds.q2).visibility = View.INVISIBLE
            }

            itemView.findViewById<LinearLayout>(ViewIds.k7)
                .setOnClickListener { view: View ->
                    onItemClicked(
                        this,
                        this@GiftCardAdapter,
                        item,
                        view
                    )
                }
        }

        private fun onItemClicked(
            holder: GiftCardViewHolder,
            adapter: GiftCardAdapter,
            item: SubscriptionDetail,
            view: View
        ) {
            // The tapped card is painted directly because it is not itself re-notified; later
            // rebinds of it stay blue through selectedPosition.
            holder.itemView.findViewById<LinearLayout>(ViewIds.k7).setBackgroundResource(R.drawable.activity_white_bg_blue_stroke)
            // notifyItemChanged only schedules a rebind, so when the old card is bound again
            // selectedPosition already holds the new value and the old card turns gray. A second
            // tap on the selected card skips this block.
            if (adapter.selectedPosition != holder.absoluteAdapterPosition) {
                adapter.notifyItemChanged(adapter.selectedPosition)
                adapter.selectedPosition = holder.absoluteAdapterPosition
            }
            // The listener is called on every tap, including repeated taps on the card that is
            // already selected.
            adapter.itemClickListener.onSubscriptionClicked(item.subscriptionModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCardViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_gift_card, parent, false)
        return GiftCardViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: GiftCardViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
