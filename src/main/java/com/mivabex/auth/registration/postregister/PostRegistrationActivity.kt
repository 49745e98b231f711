/*
 * Shows the post-registration screen; when its start-questions button is tapped, it sends the
 * questionnaire-start events to the app tracker, Insider and Mixpanel, then asks
 * OnboardingPresenter to check which onboarding applies. showNewOnboarding, the OnboardingView
 * callback for that check, opens KnowBetterActivity or KnowBetterNewActivity with the country id
 * kept in shared preferences. initViews injects the activity through an activity subcomponent, and
 * createPresenter builds the presenter from the injected service. Adjust is told of each pause and
 * resume.
 */
package com.mivabex.auth.registration.postregister

import android.os.Bundle
import android.view.WindowManager
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.core.component.HWTextView
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import analytics.PlaceholderModule
import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import ids.ViewIds
import onboarding.OnboardingPresenter
import onboarding.OnboardingView
import org.json.JSONObject
import presenter.PresenterFactory
import app.util.getMivabexApp

class PostRegistrationActivity : BaseActivity<OnboardingPresenter, OnboardingView>(),
    OnboardingView {

    companion object {}

    override fun showNewOnboarding(isNewOnBoarding: Boolean) {
        // The country id defaults to 1 when the preference has never been written, and both
        // branches pass it on.
        var countryIdKey = sharedPreferences.getInt("countryIdKey", 1)
        if (!isNewOnBoarding) {
            // false selects the older KnowBetterActivity; true selects KnowBetterNewActivity,
            // whose intent takes the same first five values plus a trailing false and null.
            startActivityWithAnim(
                KnowBetterActivity.createIntent(
                    this.applicationContext,
                    true,
                    false,
                    "",
                    false,
                    countryIdKey
                ),
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
        } else {
            startActivityWithAnim(
                KnowBetterNewActivity.createIntent(
                    this.applicationContext,
                    true,
                    false,
                    "",
                    false,
                    countryIdKey,
                    false,
                    null
                ),
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
        }
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPostRegistrationActivity(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the right-hand slide pair, the reverse of the left slide used when this screen
        // opens the next one.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both drawing system bar backgrounds and clearing translucent status are needed for
        // statusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_post_registration)
        setupBase()
        hideCustomerBottomNav()
        Telnenix.setNavigation(this)
    }

    override fun onPause() {
        super.onPause()
        // Paired with Adjust.onResume below so that Adjust can follow when the app is in the
        // foreground.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun createPresenter(): PresenterFactory<OnboardingPresenter> {
        return object : PresenterFactory<OnboardingPresenter> {
            override fun create(): OnboardingPresenter {
                return OnboardingPresenter(service)
            }
        }
    }

    override fun showContent() {
        findViewById<HWTextView>(ViewIds.startQuestionsButton).setOnClickListener {
            // from is new_register while userManager has no psychologist and change_therapist once
            // one is set; the same value tags all six events below.
            var from = if (userManager.psychologist == null) "new_register" else "change_therapist"
            EventTracker.trackSignUpQuestionsStarted(from)

            Insider.Instance.tagEvent("sign_up_questions_started")
                .addParameterWithString("from", from).build()

            val mixpanelToken = "YOUR_MIXPANEL_TOKEN"
            val mp = MixpanelAPI.getInstance(this.applicationContext, mixpanelToken, true)
            mp.track("sign_up_questions_started", JSONObject().apply {
                put("from", from)
            })

            EventTracker.trackSfQuestionnaireStart(from)
            Insider.Instance.tagEvent("sf_questionnary_start")
                .addParameterWithString("from", from).build()
            MixpanelAPI.getInstance(this.applicationContext, mixpanelToken, true)
                .track("sf_questionnary_start", JSONObject().apply { put("from", from) })

            // This is a safe call: with no presenter the events are still sent, but no next screen
            // opens.
            presenter?.checkNewOnboarding()
        }
    }
}
