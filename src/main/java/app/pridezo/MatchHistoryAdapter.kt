/*
 * Lists match history providers, or an empty-state row, in one RecyclerView. getItemViewType maps
 * each MatchHistoryItem to type 1 when it is a MatchHistoryDetail and to 2 otherwise.
 * onCreateViewHolder inflates the provider or empty-state layout from that type, and
 * onBindViewHolder switches on the same type. EmptyViewHolder subclasses PsychologistViewHolder so
 * both fit the adapter's single holder type. Provider rows report two separate taps to
 * OnMatchHistoryClickListener.
 */
package app.pridezo

import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.ProviderModel
import com.mivabex.R
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView

class MatchHistoryAdapter(
    private val spannableText: SpannableString,
    private val items: ArrayList<MatchHistoryItem>,
    private val listener: OnMatchHistoryClickListener
) : RecyclerView.Adapter<MatchHistoryAdapter.PsychologistViewHolder>() {

    interface OnMatchHistoryClickListener {
        fun onMatchHistoryClick(matchHistoryContentModel: ProviderModel?)
        fun onMatchHistoryDetailsClick(matchHistoryContentModel: ProviderModel?)
    }

    open inner class PsychologistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * content may be null, in which case both texts are set to null and taps pass null to the
         * listener.
         */
        fun bind(item: MatchHistoryItem.MatchHistoryDetail) {

            if (null != item.content?.imageUrl) {
                itemView.findViewById<HWImageView>(R.id.psychologistProfilePhoto).loadUrl(item.content?.imageUrl ?: "")
            } else {
                itemView.findViewById<HWImageView>(R.id.psychologistProfilePhoto).setImageResource(R.drawable.placeholder_test)
            }

            itemView.findViewById<HWTextView>(R.id.expNameTest).text = item.content?.fullName

            itemView.findViewById<HWTextView>(R.id.expTitleTest).text = item.content?.title

            // Tapping txtSeeDetails calls onMatchHistoryClick, while tapping the name calls
            // onMatchHistoryDetailsClick.
            itemView.findViewById<HWTextView>(R.id.txtSeeDetails).setOnClickListener {
                listener.onMatchHistoryClick(item.content)
            }

            itemView.findViewById<HWTextView>(R.id.expNameTest).setOnClickListener {
                listener.onMatchHistoryDetailsClick((item.content))
            }
        }


    }

    /**
     * for handling the empty state
     */
    inner class EmptyViewHolder(itemView: View) : PsychologistViewHolder(itemView) {
        fun showEmptyState() {
            itemView.findViewById<HWTextView>(R.id.txtEmpty).text = itemView.context.getString(R.string.matchHistoryListEmpty)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PsychologistViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Type 1 comes from getItemViewType for MatchHistoryDetail items; every other value gets
        // the empty-state layout.
        return if (viewType == 1) {
            PsychologistViewHolder(inflater.inflate(R.layout.match_history_psy_component, parent, false))
        } else {
            EmptyViewHolder(inflater.inflate(R.layout.item_match_history_empty_state, parent, false))
        }
    }


    override fun onBindViewHolder(
        holder: PsychologistViewHolder,
        position: Int
    ) {
        // The type is derived again from the item rather than the holder, so the cast for type 2
        // relies on onCreateViewHolder having built an EmptyViewHolder for that same type.
        when (getItemViewType(position)) {
            1 -> holder.bind(items.get(position) as MatchHistoryItem.MatchHistoryDetail)
            2 -> (holder as EmptyViewHolder).showEmptyState()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is MatchHistoryItem.MatchHistoryDetail) 1 else 2
    }

    override fun getItemCount(): Int = items.size

    companion object
}
