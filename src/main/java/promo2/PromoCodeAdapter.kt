/*
 * Feeds a RecyclerView with promo code rows built from a list of PromoItem: detail cards, plus
 * separate empty-state rows for the active and passive lists. getItemViewType maps each item to an
 * integer type. onCreateViewHolder inflates the matching layout and holder for that type, and
 * onBindViewHolder casts the holder back by the same type before filling it. Detail cards format
 * the expiry date and pick a used, expired or use look from the status. For active items they also
 * wire taps to the PromoClickListener and to a timed conditions tooltip.
 */
package promo2

import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.ActivePromoCodesModel
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import com.tomergoldst.tooltips.ToolTipsManager
import promo2.PromoItem.Detail
import promo2.PromoItem.EmptyPassiveItem
import promo2.PromoItem.PromoStatus

/**
 * The adapter keeps the caller's list object itself, so getItemCount and binding read its current
 * contents, and changes reach the screen only once the adapter is notified.
 */
class PromoCodeAdapter(
    private val items: ArrayList<PromoItem>,
    private val itemClickListener: PromoClickListener,
) : RecyclerView.Adapter<PromoCodeAdapter.BaseHolder>() {

    /**
     * Replaced with a new ToolTipsManager each time a detail row is bound, so it holds the one
     * from the most recent bind.
     */
    var tooltipsManager: ToolTipsManager? = null

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        // Switching on getItemViewType rather than on the holder class keeps each cast in step
        // with the holder that onCreateViewHolder built for the same type.
        when (getItemViewType(position)) {
            ITEM_DETAIL -> (holder as DetailHolder).bind(items[position] as Detail, position)
            ITEM_EMPTY_ACTIVE -> (holder as EmptyActiveHolder).showEmptyMessage()
            ITEM_EMPTY_PASSIVE -> (holder as EmptyPassiveHolder).showEmptyMessage()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than the three constants falls to the else branch and gets an active
        // empty-state holder. Both empty holders inflate the same layout and differ only in the
        // message they set.
        val view = when (viewType) {
            ITEM_DETAIL -> inflater.inflate(R.layout.item_active_promo_codes_detail, parent, false)
                .run {
                    DetailHolder(this)
                }

            ITEM_EMPTY_ACTIVE -> inflater.inflate(
                R.layout.item_sessions_and_appointments_empty_state_home,
                parent,
                false
            )
                .run {
                    EmptyActiveHolder(this)
                }

            ITEM_EMPTY_PASSIVE -> inflater.inflate(
                R.layout.item_sessions_and_appointments_empty_state_home,
                parent,
                false
            )
                .run {
                    EmptyPassiveHolder(this)
                }

            else -> inflater.inflate(
                R.layout.item_sessions_and_appointments_empty_state_home,
                parent,
                false
            )
                .run {
                    EmptyActiveHolder(this)
                }
        }
        return view
    }

    /**
     * Detail maps to 1 and EmptyPassiveItem to 3. Every other PromoItem, including
     * EmptyActiveItem, maps to 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val itemViewType = items[position]) {
            is Detail -> ITEM_DETAIL
            is EmptyPassiveItem -> ITEM_EMPTY_PASSIVE
            else -> ITEM_EMPTY_ACTIVE
        }
    }

    override fun getItemCount(): Int = items.size

    inner class DetailHolder(itemView: View) :
        BaseHolder(itemView) {
        fun bind(item: Detail, position: Int) {
            this@PromoCodeAdapter.tooltipsManager = ToolTipsManager()

            // A null model or null expiry date shows the no-expiry text instead. Characters 0–3,
            // 5–6 and 8–9 of the raw string are read as year, month and day, so anything past
            // index 9, such as a time part, is dropped. A string shorter than 10 characters
            // throws.
            item.promoCodesModel?.expiryDate?.let { rawDate ->
                // Shows the yyyy-MM-dd expiry date as dd.MM.yyyy
                val parsedDate =
                    "${rawDate.substring(0, 4)}-${rawDate.substring(5, 7)}-${
                        rawDate.substring(8, 10)
                    }"

                // parsedDate is split again: substring(8) gives the day, 5 until 7 the month and 0
                // until 4 the year. They are joined with dots after the exp_text label.
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_item_expire).text =
                    "${itemView.context.getString(R.string.exp_text)} ${parsedDate.substring(8)}.${
                        parsedDate.substring(
                            5, 7
                        )
                    }.${parsedDate.substring(0, 4)}"
            } ?: run {
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_item_expire).text =
                    itemView.context.getString(R.string.no_expiry)
            }

            // A missing model or discount sets empty text, so a recycled view never keeps the
            // previous row's value.
            itemView.findViewById<HWTextView>(R.id.txt_promo_code_item_value).text =
                item.promoCodesModel?.discount ?: ""

            itemView.findViewById<HWTextView>(R.id.txt_promo_code_conditions).text =
                itemView.context.getString(R.string.promo_codes_conditions)

            itemView.findViewById<HWTextView>(R.id.txt_promo_code_item_code).text =
                item.promoCodesModel?.campaignCode ?: ""

            // Passive with status 1 gives the used look: outlined button in the primary colour,
            // details button removed and bottom bar shown. The conditions link is hidden with
            // INVISIBLE, so it still takes up its space.
            if (item.type == PromoStatus.Passive && item.promoCodesModel?.campaignStatus == 1) {
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_button_use).text =
                    itemView.context.getString(R.string.used_button_title)

                itemView.findViewById<HWTextView>(R.id.txt_promo_code_button_use)
                    .setBackgroundResource(R.drawable.activity_white_bg_blue_stroke)

                itemView.findViewById<HWTextView>(R.id.txt_promo_code_button_use).setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.colorPrimary
                    )
                )
                itemView.findViewById<HWTextView>(R.id.btn_promo_code_details).visibility =
                    View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_promo_code_bottom).visibility =
                    View.VISIBLE
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_conditions).visibility =
                    View.INVISIBLE

            } else if (item.type == PromoStatus.Passive && item.promoCodesModel?.campaignStatus == 2) {
                // Status 2 gives the same outlined look as status 1, with the expired label. A
                // Passive item with any other status matches no branch, so the button and
                // visibility keep whatever the layout or an earlier bind of this recycled view
                // left.
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_button_use)
                    .setBackgroundResource(R.drawable.activity_white_bg_blue_stroke)
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_button_use).text =
                    itemView.context.getString(R.string.expired_button_title)
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_button_use).setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.colorPrimary
                    )
                )
                itemView.findViewById<HWTextView>(R.id.btn_promo_code_details).visibility =
                    View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_promo_code_bottom).visibility =
                    View.VISIBLE
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_conditions).visibility =
                    View.INVISIBLE
            } else if (item.type == PromoStatus.Active) {
                // Only Active rows get the filled button, a visible details button and conditions
                // link, and a removed bottom bar. This is the only branch that attaches click
                // listeners.
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_button_use)
                    .setBackgroundResource(R.drawable.button_click_effect_bg)
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_button_use).text =
                    itemView.context.getString(R.string.use_button_title)
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_button_use).setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.colorWhite
                    )
                )
                itemView.findViewById<HWTextView>(R.id.btn_promo_code_details).visibility =
                    View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_promo_code_bottom).visibility =
                    View.GONE
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_conditions).visibility =
                    View.VISIBLE
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_button_use)
                    .setOnClickListener {
                        // A tap does nothing while the model is null; otherwise the listener
                        // receives the non-null model.
                        item.promoCodesModel?.let { promo ->
                            itemClickListener.onUseClicked(promo)
                        }
                    }
                itemView.findViewById<HWTextView>(R.id.btn_promo_code_details)
                    .setOnClickListener {
                        item.promoCodesModel?.let { promo ->
                            itemClickListener.onDetailsClicked(promo)
                        }
                    }
                itemView.findViewById<HWTextView>(R.id.txt_promo_code_conditions)
                    .setOnClickListener {
                        itemView.findViewById<LinearLayout>(R.id.ll_promo_code_tooltip).visibility =
                            View.VISIBLE
                        val conditions = item.promoCodesModel?.conditions
                        // Each list size picks a differently shaped string resource. Three or more
                        // conditions use only the first three: a list of four fills
                        // info_tooltip_content with items 0 to 2 and drops the last. A null or
                        // empty list gives an empty tooltip.
                        val conditionStr = when {
                            conditions == null -> ""
                            conditions.size >= 3 -> itemView.context.getString(
                                R.string.info_tooltip_content,
                                conditions.getOrNull(0) ?: "",
                                conditions.getOrNull(1) ?: "",
                                conditions.getOrNull(2) ?: ""
                            )

                            conditions.size == 2 -> itemView.context.getString(
                                R.string.info_tooltip_content3,
                                conditions.getOrNull(0) ?: "",
                                conditions.getOrNull(1) ?: ""
                            )

                            conditions.size == 1 -> itemView.context.getString(
                                R.string.info_tooltip_content2,
                                conditions.getOrNull(0) ?: ""
                            )

                            else -> ""
                        }
                        // Html.fromHtml parses the formatted string, so markup from the resources
                        // or the conditions is rendered rather than shown literally.
                        itemView.findViewById<HWTextView>(R.id.txt_promo_code_item_tooltip).text =
                            Html.fromHtml(conditionStr)
                        // Posts the hide to the main looper to run 2500 ms after the tap. Earlier
                        // pending hides are not removed.
                        Handler(Looper.getMainLooper()).postDelayed({ hideTooltip() }, 2500)
                    }
            }
        }

        private fun hideTooltip() {
            itemView.findViewById<LinearLayout>(R.id.ll_promo_code_tooltip).visibility = View.GONE
        }
    }

    /**
     * Shares its layout with EmptyPassiveHolder; only the message string differs.
     */
    inner class EmptyActiveHolder(itemView: View) : BaseHolder(itemView) {
        fun showEmptyMessage() {
            itemView.findViewById<HWTextView>(R.id.txt_sessions_and_appointments_empty_message).text =
                itemView.context.getString(R.string.active_promotion_code_empty_text)
        }
    }

    inner class EmptyPassiveHolder(itemView: View) : BaseHolder(itemView) {
        fun showEmptyMessage() {
            itemView.findViewById<HWTextView>(R.id.txt_sessions_and_appointments_empty_message).text =
                itemView.context.getString(R.string.passive_promotion_code_empty_text)
        }
    }

    /**
     * Common supertype of all three holders, letting a single adapter type parameter cover both
     * detail and empty rows.
     */
    abstract inner class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Callbacks from active detail rows; both fire only with a non-null model.
     */
    interface PromoClickListener {
        fun onDetailsClicked(promoCodesModel: ActivePromoCodesModel)
        fun onUseClicked(promoCodesModel: ActivePromoCodesModel)
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder; they only need to be distinct.
         */
        private const val ITEM_EMPTY_ACTIVE = 2
        private const val ITEM_EMPTY_PASSIVE = 3
        private const val ITEM_DETAIL = 1
    }
}
