/*
 * Feeds banner responses into an image slider. Each page fills its title, body, underlined button
 * text, plus icons and background image from one response, and the banner type decides where the
 * text goes. Only the button text is clickable: a tap sends the banner type, a coupon code and the
 * deep link to the listener given at construction. The adapter keeps the caller's list object
 * rather than a copy, so getCount and each bind read whatever that list holds at the time.
 */
package banner

import analytics.GlideProvider
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import com.smarteist.autoimageslider.SliderViewAdapter
import java.util.ArrayList

class BannerSliderAdapter(
    sliderBannerDataArrayList: ArrayList<BannerData>,
    private val itemClickListener: BannerClickListener,
) :
    SliderViewAdapter<BannerSliderAdapter.BannerViewHolder>() {
    private val banners: MutableList<BannerData> = sliderBannerDataArrayList
    override fun onCreateViewHolder(parent: ViewGroup): BannerViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_slider_banner_layout, null)
        return BannerViewHolder(inflate)
    }

    override fun onBindViewHolder(viewHolder: BannerViewHolder, position: Int) {
        viewHolder.bind(banners, itemClickListener, position)
    }

    override fun getCount(): Int {
        return banners.size
    }

    class BannerViewHolder(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        private var contentLayout: LinearLayout
        private var titleText: HWTextView
        private var bodyText: HWTextView

        private var buttonText: HWTextView
        private var plusIcon: ImageView
        private var plusEmptyIcon: ImageView
        private var plusEmptyIcon2: ImageView

        private var bgImage: AppCompatImageView
        init {
            contentLayout = itemView.findViewById(R.id.contentLayout)
            titleText = itemView.findViewById(R.id.meditationBannerComponentTitle)
            bodyText = itemView.findViewById(R.id.meditationBannerComponentText)
            buttonText = itemView.findViewById(R.id.meditationButtonText)
            plusIcon = itemView.findViewById(R.id.iconPlus)
            plusEmptyIcon = itemView.findViewById(R.id.iconPlusEmpty)
            plusEmptyIcon2 = itemView.findViewById(R.id.iconPlusEmpty2)
            bgImage = itemView.findViewById(R.id.meditationBgImage)
        }

        /**
         * The coupon is sent only when the deep link is exactly the subscription-selection link,
         * and a null coupon becomes "", so the listener always gets a non-null code. For example,
         * with the matching link and a null coupon it gets "", and with any other link it gets ""
         * even if a coupon is present.
         */
        private fun onItemClick(
            item: MutableList<BannerData>,
            position: Int,
            itemClickListener: BannerClickListener,
            view: View?,
        ) {
            val code = if (item[position].data.deepLink == "mivabex://subscription/selection") item[position].data.parameters.coupon ?: "" else ""
            itemClickListener.onBannerClick(item[position].data.bannerType, code, item[position].data.deepLink)
        }

        fun bind(
            item: MutableList<BannerData>,
            itemClickListener: BannerClickListener,
            position: Int,
        ) {
            // Types 6 and 12 put their text in the title slot and clear the body. Every other type
            // puts the text in the body, and a null text clears the body.
            if (item[position].data.text != null) {
                if (item[position].data.bannerType == 6 || item[position].data.bannerType == 12)  {
                    titleText.text = item[position].data.text
                    bodyText.text = ""
                } else {
                    bodyText.text = item[position].data.text
                }
            } else {
                bodyText.text = ""
            }
            // A non-null title replaces anything the text step put in the title. The content
            // column gets weight 1.1 for type 13 and 1.3 for other types.
            if (item[position].data.title != null) {
                if (item[position].data.bannerType == 13) {
                    val param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.1F)
                    contentLayout.layoutParams = param
                    titleText.text = item[position].data.title
                } else {
                    val param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.3F)
                    contentLayout.layoutParams = param
                    titleText.text = item[position].data.title
                }
            } else {
                // The title is cleared only when no text was moved into it above. For example,
                // type 12 with text "Save" and a null title shows "Save" as the title over an
                // empty body. A null title leaves the layout params as they were.
                if (item[position].data.text == null || (item[position].data.bannerType != 6 && item[position].data.bannerType != 12)) {
                    titleText.text = ""
                }
            }

            // Type 10 shows only the filled plus icon, and every other type shows the two empty
            // plus icons instead.
            if(item[position].data.bannerType == 10){
                plusIcon.visibility = View.VISIBLE
                plusEmptyIcon.visibility = View.GONE
                plusEmptyIcon2.visibility = View.GONE
            }else{
                plusIcon.visibility = View.GONE
                plusEmptyIcon.visibility = View.VISIBLE
                plusEmptyIcon2.visibility = View.VISIBLE
            }
            // The underline spans the whole string, from 0 to its length. With no button text the
            // view is INVISIBLE, not GONE, so it still takes its space.
            if (item[position].data.buttonText != null) {
                val length = item[position].data.buttonText!!.length
                val buttonText = item[position].data.buttonText
                buttonText?.indexOf(item[position].data.buttonText!!)
                val content = SpannableString(buttonText)
                content.setSpan(UnderlineSpan(), 0, length, 0)
                this.buttonText.text = content;
                this.buttonText.visibility = View.VISIBLE
            } else {
                this.buttonText.text = "";
                this.buttonText.visibility = View.INVISIBLE
            }
            GlideProvider.with(bgImage)
                .load(item[position].data.imageUrl)
                .centerInside()
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate())
                .into(bgImage)
            // The lambda captures this bind's list and position, so binding again replaces it with
            // the current entry.
            buttonText.setOnClickListener{ onItemClick(item, position, itemClickListener, it) }
        }
    }

    /**
     * Here coupon is never null, while deepLink is passed through exactly as the response holds
     * it.
     */
    interface BannerClickListener {
        fun onBannerClick(bannerType:Int, coupon: String, deepLink: String?)
    }
}
