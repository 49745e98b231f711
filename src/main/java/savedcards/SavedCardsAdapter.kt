/*
 * Lists saved cards in a RecyclerView, mixing card rows with an empty-state row chosen by the
 * SavedCardsItem subtype. A card row shows its icon, alias and masked number and opens a popup
 * menu. The menu's two entries pass the card model to the edit or delete listener and log the
 * click to analytics and to Insider. The adapter keeps the caller's list and never calls notify
 * itself, so whoever changes that list must tell the adapter.
 */
package savedcards

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics as EventTracker
import app.ids.ViewIds
import app.model.SavedCardsResponseModel
import com.mivabex.R
import com.mivabex.core.component.HWCardImageView
import com.mivabex.core.component.HWTextView
import com.useinsider.insider.Insider
import java.util.ArrayList

class SavedCardsAdapter(
    private val items: ArrayList<SavedCardsItem>,
    private val itemClickListener: DeleteListener,
    private val itemClickListener2: EditListener,
) : RecyclerView.Adapter<SavedCardsAdapter.CardViewHolder>() {

    /**
     * Common base so one adapter type can hold both row kinds. onBindViewHolder casts back to the
     * concrete holder.
     */
    abstract inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class EmptyViewHolder(itemView: View) : CardViewHolder(itemView) {
        fun showEmptyState() {
            itemView.findViewById<HWTextView>(ViewIds.noRegisteredCardsText).apply {
                text = itemView.context.getString(R.string.no_registered_cards)
            }
        }
    }

    inner class DetailViewHolder(itemView: View) : CardViewHolder(itemView) {
        /**
         * Anchors the popup to the row's menu button. The menu resource is inflated again on every
         * tap.
         */
        private fun showCardMenu(item: SavedCardsItem.Detail, view: View) {
            val popupMenu = PopupMenu(itemView.context, itemView.findViewById<TextView>(ViewIds.registeredCardsMenuButton))
            popupMenu.inflate(R.menu.dropdown_items)
            popupMenu.setOnMenuItemClickListener { onMenuItemSelected(item, it) }
            popupMenu.show()
        }

        /**
         * header1 edits and header2 deletes, and the listener is called before the analytics and
         * Insider events. Every id, including unknown ones, returns true, so the click counts as
         * handled.
         */
        private fun onMenuItemSelected(item: SavedCardsItem.Detail, menu: MenuItem) = when (menu.itemId) {
            R.id.header1 -> {
                itemClickListener2.onEditCard(item.savedCardsResponseModel)
                EventTracker.logEditCardClicked()
                Insider.Instance.tagEvent("edit_card_clicked").build();
                true
            }
            R.id.header2 -> {
                itemClickListener.onDeleteCard(item.savedCardsResponseModel)
                EventTracker.logDeleteCardClicked()
                Insider.Instance.tagEvent("delete_card_clicked").build();
                true
            }
            else -> true
        }

        /**
         * Alias and number are written on every bind, but the icon is loaded only when the model
         * has an image URL. Resetting the click listener here keeps it pointed at the item bound
         * now.
         */
        fun bind(item: SavedCardsItem.Detail) {
            item.savedCardsResponseModel.imageUrl?.let {
                itemView.findViewById<HWCardImageView>(ViewIds.registeredCardsIcon).loadImage(it)
            }

            itemView.findViewById<HWTextView>(ViewIds.registeredCardsAlias).apply {
                text = item.savedCardsResponseModel.cardAlias
            }

            itemView.findViewById<HWTextView>(ViewIds.registeredCardsNumber).apply {
                text = item.savedCardsResponseModel.maskedNumber
            }

            itemView.findViewById<TextView>(ViewIds.registeredCardsMenuButton).setOnClickListener {
                showCardMenu(item, it)
            }
        }
    }

    /**
     * The cast is sound because onCreateViewHolder builds a DetailViewHolder only for
     * ITEM_TYPE_DETAIL.
     */
    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_TYPE_DETAIL -> {
                (holder as DetailViewHolder).bind(items[position] as SavedCardsItem.Detail)
            }
            ITEM_TYPE_EMPTY -> {
                (holder as EmptyViewHolder).showEmptyState()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val layoutInfater = LayoutInflater.from(parent.context)
        return if (viewType == ITEM_TYPE_DETAIL) {
            DetailViewHolder(layoutInfater.inflate(R.layout.item_registered_cards_detail, parent, false))
        } else {
            EmptyViewHolder(layoutInfater.inflate(R.layout.item_registered_cards_empty_state, parent, false))
        }
    }

    /**
     * Because the interface is sealed, anything that is not a Detail is SavedCardsItem.Empty and
     * becomes the empty row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is SavedCardsItem.Detail -> {
                ITEM_TYPE_DETAIL
            }
            else -> {
                ITEM_TYPE_EMPTY
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * View type ids returned by getItemViewType. They only need to differ from each other.
     */
    companion object {
        const val ITEM_TYPE_DETAIL = 1
        const val ITEM_TYPE_EMPTY = 2
    }

    interface DeleteListener {
        fun onDeleteCard(savedCardsResponseModel: SavedCardsResponseModel)
    }

    interface EditListener {
        fun onEditCard(savedCardsResponseModel: SavedCardsResponseModel)
    }
}
