/*
 * Shows the user's promotion codes in two lists, active and passive, under a toolbar with a back
 * button, and hides the bottom bar. The presenter made by createPresenter drives the screen. It
 * calls showActivePromoCodes and showPassivePromoCodes with the items, and showPromoCode to open
 * subscription selection for a chosen code. Active items copy their code or apply it through the
 * presenter, and each action also logs an event to three trackers. Passive items get a listener
 * that ignores taps. Both adapters are lateinit and only set when the matching show method runs,
 * so reading them earlier throws.
 */
package com.mivabex.profile.promocodes

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.view.BaseActivity
import app.ids.ViewIds
import app.model.ActivePromoCodesModel
import app.util.getMivabexApp
import analytics.PlaceholderModule
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import com.mivabex.home.subscription.SubscriptionSelectionActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.tomergoldst.tooltips.ToolTipsManager
import com.useinsider.insider.Insider
import org.json.JSONObject
import presenter.PresenterFactory
import promo.PromoCodePresenter
import promo.PromoCodeView
import promo2.PromoCodeAdapter
import promo2.PromoItem
import app.analytics.Analytics as AnalyticsTracker

class PromoCodesActivity : BaseActivity<PromoCodePresenter, PromoCodeView>(), PromoCodeView {

    /**
     * Set only by showActivePromoCodes, and each call replaces it with a new adapter over the
     * given list.
     */
    private lateinit var adapterActive: PromoCodeAdapter
    private lateinit var adapterPassive: PromoCodeAdapter
    /**
     * Nullable until onCreate assigns it.
     */
    private var toolTipsManager: ToolTipsManager? = null

    companion object {
        /**
         * Explicit intent with no extras; callers start the screen with it.
         */
        fun createIntent(context: Context) = Intent(context, PromoCodesActivity::class.java)
    }

    /**
     * Requests injection of this activity through a subcomponent built from the application-wide
     * component.
     */
    override fun injectDependencies() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPromoCodesActivity(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the closing animation slides out to the right instead of using the
        // default transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // The status bar colour below only takes effect with system bar backgrounds drawn and
        // translucent status cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)

        // Must come before the findViewById calls below, which would otherwise find no views.
        setContentView(R.layout.activity_promo_codes)

        setScreenHeader(isBackVisible = true, isRightButtonVisible = false)

        val title = findViewById<HWTextView>(ViewIds.toolbarTitle)
        title.visibility = View.VISIBLE
        title.text = resources.getString(R.string.promotion_codes_title)

        val icon = findViewById<AppCompatImageView>(ViewIds.toolbarIcon)
        icon.visibility = View.GONE

        val passiveTitle = findViewById<HWTextView>(ViewIds.passiveTitle)
        passiveTitle.text = resources.getString(R.string.passive_promotion_code_title)
        val activeTitle = findViewById<HWTextView>(ViewIds.activeTitle)
        activeTitle.text = resources.getString(R.string.active_promotion_code_title)

        toolTipsManager = ToolTipsManager()
    }

    override fun onPause() {
        super.onPause()
        // Paired with Adjust.onResume so the SDK sees the activity's foreground periods.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        // Hidden on every resume, not just on creation, so a bar shown while away stays hidden
        // here.
        setBottomBarVisibility(View.GONE)
    }

    override fun showPromoCode(promotionCode: String) {
        startActivityAndSlideRightToLeft(
            SubscriptionSelectionActivity.createIntent(applicationContext, promotionCode),
            R.anim.slide_in_left, R.anim.slide_out_left, 16
        )
    }

    override fun showActivePromoCodes(items: ArrayList<PromoItem>) {

        // Every call logs a view event to Insider, Mixpanel and the app tracker, so repeated calls
        // log repeatedly.
        Insider.Instance.tagEvent("promo_code_viewed").build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                .track("promo_code_viewed")

        AnalyticsTracker.promoCodeViewed()

        val recyclerView = findViewById<RecyclerView>(ViewIds.activeRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        adapterActive = PromoCodeAdapter(items, object : PromoCodeAdapter.PromoClickListener {

            override fun onDetailsClicked(promoCodesModel: ActivePromoCodesModel) {
                Toast.makeText(applicationContext, R.string.friend_invite_toast_message, Toast.LENGTH_SHORT).show()
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // The campaign code serves as both the clip label and the copied plain text.
                val clip = ClipData.newPlainText(promoCodesModel.campaignCode, promoCodesModel.campaignCode)
                clipboard.setPrimaryClip(clip)

                AnalyticsTracker.copyPromoCode(promoCodesModel.campaignCode.toString())

                // Track Event with INSIDER
                Insider.Instance.tagEvent("copy_promo_code")
                        .addParameterWithString("code", promoCodesModel.campaignCode.toString())
                        .build()

                // Track Event with MIXPANEL
                val props = JSONObject()
                props.put("code", promoCodesModel.campaignCode.toString())
                val mixpanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                mixpanel.track("copy_promo_code", props)
            }

            override fun onUseClicked(promoCodesModel: ActivePromoCodesModel) {
                // If presenter is null the code is not applied, but the events below are still
                // sent.
                presenter?.applyPromoCode(promoCodesModel)

                AnalyticsTracker.usePromoCode(promoCodesModel.campaignCode.toString())

                // Track Event with INSIDER
                Insider.Instance.tagEvent("use_promo_code")
                        .addParameterWithString("code", promoCodesModel.campaignCode.toString())
                        .build()

                // Track Event with MIXPANEL
                val props = JSONObject()
                props.put("code", promoCodesModel.campaignCode.toString())
                val mixpanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                mixpanel.track("use_promo_code", props)
            }
        })
        recyclerView.adapter = adapterActive

        // Only the active path reveals the help layout; passive codes alone leave it at its layout
        // visibility.
        val helpLay = findViewById<LinearLayout>(ViewIds.layHelp)
        helpLay.visibility = View.VISIBLE
    }

    override fun showPassivePromoCodes(items: ArrayList<PromoItem>) {
        val recyclerView = findViewById<RecyclerView>(ViewIds.passiveRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        // PromoCodesListener does nothing on either callback, so taps on passive items have no
        // effect.
        adapterPassive = PromoCodeAdapter(items, PromoCodesListener())
        recyclerView.adapter = adapterPassive
    }

    override fun createPresenter(): PresenterFactory<PromoCodePresenter> {
        return object : PresenterFactory<PromoCodePresenter> {
            override fun create(): PromoCodePresenter {
                // Construction is deferred to the factory, and the presenter gets the service,
                // user, chat and preference objects this activity holds.
                return PromoCodePresenter(service, userManager, chatManager, sharedPreferences)
            }
        }
    }

}
