/*
 * Lists provider types for a chosen session type and reports a tap on a selectable row to a
 * ProviderTypeClickListener with that row's response model. Each row shows its title, a card image
 * when a URL is present, and either the provider name or an underlined call-to-action text when
 * the name is null. For pre-meetings, userManager is checked: a type whose trial is already used
 * shows a fixed notice and the selection block instead of taking taps.
 */
package app.pridezo

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mivabex.R
import com.mivabex.core.component.HWBannerImageView
import com.mivabex.core.component.HWTextView

import app.model.GetProviderTypesForSessionResponseModel
import app.model.SessionType
import app.model.UserManager

/**
 * items is typed Any, but onBindViewHolder casts every element to ProviderTypesDetail, so only
 * those may be put in it.
 */
class ProviderTypeAdapter constructor(
    private val userManager: UserManager,
    private val appointmentType: SessionType,
    private val items: ArrayList<Any>,
    private val itemClickListener: ProviderTypeClickListener
) : RecyclerView.Adapter<ProviderTypeAdapter.ProviderTypeViewHolder>() {
    interface ProviderTypeClickListener {
        fun onProviderTypeClick(model: GetProviderTypesForSessionResponseModel)
    }

    inner class ProviderTypeViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: ProviderTypesDetail) {
            view.findViewById<HWTextView>(R.id.tvTitle).text = item.responseModel.title
            // The length of the button title is used as the span end, so the underline covers the
            // whole button text.
            val plainText = view.context.getString(R.string.startYourJourneyButtonTitle).length
            val buttonText = view.context.getString(R.string.startYourJourneyButtonTitle)
            val spannableString = SpannableString(buttonText)
            spannableString.setSpan(UnderlineSpan(), 0, plainText, 0)
            // A used pre-meeting right for this provider type makes the item not selectable
            if (appointmentType == SessionType.PreMeeting) {
                // True when any of the current user's providers with the same providerTypeId has
                // trialUsed set. No click listener is attached in that case.
                if (userManager.user.providers.filter { it.providerTypeId == item.responseModel.providerTypeId }.any { it.trialUsed }) {
                    view.findViewById<HWTextView>(R.id.tvProviderName).text =
                        "Ön görüşme hakkı kullanıldı"
                    view.findViewById<LinearLayout>(R.id.linearLayoutProviderSelection).visibility =
                        View.VISIBLE
                } else {
                    // A null providerName falls back to the underlined button text.
                    view.findViewById<HWTextView>(R.id.tvProviderName).text =
                        item.responseModel.providerName ?: spannableString
                    view.findViewById<LinearLayout>(R.id.linearLayoutProviderSelection).visibility =
                        View.GONE
                    view.setOnClickListener {
                        onItemClick(adapter = this@ProviderTypeAdapter, item = item, view)
                    }
                }
            } else {
                view.findViewById<HWTextView>(R.id.tvProviderName).text =
                    item.responseModel.providerName ?: spannableString
                view.findViewById<LinearLayout>(R.id.linearLayoutProviderSelection).visibility =
                    View.GONE
                view.setOnClickListener {
                    onItemClick(adapter = this@ProviderTypeAdapter, item = item, view)
                }
            }
            // A missing name also gets colorText and a trailing icon. A present name has all
            // compound drawables removed, so a reused row drops the icon.
            if (item.responseModel.providerName == null) {
                view.findViewById<HWTextView>(R.id.tvProviderName)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorText))
                view.findViewById<HWTextView>(R.id.tvProviderName)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon, 0)
            } else {
                view.findViewById<HWTextView>(R.id.tvProviderName)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // The image is loaded only when a URL exists, and the non-null assertion relies on
            // that check.
            if (item.responseModel.cardImgUrl != null) {
                val prenotaCardImage =
                    view.findViewById<HWBannerImageView>(R.id.firstPurchasePromotionImage)
                prenotaCardImage.loadImage(item.responseModel.cardImgUrl!!)
            }
        }

        /**
         * Passes the response model to the listener. The adapter and view arguments are only
         * passed through, and view is not read.
         */
        private fun onItemClick(
            adapter: ProviderTypeAdapter,
            item: ProviderTypesDetail,
            view: View
        ) {
            adapter.itemClickListener.onProviderTypeClick(item.responseModel)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderTypeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_provider_type_selection, parent, false)
        return ProviderTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProviderTypeViewHolder, position: Int) {
        // An element that is not a ProviderTypesDetail throws ClassCastException here.
        holder.bind(items[position] as ProviderTypesDetail)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
