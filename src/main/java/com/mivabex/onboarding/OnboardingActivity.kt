/*
 * Runs a full-screen onboarding slider: a ViewPager filled by OnboardingAdapter, a row of dot
 * indicators and skip, next and start controls whose visibility depends on the selected page.
 * onCreate wires everything in order: layout, click listeners, pager and adapter, the first dot
 * row, then the page-change listener. From then on, each page selection rebuilds the dots, records
 * the page in currentPage (which next() adds one to) and toggles the controls. Skip, the start
 * text and skip() all open GreetingsActivity with the same left-slide animation, and Adjust is
 * told of every pause and resume.
 */
package com.mivabex.onboarding

import app.analytics.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import com.mivabex.landing.greetings.GreetingsActivity
import ids.ViewIds
import pager.OnboardingAdapter

class OnboardingActivity : AppCompatActivity() {

    private var viewPager: ViewPager? = null
    private var adapter: OnboardingAdapter? = null
    /**
     * Set only in onCreate; updateDots and the page listener dereference it with !!, so both rely
     * on onCreate having run.
     */
    var dotsContainer: LinearLayout? = null
        private set
    /**
     * First assigned by updateDots, so reading it before onCreate's updateDots call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dots : Array<TextView?>
    private var currentPage = 0

    private var pageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            // Pages 0 and 1 show next and hide the start text; page 2 swaps them. Pages 3, 4 and
            // later touch only the dots and skip button, so the start text and next button keep
            // whatever page 0, 1 or 2 last set. Page 4 uses INVISIBLE, so its hidden views still
            // take layout space.
            override fun onPageSelected(position: Int) {
                updateDots(position)
                setCurrentPage(position)
                when (position) {
                    0 -> {
                        dotsContainer!!.visibility = View.VISIBLE
                        (findViewCached(ViewIds.skipButton) as Button).visibility =
                            View.VISIBLE
                        (findViewCached(ViewIds.startText) as HWTextView).visibility =
                            View.GONE
                        (findViewCached(ViewIds.nextButton) as Button).visibility =
                            View.VISIBLE
                    }
                    1 -> {
                        dotsContainer!!.visibility = View.VISIBLE
                        (findViewCached(ViewIds.skipButton) as Button).visibility =
                            View.VISIBLE
                        (findViewCached(ViewIds.startText) as HWTextView).visibility =
                            View.GONE
                        (findViewCached(ViewIds.nextButton) as Button).visibility =
                            View.VISIBLE
                    }
                    2 -> {
                        (findViewCached(ViewIds.startText) as HWTextView).background =
                            (resources.getDrawable(R.drawable.activity_white_bg))
                        dotsContainer!!.visibility = View.VISIBLE
                        (findViewCached(ViewIds.skipButton) as Button).visibility =
                            View.VISIBLE
                        (findViewCached(ViewIds.startText) as HWTextView).visibility =
                            View.VISIBLE
                        (findViewCached(ViewIds.nextButton) as Button).visibility =
                            View.GONE
                    }
                    3 -> {
                        dotsContainer!!.visibility = View.VISIBLE
                        (findViewCached(ViewIds.skipButton) as Button).visibility =
                            View.VISIBLE
                    }
                    4 -> {
                        dotsContainer!!.visibility = View.INVISIBLE
                        (findViewCached(ViewIds.skipButton) as Button).visibility =
                            View.INVISIBLE
                    }
                    else -> {
                        dotsContainer!!.visibility = View.VISIBLE
                        (findViewCached(ViewIds.skipButton) as Button).visibility =
                            View.VISIBLE
                    }
                }
            }

            // Only the final selection changes the UI, so scroll progress and state changes are
            // ignored.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }

    /**
     * Rebuilds the whole row on every call rather than restyling the old dots. With five adapter
     * pages and position 2, five ellipse dots are added and the third is switched to the rectangle
     * drawable with white text. A null adapter gives zero dots and no highlight.
     */
    private fun updateDots(position: Int) {

        // One dot is built per adapter page, so every selectable position has a dot.
        dots = arrayOfNulls(adapter?.count ?: 0)
        // Without this, every page change would append a further full set of dots.
        dotsContainer!!.removeAllViews()
        for (i in dots.indices) {
            dots[i] = TextView(this)
            dots[i]!!.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_ellipse_37,
                0,
                0,
                0
            )
            dots[i]!!.setTextSize(35f)
            dotsContainer!!.addView(dots[i])
        }
        if (dots.size != 0) {
            dots[position]!!.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_rectangle_72,
                0,
                0,
                0
            )
            dots[position]!!.setTextColor(resources.getColor(R.color.colorWhite))

        }
    }


    /**
     * SINGLE_TOP reuses the target if it is already on top of the task instead of stacking a
     * second copy. overridePendingTransition has to come right after startActivity to apply to
     * that launch.
     */
    fun startActivityWithAnimation(intent: Intent, enterAnim: Int, exitAnim: Int) {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        overridePendingTransition(enterAnim, exitAnim)
    }

    companion object OnboardingLauncher {
        fun createIntent(context: Context) = Intent(
            context,
            OnboardingActivity::class.java
        )
    }

    /**
     * Needs setContentView to have run, since findViewCached returns null, not a view, for ids
     * missing from the layout.
     */
    fun bindClickListeners() {
        (findViewCached(ViewIds.startText) as HWTextView).setOnClickListener {
            startActivityWithAnimation(
                GreetingsActivity.createIntent(applicationContext, null),
                R.anim.slide_in_left, R.anim.slide_out_left
            )
        }
        (findViewCached(ViewIds.skipButton) as Button).setOnClickListener{
            startActivityWithAnimation(
                GreetingsActivity.createIntent(applicationContext, null),
                R.anim.slide_in_left, R.anim.slide_out_left
            )
        }
    }

    /**
     * Fullscreen flags are set before the layout is inflated. The adapter is set before updateDots
     * because the dot count comes from adapter.count. The listener is added last, and ViewPager
     * does not report the initial page 0 to it, so page 0's control visibility comes from the
     * layout itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        Analytics.AnalyticsTracker.trackOnboardingStarted()

        setContentView(R.layout.onboarding_activity)
        bindClickListeners()

        viewPager = findViewById<ViewPager>(R.id.slider)
        dotsContainer = findViewById<LinearLayout>(R.id.dots)

        adapter = OnboardingAdapter(this)
        viewPager?.setAdapter(adapter)
        updateDots(currentPage)
        viewPager?.addOnPageChangeListener(pageChangeListener)
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    // Views found by id are kept so later lookups skip findViewById
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The non-local return in getOrPut leaves the function before anything is stored when
     * findViewById yields null, so a missing id is looked up again on the next call. The cache is
     * never cleared.
     */
    fun findViewCached(ids: Int): View? {
        return viewCache.getOrPut(ids) { findViewById<View>(ids) ?: return null }
    }

    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    fun next(v: View?){
        // ViewPager clamps the index, so on the last page this stays where it is.
        viewPager!!.setCurrentItem(currentPage + 1)
    }

    fun skip(view: View?) {
        startActivityWithAnimation(
            GreetingsActivity.createIntent(applicationContext, null),
            R.anim.slide_in_left, R.anim.slide_out_left
        )
    }

}
