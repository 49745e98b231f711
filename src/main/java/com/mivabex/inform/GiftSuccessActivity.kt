/*
 * Shows the result of a gift purchase as the view of GiftPresenter. The presenter's showGift call
 * logs the view, puts the gift code and session count on screen, and enables a share button that
 * sends the code as plain text. onResume and onPause forward to the Adjust SDK in a matching pair.
 */
package com.mivabex.inform

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import analytics.PlaceholderModule
import app.analytics.Analytics
import app.base.view.BaseActivity
import app.session.mvp.GiftPresenter
import app.session.mvp.GiftView
import app.util.getMivabexApp
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import presenter.PresenterFactory

/**
 * Shown after a gift purchase: the gift code the buyer passes on, and a share action.
 */
class GiftSuccessActivity : BaseActivity<GiftPresenter, GiftView>(), GiftView {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, GiftSuccessActivity::class.java)
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectGiftSuccessActivity(this)
    }

    override fun createPresenter(): PresenterFactory<GiftPresenter> {
        return object : PresenterFactory<GiftPresenter> {
            override fun create(): GiftPresenter = GiftPresenter(service, userManager, sharedPreferences, chatManager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_gift_success)
        hideCustomerBottomNav()
        // The close button takes the same path as the system back button.
        findViewById<Button>(R.id.giftSuccessCloseButton).setOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // Adjust expects onResume and onPause from each activity in pairs to track the app
        // session.
        Adjust.onResume()
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun showGift(giftCode: String?, sessionCount: Int?, imageUrl: String?) {
        // A null code becomes empty text, and that same value is used for the analytics event, the
        // label and the shared message.
        val code = giftCode ?: ""
        Analytics.trackGiftPurchaseSuccessViewed(code)
        findViewById<HWTextView>(R.id.giftSuccessCode).text = code
        findViewById<HWTextView>(R.id.giftSuccessText).text =
            resources.getString(R.string.gift_success_text, sessionCount ?: 1)
        // The share button appears only once a gift has arrived.
        findViewById<Button>(R.id.giftSuccessShareButton).visibility = View.VISIBLE
        findViewById<Button>(R.id.giftSuccessShareButton).setOnClickListener {
            Analytics.trackGiftShareClicked(code)
            // A chooser with no title lets the user pick any app that accepts plain text; the code
            // is the whole message.
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, code)
            }, null))
        }
    }
}
