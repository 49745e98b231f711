/*
 * Shows the screen a user sees after being matched with a psychologist. It fills a header and a
 * provider card, and routes taps to home, profile detail, appointment booking or a country dialog.
 * onCreate sets up the window and layout and logs view events, and the SplashPresenter built in
 * createPresenter calls back through the SplashAdView methods showAd, setSkipText and dismiss to
 * fill the screen and leave it. Provider data comes from userManager, preferring the matched
 * psychologist and falling back to the user's current provider fields. Most user actions log the
 * same event name to Insider, Mixpanel and the app's own tracker.
 */
package com.mivabex.auth.registration.postpsychologistmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import app.base.view.BaseActivity
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import com.mivabex.home.appointment.selection.AppointmentDateSelectionActivity
import com.mivabex.settings.psychologist.detail.PsychologistDetailActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import app.dialog2.VerifiedInfoDialog
import kotlinx.android.synthetic.main.activity_welcome_screen.*
import app.analytics.Analytics as EventTracker
import app.model.SessionType
import analytics.PlaceholderModule
import org.json.JSONObject
import presenter.PresenterFactory
import app.splash2.SplashAdView
import splash.SplashPresenter
import app.util.getMivabexApp

class PostPsychologistMatchActivity : BaseActivity<SplashPresenter, SplashAdView>(), SplashAdView {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, PostPsychologistMatchActivity::class.java)
        }
    }

    /**
     * Holds the most recent dialog opened from the provider name; each tap creates and shows a new
     * one and overwrites this reference.
     */
    private var loader: VerifiedInfoDialog? = null

    /**
     * A null country becomes 0 and a missing provider type becomes 1, so the dialog always gets
     * integers; its cancel listener does nothing.
     */
    private fun loadPsychologistsByCountry(countryId: Int?) {
        loader = VerifiedInfoDialog(
            this,
            countryId ?: 0,
            NoOpCallback(),
            userManager.user?.currentProviderTypeId?.toInt() ?: 1
        )
        loader?.show()
    }

    override fun initViews() {
        // Fills the injected fields, such as userManager, service and sharedPreferences, that the
        // other methods and createPresenter read.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPostPsychologistMatchActivity(this)
    }

    /**
     * Logs the homepage click and the matched-with-therapist event to all three trackers, then
     * opens home with a left-slide animation.
     */
    override fun dismiss() {
        Insider.Instance.tagEvent("middle_screen_homepage_clicked").build()
        val mixpanelEvent =
            MixpanelAPI.getInstance(this.applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        mixpanelEvent.track("middle_screen_homepage_clicked")
        EventTracker.trackMiddleScreenHomepageClicked()

        Insider.Instance.tagEvent("sf_matched_with_therapist_main_page").build()
        val mixpanelEvent2 =
            MixpanelAPI.getInstance(this.applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        mixpanelEvent2.track("sf_matched_with_therapist_main_page")
        EventTracker.trackSfMatchedWithTherapistMainPage()


        startActivityWithAnim(
            HomeActivity.createIntent(applicationContext, false, false, true, null),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    override fun showAd(pictureUrl: String, spannableText: SpannableString) {
        // Picks the header texts and background by provider type, and a missing psychologist or
        // type counts as 1. For example, type 2 gets the _2 strings and the coach background, type
        // 1 the base strings, and any other value such as 3 the _3 strings with the base
        // background.
        when (userManager.psychologist?.providerTypeId ?: 1) {
            2 -> {
                tv_post_psychologist_match_headline.setText(resources.getString(R.string.postPsychologistMatchTitle_2))
                tv_post_psychologist_match_sub_headline.setText(resources.getString(R.string.postPsychologistMatchSubTitle_2))
                cl_header_post_psychologist_match.setBackgroundDrawable(resources.getDrawable(R.drawable.post_psychologist_top_round_section_coach))
            }
            1 -> {
                tv_post_psychologist_match_headline.setText(resources.getString(R.string.postPsychologistMatchTitle))
                tv_post_psychologist_match_sub_headline.setText(resources.getString(R.string.postPsychologistMatchSubTitle))
                cl_header_post_psychologist_match.setBackgroundDrawable(resources.getDrawable(R.drawable.post_psychologist_top_round_section))
            }
            else -> {
                tv_post_psychologist_match_headline.setText(resources.getString(R.string.postPsychologistMatchTitle_3))
                tv_post_psychologist_match_sub_headline.setText(resources.getString(R.string.postPsychologistMatchSubTitle_3))
                cl_header_post_psychologist_match.setBackgroundDrawable(resources.getDrawable(R.drawable.post_psychologist_top_round_section))
            }
        }


        // The card's children are looked up by id under this view rather than through synthetic
        // properties.
        val layout = tv_post_pm_preview_psychologist_card

        layout.findViewById<HWImageView>(R.id.psychologistProfilePhoto).loadImage(pictureUrl)

        // Title and name come from the matched psychologist when present, otherwise from the
        // user's current provider fields.
        layout.findViewById<HWTextView>(R.id.tv_card_pos).text =
            userManager.psychologist?.title ?: userManager.user?.currentProviderTitle
        layout.findViewById<HWTextView>(R.id.tv_card_name).text =
            userManager.psychologist?.fullName ?: userManager.user?.currentProviderName

        // Html.fromHtml renders the markup held in the view_profile_text string resource.
        layout.findViewById<HWTextView>(R.id.tv_view_profile).text = Html.fromHtml(getString(R.string.view_profile_text))

        // Opens profile detail first, then logs the profile click to the three trackers.
        layout.findViewById<HWTextView>(R.id.tv_view_profile).setOnClickListener {
            openPsychologistDetail()
            Insider.Instance.tagEvent("middle_screen_profile_clicked").build()
            val mixpanelEvent =
                MixpanelAPI.getInstance(this.applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            mixpanelEvent.track("middle_screen_profile_clicked")
            EventTracker.trackMiddleScreenProfileClicked()
        }

        // Tapping the name opens the country dialog for the user's country, not the profile.
        layout.findViewById<HWTextView>(R.id.tv_card_name).setOnClickListener {
            loadPsychologistsByCountry(userManager.user?.countryId?.toInt())
        }
    }

    /**
     * Opens booking for the given session type with a left-slide animation; the three booleans are
     * passed through to the booking screen's intent builder unchanged.
     */
    fun openAppointmentSelection(appointmentType: SessionType) {
        startActivityWithAnim(
            AppointmentDateSelectionActivity.createIntent(
                applicationContext,
                appointmentType,
                false,
                true,
                false,
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Drawing system bar backgrounds must be enabled and translucent status cleared, or the
        // statusBarColor set below has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)                  //for changing the color

        // setContentView has to run before any synthetic view such as iv_close_bottom_sheet is
        // touched, because those properties look up views in this layout.
        setContentView(R.layout.activity_welcome_screen)
        iv_close_bottom_sheet.visibility = View.GONE

        hideCustomerBottomNav()

        // Logs the screen view and matching success on every onCreate, so a recreated activity
        // logs them again.
        Insider.Instance.tagEvent("middle_screen_viewed").build()
        val mixpanelEvent = MixpanelAPI.getInstance(this.applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        mixpanelEvent.track("middle_screen_viewed")
        EventTracker.trackMiddleScreenViewed()

        Insider.Instance.tagEvent("sf_matching_success").build()
        val mixpanelEvent2 = MixpanelAPI.getInstance(this.applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        mixpanelEvent2.track("sf_matching_success")
        EventTracker.trackSfMatchingSuccess()


        Telnenix.setNavigation(this)
    }

    override fun onPause() {
        super.onPause()
        // Adjust relies on these pause and resume calls to measure session time.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * LinkMovementMethod makes clickable spans inside the given text respond to taps. The separate
     * image listener books a PreMeeting session, then logs the pre-interview click and the
     * schedule-a-trial event, and the latter carries from=middle_screen in each tracker.
     */
    override fun setSkipText(initSkipText: Spannable) {
        tv_skip_pre_interview.text = initSkipText
        tv_skip_pre_interview.movementMethod = LinkMovementMethod.getInstance()
        iv_skip_pre_interview.setOnClickListener {
            openAppointmentSelection(SessionType.PreMeeting)
            Insider.Instance.tagEvent("middle_screen_pre_interview_clicked").build()
            val mixpanelEvent =
                MixpanelAPI.getInstance(
                    this.applicationContext,
                    "YOUR_MIXPANEL_TOKEN",
                    true
                )
            mixpanelEvent.track("middle_screen_pre_interview_clicked")
            EventTracker.trackMiddleScreenPreInterviewClicked()
            Insider.Instance.tagEvent("sf_schedule_a_trial_btn").addParameterWithString("from", "middle_screen").build()
            val mixpanelEvent2 =
                MixpanelAPI.getInstance(this.applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            val jsonObject = JSONObject()
            jsonObject.put("from", "middle_screen")
            mixpanelEvent2.track("sf_schedule_a_trial_btn", jsonObject)
            EventTracker.trackSfScheduleATrialButton("middle_screen")
        }
    }

    /**
     * Passes an empty string and false to the detail screen's intent builder.
     */
    fun openPsychologistDetail() {
        startActivityWithAnim(
            PsychologistDetailActivity.createIntent(
                applicationContext,
                "",
                false
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Hands the presenter the application context, not the activity.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    /**
     * create reads service, sharedPreferences, chatManager and userManager when it runs, so those
     * fields must already be set by then.
     */
    override fun createPresenter(): PresenterFactory<SplashPresenter> {
        return object : PresenterFactory<SplashPresenter> {
            override fun create(): SplashPresenter {
                return SplashPresenter(
                    service,
                    sharedPreferences,
                    applicationContext,
                    chatManager, userManager
                )
            }
        }
    }

    /**
     * Back presses are ignored, so the user leaves only through the home, profile or booking taps.
     */
    override fun onBackPressed() {}
}
