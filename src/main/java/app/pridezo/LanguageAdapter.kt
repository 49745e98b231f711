/*
 * Shows selectable languages, each row an item_language_card bound from a LanguageItem with title,
 * subtitle and an optional flag image. Tapping a row highlights it by changing the layoutMain
 * background and then reports the language model to OnLanguageClickListener.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.LanguageResponseModel
import com.mivabex.R
import com.mivabex.core.component.HWFlagImageView
import com.mivabex.core.component.HWTextView

class LanguageAdapter(
    private val items: ArrayList<Any>,
    private val listener: OnLanguageClickListener
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    interface OnLanguageClickListener {
        fun onLanguageClick(languageResponseModel: LanguageResponseModel)
    }

    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: LanguageItem) {

            itemView.findViewById<HWTextView>(R.id.title).text =
                item.languageResponseModel.title

            itemView.findViewById<HWTextView>(R.id.subtitle).text =
                item.languageResponseModel.subtitle

            // A flag is loaded only when flagUrl is non-null; otherwise the image view is left as
            // it was.
            item.languageResponseModel.flagUrl?.let {
                itemView.findViewById<HWFlagImageView>(R.id.imgCountryFlag).loadUrl(it)
            }

            // Sets the selected background first, then notifies the listener with this row's
            // model.
            itemView.setOnClickListener {
                itemView.findViewById<LinearLayout>(R.id.layoutMain).setBackgroundResource(R.drawable.activity_blue_gradient_bg_button_lang)
                listener.onLanguageClick(item.languageResponseModel)
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LanguageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_language_card, parent, false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: LanguageViewHolder,
        position: Int
    ) {
        // Every element must be a LanguageItem; any other type in the Any list makes this cast
        // throw ClassCastException.
        holder.bind(items[position] as LanguageItem)
    }

    override fun getItemCount(): Int = items.size
}
