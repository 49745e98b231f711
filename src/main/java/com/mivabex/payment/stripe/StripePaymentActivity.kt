/*
 * Hosts the payment form for one chosen subscription and acts as the PaymentView that a
 * PaymentPresenter drives. The presenter is built from intent extras (selected subscription,
 * promotion code, gift and Pix flags) and calls back into this activity to fill price lines,
 * prefill billing fields and lay out the payment-method choice. User input goes back the other way
 * through text watchers, focus listeners and click handlers that call presenter setters and
 * validators. The activity keeps some UI state of its own: the selected method, whether the
 * promotion section is open, and the formatted amount strings. When the presenter hands over a
 * checkout URL, the form is swapped for a WebView whose redirect path decides success, error or
 * cancel, while Pix payments open PixActivity for a result instead.
 */
package com.mivabex.payment.stripe

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.adjust.sdk.Adjust
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import com.mivabex.inform.GiftSuccessActivity
import com.mivabex.payment.stripe.pix.PixActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider

import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import app.util.setOnClickDebounced
import ids.ViewIds
import app.model.SelectedSubscriptionModel
import app.payment2.PaymentPresenter
import app.payment2.PaymentView
import presenter.PresenterFactory
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * The presenter is created in createPresenter from the extras that createIntent writes, so the
 * activity should be started through createIntent for the presenter to receive its subscription
 * and flags.
 */
class StripePaymentActivity : BaseActivity<PaymentPresenter, PaymentView>(), PaymentView {

    /**
     * Injects this activity's dependencies through an activity subcomponent of the application
     * component, built with PlaceholderModule.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectStripePaymentActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting statusBarColor only has an effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
        // and FLAG_TRANSLUCENT_STATUS is cleared, so both flag calls must come before the colour
        // assignment.
        val w: Window = window
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.statusBarColor = resources.getColor(R.color.colorText30Trans)
        // The layout must be inflated before setupBase, initToolbar and the findViewById lookups
        // below, because they all search this content view.
        setContentView(R.layout.activity_payment_stripe)
        setupBase(hasParent = true, showCloseIcon = false)
        initToolbar()

        // The toolbar shows a text title instead of the logo; the title comes from the "pageTitle"
        // extra and falls back to the payment subtitle string when that extra is absent.
        findViewById<AppCompatImageView>(ViewIds.toolbarLogo).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.toolbarTitle).text =
            intent?.getStringExtra("pageTitle") ?: resources.getString(R.string.payment_subtitle)

        // The page-open events go to Insider, Mixpanel and the app tracker every time onCreate
        // runs, so recreating the activity (for example on rotation) reports them again.
        val insider: Insider = Insider.Instance
        insider.tagEvent("buy_session_package_viewed").build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            .track("buy_session_package_viewed")
        insider.tagEvent("pf_payment_page_open").build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            .track("pf_payment_page_open")
        EventTracker.trackPfPaymentPageOpen()
        // RESULT_OK is set up front, so the caller receives OK whenever this activity finishes,
        // unless a later setResult call replaces it.
        setResult(RESULT_OK)

        EventTracker.trackScreenView("StripePayment")
    }

    /**
     * The menu is cleared before it is inflated, so repeated prepare passes do not stack duplicate
     * items.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        menuInflater.inflate(R.menu.home_setting_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Adjust.onResume and Adjust.onPause are paired with the activity lifecycle so the Adjust
        // SDK can track when this screen is in the foreground.
        Adjust.onResume()
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    // region Data Fields
    private lateinit var totalAmountValue: String
    private lateinit var totalAmountShort: String
    /**
     * True when Pix is the selected payment method. It is set by showPaymentMethods and by the two
     * method rows, and is read when the pay button is tapped.
     */
    private var pixEnabled = false
    /**
     * These lateinit strings are written by showSubscriptionDetails, showTotalAmount and
     * showPriceBreakdown; reading one before its first assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var payableAmountText: String
    private lateinit var discountValue: String
    private lateinit var allAppliedValue: String
    /**
     * These hold the billing values last passed to showBillingAddress.
     */
    private lateinit var nameSurname: String
    private lateinit var city: String
    private lateinit var country: String
    // endregion

    override fun setActive(active: Boolean) {
        // Enables or disables the main pay button.
        findViewById<Button>(ViewIds.paymentStripeButton).isEnabled = active
    }

    /**
     * Enables or disables only the promotion "apply" text, not the pay button.
     */
    override fun setSubmitEnabled(active: Boolean) {
        findViewById<HWTextView>(ViewIds.paymentStripePromotionCodeApply).isEnabled = active
    }

    /**
     * Name-field errors arrive as generic messages: the text is shown under the name input, and
     * the inner TextInputLayout gets the red-stroke background. clearNameError undoes both.
     */
    override fun showMessage(message: String) {
        findViewById<HWTextView>(ViewIds.paymentStripeNameError).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.paymentStripeNameError).text = message
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeName)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout)
            .background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Error messages are tied to the promotion code field and use the same red-stroke treatment;
     * clearPromotionCodeError reverses it.
     */
    override fun showErrorMessage(message: String) {
        findViewById<HWTextView>(ViewIds.paymentStripePromotionCodeError).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.paymentStripePromotionCodeError).text = message
        findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout)
            .background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Warning messages are tied to the city field; clearCityError reverses them.
     */
    override fun showWarningMessage(message: String) {
        findViewById<HWTextView>(ViewIds.paymentStripeCityError).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.paymentStripeCityError).text = message
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeCity)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout)
            .background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Retry messages cause no visible change in this view.
     */
    override fun showRetryMessage(message: String) {}

    /**
     * Unlike the name and city clears, this one also empties the info message before clearing the
     * others, then restores the grey-stroke background.
     */
    override fun clearPromotionCodeError() {
        findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput).setInfoMessage("")
        findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput).clearMessages()
        findViewById<HWTextView>(ViewIds.paymentStripePromotionCodeError).visibility = View.GONE
        findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout)
            .background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Hides the city error text and puts back the default grey-stroke background.
     */
    override fun clearCityError() {
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeCity).clearMessages()
        findViewById<HWTextView>(ViewIds.paymentStripeCityError).visibility = View.GONE
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeCity)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout)
            .background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * finish() runs right after the gift screen starts, so going back from that screen does not
     * return here.
     */
    override fun showGiftSuccess() {
        startActivityWithAnim(
            GiftSuccessActivity.createIntent(applicationContext),
            R.anim.slide_in_up,
            R.anim.hold,
        )
        finish()
    }

    /**
     * Replaces the promotion entry row with the "applied" row and wires its remove icon. Removing
     * the code restores the entry row, resets the promotion toggle through
     * setCouponApplied(false), and asks the presenter to recompute the price without the code.
     */
    override fun clearInputs() {
        findViewById<LinearLayout>(ViewIds.paymentStripePromotionAppliedLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.paymentStripePromotionLayout).visibility = View.GONE
        findViewById<ImageView>(ViewIds.promotionRemoveIcon).setOnClickListener {
            findViewById<LinearLayout>(ViewIds.paymentStripePromotionAppliedLayout).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.paymentStripePromotionLayout).visibility = View.VISIBLE
            setCouponApplied(false)
            getPresenter()?.resetPrice()
        }
    }

    /**
     * Hides the name error text and puts back the default grey-stroke background on the name
     * input.
     */
    override fun clearNameError() {
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeName).clearMessages()
        findViewById<HWTextView>(ViewIds.paymentStripeNameError).visibility = View.GONE
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeName)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout)
            .background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Set to false when the promotion section is opened and when a new price breakdown is shown.
     */
    private var editing = false

    /**
     * Collapses the promotion code section: the input and apply link are hidden, the arrow points
     * down, and the input's icon tint is made transparent.
     */
    override fun showSubscriptionPicker() {
        findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.paymentStripePromotionCodeApply).visibility = View.GONE
        findViewById<ImageView>(ViewIds.promotionArrowIcon).setImageResource(R.drawable.ic_arrow_down_blue)
        findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput).setDefaultIconTint(
            ContextCompat.getColor(
                applicationContext,
                R.color.colorTransparent,
            ),
        )
    }

    /**
     * Stores the billing values and prefills the form. Name and city are validated right after
     * their text is set, so a prefilled invalid value shows its error at once. The country is
     * selected by its ISO name code.
     */
    override fun showBillingAddress(
        nameSurname: String,
        city: String,
        country: String,
    ) {
        this.nameSurname = nameSurname
        this.city = city
        this.country = country
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeName).setText(nameSurname)
        getPresenter()?.validateName()
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeCity).setText(city)
        getPresenter()?.validateCity()
        findViewById<CountryCodePicker>(ViewIds.paymentStripeCountry).setCountryForNameCode(country)
    }

    /**
     * Fills the order summary lines and reveals the discount and total rows. All amounts are
     * formatted with String.format in the default locale, so the decimal separator follows the
     * device (for example "100,00" on a Portuguese locale).
     */
    override fun showSubscriptionDetails(
        subscriptionName: String,
        rate: String,
        amount: String,
        saleAmount: Double,
        selectedSubscriptionModel: SelectedSubscriptionModel?,
        currency: String,
    ) {
        findViewById<HWTextView>(ViewIds.subscriptionNameText).text = subscriptionName
        findViewById<HWTextView>(ViewIds.discountTitle).text =
            resources.getString(R.string.packagesDiscountTitle)
        // The discount is the gap between base and final price, for example baseTotalPrice 120 and
        // totalPrice 100 give 20.0. Without a model the discount is 0.0.
        val discountAmount =
            if (selectedSubscriptionModel != null) {
                (selectedSubscriptionModel.baseTotalPrice - selectedSubscriptionModel.totalPrice).toDouble()
            } else {
                0.0
            }
        // symbolPosition 2 puts the currency after the number ("100.00€ "); any other value puts
        // it before ("€100.00 "). Every string keeps a trailing space.
        totalAmountValue =
            if (selectedSubscriptionModel != null && selectedSubscriptionModel.symbolPosition == 2) {
                String.format(
                    "%.2f${currency} ",
                    selectedSubscriptionModel?.totalPrice?.toDouble(),
                )
            } else {
                String.format(
                    "$currency%.2f ",
                    selectedSubscriptionModel?.totalPrice?.toDouble(),
                )
            }
        findViewById<HWTextView>(ViewIds.totalAmountText).text = totalAmountValue
        // Here symbolPosition 1 puts the currency first and any other value puts it last. A
        // non-zero discount gets a leading minus ("-€20.00 "). In the prefix branch the zero test
        // truncates to Int, so a discount of 0.40 prints unsigned as "€0.40 ", while the suffix
        // branch compares the exact double.
        findViewById<HWTextView>(ViewIds.discountAmountText).text =
            if (selectedSubscriptionModel != null &&
                selectedSubscriptionModel.symbolPosition == 1
            ) {
                if (discountAmount.toInt() == 0) {
                    String.format(
                        "${currency}%.2f ",
                        discountAmount,
                    )
                } else {
                    String.format(
                        "-${currency}%.2f ",
                        discountAmount,
                    )
                }
            } else {
                if (discountAmount == 0.0) {
                    String.format(
                        "%.2f${currency} ",
                        discountAmount,
                    )
                } else {
                    String.format(
                        "-%.2f${currency} ",
                        discountAmount,
                    )
                }
            }
        findViewById<HWTextView>(ViewIds.subscriptionRateText).text = rate
        // The promotion discount row is shown only for a strictly positive sale amount; zero or
        // negative hides it.
        if (saleAmount > 0.0) {
            findViewById<LinearLayout>(ViewIds.promotionDiscountLayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.promotionDiscountLayout).visibility = View.GONE
        }
        findViewById<HWTextView>(ViewIds.subscriptionAmountText).text = amount
        // The discount and total rows become visible as soon as details are shown, whatever the
        // discount value is.
        findViewById<ImageView>(ViewIds.discountDivider).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.discountLayout).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.totalDivider).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.totalLayout).visibility = View.VISIBLE
    }

    /**
     * Sets up the method selector and wires every form listener. Each call adds more text watchers
     * on top of earlier ones, while focus, click and country listeners replace the previous ones.
     */
    override fun showPaymentMethods(
        pixEnabled: Boolean,
        selectedSubscriptionModel: SelectedSubscriptionModel?,
    ) {
        findViewById<Button>(ViewIds.paymentStripeButton).isEnabled = true
        // A false argument leaves the stored flag unchanged instead of clearing it, so the flag
        // only moves back to false when the card row is tapped.
        if (pixEnabled) {
            this.pixEnabled = true
            findViewById<LinearLayout>(ViewIds.pixPaymentLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.pixPaymentHeaderLayout).visibility = View.VISIBLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<HWTextInputLayout>(ViewIds.paymentStripeName).isImportantForAutofill
        }
        // The method labels are fixed strings rather than resources, so they do not change with
        // the app language.
        findViewById<HWTextView>(ViewIds.pixPaymentText).text = "Pagar com Pix"
        findViewById<HWTextView>(ViewIds.cardPaymentText).text = "Pagar com cartão de crédito/débito"
        // group_5883 marks the selected radio and ellipse_26 the unselected one. The card form and
        // its header are revealed only when card is the starting method.
        if (this.pixEnabled) {
            findViewById<HWTextView>(ViewIds.pixPaymentRadio).setBackgroundResource(R.drawable.group_5883)
            findViewById<HWTextView>(ViewIds.cardPaymentRadio).setBackgroundResource(R.drawable.ellipse_26)
        } else {
            findViewById<HWTextView>(ViewIds.cardPaymentRadio).setBackgroundResource(R.drawable.group_5883)
            findViewById<HWTextView>(ViewIds.pixPaymentRadio).setBackgroundResource(R.drawable.ellipse_26)
            findViewById<LinearLayout>(ViewIds.cardFormLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.cardFormHeaderLayout).visibility = View.VISIBLE
        }
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeName).setInputTitle(
            resources.getString(R.string.payment_stripe_name_surname),
        )
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeName).setHintText(
            resources.getString(R.string.payment_stripe_name_surname),
        )
        // When the name field loses focus, an empty field gets its hint back and the presenter
        // revalidates the name.
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeName)
            .findViewById<HWEditText>(ViewIds.hwEditTextView)
            .setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                        findViewById<HWTextInputLayout>(ViewIds.paymentStripeName).setHintText(
                            resources.getString(R.string.payment_stripe_name_surname),
                        )
                    }
                    getPresenter()?.validateName()
                }
            }
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeName)
            .findViewById<HWEditText>(ViewIds.hwEditTextView)
            .addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                    }

                    // Every edit sends the full current name text to the presenter, so the
                    // presenter always holds the latest value rather than a diff.
                    override fun afterTextChanged(s: Editable?) {
                        getPresenter()?.setCardName(s.toString())
                    }
                },
            )
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeCity).setInputTitle(
            resources.getString(R.string.payment_stripe_city_text),
        )
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeCity).setHintText(
            resources.getString(R.string.payment_stripe_city_text),
        )
        // When the city field loses focus, the same hint restore and validation run for the city.
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeCity)
            .findViewById<HWEditText>(ViewIds.hwEditTextView)
            .setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                        findViewById<HWTextInputLayout>(ViewIds.paymentStripeCity).setHintText(
                            resources.getString(R.string.payment_stripe_city_text),
                        )
                    }
                    getPresenter()?.validateCity()
                }
            }
        findViewById<HWTextInputLayout>(ViewIds.paymentStripeCity)
            .findViewById<HWEditText>(ViewIds.hwEditTextView)
            .addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {}

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {}

                    // Every edit pushes the full city text to the presenter.
                    override fun afterTextChanged(s: Editable?) {
                        getPresenter()?.setCity(s.toString())
                    }
                },
            )
        // A country change passes the picker's ISO name code to the presenter and then validates
        // it, in that order, so validation sees the new value.
        findViewById<CountryCodePicker>(ViewIds.paymentStripeCountry).setOnCountryChangeListener {
            getPresenter()?.setCountryName(
                findViewById<CountryCodePicker>(ViewIds.paymentStripeCountry).selectedCountryNameCode,
            )
            getPresenter()?.validateCountry()
        }
        findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput).setInputTitle(
            resources.getString(R.string.paymentPromotionCodeText),
        )
        findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput).setHintText(
            resources.getString(R.string.paymentPromotionHintText),
        )
        findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput)
            .findViewById<HWEditText>(ViewIds.hwEditTextView)
            .addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {}

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {}

                    // Each keystroke in the promotion field goes to applyPromotionCode. The apply
                    // link below uses the separate applyPromotion entry point with the text read
                    // at click time.
                    override fun afterTextChanged(s: Editable?) {
                        getPresenter()?.applyPromotionCode(s.toString())
                    }
                },
            )
        findViewById<HWTextView>(ViewIds.paymentStripePromotionCodeApply).setOnClickListener {
            getPresenter()?.applyPromotion(
                findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput)
                    .findViewById<HWEditText>(ViewIds.hwEditTextView)
                    .text
                    .toString(),
            )
        }
        val price =
            if (selectedSubscriptionModel != null && selectedSubscriptionModel.symbolPosition == 1) {
                String.format(
                    (selectedSubscriptionModel.currencySymbol + "%.0f "),
                    selectedSubscriptionModel.totalPrice.toDouble(),
                )
            } else {
                String.format(
                    "%.0f${selectedSubscriptionModel?.currencySymbol} ",
                    selectedSubscriptionModel?.totalPrice?.toDouble(),
                )
            }
        // The button label is read through localizedContext(), so it follows the app's chosen
        // language rather than only the system one.
        findViewById<Button>(ViewIds.paymentStripeButton).text =
            localizedContext().getString(R.string.payment_button_text)
        // The pixEnabled flag is read when the click happens, so a method change made after this
        // setup is respected.
        findViewById<Button>(ViewIds.paymentStripeButton).setOnClickListener {
            getPresenter()?.submitPayment(this.pixEnabled)
        }
        // Tapping the second row selects card and reveals the card form. Tapping the first row
        // selects Pix but leaves the card form as it was.
        findViewById<LinearLayout>(ViewIds.paymentTypesSubLayout2).setOnClickDebounced {
            this.pixEnabled = false
            findViewById<HWTextView>(ViewIds.cardPaymentRadio).setBackgroundResource(R.drawable.group_5883)
            findViewById<HWTextView>(ViewIds.pixPaymentRadio).setBackgroundResource(R.drawable.ellipse_26)
            findViewById<LinearLayout>(ViewIds.cardFormLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.cardFormHeaderLayout).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(ViewIds.paymentTypesSubLayout).setOnClickDebounced {
            this.pixEnabled = true
            findViewById<HWTextView>(ViewIds.pixPaymentRadio).setBackgroundResource(R.drawable.group_5883)
            findViewById<HWTextView>(ViewIds.cardPaymentRadio).setBackgroundResource(R.drawable.ellipse_26)
        }
    }

    /**
     * Stores the promotion-section state in cardFormExpanded and installs the arrow toggle.
     * Opening the section focuses the code input, asks for the soft keyboard, wires the Enter/Done
     * action to applyPromotion, reveals the summary rows and turns the arrow up. Closing it hides
     * the input and apply link.
     */
    override fun setCouponApplied(applied: Boolean) {
        cardFormExpanded = applied
        findViewById<ImageView>(ViewIds.promotionArrowIcon).setOnClickListener {
            if (!cardFormExpanded) {
                findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput).requestFocus()
                (
                    getSystemService(
                        Context.INPUT_METHOD_SERVICE,
                    ) as InputMethodManager
                ).showSoftInput(
                    findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput)
                        .findViewById<HWEditText>(ViewIds.hwEditTextView),
                    InputMethodManager.SHOW_IMPLICIT,
                )
                findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput)
                    .findViewById<HWEditText>(ViewIds.hwEditTextView)
                    .setOnEditorActionListener { _, actionId, event ->
                        if (event?.keyCode == KeyEvent.KEYCODE_ENTER ||
                            actionId == EditorInfo.IME_ACTION_DONE
                        ) {
                            getPresenter()?.applyPromotion(
                                findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput)
                                    .findViewById<HWEditText>(ViewIds.hwEditTextView)
                                    .text
                                    .toString(),
                            )
                        }
                        // Returning false leaves the action unconsumed, so the editor's default
                        // handling (such as closing the keyboard on Done) still runs after the
                        // code is applied.
                        false
                    }
                findViewById<ImageView>(ViewIds.discountDivider).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.discountLayout).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.totalDivider).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.totalLayout).visibility = View.VISIBLE
                editing = false
                findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput).visibility = View.VISIBLE
                findViewById<HWTextView>(ViewIds.paymentStripePromotionCodeApply).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.promotionArrowIcon).setImageResource(R.drawable.ic_arrow_up_blue)
                cardFormExpanded = true
            } else {
                findViewById<HWTextInputLayout>(ViewIds.paymentStripePromotionCodeInput).visibility = View.GONE
                findViewById<HWTextView>(ViewIds.paymentStripePromotionCodeApply).visibility = View.GONE
                findViewById<ImageView>(ViewIds.promotionArrowIcon).setImageResource(R.drawable.ic_arrow_down_blue)
                cardFormExpanded = false
            }
        }
    }

    /**
     * True while the promotion code input is expanded. It is flipped by the arrow toggle and reset
     * by setCouponApplied.
     */
    private var cardFormExpanded = false

    override fun showPaymentSuccess() {}

    /**
     * Returns from the checkout web page to the form: it restores the toolbar and title and swaps
     * the WebView back for the scroll view.
     */
    override fun navigateBack() {
        setupBase(hasParent = true, showCloseIcon = false)
        findViewById<HWTextView>(ViewIds.toolbarTitle).text =
            resources.getString(R.string.payment_subtitle)
        findViewById<ScrollView>(ViewIds.paymentStripeScroll).visibility = View.VISIBLE
        findViewById<WebView>(ViewIds.paymentStripeWebView).visibility = View.GONE
    }

    /**
     * For "₺" the amount goes after the number with no decimals ("150 ₺ "); any other symbol is
     * prefixed ("$150 "). The button text is the same in both branches.
     */
    override fun showTotalAmount(
        totalAmount: Double,
        currencySymbol: String,
    ) {
        if (currencySymbol == "₺") {
            totalAmountValue =
                String.format("%.0f ₺ ", totalAmount)
            findViewById<Button>(ViewIds.paymentStripeButton).text =
                localizedContext().getString(R.string.payment_button_text)
        } else {
            totalAmountValue =
                String.format("${currencySymbol}%.0f ", totalAmount)
            findViewById<Button>(ViewIds.paymentStripeButton).text =
                localizedContext().getString(R.string.payment_button_text)
        }
    }

    /**
     * Recomputes all price strings after a promotion change. For example, symbolPosition 2,
     * currency "€", total 100 and promo 20 give total "100.00€ ", short "100€ ", payable and
     * applied "80.00€ ", and discount "-20.00€ ".
     */
    override fun showPriceBreakdown(
        totalAmount: Double,
        promoAmount: Double,
        currency: String,
        selectedSubscriptionModel: SelectedSubscriptionModel?,
    ) {
        editing = false
        if (selectedSubscriptionModel != null &&
            selectedSubscriptionModel.symbolPosition == 2
        ) {
            totalAmountValue = String.format("%.2f${currency} ", totalAmount)
            totalAmountShort = String.format("%.0f${currency} ", totalAmount)
            payableAmountText = String.format(
                "%.2f${currency} ",
                totalAmount - promoAmount,
            )
            discountValue = String.format("-%.2f${currency} ", promoAmount)
            allAppliedValue = String.format(
                "%.2f${currency} ",
                totalAmount - promoAmount,
            )
        } else {
            totalAmountValue = String.format("$currency%.2f ", totalAmount)
            totalAmountShort = String.format("$currency%.0f ", totalAmount)
            payableAmountText = String.format(
                "$currency%.2f ",
                totalAmount - promoAmount,
            )
            discountValue = String.format("-$currency%.2f ", promoAmount)
            allAppliedValue = String.format(
                "$currency%.2f ",
                totalAmount - promoAmount,
            )
        }
        // The promotion row is hidden for a zero or negative promo amount, but its text is still
        // updated.
        if (promoAmount <= 0.0) {
            findViewById<LinearLayout>(ViewIds.promotionDiscountLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.promotionDiscountLayout).visibility = View.VISIBLE
        }
        findViewById<HWTextView>(ViewIds.promotionDiscountText).text = discountValue
        // The total row shows the net amount after the promotion, not the gross total.
        findViewById<HWTextView>(ViewIds.totalAmountText).text = allAppliedValue
        findViewById<Button>(ViewIds.paymentStripeButton).text =
            localizedContext().getString(R.string.payment_button_text)
    }

    override fun showSubscriptionSummary(
        subscriptionName: String,
        rate: String,
        amount: String,
    ) {}

    override fun showTermsContent(content: Spanned) {}

    /**
     * Opens PixActivity with the payment details for a result, using request code 245 and a
     * slide-left transition.
     */
    override fun showPixPayment(
        expirationTime: Int?,
        code: String,
        qrCode: String,
        isGift: Boolean,
        sessionPackageId: Long,
        campaignId: Long?,
        packageType: Int,
        calculatedAmount: Double,
        currency: String,
    ) {
        startActivityForResultWithAnim(
            PixActivity.createIntent(
                applicationContext,
                expirationTime,
                qrCode,
                code,
                isGift,
                sessionPackageId,
                campaignId,
                packageType,
                calculatedAmount,
                currency,
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left,
            245,
        )
    }

    override fun showSaleAmount(saleAmount: String) {}

    /**
     * Shows the checkout page in the WebView with JavaScript enabled. Remote debugging of web
     * contents is turned on only when the app is built debuggable, and the up arrow is hidden
     * while the page is open.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun showContent(content: String) {
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        findViewById<ScrollView>(ViewIds.paymentStripeScroll).visibility = View.GONE
        findViewById<WebView>(ViewIds.paymentStripeWebView).visibility = View.VISIBLE
        findViewById<WebView>(ViewIds.paymentStripeWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(ViewIds.paymentStripeWebView).loadUrl(content)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // The payment page reports its result through the path of the redirect URL
        findViewById<WebView>(ViewIds.paymentStripeWebView).webViewClient =
            object : WebViewClient() {
                // Paths are checked in the order success, error, cancel with contains, so a path
                // holding several markers takes the first match. Handled redirects return true so
                // the WebView does not load them; any other URL returns false and loads normally.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?,
                ): Boolean {
                    when {
                        request?.url?.path?.contains("/success") == true -> {
                            // The purchase id is everything after "conversionApiPurchaseId=" up to
                            // the end of the full URL. If that marker is missing, substringAfter
                            // returns the whole URL string.
                            val conversionApiPurchaseId =
                                request?.url.toString()
                                    .substringAfter("conversionApiPurchaseId=")
                            getPresenter()?.confirmPayment(conversionApiPurchaseId)
                        }
                        request?.url?.path?.contains("/error") == true -> {
                            getPresenter()?.scheduleDelayedNotify()
                        }
                        request?.url?.path?.contains("/cancel") == true -> {
                            closeView()
                        }
                        else -> {
                            return false
                        }
                    }
                    return true
                }
            }
    }

    /**
     * The slide-right transition is applied after super.onBackPressed() has started closing the
     * activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * Missing extras fall back to defaults: a null subscription model, an empty promotion code,
     * and false for the gift and Pix flags.
     */
    override fun createPresenter(): PresenterFactory<PaymentPresenter> =
        object : PresenterFactory<PaymentPresenter> {
            override fun create(): PaymentPresenter =
                PaymentPresenter(
                    getService(),
                    applicationContext,
                    getUserManager(),
                    intent?.getParcelableExtra<SelectedSubscriptionModel>(
                        "selectedSubscriptionModel",
                    ),
                    intent?.getStringExtra("promotionCode") ?: "",
                    intent?.getBooleanExtra("fromGift", false) ?: false,
                    intent?.getBooleanExtra("pixEnabled", false) ?: false,
                )
        }

    /**
     * The extra keys written here must match the ones read in onCreate and createPresenter; a
     * mismatched key silently falls back to that reader's default.
     */
    companion object {
        fun createIntent(
            context: Context,
            selectedSubscription: SelectedSubscriptionModel,
            promotionCode: String,
            pageTitle: String,
            fromGift: Boolean,
            pixEnabled: Boolean,
        ): Intent =
            Intent(
                context,
                StripePaymentActivity::class.java,
            ).apply {
                putExtra("selectedSubscriptionModel", selectedSubscription)
                putExtra("promotionCode", promotionCode)
                putExtra("pageTitle", pageTitle)
                putExtra("fromGift", fromGift)
                putExtra("pixEnabled", pixEnabled)
            }
    }
}
