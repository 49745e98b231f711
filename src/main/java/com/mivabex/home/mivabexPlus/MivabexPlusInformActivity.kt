/*
 * Shows an informational screen for the Plus upgrade, with an upgrade button, a close icon and
 * four info boxes that each pop up a tooltip. A tap on a box dismisses any open tooltip, shows
 * that box's tooltip 500 ms later, and removes it after 5000 ms. Four boolean flags shared by the
 * click handlers and by `dispatchTouchEvent` record which box opened a tooltip. The upgrade tap
 * goes to `PlusModalPresenter`, which answers through `handleResult`; that opens one of two
 * onboarding screens, stores a preference flag and closes this screen. Back or close records a
 * cancel event in three analytics tools.
 */
package com.mivabex.home.mivabexPlus

import app.analytics.Analytics as EventTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.WindowManager
import app.base.view.BaseActivity
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import com.useinsider.insider.Insider
import app.util.setOnClickDebounced
import kotlinx.android.synthetic.main.activity_mivabex_plus_inform.*
import plus.modal.PlusModalPresenter
import plus.modal.PlusModalView
import presenter.PresenterFactory
import app.util.getMivabexApp
import analytics.PlaceholderModule

class MivabexPlusInformActivity : BaseActivity<PlusModalPresenter, PlusModalView>(), PlusModalView {

    /**
     * The four flags mark which info box opened its tooltip. A box's click handler sets its own
     * flag only when all four are false, so that handler never leaves two flags true at once.
     */
    private var box1Visible: Boolean = false
    private var box2Visible: Boolean = false
    private var box3Visible: Boolean = false
    private var box4Visible: Boolean = false
    /**
     * This stays null until `onCreate` builds it after the layout is set. Every use goes through
     * `?.`, so a call made before then does nothing. Code outside the class can read it but not
     * replace it.
     */
    var tooltipsManager: ToolTipsManager? = null
        private set

    companion object {
        /**
         * This is the only intent needed to open the screen. It carries no extras.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, MivabexPlusInformActivity::class.java)
    }

    override fun injectDependencies() {
        // This injects the dependencies the base class uses, such as `sharedPreferences`,
        // `service` and `userManager`, which `createPresenter` and `handleResult` rely on.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectMivabexPlusInformActivity(this)
    }


    // Any touch clears the open-tooltip flags
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        // Every touch on the window passes through here before any view sees it. Each flag is
        // cleared only if it is set. The event itself is passed on unchanged, so the result is
        // whatever the base class returns.
        if (box1Visible) {
            box1Visible = false
        }
        if (box2Visible) {
            box2Visible = false
        }
        if (box3Visible) {
            box3Visible = false
        }
        if (box4Visible) {
            box4Visible = false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun setupListeners() {

        // The debounced listener stops quick repeated taps from calling the presenter more than
        // once. The presenter later calls `handleResult`.
        upgradeToPlusButton.setOnClickDebounced {
            presenter?.onUpgradeButtonPressed()
        }

        mivabexPlusInfoBoxLayout.setOnClickDebounced {
            // A tooltip is opened only when no box flag is set. Otherwise the `else` branch clears
            // every flag and closes all tooltips.
            if (!box1Visible &&
                    !box2Visible &&
                    !box3Visible &&
                    !box4Visible) {
                box1Visible = true
                box2Visible = false
                box3Visible = false
                box4Visible = false
                // Any tooltip that is still showing, including one from another box, is removed
                // before the new one is built.
                dismissAll()

                // The tooltip points at the box's text view and is placed inside
                // `mivabexPlusInfoContainer`. Its text comes from a string resource, and 0 is
                // passed as the position argument.
                val builder2 = ToolTip.Builder(
                        this,
                        mivabexPlusInfoText1,
                        mivabexPlusInfoContainer,
                        getString(R.string.mivabex_plus_inform_text_1),
                        0
                )

                // All four boxes use exactly the same alignment, gravity, background colour and
                // text style.
                with(builder2) {
                    setAlign(0)
                    setBackgroundColor(resources.getColor(R.color.colorText))
                    setGravity(0)
                    setTextAppearance(R.style.TooltipTextAppearance)
                }

                // The tooltip appears after a 500 ms delay on the main thread. `tooltipsManager`
                // is read when the runnable runs, not when it is posted.
                Handler(Looper.getMainLooper()).postDelayed({
                    tooltipsManager?.show(builder2.build())

                }, 500)

                // Both runnables are posted at the same moment, so the tooltip disappears about
                // 4500 ms after it appears. The dismiss goes by anchor view, so it removes
                // whatever tooltip is attached to `mivabexPlusInfoText1` at that time.
                Handler(Looper.getMainLooper()).postDelayed({
                    tooltipsManager?.findAndDismiss(mivabexPlusInfoText1)
                }, 5000)

            }
            else{
                // All flags are reset together, so the next tap on any box can open its tooltip
                // again.
                box1Visible = false
                box2Visible = false
                box3Visible = false
                box4Visible = false
                dismissAll()
            }
        }

        // This handler repeats the box 1 logic, using flag 2, anchor `mivabexPlusInfoText2` and
        // the second string.
        mivabexPlusInfoBoxLayout2.setOnClickDebounced {
            if (!box1Visible &&
                    !box2Visible &&
                    !box3Visible &&
                    !box4Visible) {
                box2Visible = true
                box1Visible = false
                box3Visible = false
                box4Visible = false

                dismissAll()

                val builder3 = ToolTip.Builder(
                        this,
                        mivabexPlusInfoText2,
                        mivabexPlusInfoContainer,
                        getString(R.string.mivabex_plus_inform_text_2),
                        0
                )

                with(builder3) {
                    setAlign(0)
                    setBackgroundColor(resources.getColor(R.color.colorText))
                    setGravity(0)
                    setTextAppearance(R.style.TooltipTextAppearance)
                }

                Handler(Looper.getMainLooper()).postDelayed({
                    tooltipsManager?.show(builder3.build())

                }, 500)

                Handler(Looper.getMainLooper()).postDelayed({
                    tooltipsManager?.findAndDismiss(mivabexPlusInfoText2)
                }, 5000)


            }
            else{
                box1Visible = false
                box2Visible = false
                box3Visible = false
                box4Visible = false
                dismissAll()
            }
        }

        // This handler repeats the box 1 logic, using flag 3, anchor `mivabexPlusInfoText3` and
        // the third string.
        mivabexPlusInfoBoxLayout3.setOnClickDebounced {
            if (!box1Visible &&
                    !box2Visible &&
                    !box3Visible &&
                    !box4Visible) {

                box3Visible = true
                box1Visible = false
                box2Visible = false
                box4Visible = false
                dismissAll()


                val builder4 = ToolTip.Builder(
                        this,
                        mivabexPlusInfoText3,
                        mivabexPlusInfoContainer,
                        getString(R.string.mivabex_plus_inform_text_3),
                        0
                )

                with(builder4) {
                    setAlign(0)
                    setBackgroundColor(resources.getColor(R.color.colorText))
                    setGravity(0)
                    setTextAppearance(R.style.TooltipTextAppearance)
                }

                Handler(Looper.getMainLooper()).postDelayed({
                    tooltipsManager?.show(builder4.build())

                }, 500)

                Handler(Looper.getMainLooper()).postDelayed({
                    tooltipsManager?.findAndDismiss(mivabexPlusInfoText3)
                }, 5000)


            }
            else{
                box1Visible = false
                box2Visible = false
                box3Visible = false
                box4Visible = false
                dismissAll()
            }
        }

        // This handler repeats the box 1 logic, using flag 4, anchor `mivabexPlusInfoText4` and
        // the fourth string.
        mivabexPlusInfoBoxLayout4.setOnClickDebounced {
            if (!box1Visible &&
                    !box2Visible &&
                    !box3Visible &&
                    !box4Visible) {
                box4Visible = true
                box1Visible = false
                box2Visible = false
                box3Visible = false
                dismissAll()

                val builder5 = ToolTip.Builder(
                        this,
                        mivabexPlusInfoText4,
                        mivabexPlusInfoContainer,
                        getString(R.string.mivabex_plus_inform_text_4),
                        0
                )

                with(builder5) {
                    setAlign(0)
                    setBackgroundColor(resources.getColor(R.color.colorText))
                    setGravity(0)
                    setTextAppearance(R.style.TooltipTextAppearance)
                }

                Handler(Looper.getMainLooper()).postDelayed({
                    tooltipsManager?.show(builder5.build())

                }, 500)

                Handler(Looper.getMainLooper()).postDelayed({
                    tooltipsManager?.findAndDismiss(mivabexPlusInfoText4)
                }, 5000)


            }
            else{
                box1Visible = false
                box2Visible = false
                box3Visible = false
                box4Visible = false
                dismissAll()
            }
        }

    }

    /**
     * This tries all four anchors no matter which flags are set. Anchors with no tooltip attached
     * are simply asked and skipped.
     */
    private fun dismissAll(){
        this.tooltipsManager?.findAndDismiss(mivabexPlusInfoText4)
        this.tooltipsManager?.findAndDismiss(mivabexPlusInfoText3)
        this.tooltipsManager?.findAndDismiss(mivabexPlusInfoText2)
        this.tooltipsManager?.findAndDismiss(mivabexPlusInfoText1)
    }

    override fun onBackPressed() {
        // The base class handles the back press first, and the analytics events are recorded after
        // it. The close icon also ends up here.
        super.onBackPressed()
        EventTracker.trackPlusModalCancel()
        val insider = Insider.Instance
        insider.tagEvent("plus_modal_cancel_clicked").build()
        var mixpanel: MixpanelAPI =
                MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        val mixpanelEvent: String = "plus_modal_cancel_clicked"
        mixpanel.track(mixpanelEvent)
        // The slide-out animation is set after the base back handling so that it applies to this
        // screen as it closes.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setting a status bar colour only works when the window draws its own system bar
        // background and the translucent status flag is cleared, so both flags are changed before
        // the colour is applied.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)


        setContentView(R.layout.activity_mivabex_plus_inform)
        // `initViews` runs after `setContentView` because the synthetic view references need the
        // layout inflated first.
        initViews()
        closeImageView.setOnClickListener {
            onBackPressed()
        }

        // The manager is created last, so a tooltip posted with a delay before this point would
        // find it null and not show.
        tooltipsManager = ToolTipsManager()

        Telnenix.setNavigation(this)
    }

    override fun handleResult(requestCode: Int, isNewOnBoarding : Boolean) {
        // The stored country id falls back to 1 when none has been saved. It is passed to
        // whichever onboarding screen is chosen.
        val countryIdKey = sharedPreferences.getInt("countryIdKey", 1)
        // `isNewOnBoarding` chooses the screen. True opens `KnowBetterNewActivity`, which takes
        // the extra `fromHome` and `providerTypeId` arguments. False opens `KnowBetterActivity`.
        // Both receive the same request code.
        if (isNewOnBoarding) {
            startActivityForResultWithAnim(
                KnowBetterNewActivity.createIntent(applicationContext, true, fromProfile = true, tempUserToken = "", fromLogin = false,countryID = countryIdKey, fromHome = false, providerTypeId = null),
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                requestCode
            )
        } else {
            startActivityForResultWithAnim(KnowBetterActivity.createIntent(applicationContext, true, fromProfile = true, tempUserToken = "", fromLogin = false,countryID = countryIdKey), R.anim.slide_in_left, R.anim.slide_out_left, requestCode)
        }
        // The flag is written before `finish`, so the onboarding screen that opens next can read
        // it.
        sharedPreferences.edit().putBoolean("tryingToBeMivabexPlus", true).apply()
        // This screen closes right after starting the next one, so any result for `requestCode`
        // goes to this finishing activity.
        finish()
    }

    override fun createPresenter() = object : PresenterFactory<PlusModalPresenter> {
        // The presenter is built from the injected service, user manager, chat manager and
        // preferences, so injection must finish before the base class calls this.
        override fun create() = PlusModalPresenter(
            service, applicationContext, userManager, chatManager, sharedPreferences
        )
    }

    override fun onResume() {
        // This only calls the base implementation and adds no behaviour of its own.
        super.onResume()
    }

}
