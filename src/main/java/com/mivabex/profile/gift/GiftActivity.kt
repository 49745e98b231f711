/*
 * Gift purchase screen built on the subscription presenter and view. The presenter calls
 * showSubscriptionOptions, and each package is shown as a gift card. Tapping a card records its
 * package id and enables the buy button. Buy sends that id and the stored currency symbol to
 * onPlanSelected. The presenter then calls openCardCheckout or openPixCheckout, and both start
 * their screen for result with request code 245. Adjust is notified on resume and pause so that
 * its session tracking follows this screen.
 */
package com.mivabex.profile.gift

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.PlaceholderModule
import app.analytics.Analytics
import app.base.view.BaseActivity
import app.model.PackageDetailModel
import app.model.ProcessingCurrencyModel
import app.model.SelectedSubscriptionModel
import app.pridezo.GiftCardAdapter
import app.subscription.ui.Detail
import app.subscription.ui.SubscriptionPresenter
import app.subscription.ui.SubscriptionView
import app.util.getMivabexApp
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.payment.PaymentActivity
import com.mivabex.payment.stripe.StripePaymentActivity
import presenter.PresenterFactory

/**
 * Buying sessions as a gift: the packages as gift cards, then the card or Stripe checkout with the
 * gift flag. The paid gift's code is shown by GiftSuccessActivity.
 */
class GiftActivity : BaseActivity<SubscriptionPresenter, SubscriptionView>(), SubscriptionView {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, GiftActivity::class.java)
    }

    /**
     * The package id of the tapped card; the presenter maps it back to its package. 0 until a card
     * is tapped.
     */
    private var selectedPackageId = 0
    /**
     * This is empty until showSubscriptionOptions runs, and afterwards it holds the symbol from
     * the latest call.
     */
    private var currencySymbol = ""

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectGiftActivity(this)
    }

    override fun createPresenter(): PresenterFactory<SubscriptionPresenter> {
        return object : PresenterFactory<SubscriptionPresenter> {
            override fun create(): SubscriptionPresenter = SubscriptionPresenter(service, userManager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing system bar backgrounds and clearing translucent status are both needed for the
        // statusBarColor below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_gift)
        setupBase(hasParent = true)
        hideCustomerBottomNav()
        findViewById<RecyclerView>(R.id.giftPackagesList).layoutManager = LinearLayoutManager(applicationContext)
        findViewById<Button>(R.id.giftBuyButton).setOnClickListener {
            Analytics.trackBuyGiftStarted(selectedPackageId.toString())
            // The stored id is sent as it is, so a buy tap before any card has been tapped sends
            // 0.
            presenter?.onPlanSelected(selectedPackageId, currencySymbol)
        }
        Analytics.trackSendGiftPageViewed()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun setProgressVisible(isVisible: Boolean) {
        // true shows the packages layout and false sets it to GONE, so it takes no space.
        findViewById<LinearLayout>(R.id.giftPackagesLayout).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showPixOnly() {
        presenter?.reloadPixPlans()
    }

    override fun showCardOnly() {
        presenter?.onSelectPixOnly()
    }

    override fun showSubscriptionOptions(
        descriptions: List<String>,
        options: ArrayList<PackageDetailModel>,
        currencySymbol: String,
        selectedCurrencyCode: String,
        selectedCurrencyImageUrl: String,
        currencies: ArrayList<ProcessingCurrencyModel>,
        selectedCurrencyId: Int,
        packagesDetail: ArrayList<Detail>
    ) {
        // Of all the arguments, only the currency symbol and packagesDetail are used here. The
        // symbol is kept for the buy click.
        this.currencySymbol = currencySymbol
        findViewById<RecyclerView>(R.id.giftPackagesList).adapter =
            GiftCardAdapter(packagesDetail, object : GiftCardAdapter.OnSubscriptionClickListener {
                override fun onSubscriptionClicked(subscriptionModel: PackageDetailModel) {
                    // sessionPackageId is narrowed with toInt, so the id reaches onPlanSelected
                    // intact only if it fits in an Int.
                    selectedPackageId = subscriptionModel.sessionPackageId.toInt()
                    findViewById<Button>(R.id.giftBuyButton).isEnabled = true
                }
            })
    }

    override fun openCardCheckout(selectedSubscription: SelectedSubscriptionModel, promotionCode: String) {
        // The true argument marks the payment as a gift, and promotionCode is passed through
        // unchanged.
        startActivityForResultWithAnim(
            PaymentActivity.createIntent(applicationContext, selectedSubscription, promotionCode, true),
            R.anim.slide_in_left, R.anim.slide_out_left, 245
        )
    }

    override fun openPixCheckout(selectedSubscription: SelectedSubscriptionModel, promotionCode: String, pixEnabled: Boolean) {
        // The Stripe screen gets the payment_subtitle text as its subtitle, true for gift, and
        // pixEnabled exactly as the presenter gave it.
        startActivityForResultWithAnim(
            StripePaymentActivity.createIntent(
                applicationContext, selectedSubscription, promotionCode,
                resources.getString(R.string.payment_subtitle), true, pixEnabled
            ),
            R.anim.slide_in_left, R.anim.slide_out_left, 245
        )
    }
}
