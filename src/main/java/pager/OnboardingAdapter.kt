/*
 * Pager adapter for the intro slides. Each page is a centred HWTextView built in code from one of
 * three string resources. The page is added to the container when the pager asks for it and
 * removed when the pager drops it.
 */
package pager

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * The intro slides: one text page each, as many as the screen's dots.
 */
class OnboardingAdapter(private val context: Context) : PagerAdapter() {

    private val slides = intArrayOf(R.string.onboarding_slide_1, R.string.onboarding_slide_2, R.string.onboarding_slide_3)

    override fun getCount(): Int = slides.size

    /**
     * This matching works because instantiateItem returns the page view itself as the key object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = HWTextView(context, null)
        page.text = context.getString(slides[position])
        page.gravity = Gravity.CENTER
        page.textSize = 22f
        // setPadding takes pixels, not dp, so this padding looks smaller on denser screens.
        page.setPadding(48, 48, 48, 48)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
