/*
 * Runs the subscription package picker. The screen shows up to four package cards with prices in a
 * chosen currency, a description list and a currency dropdown, and it passes the user's choice to
 * a SubscriptionPresenter. onCreate sets the locale, layout, header styling and page analytics.
 * The CheckoutView callback showCurrencyOptions then binds titles, prices, package click handlers
 * and the choose button, and calls showCurrencies to bind the dropdown and its row handlers.
 * Selection state is held in four package flags plus the currencySymbol and selectedCurrencyId
 * fields, and the choose button reads all of them when it calls selectSubscription.
 * showSelectedSubscription, showPixCheckout and showPaymentMethods are the exits; each starts the
 * next activity with a slide-left animation.
 */
package com.mivabex.home.subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.base.view.BaseActivity
import app.checkout.CheckoutView
import app.checkout.SubscriptionPresenter
import ids.ViewIds
import app.info.list.InfoListAdapter
import app.model.CurrencyDetailModel
import app.model.PackageDetailModel
import app.model.ProcessingCurrencyModel
import app.model.SelectedSubscriptionModel
import app.util.setOnClickDebounced
import com.adjust.sdk.Adjust
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telnenix.sdk.Telnenix
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import com.mivabex.payment.PaymentActivity
import com.mivabex.payment.stripe.StripePaymentActivity
import com.mivabex.profile.update.UsbsIntegrationActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import java.util.Locale
import org.json.JSONObject
import presenter.PresenterFactory
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * The class is both the activity and the CheckoutView that its SubscriptionPresenter drives.
 * presenter, service, userManager, sharedPreferences and the navigation helpers are used
 * throughout but are not declared in this class.
 */
class SubscriptionSelectionActivity : BaseActivity<SubscriptionPresenter, CheckoutView>(), CheckoutView {

    /**
     * Holds the InfoListAdapter that showCurrencyOptions builds from its descriptions argument. It
     * is null until that callback first runs, and each later call replaces it with a new adapter.
     */
    private var adapter: InfoListAdapter? = null

    /**
     * The four package flags are written together by the package card handlers. Each handler sets
     * its own flag and clears the other three, so at most one is true. The choose button turns
     * them into a session count and also passes all four, unchanged, to selectSubscription.
     */
    private var packageOneSelected = false
    private var packageTwoSelected = false
    private var packageThreeSelected = false
    private var packageFourSelected = false
    /**
     * Written only by showCurrencies from its selectedCurrencyId argument and read only by the
     * choose button. It stays 0 until showCurrencies first runs.
     */
    private var selectedCurrencyId = 0
    /**
     * Tracks whether the currency dropdown rows are showing. A header tap flips it, and a row tap
     * flips it back after a currency is chosen. Package taps and taps on the packages layout force
     * it to false, because those paths hide the rows directly.
     */
    private var currencyListOpen = false
    /**
     * Receives the raw currencySymbol argument of showCurrencies, not the display symbol that
     * showCurrencyOptions maps locally. After "USD" arrives, for example, this field holds "USD"
     * rather than "$". The "$" default is what selectSubscription would receive only if the choose
     * button ran before showCurrencies had set the field.
     */
    private var currencySymbol: String = "$"

    // Package selection analytics are only sent for the first package click
    private var selectionEnabled = true

    /**
     * Returns a factory rather than a presenter. The promotion code is read from the launch intent
     * inside create(), at the moment the factory is invoked. If the intent is null or the extra is
     * missing, the code falls back to an empty string.
     */
    override fun createPresenter(): PresenterFactory<SubscriptionPresenter> {
        return object : PresenterFactory<SubscriptionPresenter> {
            override fun create(): SubscriptionPresenter {
                val promotionCode = intent?.getStringExtra(EXTRA_PROMOTION_CODE) ?: ""
                // The presenter is built from the service and userManager that this class uses but
                // does not declare, together with the promotion code read above.
                return SubscriptionPresenter(service, userManager, promotionCode)
            }
        }
    }

    companion object {

        /**
         * This key is shared by createIntent and createPresenter. If it changed on only one side,
         * the presenter would silently receive an empty promotion code.
         */
        private const val EXTRA_PROMOTION_CODE = "promotionCode"

        /**
         * Launch this screen through createIntent so that the promotion code is stored under the
         * same key that createPresenter reads back. Any string is accepted, including an empty
         * one.
         */
        fun createIntent(context: Context, promotionCode: String): Intent {
            val intent = Intent(context, SubscriptionSelectionActivity::class.java)
            intent.putExtra(EXTRA_PROMOTION_CODE, promotionCode)
            return intent
        }
    }

    /**
     * Builds an activity subcomponent from the application component with a PlaceholderModule and
     * injects this activity through it. This override touches no views.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSubscriptionSelectionActivity(this)
    }

    /**
     * Order matters in this method. The window and locale are set first, then the layout is
     * inflated. Analytics are sent next, and the user- and service-type-specific header views are
     * configured only after that, because each findViewById needs the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar color assignment below takes effect only when the window draws system bar
        // backgrounds and the translucent status flag is cleared, so both flag changes come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)

        // The locale is built from the stored language and country keys, with "en" and "US" as
        // fallbacks. A fresh install with neither key stored therefore gets Locale("en", "US").
        val locale = Locale(
            sharedPreferences.getString("languageKey", "en"),
            sharedPreferences.getString("countryKey", "US")
        )
        // The locale is applied twice: as the JVM default, and in the base context's resource
        // configuration. The resource lookups later in this class, such as the package titles and
        // the payment subtitle, then resolve against it.
        Locale.setDefault(locale)
        val configuration = baseContext.resources.configuration
        configuration.locale = locale
        baseContext.resources.updateConfiguration(configuration, baseContext.resources.displayMetrics)

        // This must stay after the locale update above; the presenter attaches after onCreate, and
        // its view callbacks look up views in this layout.
        setContentView(R.layout.activity_subscription_selection_new)

        // Two page-open events, packages_page_view and pf_bundles_page_open, are sent back to
        // back. Each goes to Insider, Mixpanel and the app's Analytics wrapper, once per onCreate,
        // so recreating the activity sends them again.
        Insider.Instance.tagEvent("packages_page_view").build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            .track("packages_page_view")
        Analytics.trackPackagesPageView()
        Insider.Instance.tagEvent("pf_bundles_page_open").build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            .track("pf_bundles_page_open")
        Analytics.trackBundlesPageOpen()

        // When the user can reserve from their company, the reserve link and the "or" divider are
        // shown and given their texts. Otherwise both are set to GONE, so they take no space in
        // the layout.
        if (userManager.user.canReserveFromCompany) {
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_RESERVE_FROM_COMPANY).visibility =
                View.VISIBLE
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_OR_TEXT).visibility = View.VISIBLE
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_RESERVE_FROM_COMPANY).text =
                resources.getString(R.string.reserve_from_company)
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_OR_TEXT).text =
                resources.getString(R.string.or_text)
            // Tapping the reserve link calls the presenter's showPaymentSuccess directly. It does
            // not check the package flags, so it works before any package is chosen.
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_RESERVE_FROM_COMPANY).setOnClickListener {
                presenter?.showPaymentSuccess()
            }
        } else {
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_RESERVE_FROM_COMPANY).visibility =
                View.GONE
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_OR_TEXT).visibility = View.GONE
        }

        // The title and both backgrounds depend on the service type. Types 1 and 2 each have their
        // own title and drawables. Any other value, including a null serviceType (the safe call
        // then yields null, which equals neither number), gets the psychiatrist title with the
        // same drawables as type 1.
        if (userManager.user.serviceType?.toInt() == 1) {
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_TITLE).text =
                resources.getString(R.string.packagesTitle)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_HEADER_BACKGROUND)
                .setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.group_48096703))
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_BACKGROUND)
                .setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg))
        } else if (userManager.user.serviceType?.toInt() == 2) {
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_TITLE).text =
                resources.getString(R.string.dietitianPackagesTitle)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_HEADER_BACKGROUND)
                .setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.pattern_bg))
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_BACKGROUND)
                .setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.pattern_bg__1_))
        } else {
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_TITLE).text =
                resources.getString(R.string.psychiatristPackagesTitle)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_HEADER_BACKGROUND)
                .setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.group_48096703))
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_BACKGROUND)
                .setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg))
        }

        // The handler tints the back icon first and then runs onBackPressed, whose override adds
        // the slide-right transition. The three back-click analytics calls come after the back
        // handling, still inside the same click callback.
        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_BACK_BUTTON).setOnClickListener {
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_BACK_BUTTON)
                .setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            onBackPressed()
            Analytics.trackPackagesBackClicked()
            Insider.Instance.tagEvent("package_view_back_clicked").build()
            MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                .track("package_view_back_clicked")
        }

        // The screen-view event and Telnenix.setNavigation run last in onCreate, after every view
        // above has been configured.
        Analytics.trackScreenView("Packages")
        Telnenix.setNavigation(this)
    }

    override fun onPause() {
        super.onPause()
        // Adjust.onPause and Adjust.onResume are paired with this activity's lifecycle callbacks,
        // so the SDK sees the screen's pause and resume.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        // The bottom navigation listener is re-registered on every resume, which replaces the
        // previous one. selectNavigationItem is then called with -1, after the listener is in
        // place.
        setupBottomNavigation()
        selectNavigationItem(-1)
    }

    /**
     * Every back path ends here: the header back icon and the home, message and profile tabs. All
     * of them therefore leave with slide_in_right and slide_out_right.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared before home_setting_menu is inflated again. This method can run more
        // than once, and without the clear each run would append another copy of the items.
        menu?.clear()
        menuInflater.inflate(R.menu.home_setting_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Maps bottom navigation taps to the base class's navigation helpers. Calendar opens on top of
     * this screen. Home, message and profile first run onBackPressed, so this screen is closed
     * with its slide-right transition before the target opens.
     */
    private fun setupBottomNavigation() {
        findViewById<BottomNavigationView>(ViewIds.HW_SUBSCRIPTION_BOTTOM_NAVIGATION)
            .setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.navigation_calendar -> {
                        openCalendar()
                    }
                    R.id.navigation_home -> {
                        onBackPressed()
                        openHome()
                    }
                    // Only the message tab sends analytics here. It reports message_navbar_clicked
                    // to the Analytics wrapper and as the "from" parameter of an Insider event.
                    R.id.navigation_message -> {
                        onBackPressed()
                        openMessages()
                        Analytics.trackMessageButtonClicked("message_navbar_clicked")
                        Insider.Instance.tagEvent("message_button_clicked")
                            .addParameterWithString("from", "message_navbar_clicked").build()
                    }
                    R.id.navigation_profile -> {
                        onBackPressed()
                        openProfile()
                    }
                    else -> print("home")
                }
                // Every item returns true, including the fallback that prints "home" to standard
                // output. For BottomNavigationView, returning true marks the tapped item as
                // selected.
                true
            }
    }

    /**
     * CheckoutView exit that hands the chosen subscription and promotion code to
     * UsbsIntegrationActivity.
     */
    override fun showSelectedSubscription(
        selectedSubscription: SelectedSubscriptionModel,
        promotionCode: String
    ) {
        // Passes the fixed argument "payment" along with the subscription and promotion code. The
        // activity is started without a request code, so no result is delivered back to this
        // screen.
        startActivityWithAnimation(
            UsbsIntegrationActivity.createIntent(
                applicationContext,
                "payment",
                selectedSubscription,
                promotionCode
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * CheckoutView exit to the Stripe payment screen. The subtitle comes from this activity's
     * resources, and the caller decides pixEnabled.
     */
    override fun showPixCheckout(
        selectedSubscription: SelectedSubscriptionModel,
        promotionCode: String,
        pixEnabled: Boolean
    ) {
        // The subtitle is resolved here, so it uses the locale configured in onCreate.
        val subtitle = resources.getString(R.string.payment_subtitle)
        // Started for a result with request code 245. The same code is used by showPaymentMethods.
        // The false argument is fixed, while pixEnabled is passed through unchanged.
        startActivityForResultWithAnimation(
            StripePaymentActivity.createIntent(
                applicationContext,
                selectedSubscription,
                promotionCode,
                subtitle,
                false,
                pixEnabled
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left,
            245
        )
        // The checkout-started event is sent as soon as the payment screen is launched, whether or
        // not the user goes on to finish paying.
        Analytics.trackCheckoutStarted(selectedSubscription)
    }

    /**
     * Uses the same launch pattern, animations, request code 245 and analytics as showPixCheckout,
     * but goes through PaymentActivity. It passes no subtitle or pix flag, only a fixed false.
     */
    override fun showPaymentMethods(selectedSubscription: SelectedSubscriptionModel, promotionCode: String) {
        startActivityForResultWithAnimation(
            PaymentActivity.createIntent(applicationContext, selectedSubscription, promotionCode, false),
            R.anim.slide_in_left,
            R.anim.slide_out_left,
            245
        )
        Analytics.trackCheckoutStarted(selectedSubscription)
    }

    /**
     * Binds the whole package area in a fixed order. It sets the display symbol and theme colours,
     * calls showCurrencies for the dropdown, fills the description list and the card titles and
     * prices, and attaches the package and choose-button handlers. Only then does it reveal the
     * packages layout. options must hold at least three entries, because indexes 0 to 2 are read
     * without a size check. options[0] also supplies the processing currency and the symbol
     * position used for every price. Calling this again reattaches all the listeners, replacing
     * the earlier ones.
     */
    override fun showCurrencyOptions(
        descriptions: List<String>,
        options: ArrayList<PackageDetailModel>,
        currencySymbol: String,
        selectedCurrencyCode: String,
        selectedCurrencyImageUrl: String,
        currencies: ArrayList<ProcessingCurrencyModel>,
        selectedCurrencyId: Int
    ) {
        // Maps three currency codes to display symbols: USD to the dollar sign, TRY to the lira
        // sign and GBP to the pound sign. Any other value is shown as received; for example, "EUR"
        // stays the letters EUR. The mapped symbol is only a local and never reaches the
        // currencySymbol field.
        var symbol = currencySymbol
        when (currencySymbol) {
            "USD" -> symbol = "$"
            "TRY" -> symbol = "\u20ba"
            "GBP" -> symbol = "\u00a3"
        }

        // Users with hasAlternativeTheme get messageSendColor2 on all four titles and prices and
        // the tag drawable on the package tag. Everyone else gets messageSendColor and the
        // reversed purple gradient. All four cards are coloured either way, even one that is
        // hidden later.
        if (userManager.user.hasAlternativeTheme) {
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1_TITLE)
                .setTextColor(resources.getColor(R.color.messageSendColor2))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2_TITLE)
                .setTextColor(resources.getColor(R.color.messageSendColor2))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3_TITLE)
                .setTextColor(resources.getColor(R.color.messageSendColor2))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4_TITLE)
                .setTextColor(resources.getColor(R.color.messageSendColor2))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1_PRICE)
                .setTextColor(resources.getColor(R.color.messageSendColor2))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2_PRICE)
                .setTextColor(resources.getColor(R.color.messageSendColor2))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3_PRICE)
                .setTextColor(resources.getColor(R.color.messageSendColor2))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4_PRICE)
                .setTextColor(resources.getColor(R.color.messageSendColor2))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_TAG).background =
                resources.getDrawable(R.drawable.tag)
        } else {
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1_TITLE)
                .setTextColor(resources.getColor(R.color.messageSendColor))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2_TITLE)
                .setTextColor(resources.getColor(R.color.messageSendColor))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3_TITLE)
                .setTextColor(resources.getColor(R.color.messageSendColor))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4_TITLE)
                .setTextColor(resources.getColor(R.color.messageSendColor))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1_PRICE)
                .setTextColor(resources.getColor(R.color.messageSendColor))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2_PRICE)
                .setTextColor(resources.getColor(R.color.messageSendColor))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3_PRICE)
                .setTextColor(resources.getColor(R.color.messageSendColor))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4_PRICE)
                .setTextColor(resources.getColor(R.color.messageSendColor))
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_TAG).background =
                resources.getDrawable(R.drawable.purple_gradient_bg_reverse)
        }

        // showCurrencies receives the unmapped currencySymbol, which it stores in the field that
        // selectSubscription later reads. It ends by calling presenter?.finishView(), so that call
        // runs before the titles, prices and package listeners below are bound.
        showCurrencies(
            selectedCurrencyCode,
            selectedCurrencyImageUrl,
            currencies,
            currencySymbol,
            selectedCurrencyId,
            options[0].price.processingCurrency
        )

        // A new LinearLayoutManager and InfoListAdapter are set on every call, so the description
        // list always shows the latest descriptions and never mixes in earlier ones.
        findViewById<RecyclerView>(ViewIds.HW_SUBSCRIPTION_DESCRIPTION_LIST).layoutManager =
            LinearLayoutManager(applicationContext)
        adapter = InfoListAdapter(descriptions)
        findViewById<RecyclerView>(ViewIds.HW_SUBSCRIPTION_DESCRIPTION_LIST).adapter = adapter

        // Titles for cards 1 to 3 are written unconditionally. With fewer than three options,
        // options[2] throws before the fourth-card check is reached.
        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1_TITLE).text = options[0].title
        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2_TITLE).text = options[1].title
        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3_TITLE).text = options[2].title
        // With fewer than four options, the fourth card is made INVISIBLE rather than GONE, so it
        // keeps its space in the layout. Its click handler is still attached further down.
        if (options.size >= 4) {
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4_TITLE).text = options[3].title
        } else {
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4).visibility = View.INVISIBLE
        }

        // A symbol position of 2 puts the currency symbol after the amount
        if (options[0].price.currency.symbolPosition == 2) {
            // Amounts are truncated by toInt before the symbol is appended. For example, an amount
            // of 149.99 with TRY shows as 149 followed by the lira sign, and 9.99 shows as 9.
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1_PRICE).text =
                "${options[0].price.amount.toInt()}$symbol"
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2_PRICE).text =
                "${options[1].price.amount.toInt()}$symbol"
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3_PRICE).text =
                "${options[2].price.amount.toInt()}$symbol"
            // This uses the same cut-off as the title check, written as greater than three: a
            // fourth price is written only when a fourth option exists, and otherwise the fourth
            // card is hidden.
            if (options.size > 3) {
                findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4_PRICE).text =
                    "${options[3].price.amount.toInt()}$symbol"
            } else {
                findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4).visibility =
                    View.INVISIBLE
            }
            // Base-price labels on cards 2 to 4 all show the first package's amount, not their
            // own. If package 1 costs 100, all three labels read 100 with the symbol, including
            // the one on a hidden fourth card.
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4_BASE_PRICE).text =
                "${options[0].price.amount.toInt()}$symbol"
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3_BASE_PRICE).text =
                "${options[0].price.amount.toInt()}$symbol"
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2_BASE_PRICE).text =
                "${options[0].price.amount.toInt()}$symbol"
        } else {
            // Any symbolPosition other than 2, such as 0 or 1, puts the symbol before the amount.
            // A dollar symbol with an amount of 49.5 gives the dollar sign followed by 49.
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1_PRICE).text =
                "$symbol${options[0].price.amount.toInt()}"
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2_PRICE).text =
                "$symbol${options[1].price.amount.toInt()}"
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3_PRICE).text =
                "$symbol${options[2].price.amount.toInt()}"
            if (options.size > 3) {
                findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4_PRICE).text =
                    "$symbol${options[3].price.amount.toInt()}"
            } else {
                findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4).visibility =
                    View.INVISIBLE
            }
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4_BASE_PRICE).text =
                "$symbol${options[0].price.amount.toInt()}"
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3_BASE_PRICE).text =
                "$symbol${options[0].price.amount.toInt()}"
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2_BASE_PRICE).text =
                "$symbol${options[0].price.amount.toInt()}"
        }

        // All four card handlers follow the same steps. They send the first-click analytics,
        // collapse the currency dropdown (up arrow shown; down arrow, divider lines and rows
        // hidden), and restyle the cards so only the tapped one has the blue-stroke background.
        // They then enable and restyle the choose button and set their own flag alone.
        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1).setOnClickListener {
            if (selectionEnabled) {
                selectionEnabled = false
                // Card 1 reports 1 to both analytics calls, along with options[0]'s amount. The
                // currency code is the selectedCurrencyCode captured when this listener was
                // created, so it does not follow a later currency pick unless this method runs
                // again.
                Analytics.trackPackageClicked(1)
                Analytics.trackPackageSelection(1, options[0].price.amount, selectedCurrencyCode)
                Insider.Instance.tagEvent("package_selection_clicked").build()
                MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                    .track("package_selection_clicked")
            }
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility = View.GONE
            // Every card's background is reassigned on every tap, not only the previously selected
            // one. This keeps the single-highlight rule without tracking which card was
            // highlighted before.
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg_blue_stroke)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            // All four card handlers enable the choose button, and no code in this class disables
            // it again. After the first tap, it stays enabled for the life of these views.
            findViewById<Button>(ViewIds.HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON).isEnabled = true
            findViewById<Button>(ViewIds.HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.button_click_effect_bg)
            // Assigning all four flags keeps exactly one true. currencyListOpen is reset because
            // the dropdown rows were just hidden, so the next header tap opens the list instead of
            // trying to close it.
            packageOneSelected = true
            packageTwoSelected = false
            packageThreeSelected = false
            packageFourSelected = false
            currencyListOpen = false
        }

        // Card 2 mirrors card 1. It reports 2, reads options[1] and gives only itself the
        // blue-stroke background.
        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2).setOnClickListener {
            if (selectionEnabled) {
                selectionEnabled = false
                Analytics.trackPackageClicked(2)
                Analytics.trackPackageSelection(2, options[1].price.amount, selectedCurrencyCode)
                Insider.Instance.tagEvent("package_selection_clicked").build()
                MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                    .track("package_selection_clicked")
            }
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg_blue_stroke)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            findViewById<Button>(ViewIds.HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON).isEnabled = true
            findViewById<Button>(ViewIds.HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.button_click_effect_bg)
            packageOneSelected = false
            packageTwoSelected = true
            packageThreeSelected = false
            packageFourSelected = false
            currencyListOpen = false
        }

        // Card 3 reads options[2] but reports 4, not 3, to both analytics calls. This matches the
        // value the choose button sends as session_count for this card.
        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3).setOnClickListener {
            if (selectionEnabled) {
                selectionEnabled = false
                Analytics.trackPackageClicked(4)
                Analytics.trackPackageSelection(4, options[2].price.amount, selectedCurrencyCode)
                Insider.Instance.tagEvent("package_selection_clicked").build()
                MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                    .track("package_selection_clicked")
            }
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg_blue_stroke)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            findViewById<Button>(ViewIds.HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON).isEnabled = true
            findViewById<Button>(ViewIds.HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.button_click_effect_bg)
            packageOneSelected = false
            packageTwoSelected = false
            packageThreeSelected = true
            packageFourSelected = false
            currencyListOpen = false
        }

        // Card 4 reports 8 and reads options[3]. The listener is attached even when the card was
        // hidden because fewer than four options arrived.
        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4).setOnClickListener {
            if (selectionEnabled) {
                selectionEnabled = false
                Analytics.trackPackageClicked(8)
                Analytics.trackPackageSelection(8, options[3].price.amount, selectedCurrencyCode)
                Insider.Instance.tagEvent("package_selection_clicked").build()
                MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                    .track("package_selection_clicked")
            }
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_1).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_2).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_3).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg)
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGE_4).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.activity_white_bg_blue_stroke)
            findViewById<Button>(ViewIds.HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON).isEnabled = true
            findViewById<Button>(ViewIds.HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.button_click_effect_bg)
            packageOneSelected = false
            packageTwoSelected = false
            packageThreeSelected = false
            packageFourSelected = true
            currencyListOpen = false
        }

        // The choose button uses the project's debounced click helper instead of
        // setOnClickListener, and it is bound once per showCurrencyOptions call like the card
        // handlers.
        val choosePackageButton = findViewById<Button>(ViewIds.HW_SUBSCRIPTION_CHOOSE_PACKAGE_BUTTON)
        choosePackageButton.setOnClickDebounced {
            // Turns the flags into the session_count string: card 1 gives "1", card 2 "2" and card
            // 3 "4". Card 4 gives "8", and so does the case where no flag is set, because that
            // case falls through the whole chain.
            val sessionCount = if (packageOneSelected) {
                "1"
            } else if (packageTwoSelected) {
                "2"
            } else if (packageThreeSelected) {
                "4"
            } else {
                "8"
            }
            // The session count goes to the Analytics wrapper, to Insider as a string parameter of
            // pf_purchase_btn, and to Mixpanel inside a JSONObject of event properties.
            Analytics.trackPurchaseButtonClicked(sessionCount)
            Insider.Instance.tagEvent("pf_purchase_btn")
                .addParameterWithString("session_count", sessionCount).build()
            val properties = JSONObject()
            properties.put("session_count", sessionCount)
            MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                .track("pf_purchase_btn", properties)
            // The presenter receives the four raw flags rather than the session count. The
            // explicit this picks the activity fields last written by showCurrencies, because this
            // method's parameters have the same names and would otherwise shadow them.
            presenter?.selectSubscription(
                packageOneSelected,
                packageTwoSelected,
                packageThreeSelected,
                packageFourSelected,
                this.currencySymbol,
                this.selectedCurrencyId
            )
        }

        // The packages layout is made visible only after every title, price and listener above is
        // bound, so the cards never appear half-filled.
        findViewById<ConstraintLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGES_LAYOUT).visibility =
            View.VISIBLE
    }

    /**
     * Binds the currency dropdown. It stores the symbol and currency id in the fields, fills the
     * header from either the processing currency or the selected currency, and resets the divider
     * lines and the cancel line. It then fills rows and header behaviour according to
     * currencies.size, for one to four entries, and makes a tap on the packages layout close the
     * list. It ends by calling presenter?.finishView().
     */
    private fun showCurrencies(
        selectedCurrencyCode: String,
        selectedCurrencyImageUrl: String,
        currencies: ArrayList<ProcessingCurrencyModel>,
        currencySymbol: String,
        selectedCurrencyId: Int,
        processingCurrency: CurrencyDetailModel
    ) {
        // These two fields are the only state that survives for the choose button. Later row taps
        // do not update them; only another call to this method does.
        this.currencySymbol = currencySymbol
        this.selectedCurrencyId = selectedCurrencyId

        // When the processing currency is marked as selected, its own code and image fill the
        // header. Otherwise the selectedCurrencyCode and selectedCurrencyImageUrl arguments are
        // shown.
        if (processingCurrency.isSelected) {
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                processingCurrency.currencyCode
            // Every Glide load in this method skips both the disk cache and the memory cache, so
            // each flag image is fetched from its URL again on every call and every row tap.
            Glide.with(this)
                .load(processingCurrency.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))
        } else {
            findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                selectedCurrencyCode
            Glide.with(this)
                .load(selectedCurrencyImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))
        }

        // All four divider lines get the ic_line background regardless of how many currencies
        // exist. Their visibility is what the toggles below change.
        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).background =
            resources.getDrawable(R.drawable.ic_line)
        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).background =
            resources.getDrawable(R.drawable.ic_line)
        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).background =
            resources.getDrawable(R.drawable.ic_line)
        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).background =
            resources.getDrawable(R.drawable.ic_line)

        // The cancel line is hidden on every call, and nothing in this class shows it again.
        findViewById<RelativeLayout>(ViewIds.HW_SUBSCRIPTION_CANCEL_LINE).visibility =
            View.GONE

        //  Currency 1
        if (currencies.size == 1) {
            // With a single currency, row 1 gets its code and flag, and the dropdown header is set
            // to GONE. The toggle listener below is still attached to the hidden header.
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                .findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT).text =
                currencies[0].currencyCode
            val firstImageUrl = currencies[0].imageUrl
            Glide.with(this).load(firstImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_FLAG))
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_HEADER).visibility =
                View.GONE

            // A header tap toggles the list. If the list is open, the tap closes it: the up arrow
            // shows, and the down arrow, all four divider lines and all four rows are hidden. If
            // the list is closed, the tap opens it and attaches the row listeners at that moment,
            // so row taps do nothing until the header has been opened once.
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_HEADER).setOnClickListener {
                if (currencyListOpen) {
                    currencyListOpen = !currencyListOpen
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                        View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility = View.GONE

                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                        View.GONE

                } else {

                    // Of the four size branches, only this single-currency one sends the
                    // dropdown-open events, and it sends them before flipping the flag.
                    Analytics.trackCurrencyDropdown()
                    Insider.Instance.tagEvent("currency_dropdown").build()

                    currencyListOpen = !currencyListOpen

                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                        View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                        View.VISIBLE

                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                        View.VISIBLE

                    // Choosing a row asks the presenter to load options for that currency, passing
                    // its id, code, image URL and the whole list. It then closes the list, updates
                    // the header code and flag, and restyles the rows: the chosen row gets the
                    // blue gradient and white text, and the others get the inactive background and
                    // colorText.
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).setOnClickListener {
                        presenter?.loadCurrencyOptions(
                            currencies[0].currencyId,
                            currencies[0].currencyCode,
                            currencies[0].imageUrl,
                            currencies
                        )

                        // Rows are shown only after an opening tap has set the flag to true, so
                        // this flip leaves it false, consistent with the rows being hidden just
                        // below.
                        currencyListOpen = !currencyListOpen

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                            currencies[0].currencyCode

                        Analytics.trackCurrencySelected(currencies[0].currencyCode)
                        Insider.Instance.tagEvent("currency_selected").addParameterWithString("currency",currencies[0].currencyCode).build()

                        val imageUrl = currencies[0].imageUrl
                        // The header flag is reloaded from the chosen currency's URL, bypassing
                        // both caches, so the header matches the row that was just tapped.
                        Glide.with(this).load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))

                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                            View.GONE

                        // Row backgrounds are reset here even for rows that hold no currency in
                        // this branch, so every row has a defined style.
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                            .background =
                            resources.getDrawable(R.drawable.activity_blue_gradient_bg_sharp)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT)
                            .setTextColor(resources.getColor(R.color.colorWhite))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                    }
                }
            }
        }

        //  Currency 2
        if (currencies.size == 2) {
            // With two currencies, rows 1 and 2 get codes and flags. The header is left in its
            // layout state rather than being hidden.
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                .findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT).text =
                currencies[0].currencyCode
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                .findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT).text =
                currencies[1].currencyCode

            // The image URLs are read once here and captured by the row listeners below, so a row
            // tap reuses the URL that was current when the list was bound.
            val firstImageUrl = currencies[0].imageUrl
            val secondImageUrl = currencies[1].imageUrl

            Glide.with(this)
                .load(firstImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_FLAG))

            Glide.with(this)
                .load(secondImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_FLAG))

            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_HEADER).setOnClickListener {
                if (currencyListOpen) {
                    currencyListOpen = !currencyListOpen
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                        View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility = View.GONE

                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                        View.GONE

                } else {
                    currencyListOpen = !currencyListOpen
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                        View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                        View.VISIBLE

                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                        View.VISIBLE

                    // Row 1 behaves the same as in the single-currency branch, except that it
                    // loads the captured firstImageUrl into the header flag.
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).setOnClickListener {
                        presenter?.loadCurrencyOptions(
                            currencies[0].currencyId,
                            currencies[0].currencyCode,
                            currencies[0].imageUrl,
                            currencies
                        )

                        currencyListOpen = !currencyListOpen

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                            currencies[0].currencyCode

                        Analytics.trackCurrencySelected(currencies[0].currencyCode)
                        Insider.Instance.tagEvent("currency_selected").addParameterWithString("currency",currencies[0].currencyCode).build()

                        Glide.with(this)
                            .load(firstImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))

                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                            .background =
                            resources.getDrawable(R.drawable.activity_blue_gradient_bg_sharp)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT)
                            .setTextColor(resources.getColor(R.color.colorWhite))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                    }

                    // Row 2 sends index 1's id, code and URL. Its restyle sets row 2 active first
                    // and then makes the other three rows inactive, so the result has the same
                    // one-highlight pattern.
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).setOnClickListener {
                        presenter?.loadCurrencyOptions(
                            currencies[1].currencyId,
                            currencies[1].currencyCode,
                            currencies[1].imageUrl,
                            currencies
                        )

                        currencyListOpen = !currencyListOpen

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                            currencies[1].currencyCode

                        Analytics.trackCurrencySelected(currencies[1].currencyCode)
                        Insider.Instance.tagEvent("currency_selected").addParameterWithString("currency",currencies[1].currencyCode).build()

                        Glide.with(this)
                            .load(secondImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))

                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                            .background =
                            resources.getDrawable(R.drawable.activity_blue_gradient_bg_sharp)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT)
                            .setTextColor(resources.getColor(R.color.colorWhite))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                    }
                }


            }
        }

        //  Currency 3
        if (currencies.size == 3) {
            // With three currencies, rows 1 to 3 get codes and flags. This if is chained to the
            // four-currency branch with else, so at most one of those two runs.
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                .findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT).text =
                currencies[0].currencyCode
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                .findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT).text =
                currencies[1].currencyCode
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                .findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT).text =
                currencies[2].currencyCode

            val firstImageUrl = currencies[0].imageUrl
            val secondImageUrl = currencies[1].imageUrl
            val thirdImageUrl = currencies[2].imageUrl

            Glide.with(this)
                .load(firstImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_FLAG))

            Glide.with(this)
                .load(secondImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_FLAG))

            Glide.with(this)
                .load(thirdImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_FLAG))

            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_HEADER).setOnClickListener {
                if (currencyListOpen) {
                    currencyListOpen = !currencyListOpen
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                        View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility = View.GONE

                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                        View.GONE

                } else {
                    currencyListOpen = !currencyListOpen
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                        View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                        View.VISIBLE

                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                        View.VISIBLE

                    // Row 1 of the three-currency list uses the sharp blue gradient when chosen
                    // and marks rows 2 to 4 inactive.
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).setOnClickListener {
                        presenter?.loadCurrencyOptions(
                            currencies[0].currencyId,
                            currencies[0].currencyCode,
                            currencies[0].imageUrl,
                            currencies
                        )

                        currencyListOpen = !currencyListOpen

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                            currencies[0].currencyCode

                        Analytics.trackCurrencySelected(currencies[0].currencyCode)
                        Insider.Instance.tagEvent("currency_selected").addParameterWithString("currency",currencies[0].currencyCode).build()

                        Glide.with(this)
                            .load(firstImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))

                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                            .background =
                            resources.getDrawable(R.drawable.activity_blue_gradient_bg_sharp)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT)
                            .setTextColor(resources.getColor(R.color.colorWhite))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                    }

                    // Row 2 of the three-currency list follows the same steps with index 1 and the
                    // captured secondImageUrl.
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).setOnClickListener {
                        presenter?.loadCurrencyOptions(
                            currencies[1].currencyId,
                            currencies[1].currencyCode,
                            currencies[1].imageUrl,
                            currencies
                        )

                        currencyListOpen = !currencyListOpen

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                            currencies[1].currencyCode

                        Analytics.trackCurrencySelected(currencies[1].currencyCode)
                        Insider.Instance.tagEvent("currency_selected").addParameterWithString("currency",currencies[1].currencyCode).build()

                        Glide.with(this)
                            .load(secondImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))

                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                            .background =
                            resources.getDrawable(R.drawable.activity_blue_gradient_bg_sharp)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT)
                            .setTextColor(resources.getColor(R.color.colorWhite))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                    }

                    // Row 3 is the last row of this list. It follows the same steps with index 2
                    // and the captured thirdImageUrl.
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).setOnClickListener {
                        presenter?.loadCurrencyOptions(
                            currencies[2].currencyId,
                            currencies[2].currencyCode,
                            currencies[2].imageUrl,
                            currencies
                        )

                        currencyListOpen = !currencyListOpen

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                            currencies[2].currencyCode

                        Analytics.trackCurrencySelected(currencies[2].currencyCode)
                        Insider.Instance.tagEvent("currency_selected").addParameterWithString("currency",currencies[2].currencyCode).build()

                        Glide.with(this)
                            .load(thirdImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))

                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                            View.GONE

                        // When the last row of a three-currency list is chosen, it gets the
                        // top_sharp gradient variant instead of the sharp one used for rows 1 and
                        // 2.
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                            .background =
                            resources.getDrawable(R.drawable.activity_blue_gradient_bg_top_sharp)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT)
                            .setTextColor(resources.getColor(R.color.colorWhite))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                    }
                }
            }
        } else if (currencies.size == 4) {
            //  Currency 4
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                .findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT).text =
                currencies[0].currencyCode
            // With four currencies, every row gets a code and flag. A list of zero or more than
            // four currencies matches none of the branches, so no row is filled and the header
            // keeps whatever listener it already had.
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                .findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT).text =
                currencies[1].currencyCode
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                .findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT).text =
                currencies[2].currencyCode
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4)
                .findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_TEXT).text =
                currencies[3].currencyCode

            val firstImageUrl = currencies[0].imageUrl
            val secondImageUrl = currencies[1].imageUrl
            val thirdImageUrl = currencies[2].imageUrl
            val fourthImageUrl = currencies[3].imageUrl

            Glide.with(this)
                .load(firstImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_FLAG))

            Glide.with(this)
                .load(secondImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_FLAG))

            Glide.with(this)
                .load(thirdImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_FLAG))

            Glide.with(this)
                .load(fourthImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_FLAG))

            // Same toggle. Opening here shows all four divider lines and all four rows.
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_HEADER).setOnClickListener {
                if (currencyListOpen) {
                    currencyListOpen = !currencyListOpen
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                        View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility = View.GONE

                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                        View.GONE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                        View.GONE

                } else {
                    currencyListOpen = !currencyListOpen
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                        View.GONE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility =
                        View.VISIBLE

                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                        View.VISIBLE

                    // In this branch the flag is flipped before loadCurrencyOptions rather than
                    // after it. In both orders the flag ends up false, because the list was open
                    // when the row was tapped.
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).setOnClickListener {
                        currencyListOpen = !currencyListOpen

                        presenter?.loadCurrencyOptions(
                            currencies[0].currencyId,
                            currencies[0].currencyCode,
                            currencies[0].imageUrl,
                            currencies
                        )

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                            currencies[0].currencyCode

                        Analytics.trackCurrencySelected(currencies[0].currencyCode)
                        Insider.Instance.tagEvent("currency_selected").addParameterWithString("currency",currencies[0].currencyCode).build()

                        Glide.with(this)
                            .load(firstImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))

                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                            .background =
                            resources.getDrawable(R.drawable.activity_blue_gradient_bg_sharp)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT)
                            .setTextColor(resources.getColor(R.color.colorWhite))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                    }

                    // Row 2 of the four-currency list sends index 1's values and gets the sharp
                    // gradient when chosen.
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).setOnClickListener {
                        currencyListOpen = !currencyListOpen

                        presenter?.loadCurrencyOptions(
                            currencies[1].currencyId,
                            currencies[1].currencyCode,
                            currencies[1].imageUrl,
                            currencies
                        )

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                            currencies[1].currencyCode

                        Analytics.trackCurrencySelected(currencies[1].currencyCode)
                        Insider.Instance.tagEvent("currency_selected").addParameterWithString("currency",currencies[1].currencyCode).build()

                        Glide.with(this)
                            .load(secondImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))

                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                            .background =
                            resources.getDrawable(R.drawable.activity_blue_gradient_bg_sharp)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT)
                            .setTextColor(resources.getColor(R.color.colorWhite))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                    }

                    // Row 3 of the four-currency list sends index 2's values.
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).setOnClickListener {
                        currencyListOpen = !currencyListOpen

                        presenter?.loadCurrencyOptions(
                            currencies[2].currencyId,
                            currencies[2].currencyCode,
                            currencies[2].imageUrl,
                            currencies
                        )

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                            currencies[2].currencyCode

                        Analytics.trackCurrencySelected(currencies[2].currencyCode)
                        Insider.Instance.tagEvent("currency_selected").addParameterWithString("currency",currencies[2].currencyCode).build()

                        Glide.with(this)
                            .load(thirdImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))

                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                            View.GONE

                        // Unlike the three-currency list, row 3 here gets the plain sharp
                        // gradient, because it is not the last row.
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                            .background =
                            resources.getDrawable(R.drawable.activity_blue_gradient_bg_sharp)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT)
                            .setTextColor(resources.getColor(R.color.colorWhite))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                    }

                    // Row 4 is the last row of a four-currency list and sends index 3's values.
                    findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).setOnClickListener {
                        currencyListOpen = !currencyListOpen

                        presenter?.loadCurrencyOptions(
                            currencies[3].currencyId,
                            currencies[3].currencyCode,
                            currencies[3].imageUrl,
                            currencies
                        )

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_LINE_1_HEADER).text =
                            currencies[3].currencyCode

                        Analytics.trackCurrencySelected(currencies[3].currencyCode)
                        Insider.Instance.tagEvent("currency_selected").addParameterWithString("currency",currencies[3].currencyCode).build()

                        Glide.with(this)
                            .load(fourthImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_FLAG))

                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility =
                            View.GONE
                        findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility =
                            View.GONE

                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility =
                            View.GONE
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility =
                            View.GONE

                        // As the last row, row 4 gets the top_sharp gradient variant when chosen.
                        // This matches how the last row is styled in the three-currency list.
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4)
                            .background =
                            resources.getDrawable(R.drawable.activity_blue_gradient_bg_top_sharp)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)
                        findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3)
                            .background =
                            resources.getDrawable(R.drawable.activity_white_bg_inactive_currency)

                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4_TEXT)
                            .setTextColor(resources.getColor(R.color.colorWhite))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                        findViewById<HWTextView>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3_TEXT)
                            .setTextColor(resources.getColor(R.color.colorText))
                    }
                }
            }
        }

        // Tapping the packages area closes the currency list
        findViewById<ConstraintLayout>(ViewIds.HW_SUBSCRIPTION_PACKAGES_LAYOUT).setOnClickListener {
            // Unlike the header toggle, this handler hides the dropdown and forces the flag to
            // false without checking the current state. A tap while the list is already closed
            // leaves the views unchanged.
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_UP).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_HEADER_DOWN).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_1).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_2).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_3).visibility = View.GONE
            findViewById<ImageView>(ViewIds.HW_SUBSCRIPTION_LINE_4).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_1).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_2).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_3).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.HW_SUBSCRIPTION_CURRENCY_4).visibility = View.GONE
            currencyListOpen = false
        }

        // finishView runs after the dropdown is bound, whichever size branch matched, including
        // none. Because showCurrencyOptions calls this method before binding its cards, it also
        // runs before the package titles, prices and handlers exist.
        presenter?.finishView()
    }
}
