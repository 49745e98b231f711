/*
 * Shows the screen where a user rates a finished session with a psychologist, picks feedback tags
 * and writes free text, and then sends it to another screen once the presenter decides the
 * outcome. The activity is the view side of a presenter pair. It creates a FeedbackPresenter
 * through the factory and sends it every user input: the star rating, each tag toggle, each text
 * edit, focus loss and the send tap. The presenter calls back into the BookingView methods to fill
 * the form, lay out the tags, switch the send button on or off, copy a promo code, or move to the
 * home, appointment, subscription or psychologist detail screen. Each of the navigation callbacks
 * finishes this activity after it starts the next one.
 */
package com.mivabex.settings.psychologist.review

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.KeyboardHelper
import app.base.view.BaseActivity
import app.booking.view.BookingView
import app.booking.view.FeedbackPresenter
import app.model.ReviewTagsDetailByMeetingResponseModel
import app.model.SessionType
import app.pridezo.ReviewTagsAdapter
import app.pridezo.TagsDetail
import analytics.PlaceholderModule
import com.adjust.sdk.Adjust
import com.google.android.material.textfield.TextInputEditText
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import com.mivabex.home.appointment.selection.AppointmentDateSelectionActivity
import com.mivabex.home.subscription.SubscriptionSelectionActivity
import com.mivabex.settings.psychologist.detail.PsychologistDetailActivity
import presenter.PresenterFactory
import app.util.getMivabexApp

/**
 * Each navigation callback uses slide-left animations, and back uses slide-right, so the screen's
 * exit direction depends on the path taken.
 */
class PsychologistReviewActivity : BaseActivity<FeedbackPresenter, BookingView>(), BookingView {
    /**
     * Null until the first showSpecialityTags call. Each call builds a new adapter, so
     * refreshItems at the start of that method only reaches the adapter from the previous call.
     */
    private var adapter: ReviewTagsAdapter? = null

    /**
     * Launcher for this screen; the intent carries no extras, so everything shown comes from the
     * presenter.
     */
    companion object ReviewLauncher {

        /**
         * Create intent for this activity
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PsychologistReviewActivity::class.java)
        }

    }

    override fun initViews() {
        // Runs the dependency-injection subcomponent on this activity, which fills the members
        // that createPresenter later passes to FeedbackPresenter.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsychologistReviewActivity(this)
    }

    override fun showSpecialityTags(
        specialityTags: List<String>,
        tagIds: List<Int>,
        tagModel: ArrayList<TagsDetail>
    ) {
        adapter?.refreshItems(specialityTags)

        val displayMetrics = DisplayMetrics()
        // This local list hides the tagIds parameter, so every call starts with an empty
        // selection. The presenter is told right away that nothing is selected, and the tap
        // listener below edits this same list.
        val tagIds = ArrayList<Int>()
        presenter?.selectTags(tagIds)
        this.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels * 160 / displayMetrics.xdpi.toInt()
        var shareAreaSize = width - 48

        val fPaint = Paint()
        fPaint.isAntiAlias = true
        fPaint.strokeWidth = 1f
        fPaint.strokeCap = Paint.Cap.ROUND
        fPaint.textSize = 11f
        fPaint.typeface = Typeface.SERIF

        specialityTags.forEach {
            shareAreaSize = (shareAreaSize - fPaint.measureText(it) - 20).toInt()
            if (shareAreaSize <= 60) {
                shareAreaSize = displayMetrics.widthPixels * 160 / displayMetrics.xdpi.toInt() - 48
            }
        }
        findViewById<RecyclerView>(R.id.tag_list).layoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        // Both branches build the same pixel-based grid and differ only in how much padding each
        // tag gets. Exactly five tags gets the density-tiered padding; any other count gets a flat
        // 8dp on each side.
        if (specialityTags.size == 5) {
            val lastLineOtherElements = specialityTags.size

            val pDensity: Float = getContext().resources.displayMetrics.density
            val percentFontSize = 11
            // The paint's text size is set to 11dp in pixels, so measureText returns pixel widths
            // on the same scale as the span count.
            fPaint.textSize = percentFontSize * pDensity

            val paddingValue = 64
            // The span count is the usable row width in pixels (screen width minus 64dp), so one
            // span equals one pixel. For example, 1080 px at density 3 gives 1080 - 192 = 888
            // spans, and the grid starts a new row when the tags' widths no longer fit.
            val sizeForQuarterScreen =
                displayMetrics.widthPixels - (paddingValue * pDensity).toInt()
            val layoutManager = GridLayoutManager(
                this,
                sizeForQuarterScreen,
                GridLayoutManager.VERTICAL,
                false
            )
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Padding factor by density: 3 or more gives 20, 2.8 up to 3 gives 28, 2 up to
                    // 2.8 gives 36, and anything lower gives 48. The factor is then multiplied by
                    // density.
                    val padding = when {
                        pDensity >= 3 -> {
                            20
                        }
                        pDensity < 3 && pDensity >= 2.8 -> {
                            28
                        }
                        pDensity < 2.8 && pDensity >= 2 -> {
                            36
                        }
                        else -> {
                            48
                        }
                    }

                    // The span equals the tag's text width plus the padding in pixels. For
                    // example, at density 3 a tag measuring 90 px takes 90 + 20 * 3 = 150 spans.
                    return (fPaint.measureText(specialityTags[position]).toInt() + padding * pDensity).toInt()
                }
            }
            findViewById<RecyclerView>(R.id.tag_list).layoutManager = layoutManager


        } else {
            val lastLineOtherElements = specialityTags.size

            val pDensity: Float = getContext().resources.displayMetrics.density
            val percentFontSize = 11
            fPaint.textSize = percentFontSize * pDensity

            val paddingValue = 64
            val sizeForQuarterScreen =
                displayMetrics.widthPixels - (paddingValue * pDensity).toInt()
            val layoutManager = GridLayoutManager(
                this,
                sizeForQuarterScreen,
                GridLayoutManager.VERTICAL,
                false
            )

            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val padding = 8

                    // Flat padding of 8dp on each side. For example, at density 2.75 a 100 px tag
                    // takes 100 + 16 * 2.75 = 144 spans.
                    return (fPaint.measureText(specialityTags[position]).toInt() + padding * 2 * pDensity).toInt()
                }
            }
            findViewById<RecyclerView>(R.id.tag_list).layoutManager = layoutManager
        }

        // Each tap toggles the id in the shared list and sends the whole list. Tapping id 7 gives
        // [7], and tapping it again gives [] before selectTags.
        adapter = ReviewTagsAdapter(tagModel, object : ReviewTagsAdapter.OnTagClickListener {
            override fun onTagSelected(tagId: Int) {
                if (tagIds.contains(tagId)) {
                    tagIds.remove(tagId)
                } else {
                    tagIds.add(tagId)
                }
                presenter?.selectTags(tagIds)
            }
        })

        findViewById<RecyclerView>(R.id.tag_list).run {
            this.adapter = this@PsychologistReviewActivity.adapter
            setNestedScrollingEnabled(false)
            setItemAnimator(DefaultItemAnimator())
            this.adapter = this@PsychologistReviewActivity.adapter
            setNestedScrollingEnabled(false)
            itemAnimator = DefaultItemAnimator()
        }
        // The tag area and the free-text area stay hidden until tags have been laid out.
        findViewById<LinearLayout>(R.id.fill_in_this_blank_container).visibility = (View.VISIBLE)
        findViewById<LinearLayout>(R.id.free_text_wrapper).visibility = (View.VISIBLE)
    }

    /**
     * Goes to the home screen with fixed arguments and closes this screen, so back does not return
     * to the review.
     */
    override fun showProgress2() {

        startActivityWithAnim(
            HomeActivity.createIntent(applicationContext, true, false, false, null),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        finish()
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun showReviewTags(reviewTagsDetailByMeetingResponseModel: ReviewTagsDetailByMeetingResponseModel) {

        // Fills the form header and then wires every input to the presenter. This method expects
        // the subtitle to contain both the psychologist string and the date string.
        findViewById<HWTextView>(R.id.review_tags_title).text =
            reviewTagsDetailByMeetingResponseModel.title

        // Bolds the psychologist and date where they first appear in the subtitle. For example, in
        // "Session with PSY on DAY", PSY spans 13 to 16 and DAY spans 20 to 23. A null subtitle
        // makes the !! below throw, and a missing substring gives index -1 to setSpan.
        val subTitlePsychId =
            reviewTagsDetailByMeetingResponseModel.psychologist.length
        val subTitlePsychIdIndex =
            reviewTagsDetailByMeetingResponseModel.subTitle?.indexOf(
                reviewTagsDetailByMeetingResponseModel.psychologist
            )
        val subTitleDateid = reviewTagsDetailByMeetingResponseModel.date.length
        val subTitleDateIndex =
            reviewTagsDetailByMeetingResponseModel.subTitle?.indexOf(
                reviewTagsDetailByMeetingResponseModel.date
            )
        val feedBackSubTitle =
            SpannableString(reviewTagsDetailByMeetingResponseModel.subTitle)
        feedBackSubTitle.setSpan(
            StyleSpan(Typeface.BOLD),
            subTitlePsychIdIndex!!,
            subTitlePsychIdIndex + subTitlePsychId,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        feedBackSubTitle.setSpan(
            StyleSpan(Typeface.BOLD),
            subTitleDateIndex!!,
            subTitleDateIndex + subTitleDateid,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<HWTextView>(R.id.review_tags_help).text = feedBackSubTitle

        findViewById<ConstraintLayout>(
            R.id.feedback_form
        ).visibility = View.VISIBLE

        findViewById<TextInputEditText>(R.id.inputFreeText).hint =
            getString(R.string.feedback_input_hint)

        findViewById<TextInputEditText>(
            R.id.inputFreeText
        )
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Every edit sends the full current text, so the presenter always holds the latest
                // value, not a delta.
                override fun afterTextChanged(s: Editable?) {
                    presenter?.setFreeText(s.toString())
                }
            })
        findViewById<TextInputEditText>(
            R.id.inputFreeText
        ).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                presenter?.updateSendButtonState()
                KeyboardHelper.hideKeyboard(
                    findViewById<TextInputEditText>(
                        R.id.inputFreeText
                    )
                )
            }
        }
        // The rating is truncated toward zero before it reaches the presenter, so 3.5 stars
        // becomes 3. The model is passed along so the presenter can choose tags for that rating.
        findViewById<RatingBar>(R.id.rBar).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            presenter?.bindReviewTags(rating.toInt(), reviewTagsDetailByMeetingResponseModel)
        }
        // Sending is left to the presenter; the button's enabled state comes only from
        // setButtonEnabled.
        findViewById<Button>(R.id.feedback_send).setOnClickListener {
            presenter?.sendReview()
        }
    }

    /**
     * Opens date selection for the given session type and closes the review.
     */
    override fun showAppointmentType(appointmentType: SessionType) {
        startActivityWithAnim(
            AppointmentDateSelectionActivity.createIntent(
                applicationContext,
                appointmentType,
                false,
                false,
                false
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )

        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, which finishes the activity, so that the slide-right pair replaces the
        // default exit animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing the translucent flag are both
        // needed for setStatusBarColor to take effect.
        val window = window
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // clear FLAG_TRANSLUCENT_STATUS flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        window.setStatusBarColor(resources.getColor(R.color.colorText30Trans))

        setContentView(R.layout.activity_psychologist_review)
        hideCustomerBottomNav()
    }

    override fun onPause() {
        super.onPause()
        // Adjust session tracking needs the pause and resume calls paired with the activity
        // lifecycle.
        Adjust.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared before inflating, because this method runs each time the menu is
        // shown and would otherwise add duplicate items.
        menu?.clear()

        menuInflater.inflate(R.menu.others_menu, menu)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun showPromotionCode(promotionCode: String) {
        startActivityWithAnim(
            SubscriptionSelectionActivity.createIntent(applicationContext, promotionCode),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        finish()
    }

    /**
     * Rather than only closing a dialog, this opens the psychologist detail screen tagged with the
     * "feedback" source and finishes.
     */
    override fun dismissDialog() {
        startActivityWithAnim(
            PsychologistDetailActivity.createIntent(applicationContext, "feedback", false),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        finish()
    }

    override fun applyPromoCode(promoCode: String) {
        Toast.makeText(
            applicationContext,
            getString(R.string.friend_invite_toast_message),
            Toast.LENGTH_SHORT
        ).show()

        // The code is used as both the clip label and the clip text; the toast is shown before the
        // copy is made.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(promoCode, promoCode)
        clipboard.setPrimaryClip(clip)
    }

    override fun setSkipText(initSkipText: Spannable) {
        findViewById<HWTextView>(R.id.skipText).text = initSkipText
        // LinkMovementMethod is what lets clickable spans in the skip text respond to taps.
        findViewById<HWTextView>(R.id.skipText).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setButtonEnabled(active: Boolean) {
        findViewById<Button>(R.id.feedback_send).isEnabled = active
    }

    override fun getContext(): Context {
        // Returns the application context, not the activity. showSpecialityTags reads screen
        // density through it.
        return applicationContext
    }

    override fun createPresenter(): PresenterFactory<FeedbackPresenter> {
        return object : PresenterFactory<FeedbackPresenter> {
            override fun create(): FeedbackPresenter {
                // Builds the presenter from members inherited from BaseActivity and the
                // application context.
                return FeedbackPresenter(service, applicationContext, sharedPreferences, userManager)
            }
        }
    }
}
