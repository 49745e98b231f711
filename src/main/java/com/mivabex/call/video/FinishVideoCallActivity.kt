/*
 * Runs the screen shown after a video call, where the user picks one of three answers, may choose
 * a reason from a bottom-sheet dialog, can book another session, go home or reconnect, and can tap
 * promotional banners. The activity is the BookingView side of a presenter pair: it builds a
 * BookingPresenter, passes user actions to it, and the presenter calls back into the show and open
 * methods to change views or start other activities. The answer, booking, reason, home and
 * reconnect controls get their click listeners only when showError runs. The three answer flags
 * are shared by the answer handlers and keep at most one answer selected. reasonsDialog is created
 * by showReasons and only displayed later by showNextStep.
 */
package com.mivabex.call.video

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.base.view.BaseActivity
import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog
import ids.ViewIds
import app.model.BannersResponseModel
import app.model.SessionAttendanceReason
import app.model.SessionType
import app.util.setOnClickDebounced
import app.videocall.BookingPresenter
import app.videocall.BookingView
import banner.BannerData
import banner.BannerSliderAdapter
import com.telnenix.sdk.Telnenix
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWSelectionInputLayout
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import com.mivabex.home.appointment.selection.AppointmentDateSelectionActivity
import com.mivabex.home.mivabexPlus.MivabexPlusInformActivity
import com.mivabex.home.meditations.JourneysAndMeditationsActivity
import com.mivabex.home.subscription.SubscriptionSelectionActivity
import com.mivabex.profile.gift.GiftActivity
import com.smarteist.autoimageslider.SliderView
import presenter.PresenterFactory
import java.util.ArrayList
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * Acts as both the activity and the view interface its own presenter talks to.
 */
class FinishVideoCallActivity : BaseActivity<BookingPresenter, BookingView>(), BookingView {
    /**
     * Selection state of the three answer buttons, all false at start. Each handler sets its own
     * flag and clears the other two. A handler does nothing while its answer is already selected,
     * so tapping the same answer again does not call the presenter a second time.
     */
    private var answer1Selected: Boolean = false
    private var answer2Selected: Boolean = false
    private var answer3Selected: Boolean = false
    /**
     * Stays null until showReasons runs, so an earlier showNextStep shows nothing.
     */
    private var reasonsDialog: ItemSelectionDialog? = null
    companion object {
        /**
         * Carries no extras; provider details come from userManager when the screen is filled.
         */
        fun createIntent(context: Context): Intent = Intent(context, FinishVideoCallActivity::class.java)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing system bar backgrounds with the translucent flag cleared is what lets the
        // statusBarColor set next take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_finish_video_call)
         hideCustomerBottomNav()
        // The back button routes to onBackPressed, which has an empty override below, so tapping
        // it keeps the user on this screen.
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
            onBackPressed()
        }
        Telnenix.setNavigation(this)
    }

    /**
     * Returns a factory rather than a presenter; create() builds a BookingPresenter from the base
     * activity's service, userManager, chatManager and sharedPreferences plus the application
     * context.
     */
    override fun createPresenter(): PresenterFactory<BookingPresenter> {
        return object : PresenterFactory<BookingPresenter> {
            override fun create(): BookingPresenter {
                return BookingPresenter(
                    service,
                    applicationContext,
                    userManager,
                    chatManager,
                    sharedPreferences
                )
            }
        }
    }
    override fun initViews() {
        // Injects this activity through an activity subcomponent created from the application
        // component.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectFinishVideoCallActivity(this)
    }

    /**
     * Resets the reason selector to its hint text and removes any error shown on it.
     */
    override fun showLoading() {
        findViewById<HWSelectionInputLayout>(ViewIds.reasonSelectionLayout).setText(resources.getString(R.string.change_therapist_reason_selection_hint))
        findViewById<HWSelectionInputLayout>(ViewIds.reasonSelectionLayout).clearError()
    }

    /**
     * Leaves for the home activity with a slide-left animation; the three false flags and the null
     * are passed as they stand.
     */
    override fun hideLoading() {
        startActivityWithAnim(HomeActivity.createIntent(applicationContext, false, false, false, null), R.anim.slide_in_left, R.anim.slide_out_left)
    }

    /**
     * Builds the reason dialog without showing it, replacing any earlier one. On completion the
     * dialog closes and only the last selected position reaches the presenter, so positions [0, 3]
     * select position 3. An empty position list makes last() throw NoSuchElementException.
     */
    override fun showReasons(reasons: ArrayList<BottomSheetItem>) {
          reasonsDialog = ItemSelectionDialog(this,
            reasons,
            false,
            listener = object : ItemSelectionDialog.SelectionCompleteListener {
                override fun onSelectionComplete(selectedItemsPositions: List<Int>) {
                   reasonsDialog?.dismiss()
                    presenter?.selectReason(selectedItemsPositions.last())
                }
            })

    }

    /**
     * Shows the dialog most recently built by showReasons.
     */
    override fun showNextStep() {
        reasonsDialog?.show()

    }

    /**
     * Puts the reason selector back to its unselected look (hint, italic muted text, down chevron,
     * gray background), then fills the provider and button texts, builds the booking link and
     * attaches every screen control's click handler. Each further call attaches the handlers
     * again.
     */
    override fun showError() {
        (findViewById<HWSelectionInputLayout>(ViewIds.reasonSelectionLayout)).setHintText(resources.getString(R.string.change_therapist_reason_selection_hint))
        (findViewById<HWSelectionInputLayout>(ViewIds.reasonSelectionLayout)).findCachedView<HWEditText>(ViewIds.selectionEditText)
            .setTypeface(null, Typeface.ITALIC)

        (findViewById<HWSelectionInputLayout>(ViewIds.reasonSelectionLayout)).findCachedView<HWEditText>(
            ViewIds.selectionEditText
        ).setTextColor(resources.getColor(R.color.colorButton50Trans))
        (findViewById<HWSelectionInputLayout>(ViewIds.reasonSelectionLayout)).findCachedView<HWEditText>(
            ViewIds.selectionEditText
        )
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chevron_down, 0)
        (findViewById<HWSelectionInputLayout>(ViewIds.reasonSelectionLayout)).findCachedView<TextInputLayout>(ViewIds.selectionTextInputLayout).background =
            resources.getDrawable(R.drawable.activity_gray_background_selectable_view)

        // A user with no provider title or name gets no text.
        findViewById<HWTextView>(ViewIds.providerTitleText).text =
            userManager.user.currentProviderTitle
        findViewById<HWTextView>(ViewIds.providerNameText).text =
            userManager.user.currentProviderName
        // The home button label comes from the finishCallText string resource.
        findViewById<HWTextView>(ViewIds.homePageButton).text =
            resources.getString(R.string.finishCallText)
        findViewById<HWTextView>(ViewIds.reconnectButton).text =
            resources.getString(R.string.finishVideoScreenBackToSessionButtonText)
        // The span runs from 0 to the string's own length, so the whole booking label is styled; a
        // 20-character label gets a span from 0 to 20.
        var underlinedText =
            resources.getString(R.string.finishVideoScreenSetSessionButtonText).length
        var spannable = SpannableString(
            resources.getString(R.string.finishVideoScreenSetSessionButtonText)
        )
        // ClickableSpan is used here for its drawing hook: updateDrawState keeps the default
        // paint, then forces the underline and the dark blue colour.
        spannable.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true;
                ds.setColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.dark_blue
                    )
                )
            }

            // clicks are handled by the text view's own listener
            override fun onClick(widget: View) {
            }
        }, 0, underlinedText, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<HWTextView>(ViewIds.positiveAnswerTextButton).text =
            spannable
        // Booking is triggered by the text view's debounced click, since the span's onClick is
        // empty.
        findViewById<HWTextView>(ViewIds.positiveAnswerTextButton).setOnClickDebounced {
            presenter?.bookSession()
        }
        // Answer 1 gives this button the blue gradient with white text, resets the other two to
        // the white gray-stroke style, shows the positive layout, hides the negative one and
        // reports status 1 to the presenter.
        findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText1).setOnClickDebounced {
            if (!answer1Selected) {
                // The guard means the flag is false here, so negating it always sets it to true.
                answer1Selected = !answer1Selected
                answer2Selected = false
                answer3Selected = false
                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText1).background =
                    resources.getDrawable(R.drawable.activity_blue_gradient_bg_button)
                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText1).setTextColor(
                    resources.getColor(
                        R.color.colorWhite
                    )
                )
                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText2).background =
                    resources.getDrawable(R.drawable.activity_white_bg_gray_stroke)
                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText2).setTextColor(
                    resources.getColor(
                        R.color.colorText
                    )
                )

                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText3).background =
                    resources.getDrawable(R.drawable.activity_white_bg_gray_stroke)
                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText3).setTextColor(
                    resources.getColor(
                        R.color.colorText
                    )
                )
                findViewById<LinearLayout>(ViewIds.positiveAnswerLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.negativeAnswerLayout).visibility = View.GONE
                presenter?.setStatus(1)
            }
        }
        // Answer 2 uses the same styling swap with itself highlighted, but shows the negative
        // layout and calls loadReasons with 2 instead of setting a status.
        findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText2).setOnClickDebounced {
            if (!answer2Selected) {
                answer2Selected = !answer2Selected
                answer1Selected = false
                answer3Selected = false
                findViewById<HWTextView>(
                    ViewIds.mivabexPlusInfoBoxAnswerText2
                ).background = resources.getDrawable(R.drawable.activity_blue_gradient_bg_button)
                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText2).setTextColor(
                    resources.getColor(
                        R.color.colorWhite
                    )
                )

                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText1).background =
                    resources.getDrawable(R.drawable.activity_white_bg_gray_stroke)
                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText1).setTextColor(
                    resources.getColor(
                        R.color.colorText
                    )
                )

                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText3).background =
                    resources.getDrawable(R.drawable.activity_white_bg_gray_stroke)
                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText3).setTextColor(
                    resources.getColor(
                        R.color.colorText
                    )
                )
                findViewById<LinearLayout>(ViewIds.positiveAnswerLayout).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.negativeAnswerLayout).visibility = View.VISIBLE
                presenter?.loadReasons(2)
            }
        }
        // Answer 3 matches answer 2 except that it passes 3 to loadReasons; both answers share the
        // negative layout and its reason selector.
        findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText3).setOnClickDebounced {
            if (!answer3Selected)
            {
                answer3Selected = !answer3Selected
                answer2Selected = false
                answer1Selected = false

                findViewById<HWTextView>(
                    ViewIds.mivabexPlusInfoBoxAnswerText3
                ).background = resources.getDrawable(R.drawable.activity_blue_gradient_bg_button)
                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText3).setTextColor(
                    resources.getColor(
                        R.color.colorWhite
                    )
                )

                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText1).background =
                    resources.getDrawable(R.drawable.activity_white_bg_gray_stroke)
                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText1).setTextColor(
                    resources.getColor(
                        R.color.colorText
                    )
                )

                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText2).background =
                    resources.getDrawable(R.drawable.activity_white_bg_gray_stroke)
                findViewById<HWTextView>(ViewIds.mivabexPlusInfoBoxAnswerText2).setTextColor(
                    resources.getColor(
                        R.color.colorText
                    )
                )

                findViewById<LinearLayout>(ViewIds.positiveAnswerLayout).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.negativeAnswerLayout).visibility = View.VISIBLE
                presenter?.loadReasons(3)
            }
        }

        // Tapping the reason selector goes to the presenter rather than opening reasonsDialog
        // directly.
        findViewById<HWSelectionInputLayout>(ViewIds.reasonSelectionLayout).setClickListener {
            presenter?.onNextClicked()
        }
        // The home button asks the presenter to confirm the status instead of navigating by
        // itself.
        findViewById<HWTextView>(ViewIds.homePageButton).setOnClickDebounced {
            presenter?.confirmStatus()
        }
        // Reconnecting is left to the presenter.
        findViewById<HWTextView>(ViewIds.reconnectButton).setOnClickDebounced {
            presenter?.onReconnectClicked()
        }
    }

    // back navigation is disabled on this screen
    override fun onBackPressed() {}

    override fun onResume() {
        super.onResume()
    }

    override fun showPlusModal() {
        startActivityWithAnim(
            MivabexPlusInformActivity.createIntent(applicationContext),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Hides the slider for an empty list and shows it otherwise, then gives it at most the first
     * five banners. One banner is shown without auto-cycling; two or more cycle left to right
     * every 5 seconds. For example, 7 banners give an adapter of 5. With 0 banners none of the
     * size checks match, so the else branch still sets an empty adapter and starts cycling on the
     * hidden slider.
     */
    override fun showBanners(bannerContents: ArrayList<BannersResponseModel>) {
        var bannerAdapterList: ArrayList<BannerData> = ArrayList<BannerData>()


        if (bannerContents.size == 0)
        {
            findViewById<SliderView>(ViewIds.bannerSlider).visibility = View.GONE
        }else{
            findViewById<SliderView>(ViewIds.bannerSlider).visibility = View.VISIBLE
        }
        if (bannerContents.size == 1)
        {
            bannerAdapterList.add(BannerData(bannerContents.get(0)))
            var bannerSliderAdapter = BannerSliderAdapter(bannerAdapterList,object : BannerSliderAdapter.BannerClickListener{
                override fun onBannerClick(bannerType: Int,couponCode: String,deepLink: String?) {
                    presenter?.handleBannerClick(bannerType,couponCode,deepLink)
                }
            })
            // The false argument goes to setSliderAdapter as it stands; cycling is then turned off
            // both as a setting and for any cycle already running.
            findViewById<SliderView>(ViewIds.bannerSlider).setSliderAdapter(bannerSliderAdapter,false)
            findViewById<SliderView>(ViewIds.bannerSlider).isAutoCycle = false
            findViewById<SliderView>(ViewIds.bannerSlider).stopAutoCycle()
        }else{

            if (bannerContents.size == 2)
            {
                bannerAdapterList.add(BannerData(bannerContents.get(0)))
                bannerAdapterList.add(BannerData(bannerContents.get(1)))
            }
            if (bannerContents.size == 3)
            {
                bannerAdapterList.add(BannerData(bannerContents.get(0)))
                bannerAdapterList.add(BannerData(bannerContents.get(1)))
                bannerAdapterList.add(BannerData(bannerContents.get(2)))

            }
            if (bannerContents.size == 4)
            {
                bannerAdapterList.add(BannerData(bannerContents.get(0)))
                bannerAdapterList.add(BannerData(bannerContents.get(1)))
                bannerAdapterList.add(BannerData(bannerContents.get(2)))
                bannerAdapterList.add(BannerData(bannerContents.get(3)))
            }
            // Every banner past the fifth is dropped.
            if (bannerContents.size>=5){
                bannerAdapterList.add(BannerData(bannerContents.get(0)))
                bannerAdapterList.add(BannerData(bannerContents.get(1)))
                bannerAdapterList.add(BannerData(bannerContents.get(2)))
                bannerAdapterList.add(BannerData(bannerContents.get(3)))
                bannerAdapterList.add(BannerData(bannerContents.get(4)))

            }

            // As in the single-banner branch, taps pass type, coupon code and the optional deep
            // link unchanged to handleBannerClick.
            var bannerSliderAdapter = BannerSliderAdapter(bannerAdapterList,object : BannerSliderAdapter.BannerClickListener{
                override fun onBannerClick(bannerType: Int,couponCode: String,deepLink: String?) {
                    presenter?.handleBannerClick(bannerType,couponCode,deepLink)

                }
            })
            // The direction, 5-second interval and auto-cycle flag are set before startAutoCycle
            // so the cycle starts with them.
            findViewById<SliderView>(ViewIds.bannerSlider).setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR)
            findViewById<SliderView>(ViewIds.bannerSlider).setSliderAdapter(bannerSliderAdapter)
            findViewById<SliderView>(ViewIds.bannerSlider).scrollTimeInSec = 5;
            findViewById<SliderView>(ViewIds.bannerSlider).setAutoCycle(true);
            findViewById<SliderView>(ViewIds.bannerSlider).startAutoCycle();

        }


        // Each banner update resets the stored reasonId to 0 and reasonComment to an empty string.
        // The two apply() calls are separate edits that are written asynchronously.
        sharedPreferences.edit().putInt("reasonId",0).apply()
        sharedPreferences.edit().putString("reasonComment","").apply()

    }

    /**
     * Opens subscription selection for a result using request code 16, with the promotion code
     * passed through.
     */
    override fun showSubscriptionSelection(promotionCode:String) {
        startActivityForResultWithAnim(
            SubscriptionSelectionActivity.createIntent(
                applicationContext,
                promotionCode
            ), R.anim.slide_in_left, R.anim.slide_out_left, 16
        )
    }

    /**
     * Opens the gift screen with the same slide-left animation pair as the other navigations.
     */
    override fun showGiftSession() {
        startActivityWithAnim(
            GiftActivity.createIntent(applicationContext),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    override fun showMeditationDashboard() {
        startActivityWithAnim(
            JourneysAndMeditationsActivity.createIntent(applicationContext),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Opens the video settings screen; the empty strings, 0, false, 1 and nulls are passed as they
     * stand.
     */
    override fun showPreviousStep() {
        startActivityWithAnim(
            VideoSettingsNewActivity.createIntent(applicationContext, "", "", 0, false, 1, null, null, null),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * A null reason passes a null name to setText; the error is cleared either way.
     */
    override fun showSelectedReason(reason: SessionAttendanceReason?) {
        findViewById<HWSelectionInputLayout>(ViewIds.reasonSelectionLayout).setText(reason?.name)
        findViewById<HWSelectionInputLayout>(ViewIds.reasonSelectionLayout).clearError()
    }

    /**
     * Starts date selection for the given session type; the three booleans are passed as they
     * stand.
     */
    override fun openAppointmentSelection(appointmentType: SessionType) {
        startActivityWithAnim(
            AppointmentDateSelectionActivity.createIntent(applicationContext, appointmentType, false, false, true),
            R.anim.slide_in_left, R.anim.slide_out_left)
    }

    // utilities for class scoped view caching
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    /**
     * Looks up each id once and keeps the view for later calls. Kotlin's getOrPut treats a stored
     * null as missing, so an id not found in the layout is looked up again on every call.
     */
    fun findViewCached(i: Int): View? = viewCache.getOrPut(i) { findViewById(i) }
}
