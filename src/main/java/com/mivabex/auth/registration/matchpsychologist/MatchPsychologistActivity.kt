/*
 * Shows the psychologist-matching screen: it plays a Lottie animation, builds a MatchPresenter
 * from the extras that createIntent writes, and then reacts to the presenter through the
 * PsychologistListView callbacks. Each of showPsychologists, hideLoading and showMessage reveals
 * the continue layout and binds the continue button to its own action. Those actions open
 * SelectPsychologistActivity, open PostPsychologistMatchActivity, or pass the message back to the
 * presenter. Every path that navigates away, including showEmptyState5, finishes this activity, so
 * pressing back from the next screen does not return here.
 */
package com.mivabex.auth.registration.matchpsychologist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.animation.ValueAnimator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.base.view.BaseActivity
import app.ids.ViewIds
import app.matching.MatchPresenter
import app.matching.PsychologistListView
import app.model.PsychologistModelV2
import analytics.PlaceholderModule
import com.adjust.sdk.Adjust
import com.airbnb.lottie.LottieAnimationView
import com.telnenix.sdk.Telnenix
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.auth.registration.postpsychologistmatch.PostPsychologistMatchActivity
import com.mivabex.core.component.HWTextView
import com.mivabex.settings.psychologist.detail.PsychologistDetailActivity
import presenter.PresenterFactory
import app.util.setOnClickDebounced
import app.util.getMivabexApp

class MatchPsychologistActivity : BaseActivity<MatchPresenter, PsychologistListView>(), PsychologistListView {


    companion object {
        /**
         * The extra keys written here must match the ones read in createPresenter, onCreate and
         * showPsychologists. When providerTypeId is absent, those reads fall back to 1.
         */
        fun createIntent(context: Context, isChangePsychologist: Boolean, providerTypeId: Int?, from: String?): Intent {
            val intent = Intent(context, MatchPsychologistActivity::class.java)
            intent.putExtra("isChangePsychologist", isChangePsychologist)
            intent.putExtra("providerTypeId", providerTypeId)
            intent.putExtra("from", from)
            return intent
        }
    }

    /**
     * If the intent or an extra is missing, the presenter gets the defaults false, 1 and "" for
     * change-psychologist, provider type and origin.
     */
    override fun createPresenter(): PresenterFactory<MatchPresenter> {
        return object : PresenterFactory<MatchPresenter> {
            override fun create(): MatchPresenter {
                return MatchPresenter(
                    service, applicationContext, sharedPreferences, userManager, chatManager,
                    intent?.getBooleanExtra("isChangePsychologist", false) ?: false,
                    intent?.getIntExtra("providerTypeId", 1) ?: 1,
                    intent?.getStringExtra("from") ?: ""
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupFullscreen()
        // The status bar colour only takes effect once the window draws system bar backgrounds and
        // is no longer translucent, so both flags are set before the colour.
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }

        setContentView(R.layout.activity_match_psychologist)
        hideCustomerBottomNav()
        hideTopBar()

        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView)?.visibility = View.GONE
        // This runs after setContentView, because lookups by view id need the inflated layout.
        setupBase(hasParent = false)
        findViewById<AppCompatImageView>(ViewIds.toolbarImage).visibility = View.GONE

        val animationView = findViewById<LottieAnimationView>(R.id.animation_view)
        // Every animation frame is forwarded to onAnimationUpdate, and playback starts as soon as
        // the screen is created.
        animationView.addAnimatorUpdateListener {
            onAnimationUpdate(it)
        }
        animationView.playAnimation()
        animationView.isAnimating

        Telnenix.setNavigation(this)

        // Provider type 1, provider type 2 and any other value all assign the same four strings,
        // so the screen text does not vary with providerTypeId.
        if (intent?.getIntExtra("providerTypeId", 1) == 1) {
            findViewById<HWTextView>(ViewIds.matchingTitleText).text = resources.getString(R.string.matchingScreenTitle)
            findViewById<HWTextView>(ViewIds.matchingText1).text = resources.getString(R.string.matchingScreenText1)
            findViewById<HWTextView>(ViewIds.matchingText2).text = resources.getString(R.string.matchingScreenText2)
            findViewById<HWTextView>(ViewIds.matchingText3).text = resources.getString(R.string.matchingScreenText3)
        } else if (intent?.getIntExtra("providerTypeId", 1) == 2) {
            findViewById<HWTextView>(ViewIds.matchingTitleText).text = resources.getString(R.string.matchingScreenTitle)
            findViewById<HWTextView>(ViewIds.matchingText1).text = resources.getString(R.string.matchingScreenText1)
            findViewById<HWTextView>(ViewIds.matchingText2).text = resources.getString(R.string.matchingScreenText2)
            findViewById<HWTextView>(ViewIds.matchingText3).text = resources.getString(R.string.matchingScreenText3)
        } else {
            findViewById<HWTextView>(ViewIds.matchingTitleText).text = resources.getString(R.string.matchingScreenTitle)
            findViewById<HWTextView>(ViewIds.matchingText1).text = resources.getString(R.string.matchingScreenText1)
            findViewById<HWTextView>(ViewIds.matchingText2).text = resources.getString(R.string.matchingScreenText2)
            findViewById<HWTextView>(ViewIds.matchingText3).text = resources.getString(R.string.matchingScreenText3)
        }
    }

    private fun onAnimationUpdate(it: ValueAnimator?) {
    }


    /**
     * The slide-out-right transition mirrors the slide-in-left used when moving forward from this
     * screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * This opens the detail screen with an empty string and false, then finishes so that the
     * matching screen leaves the back stack.
     */
    override fun showEmptyState5() {
        startActivityWithAnim(
            PsychologistDetailActivity.createIntent(applicationContext, "", false),
            R.anim.slide_in_left, R.anim.slide_out_left
        )
        finish()
    }

    /**
     * Injects this activity's dependencies through an activity subcomponent of the application
     * component, using a PlaceholderModule.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectMatchPsychologistActivity(this)
    }

    /**
     * The list and both flags are captured now, but the intent is only started when the button is
     * tapped. The provider type is re-read from this activity's extras and defaults to 1.
     */
    override fun showPsychologists(
        psychologistModel: ArrayList<PsychologistModelV2>,
        selectionFlag: Boolean,
        providerTypeIdSelect: Boolean
    ) {
        findViewById<LinearLayout>(ViewIds.continueToMatchLayout).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.continueToMatchButton).setOnClickDebounced {
            startActivityWithAnim(
                SelectPsychologistActivity.createIntent(
                    applicationContext,
                    psychologistModel,
                    selectionFlag,
                    intent?.getIntExtra("providerTypeId", 1) ?: 1,
                    providerTypeIdSelect
                ),
                R.anim.slide_in_left, R.anim.slide_out_left
            )
            finish()
        }
    }

    /**
     * Hiding the loading state shows the continue button, which leads to the post-match screen
     * instead of the selection list.
     */
    override fun hideLoading() {
        findViewById<LinearLayout>(ViewIds.continueToMatchLayout).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.continueToMatchButton).setOnClickDebounced {
            startActivityWithAnim(
                PostPsychologistMatchActivity.createIntent(applicationContext),
                R.anim.slide_in_left, R.anim.slide_out_left
            )
            finish()
        }
    }

    /**
     * Unlike the other callbacks, this one does not navigate or finish. A tap hands the message
     * back to the presenter, and the screen stays open.
     */
    override fun showMessage(message: String?) {
        findViewById<LinearLayout>(ViewIds.continueToMatchLayout).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.continueToMatchButton).setOnClickDebounced {
            presenter?.showMessage(message)
        }
    }

    /**
     * Adjust.onPause here and Adjust.onResume below tell the Adjust SDK when this screen leaves
     * and returns to the foreground.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }
}
