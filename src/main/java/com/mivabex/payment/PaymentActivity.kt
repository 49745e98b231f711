/*
 * Runs the checkout screen as the passive view of a PaymentPresenter: the presenter calls the
 * PaymentView methods here to format prices, switch layout sections and show field errors, and the
 * activity sends every user action back to the presenter. Each card field has two kinds of
 * TextWatcher. One reports the raw text to the presenter. The other rewrites the text in place,
 * giving an upper-case name, a grouped card number and an MM/YY expiry, and moves focus on when
 * the field is full. When the presenter supplies payment page content, the scrolling form is
 * swapped for a WebView, and its redirect paths are caught to report success or error. Two flags
 * record open tooltips, so the next touch anywhere closes them.
 */
package com.mivabex.payment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics as EventTracker
import app.analytics.KeyboardHelper
import app.base.view.BaseActivity
import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog
import app.model.SavedCardsResponseModel
import app.model.SelectedSubscriptionModel
import app.payment.PaymentPresenter
import app.payment.PaymentView
import app.util.getMivabexApp
import app.util.setOnClickDebounced
import analytics.PlaceholderModule
import com.adjust.sdk.Adjust
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import com.mivabex.inform.GiftSuccessActivity
import com.mivabex.settings.contract.ContractActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import com.useinsider.insider.Insider
import consent.popup.ContractPresenter.ContractType
import java.net.URLDecoder
import java.util.Locale
import presenter.PresenterFactory
import savedcards.PaymentItem
import savedcards.SavedCardsPaymentAdapter

/**
 * Serves as its own PaymentView, so the presenter built by createPresenter drives this activity
 * directly through the overrides below.
 */
class PaymentActivity :
    BaseActivity<PaymentPresenter, PaymentView>(),
    PaymentView {
    /**
     * The extra keys are shared by createIntent, which writes them, and createPresenter, which
     * reads them back; both sides must use the same constant.
     */
    companion object {
        private const val KEY_SELECTED_SUBSCRIPTION_MODEL = "selectedSubscriptionModel"
        private const val KEY_PROMO_CODE = "promotionCode"
        private const val KEY_FROM_GIFT = "fromGift"

        /**
         * Packs the subscription, promo code and gift flag into the launch intent. createPresenter
         * reads the subscription back with getParcelableExtra, so the model must be Parcelable for
         * the value to come back.
         */
        fun createIntent(
            context: Context,
            selectedSubscription: SelectedSubscriptionModel,
            promotionCode: String,
            fromGift: Boolean,
        ): Intent {
            val intent = Intent(context, PaymentActivity::class.java)
            intent.putExtra(KEY_SELECTED_SUBSCRIPTION_MODEL, selectedSubscription)
            intent.putExtra(KEY_PROMO_CODE, promotionCode)
            intent.putExtra(KEY_FROM_GIFT, fromGift)
            return intent
        }
    }

    /**
     * Created in onCreate, so it is null before then. The safe calls on it in the tooltip and
     * touch methods do nothing until that point.
     */
    private var tooltipManager: ToolTipsManager? = null

    /**
     * Builds an activity subcomponent from the application component and injects this activity
     * into it.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPaymentActivity(this)
    }

    private lateinit var adapter: SavedCardsPaymentAdapter
    /**
     * Kept as a field so the selection listener created in showCities can dismiss the same dialog
     * instance it belongs to.
     */
    private var cityPickerDialog: ItemSelectionDialog? = null
    private var promoInputHidden = false
    /**
     * True while the promo input row is open. setPromoApplied seeds it, and the arrow click
     * listener flips it on each tap to decide between expanding and collapsing.
     */
    private var promoInputExpanded = false
    /**
     * Set when a tooltip is shown and cleared in dispatchTouchEvent, so the next touch knows which
     * tooltip to close.
     */
    private var serviceFeeTooltipShown = false
    private var exchangeRateTooltipShown = false

    /**
     * Reads the launch extras with fallbacks: an absent promo code becomes "" and an absent gift
     * flag becomes false. An absent subscription is passed on as null.
     */
    override fun createPresenter(): PresenterFactory<PaymentPresenter> =
        object : PresenterFactory<PaymentPresenter> {
            override fun create(): PaymentPresenter =
                PaymentPresenter(
                    service,
                    applicationContext,
                    userManager,
                    intent?.getParcelableExtra(KEY_SELECTED_SUBSCRIPTION_MODEL),
                    intent?.getStringExtra(KEY_PROMO_CODE) ?: "",
                    intent?.getBooleanExtra(KEY_FROM_GIFT, false) ?: false,
                )
        }

    /**
     * These hold the last formatted amounts. Reading any of them before a show method has assigned
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var totalAmountValue: String
    private lateinit var totalAmountRoundedValue: String
    private lateinit var totalWithServiceFeeValue: String
    private lateinit var amountAfterPromoValue: String
    private lateinit var serviceFeeValue: String
    private lateinit var discountValue: String
    private lateinit var allAppliedValue: String

    /**
     * Clears the error state of the expiry field: messages cleared, cardMonthMessage hidden, and
     * the gray-stroke background restored. It undoes what showWarningMessage sets.
     */
    override fun showLoading() {
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate).clearMessages()
        findViewById<HWTextView>(R.id.cardMonthMessage).visibility = View.GONE
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate)
            .findViewById<TextInputLayout>(R.id.hwTextInputLayout)
            .background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * A symbolPosition of 2 puts the symbol after the number; any other value puts it before. %.0f
     * rounds to a whole number with half-up rounding, so 149.5 with "₺" at position 2 becomes
     * "150₺ ". Every formatted string here keeps a trailing space, and the decimal separator
     * follows the default locale.
     */
    override fun showTotalAmount(
        totalAmount: Double,
        currencySymbol: String,
        symbolPosition: Int,
    ) {
        totalAmountValue =
            if (symbolPosition == 2) {
                String.format("%.0f$currencySymbol ", totalAmount)
            } else {
                String.format("$currencySymbol%.0f ", totalAmount)
            }
    }

    /**
     * Formats every breakdown figure in one pass. For total 100.0, promo 20.0, fee 5.0, "$" at
     * position 1, the results are "$100.00 ", "$100 ", "$105 ", "$80.00 ", "$5.00 " and "-$20.00
     * ". allAppliedValue is "$85.00 " when the fee is shown and "$80.00 " when it is not. At
     * position 2 only the fee-inclusive rounded total has a space between the number and the
     * symbol.
     */
    override fun showPriceBreakdown(
        totalAmount: Double,
        promoAmount: Double,
        serviceFee: Double,
        currency: String,
        isServiceFeeShown: Boolean,
        symbolPosition: Int,
    ) {
        promoInputHidden = false
        if (symbolPosition == 2) {
            totalAmountValue = String.format("%.2f$currency ", totalAmount)
            totalAmountRoundedValue = String.format("%.0f$currency ", totalAmount)
            totalWithServiceFeeValue = String.format("%.0f $currency ", totalAmount + serviceFee)
            amountAfterPromoValue = String.format("%.2f$currency ", totalAmount - promoAmount)
            serviceFeeValue = String.format("%.2f$currency ", serviceFee)
            discountValue = String.format("-%.2f$currency ", promoAmount)
            if (isServiceFeeShown) allAppliedValue = String.format("%.2f$currency ", totalAmount - promoAmount + serviceFee) else allAppliedValue =
                String.format("%.2f$currency ", totalAmount - promoAmount)
        } else {
            totalAmountValue = String.format("$currency%.2f ", totalAmount)
            totalAmountRoundedValue = String.format("$currency%.0f ", totalAmount)
            totalWithServiceFeeValue = String.format("$currency%.0f ", totalAmount + serviceFee)
            amountAfterPromoValue = String.format("$currency%.2f ", totalAmount - promoAmount)
            serviceFeeValue = String.format("$currency%.2f ", serviceFee)
            discountValue = String.format("-$currency%.2f ", promoAmount)
            if (isServiceFeeShown) allAppliedValue = String.format("$currency%.2f ", totalAmount - promoAmount + serviceFee) else allAppliedValue =
                String.format("$currency%.2f ", totalAmount - promoAmount)
        }

        // The discount row shows only for a positive promo amount, so a zero or negative value
        // hides it.
        if (promoAmount <= 0.0) findViewById<LinearLayout>(R.id.discountLayout).visibility = View.GONE else findViewById<LinearLayout>(R.id.discountLayout).visibility = View.VISIBLE
        // packageAmount gets allAppliedValue in both branches, since the fee is already added to
        // or left out of it above. Only the fee row differs: it shows 0.00 in the same symbol
        // placement when the fee is not shown.
        if (isServiceFeeShown) {
            findViewById<HWTextView>(R.id.packageAmount).text = allAppliedValue
            findViewById<HWTextView>(R.id.packageServiceFeeValue).text = serviceFeeValue
        } else {
            findViewById<HWTextView>(R.id.packageAmount).text = allAppliedValue
            findViewById<HWTextView>(R.id.packageServiceFeeValue).text =
                if (symbolPosition == 2) String.format("%.2f$currency ", 0.0) else String.format("$currency%.2f ", 0.0)
        }

        findViewById<HWTextView>(R.id.packageDiscountValue).text = discountValue
        findViewById<Button>(R.id.paymentButton).text = getResource().getString(R.string.payment_button_text)
    }

    /**
     * Marks the promo code field as failed, with the message under it and a red-stroke background.
     * showPaymentSuccess reverses this.
     */
    override fun showErrorMessage(message: String) {
        findViewById<HWTextView>(R.id.promotionCodeErrorMessage).visibility = View.VISIBLE
        findViewById<HWTextView>(R.id.promotionCodeErrorMessage).text = message
        findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput)
            .findViewById<TextInputLayout>(R.id.hwTextInputLayout)
            .background = resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Brings back the form state: the ScrollView is shown and the WebView hidden, the reverse of
     * showStoredCard, and the toolbar and subtitle are set again.
     */
    override fun updateView() {
        initToolbar(hasParent = true, showMenuIcon = false)
        findViewById<HWTextView>(R.id.subtitle).text = resources.getString(R.string.payment_subtitle)
        findViewById<ScrollView>(R.id.backgroundLayout).visibility = View.VISIBLE
        findViewById<WebView>(R.id.webView).visibility = View.GONE
    }

    /**
     * Clears the error state of the CVV field, undoing what showMessage sets.
     */
    override fun clearInputs() {
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardCvv).clearMessages()
        findViewById<HWTextView>(R.id.cardCvvMessage).visibility = View.GONE
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardCvv)
            .findViewById<TextInputLayout>(R.id.hwTextInputLayout)
            .background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * defaultIcon controls whether the card number field's end icon is visible. cardIcon ends up
     * GONE in both branches; only the non-default branch also sets its background to resourceId.
     */
    override fun setIcon(
        defaultIcon: Boolean,
        resourceId: Int,
    ) {
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardNo).setEndIconVisibility(defaultIcon)
        if (!defaultIcon) {
            findViewById<HWTextView>(R.id.cardIcon).visibility = View.GONE
            findViewById<HWTextView>(R.id.cardIcon).setBackgroundResource(resourceId)
        } else {
            findViewById<HWTextView>(R.id.cardIcon).visibility = View.GONE
        }
    }

    /**
     * Opens GiftSuccessActivity with the slide-up animation, then finishes so Back does not return
     * to this form.
     */
    override fun showEmptyCards() {
        startActivityWithAnim(
            GiftSuccessActivity.createIntent(applicationContext),
            R.anim.slide_in_up,
            R.anim.hold,
        )
        finish()
    }

    /**
     * Clears the error state of the card number field, undoing what showDialogMessage sets.
     */
    override fun hideLoading() {
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardNo).clearMessages()
        findViewById<HWTextView>(R.id.cardNumberMessage).visibility = View.GONE
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardNo)
            .findViewById<TextInputLayout>(R.id.hwTextInputLayout)
            .background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Shows the expiry field error: message made visible and red-stroke background. showLoading
     * clears it.
     */
    override fun showWarningMessage(message: String) {
        findViewById<HWTextView>(R.id.cardMonthMessage).visibility = View.VISIBLE
        findViewById<HWTextView>(R.id.cardMonthMessage).text = message
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate)
            .findViewById<TextInputLayout>(R.id.hwTextInputLayout)
            .background = resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Shows the cardholder name error. resetForm clears it.
     */
    override fun showInfoMessage(message: String) {
        findViewById<HWTextView>(R.id.cardNameMessage).visibility = View.VISIBLE
        findViewById<HWTextView>(R.id.cardNameMessage).text = message
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardName)
            .findViewById<TextInputLayout>(R.id.hwTextInputLayout)
            .background = resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Shows the card number error. hideLoading clears it.
     */
    override fun showDialogMessage(message: String) {
        findViewById<HWTextView>(R.id.cardNumberMessage).visibility = View.VISIBLE
        findViewById<HWTextView>(R.id.cardNumberMessage).text = message
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardNo)
            .findViewById<TextInputLayout>(R.id.hwTextInputLayout)
            .background = resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Shows the CVV error. clearInputs clears it.
     */
    override fun showMessage(message: String) {
        findViewById<HWTextView>(R.id.cardCvvMessage).visibility = View.VISIBLE
        findViewById<HWTextView>(R.id.cardCvvMessage).text = message
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardCvv)
            .findViewById<TextInputLayout>(R.id.hwTextInputLayout)
            .background = resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Clears the error state of the cardholder name field, undoing what showInfoMessage sets.
     */
    override fun resetForm() {
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardName).clearMessages()
        findViewById<HWTextView>(R.id.cardNameMessage).visibility = View.GONE
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardName)
            .findViewById<TextInputLayout>(R.id.hwTextInputLayout)
            .background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Collapses the promo input and its apply button, points the arrow down again, and tints the
     * field's default icon transparent.
     */
    override fun showCardForm() {
        findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput).visibility = View.GONE
        findViewById<HWTextView>(R.id.promotionApplyButton).visibility = View.GONE
        findViewById<ImageView>(R.id.promotionExpandedArrow).setImageResource(R.drawable.ic_arrow_down_blue)
        findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput).setDefaultIconTint(ContextCompat.getColor(applicationContext, R.color.colorTransparent))
    }

    /**
     * Switches to new-card entry: the card and policy sections are shown, and the saved-card list,
     * its action and its arrow are hidden. The save-card box starts checked.
     */
    override fun showTermsDialog() {
        findViewById<HWTextView>(R.id.saveCardText).text = resources.getString(R.string.payment_save_card_text)
        findViewById<MaterialCheckBox>(R.id.saveCardBox).isChecked = true
        findViewById<LinearLayout>(R.id.paymentLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.cardLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.policyLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.savedCardsLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.savedCardsAction).visibility = View.GONE
        findViewById<ImageView>(R.id.savedCardsExpandedArrow).visibility = View.GONE
    }

    /**
     * Builds a fresh dialog on every call, replacing the stored reference.
     */
    override fun showCities(cities: ArrayList<BottomSheetItem>) {
        cityPickerDialog =
            ItemSelectionDialog(
                this,
                cities,
                false,
                listener =
                    object : ItemSelectionDialog.SelectionCompleteListener {
                        // Only the last selected position is passed on. last() throws
                        // NoSuchElementException if the dialog reports an empty list.
                        override fun onSelectionComplete(selectedItemsPositions: List<Int>) {
                            cityPickerDialog?.dismiss()
                            presenter?.onCitySelected(selectedItemsPositions.last())
                        }
                    },
            )
        cityPickerDialog?.show()
    }

    /**
     * Turns the policy text into two tappable links. The text must contain both phrases from
     * resources, because indexOf returns -1 for a missing phrase and setSpan does not accept a
     * negative start.
     */
    override fun showNonSecureWarning(
        text: String,
        canPayNonSecure: Boolean,
    ) {
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans
        // attached below.
        findViewById<HWTextView>(R.id.policyText).movementMethod = LinkMovementMethod.getInstance()
        val termsConditionsSpannableLength = getResource().getString(R.string.paymentDistanceSalesAgreementSpannable).length
        val termsConditionsSpannableStart = text.indexOf(getResource().getString(R.string.paymentDistanceSalesAgreementSpannable))
        val preliminaryInformationSpannableLength = getResource().getString(R.string.preliminaryInformationSpannable).length
        val preliminaryInformationSpannableStart = text.indexOf(getResource().getString(R.string.preliminaryInformationSpannable))
        val spannableWarningText = SpannableString(text)

        val termsConditionsSpannable: ClickableSpan =
            object : ClickableSpan() {
                // Applies the base link styling first, then uses dark blue and removes the
                // underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = getResource().getColor(R.color.dark_blue)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    presenter?.openSalesContract()
                }
            }

        val preliminaryInformationSpannable: ClickableSpan =
            object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = getResource().getColor(R.color.dark_blue)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    presenter?.openPreContract()
                }
            }

        // Each span covers [start, start + length). A phrase found at index 10 with length 8 spans
        // characters 10 through 17. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the link.
        spannableWarningText.setSpan(termsConditionsSpannable, termsConditionsSpannableStart, termsConditionsSpannableLength + termsConditionsSpannableStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableWarningText.setSpan(preliminaryInformationSpannable, preliminaryInformationSpannableStart, preliminaryInformationSpannableLength + preliminaryInformationSpannableStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<HWTextView>(R.id.policyText).text = spannableWarningText

        // Checking the box turns the policy text gray; unchecking does not change the color. Every
        // change goes to the presenter's onSaveCardCheckedChanged.
        findViewById<MaterialCheckBox>(R.id.policyCheckbox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) findViewById<HWTextView>(R.id.policyText).setTextColor(ContextCompat.getColor(applicationContext, R.color.colorGray))
            presenter?.onSaveCardCheckedChanged(isChecked)
        }
        findViewById<HWTextView>(R.id.threeDText).text = getResource().getString(R.string.threedPaymentText)
        // 3D Secure starts checked. When non-secure payment is not allowed, the box is made
        // unclickable so the user cannot clear it. Changes still go to the presenter when the box
        // is clickable.
        findViewById<MaterialCheckBox>(R.id.threeDCheckbox).isChecked = true
        if (!canPayNonSecure) findViewById<MaterialCheckBox>(R.id.threeDCheckbox).isClickable = false
        findViewById<MaterialCheckBox>(R.id.threeDCheckbox).setOnCheckedChangeListener { _, isChecked ->
            presenter?.onThreeDSecureChanged(isChecked)
        }
    }

    /**
     * Wires the whole card form: titles, hints, focus validation, raw-text reporting, in-place
     * formatting, the promo code input and the pay button. Each call adds the watchers again.
     */
    override fun showSelectedSubscription(selectedSubscriptionModel: SelectedSubscriptionModel?) {
        findViewById<Button>(R.id.paymentButton).isEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) findViewById<HWTextInputLayout>(R.id.paymentCreditCardName).isImportantForAutofill

        // Set name
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardName).setInputTitle(resources.getString(R.string.kartUserName))
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardName).setHintText(resources.getString(R.string.kartUserNameHint))
        // When focus leaves, an empty field gets its hint back, and then the presenter validates
        // the name.
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardName)
            .findViewById<HWEditText>(R.id.hwEditTextView)
            .setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                        findViewById<HWTextInputLayout>(R.id.paymentCreditCardName)
                            .setHintText(
                                resources.getString(R.string.kartUserNameHint),
                            )
                    }
                    presenter?.validateCardName()
                }
            }

        // Set number
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardNo).setInputTitle(resources.getString(R.string.kartNumberText))
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardNo).setHintText(resources.getString(R.string.kartNumberHintText))
        // On leaving the card number, resetForeignCard runs before validateCardNo, so validation
        // starts from cleared foreign-card state.
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardNo)
            .findViewById<HWEditText>(R.id.hwEditTextView)
            .setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                        findViewById<HWTextInputLayout>(R.id.paymentCreditCardNo)
                            .setHintText(
                                resources.getString(R.string.kartNumberHintText),
                            )
                    }
                    presenter?.resetForeignCard()
                    presenter?.validateCardNo()
                }
            }

        // Set expiration month
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate).setInputTitle(resources.getString(R.string.kartExpireDateText))
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate).setHintText(resources.getString(R.string.kartExpireDateHintText))
        // Same focus pattern for the expiry field, ending in validateExpireDate.
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate)
            .findViewById<HWEditText>(R.id.hwEditTextView)
            .setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                        findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate)
                            .setHintText(
                                resources.getString(R.string.kartExpireDateHintText),
                            )
                    }
                    presenter?.validateExpireDate()
                }
            }

        // Set CVV
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardCvv).setInputTitle(resources.getString(R.string.kartCVVText))
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardCvv).setHintText(resources.getString(R.string.kartCvvHintText))
        // Same focus pattern for the CVV field, ending in validateCvv.
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardCvv)
            .findViewById<HWEditText>(R.id.hwEditTextView)
            .setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                        findViewById<HWTextInputLayout>(R.id.paymentCreditCardCvv)
                            .setHintText(
                                resources.getString(R.string.kartCvvHintText),
                            )
                    }
                    presenter?.validateCvv()
                }
            }

        // Set name TextWatcher
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardName)
            .findViewById<HWEditText>(R.id.hwEditTextView)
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

                    // Sends the whole current text after each edit. A null Editable would arrive
                    // as the string "null", because Kotlin's toString on a null reference returns
                    // that.
                    override fun afterTextChanged(s: Editable?) {
                        presenter?.onCardNameChanged(s.toString())
                    }
                },
            )

        // Set number TextWatcher
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardNo)
            .findViewById<HWEditText>(R.id.hwEditTextView)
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

                    override fun afterTextChanged(s: Editable?) {
                        // Reports the card number text, including the spaces added by the
                        // formatting watcher, on every change.
                        presenter?.onCardNoChanged(s.toString())
                    }
                },
            )

        // Set expiration month TextWatcher
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate)
            .findViewById<HWEditText>(R.id.hwEditTextView)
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

                    override fun afterTextChanged(s: Editable?) {
                        // Reports the expiry text, including any slash or leading zero added by
                        // the formatting watcher.
                        presenter?.onExpireDateChanged(s.toString())
                    }
                },
            )

        // To set name in upper case
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardName).addTextWatcher(
            object : TextWatcher {
                private var previousText = ""
                private val editText =
                    findViewById<HWTextInputLayout>(R.id.paymentCreditCardName)
                        .findViewById<HWEditText>(R.id.hwEditTextView)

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

                // Rewrites the name in upper case when it differs, then moves the cursor to the
                // end. The rewrite calls this method again, but the text then equals its
                // upper-case form, so there is no loop. "ab" becomes "AB". The default locale
                // applies, so a Turkish locale turns "i" into "İ".
                override fun afterTextChanged(s: Editable) {
                    val name = s.toString()
                    if (name != name.uppercase(Locale.getDefault())) {
                        val trimmedName = name.uppercase(Locale.getDefault())
                        findViewById<HWTextInputLayout>(R.id.paymentCreditCardName).setText(trimmedName)
                        editText.setSelection(editText.text.toString().length)
                    }
                }
            },
        )

        // To handle number spaces and formats
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardNo).addTextWatcher(
            object : TextWatcher {
                private val editText =
                    findViewById<HWTextInputLayout>(R.id.paymentCreditCardNo)
                        .findViewById<HWEditText>(R.id.hwEditTextView)
                private var previousText = ""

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

                // Inserts group spaces when the length reaches a break point. The text must have
                // at least two characters to tell Amex apart from other cards. Each rewrite calls
                // this method again with a length that matches no case, so nothing repeats.
                // previousText is refreshed at the end of every pass.
                override fun afterTextChanged(s: Editable) {
                    val number = s.toString()

                    if (s.length >= 2) {
                        // Amex numbers (34/37) are grouped 4-6-5, other cards 4-4-4-4
                        if (number[0] == '3' && (number[1] == '4' || number[1] == '7')) {
                            when (s.length) {
                                // 5th digit
                                5 -> {
                                    spaceAfterFourDigitsAmex(number)
                                }
                                // 12th digit
                                12 -> {
                                    spaceAfterElevenDigitsAmex(number)
                                }
                                17 -> {
                                    findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate).requestFocus()
                                }
                                else -> {}
                            }
                        } else {
                            // For other cards, "41111" becomes "4111 1". At length 10, "4111
                            // 11111" becomes "4111 1111 1". At length 15 the third space is added.
                            // Length 19 means 16 digits plus 3 spaces, so focus moves to the
                            // expiry field.
                            when (s.length) {
                                // 5th digit
                                5 -> {
                                    spaceAfterFourDigits(number)
                                }
                                // 10th digit
                                10 -> {
                                    spaceAfterNineDigits(number)
                                }
                                // 15th digit
                                15 -> {
                                    spaceAfterFourteenDigits(number)
                                }
                                19 -> {
                                    findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate).requestFocus()
                                }
                                else -> {}
                            }
                        }
                        previousText = editText.text.toString()
                    }
                }

                // Keeps the first four characters and puts a space before the character just
                // typed. Backspacing from "4111 1" leaves "4111 ", whose last character is a
                // space, so the guard stops the space from being added again.
                private fun spaceAfterFourDigits(number: String) {
                    if ((number[number.length - 1] != ' ') && (!number.startsWith(' '))) {
                        editText.setText(number.substring(0, 4) + " " + number[number.length - 1])
                        editText.setSelection(editText.text.toString().length)
                    }
                }

                // Same first break as other cards. The Amex grouping differs only at the second
                // break.
                private fun spaceAfterFourDigitsAmex(number: String) {
                    if ((number[number.length - 1] != ' ') && (!number.startsWith(' '))) {
                        editText.setText(number.substring(0, 4) + " " + number[number.length - 1])
                        editText.setSelection(editText.text.toString().length)
                    }
                }

                // The second break for 4-4-4-4 cards: the first nine characters, "4111 1111", then
                // a space, then the new digit.
                private fun spaceAfterNineDigits(number: String) {
                    if ((number[number.length - 1] != ' ') && (!number.startsWith(' '))) {
                        editText.setText(number.substring(0, 9) + " " + number[number.length - 1])
                        editText.setSelection(editText.text.toString().length)
                    }
                }

                // The third break for 4-4-4-4 cards: the first fourteen characters, then a space,
                // then the new digit.
                private fun spaceAfterFourteenDigits(number: String) {
                    if ((number[number.length - 1] != ' ') && (!number.startsWith(' '))) {
                        editText.setText(number.substring(0, 14) + " " + number[number.length - 1])
                        editText.setSelection(editText.text.toString().length)
                    }
                }

                // The second Amex break: the first eleven characters, "3412 345678", then a space,
                // then the new digit, giving 4-6-5 grouping.
                private fun spaceAfterElevenDigitsAmex(number: String) {
                    if ((number[number.length - 1] != ' ') && (!number.startsWith(' '))) {
                        editText.setText(number.substring(0, 11) + " " + number[number.length - 1])
                        editText.setSelection(editText.text.toString().length)
                    }
                }
            },
        )

        // To handle month and year '/'
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate).addTextWatcher(
            object : TextWatcher {
                private val editText =
                    findViewById<HWTextInputLayout>(R.id.paymentCreditCardExpireDate)
                        .findViewById<HWEditText>(R.id.hwEditTextView)
                private var previousText = ""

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

                // Builds MM/YY while typing. The rewrites call this method again at a new length,
                // and for a leading "0" or a "1" the cases chain only as far as shown in the
                // helpers. At length 5 the date is complete and focus moves to the CVV field.
                // previousText keeps the text as it stood after each pass, so slashAfterMonth can
                // undo a bad month.
                override fun afterTextChanged(s: Editable) {
                    when (s.length) {
                        // First digit
                        1 -> {
                            prefixZeroForMonth(s.toString())
                        }
                        // Second digit
                        2 -> {
                            slashAfterMonth(s.toString())
                        }
                        // Third digit
                        3 -> {
                            slashAfterTwoDigits(s.toString())
                        }
                        // Fourth digit
                        4 -> {
                            slashWhenFourDigits(s.toString())
                        }
                        5 -> {
                            findViewById<HWTextInputLayout>(R.id.paymentCreditCardCvv).requestFocus()
                        }
                        else -> {}
                    }
                    previousText = editText.text.toString()
                }

                // A first digit from 2 through 9 cannot start a month of 12 or less, so "5"
                // becomes "05/". On the next pass the last character is '/', so
                // slashAfterTwoDigits leaves it. A "0" or "1" stays as typed. Integer.parseInt
                // throws NumberFormatException on a non-digit.
                private fun prefixZeroForMonth(number: String) {
                    val month = Integer.parseInt(number)
                    if (month in 2..11) {
                        editText.setText("0" + editText.text.toString() + "/")
                        editText.setSelection(editText.text.toString().length)
                    }
                }

                // If the text before this edit ended in '/', the user has just deleted the slash,
                // so it is not added back. A month over 12 is undone: with previousText "1",
                // typing "3" to make "13" restores "1". A valid pair such as "12" becomes "12/".
                private fun slashAfterMonth(number: String) {
                    if (previousText.endsWith("/")) {
                        return
                    }
                    if (Integer.parseInt(number) > 12) {
                        editText.setText(previousText)
                        editText.setSelection(editText.text.toString().length)
                    } else {
                        editText.setText(editText.text.toString() + "/")
                        editText.setSelection(editText.text.toString().length)
                    }
                }

                // Handles three characters with no slash, as after deleting and retyping, so "123"
                // becomes "12/3". Text that already ends in or starts with '/' is left alone.
                private fun slashAfterTwoDigits(number: String) {
                    if ((number[number.length - 1] != '/') && (!number.startsWith('/'))) {
                        editText.setText(number.substring(0, 2) + "/" + number[number.length - 1])
                        editText.setSelection(editText.text.toString().length)
                    }
                }

                // Four digits with no slash, as from a paste, are split, so "1225" becomes
                // "12/25". The rewrite calls the watcher again at length 5, which moves focus to
                // the CVV field. The cursor is set to index 2.
                private fun slashWhenFourDigits(number: String) {
                    if (number.contains('/')) {
                        return
                    }
                    editText.setText(number.substring(0, 2) + "/" + number.substring(2, 4))
                    editText.setSelection(2)
                }
            },
        )

        // Set CVV TextWatcher
        findViewById<HWTextInputLayout>(R.id.paymentCreditCardCvv)
            .findViewById<HWEditText>(R.id.hwEditTextView)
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

                    override fun afterTextChanged(s: Editable?) {
                        presenter?.onCardCvvChanged(s.toString())
                    }
                },
            )

        findViewById<HWTextInputLayout>(R.id.paymentCreditCardCvv).addTextWatcher(
            object : TextWatcher {
                private val editText =
                    findViewById<HWTextInputLayout>(R.id.paymentCreditCardCvv)
                        .findViewById<HWEditText>(R.id.hwEditTextView)
                private var previousText = ""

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

                // Only records the latest CVV text; this watcher makes no change to the field.
                override fun afterTextChanged(s: Editable) {
                    previousText = editText.text.toString()
                }
            },
        )

        // Set promo code hint
        findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput).setInputTitle(resources.getString(R.string.paymentPromotionCodeText))
        findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput).setHintText(resources.getString(R.string.paymentPromotionHintText))
        findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput)
            .findViewById<HWEditText>(R.id.hwEditTextView)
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

                    override fun afterTextChanged(s: Editable?) {
                        // Every promo code edit goes to the presenter as it happens. Applying the
                        // code is a separate action.
                        presenter?.onPromotionCodeChanged(s.toString())
                    }
                },
            )

        // Hides the keyboard first, then sends whatever is in the promo field at the moment of the
        // tap.
        findViewById<HWTextView>(R.id.promotionApplyButton)
            .setOnClickListener { view: View? ->
                KeyboardHelper.hideKeyboard(findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput))
                presenter?.applyPromotionCode(
                    findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput)
                        .findViewById<HWEditText>(R.id.hwEditTextView)
                        .text
                        .toString(),
                )
            }

        // Set button title and text
        val currencySymbol: String? = selectedSubscriptionModel?.currencySymbol
        var selectedSubscriptionModelPrice: String?
        selectedSubscriptionModelPrice =
            if (selectedSubscriptionModel?.symbolPosition == 1) {
                String.format("$currencySymbol%.2f ", selectedSubscriptionModel?.totalPrice!!.toDouble())
            } else {
                String.format("%.2f$currencySymbol ", selectedSubscriptionModel?.totalPrice?.toDouble())
            }
        findViewById<Button>(R.id.paymentButton).text = getResource().getString(R.string.payment_button_text)
        // A debounced click logs the tap to the internal tracker, Insider and Mixpanel, then asks
        // the presenter to submit. The presenter reads the card data from the text reported
        // earlier, not from this listener.
        findViewById<Button>(R.id.paymentButton).setOnClickDebounced {
            EventTracker.trackPaymentButtonClicked()
            Insider.Instance.tagEvent("payment_button_clicked").build()
            MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                .track("payment_button_clicked")
            this.presenter?.submitPayment()
        }
    }

    /**
     * Every touch event closes any open tooltip and clears its flag before the usual dispatch, so
     * the touch still reaches its target view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (serviceFeeTooltipShown) {
            tooltipManager?.findAndDismiss(findViewById<HWTextView>(R.id.packageServiceTitle))
            serviceFeeTooltipShown = false
        }

        if (exchangeRateTooltipShown) {
            tooltipManager?.findAndDismiss(findViewById<HWTextView>(R.id.exchangeRateValue))
            exchangeRateTooltipShown = false
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Shows the saved-card list instead of the new-card form. A tap on a card row sends that card
     * to applySavedCard. The policy section stays visible in both modes.
     */
    override fun showPaymentMethods(items: ArrayList<PaymentItem>) {
        findViewById<RecyclerView>(R.id.savedPaymentsRecyclerView).layoutManager = LinearLayoutManager(applicationContext)
        adapter =
            SavedCardsPaymentAdapter(
                items,
                object : SavedCardsPaymentAdapter.CardSelectedListener {
                    override fun onCardSelected(savedCardsResponseModel: SavedCardsResponseModel) {
                        presenter?.applySavedCard(savedCardsResponseModel)
                    }
                },
            )
        findViewById<RecyclerView>(R.id.savedPaymentsRecyclerView).adapter = adapter
        findViewById<LinearLayout>(R.id.paymentLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.cardLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.policyLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.savedCardsLayout).visibility = View.VISIBLE
        // The pay-with-another-card action logs to three trackers, then hands the same items list
        // back to the presenter's showSavedCards.
        findViewById<LinearLayout>(R.id.saveNewCardAction).setOnClickListener { view: View? ->
            EventTracker.trackPayWithAnotherCardClicked()
            Insider.Instance.tagEvent("pay_with_another_card_clicked").build()
            MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                .track("pay_with_another_card_clicked")
            presenter?.showSavedCards(items)
        }
    }

    override fun showSaleAmount(saleAmount: String) {
    }

    /**
     * Lays out the new-card form like showTermsDialog but leaves savedCardsAction untouched. That
     * action is wired to go back to the saved cards through showMoreSavedCards with the given
     * items.
     */
    override fun showPromoItems(items: ArrayList<PaymentItem>) {
        findViewById<HWTextView>(R.id.saveCardText).text = resources.getString(R.string.payment_save_card_text)
        findViewById<MaterialCheckBox>(R.id.saveCardBox).isChecked = true
        findViewById<LinearLayout>(R.id.paymentLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.cardLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.policyLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.savedCardsLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.savedCardsAction).setOnClickListener { view: View? ->
            EventTracker.trackPayWithSavedCardClicked()
            Insider.Instance.tagEvent("pay_with_saved_card_clicked").build()
            MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                .track("pay_with_saved_card_clicked")
            presenter?.showMoreSavedCards(items)
        }
    }

    /**
     * Clears every error trace on the promo code field: the info message, the inline error text
     * and the red background.
     */
    override fun showPaymentSuccess() {
        findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput).setInfoMessage("")
        findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput).clearMessages()
        findViewById<HWTextView>(R.id.promotionCodeErrorMessage).visibility = View.GONE
        findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput)
            .findViewById<TextInputLayout>(R.id.hwTextInputLayout)
            .background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Opens the contract screen for the given type, with the same slide-up animation used
     * elsewhere on this screen.
     */
    override fun showContractType(contractType: ContractType) {
        startActivityWithAnim(
            ContractActivity.createIntent(applicationContext, contractType),
            R.anim.slide_in_up,
            R.anim.hold,
        )
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun showStoredCard(
        content: String,
        sessionId: Int,
        isPaid: Boolean,
    ) {
        // WebView remote debugging is on only when the app's manifest flags mark it debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        findViewById<ScrollView>(R.id.backgroundLayout).visibility = View.GONE
        findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // content is read as base64. The null MIME type makes WebView fall back to text/html.
        findViewById<WebView>(R.id.webView).loadData(content, null, "base64")
        findViewById<WebView>(R.id.webView).webViewClient =
            object : WebViewClient() {
                // Matches on the URL path only, so any host that redirects to these paths triggers
                // the handlers. Returning true keeps the WebView from loading the URL. This
                // request-based overload is the one the platform calls on API 24 and later.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?,
                ): Boolean {
                    return when (request?.url?.path) {
                        "/success" -> {
                            val url = request?.url.toString()
                            // substringAfter returns the whole URL when the marker is missing, and
                            // it keeps everything after the marker. For
                            // "?conversionApiPurchaseId=abc" the id is "abc". The same id is
                            // passed as both of the last two arguments. On this path isPaid is
                            // always reported as false.
                            val trimmedServicePurchaserId = url.substringAfter("conversionApiPurchaseId=")
                            presenter?.onPaymentSuccess(sessionId, false, trimmedServicePurchaserId, trimmedServicePurchaserId)
                            return true
                        }
                        "/error" -> {
                            // The plain error path carries no message, so the presenter gets an
                            // empty string.
                            presenter?.showPaymentError("")
                            return true
                        }

                        "/api/Payment/complete-success" -> {
                            // Same id extraction as "/success", but the isPaid value given to
                            // showStoredCard is passed through.
                            val url = request?.url.toString()
                            val trimmedServicePurchaserId = url.substringAfter("conversionApiPurchaseId=")
                            presenter?.onPaymentSuccess(sessionId, isPaid, trimmedServicePurchaserId, trimmedServicePurchaserId)
                            return true
                        }

                        "/api/Payment/complete-error" -> {
                            val url = request?.url.toString()
                            // The message is everything after the first "message="; without it,
                            // the message is "". "message=Card%20declined" decodes to "Card
                            // declined". The later replace turns any '+' produced from %2B into a
                            // space.
                            val parts = url.split("message=")
                            val rawMessage = if (parts.size > 1) parts[1] else ""
                            val decodedMessage = URLDecoder.decode(rawMessage, "UTF-8").replace("+", " ")
                            presenter?.showPaymentError(decodedMessage)
                            true
                        }

                        else -> {
                            false
                        }
                    }
                }
            }
    }

    override fun showNoSubscription() {
    }

    override fun showCancelled() {
    }

    override fun showSubscriptionSummary(
        subscriptionName: String,
        rate: String,
        amount: String,
    ) {
        // not used
    }

    /**
     * The exchange-rate text is shown only when currencyInfo is non-empty. A tap on the
     * surrounding layout opens a tooltip that shows exchangeRateInfo, which is separate from the
     * visible text.
     */
    override fun showPriceInfo(
        content: Spanned,
        currencyInfo: String,
        exchangeRateInfo: String,
    ) {
        findViewById<HWTextView>(R.id.paymentInfoText).text = content
        // The row is hidden only for an exactly empty string; blank text still shows it.
        findViewById<HWTextView>(R.id.exchangeRateValue).visibility = if (currencyInfo != "") View.VISIBLE else View.GONE
        findViewById<HWTextView>(R.id.exchangeRateValue).text = currencyInfo
        findViewById<HWTextView>(R.id.exchangeRateValue).setTypeface(null, Typeface.ITALIC)
        findViewById<LinearLayout>(R.id.exchangeRateLayout).setOnClickListener { view: View? -> showExchangeRateTooltip(view, exchangeRateInfo) }
    }

    override fun showPaymentDetails(
        currency: String,
        subscriptionName: String,
        rate: String,
        amount: String,
        isServiceFeeShown: Boolean,
        isFromEdit: Boolean,
        cardNoValid: Boolean,
        saleAmount: Double,
        selectedSubscriptionModel: SelectedSubscriptionModel?,
    ) {
        findViewById<HWTextView>(R.id.packageTitle).text = subscriptionName
        findViewById<HWTextView>(R.id.packageDiscountTitle).text = getResources().getString(R.string.packagesDiscountTitle)
        // The fee row starts at zero in the subscription's symbol placement. showPriceBreakdown
        // later fills in the real fee.
        findViewById<HWTextView>(R.id.packageServiceFeeValue).text =
            if (selectedSubscriptionModel?.symbolPosition == 1) String.format("$currency%.2f ", 0.0) else String.format("%.2f$currency ", 0.0)
        findViewById<HWTextView>(R.id.packageRateValue).text = rate

        // The !! in the first branch cannot fail: symbolPosition == 1 is true only when the model
        // is non-null. If the model is null, the second branch formats a null argument, which the
        // formatter prints as "null".
        allAppliedValue =
            if (selectedSubscriptionModel?.symbolPosition == 1) {
                String.format("$currency%.2f ", selectedSubscriptionModel?.totalPrice!!.toDouble())
            } else {
                String.format("%.2f$currency ", selectedSubscriptionModel?.totalPrice?.toDouble())
            }
        findViewById<HWTextView>(R.id.packageAmount).text = allAppliedValue
        // discount is the difference between base and final price: base 120 and total 100 give
        // 20.0. With no model it is 0.0.
        val discount: Double =
            if (selectedSubscriptionModel != null) {
                selectedSubscriptionModel.baseTotalPrice.toDouble() - selectedSubscriptionModel.totalPrice
            } else {
                0.0
            }
        // At position 1, the minus sign is left out when the discount truncates to zero, so 0.5
        // shows as "$0.50 ". At other positions it is left out only for exactly 0.0, so 20.0 shows
        // as "-20.00$ ".
        findViewById<HWTextView>(R.id.totalIndividualTitle).text =
            if (selectedSubscriptionModel?.symbolPosition == 1) {
                if (discount.toInt() == 0) String.format("$currency%.2f ", discount) else String.format("-$currency%.2f ", discount)
            } else {
                if (discount == 0.0) String.format("%.2f$currency ", discount) else String.format("-%.2f$currency ", discount)
            }

        if (isFromEdit) {
            if (saleAmount > 0.0) {
            }
        }

        findViewById<HWTextView>(R.id.packagePriceValue).text = amount
        findViewById<ImageView>(R.id.packageArrowIcon).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.packageSummaryTitle).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.packageSummaryLayout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.packageSummaryArrowIcon).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.packageSummaryDiscount).visibility = View.VISIBLE
        // A tap on the service fee title opens its tooltip, which closes on the next touch or
        // after the timed dismissal.
        findViewById<HWTextView>(R.id.packageServiceTitle).setOnClickListener { view: View? -> showServiceFeeTooltip(view) }
    }

    /**
     * Each call sets the expanded flag and replaces the arrow's click listener. Passing false
     * means the next tap expands the promo row; passing true means it collapses.
     */
    override fun setPromoApplied(applied: Boolean) {
        promoInputExpanded = applied
        findViewById<ImageView>(R.id.promotionExpandedArrow).setOnClickListener { view: View? ->
            if (!promoInputExpanded) {
                findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput).requestFocus()
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(
                    findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput).findViewById<HWEditText>(R.id.hwEditTextView),
                    InputMethodManager.SHOW_IMPLICIT,
                )
                findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput)
                    .findViewById<HWEditText>(R.id.hwEditTextView)
                    .setOnEditorActionListener { _, actionId, event ->
                        if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                            presenter?.applyPromotionCode(
                                findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput)
                                    .findViewById<HWEditText>(R.id.hwEditTextView)
                                    .text
                                    .toString(),
                            )
                        }
                        false
                    }
                // Expanding also makes sure the package summary rows are visible before the input
                // appears.
                findViewById<ImageView>(R.id.packageArrowIcon).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.packageSummaryTitle).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.packageSummaryLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.packageSummaryArrowIcon).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.packageSummaryDiscount).visibility = View.VISIBLE
                promoInputHidden = false
                findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput).visibility = View.VISIBLE
                findViewById<HWTextView>(R.id.promotionApplyButton).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.promotionExpandedArrow).setImageResource(R.drawable.ic_arrow_up_blue)
                promoInputExpanded = true
            } else {
                findViewById<HWTextInputLayout>(R.id.paymentPromotionCodeInput).visibility = View.GONE
                findViewById<HWTextView>(R.id.promotionApplyButton).visibility = View.GONE
                findViewById<ImageView>(R.id.promotionExpandedArrow).setImageResource(R.drawable.ic_arrow_down_blue)
                promoInputExpanded = false
            }
        }
    }

    /**
     * Runs the default back handling, then swaps in the slide-out-right transition for leaving
     * this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun showSelectedLocation(
        selectedCity: String,
        selectedDistrict: String?,
    ) {
    }

    /**
     * The pay button is enabled exactly when active is true.
     */
    override fun setProgressVisible(active: Boolean) {
        findViewById<Button>(R.id.paymentButton).isEnabled = active
    }

    /**
     * The flag applies to the promo apply button, not the pay button.
     */
    override fun setButtonEnabled(active: Boolean) {
        findViewById<HWTextView>(R.id.promotionApplyButton).isEnabled = active
    }

    /**
     * Replaces the promo row with a back arrow. Tapping the arrow hides the discount, brings the
     * promo row back, collapses it through setPromoApplied(false) and tells the presenter to drop
     * the code.
     */
    override fun hideCardForm() {
        findViewById<LinearLayout>(R.id.webViewBack).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.promotionCodeNumberLayout).visibility = View.GONE
        findViewById<ImageView>(R.id.webViewBackArrow).setOnClickListener { view: View? ->
            findViewById<LinearLayout>(R.id.discountLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.webViewBack).visibility = View.GONE
            findViewById<LinearLayout>(R.id.promotionCodeNumberLayout).visibility = View.VISIBLE
            setPromoApplied(false)
            presenter?.removePromotionCode()
        }
    }

    /**
     * Forwards true to onDistanceSalesChanged and changes no view here.
     */
    override fun showBackNavigation() {
        presenter?.onDistanceSalesChanged(true)
    }

    /**
     * The text is not shown. The call only wires the save-card box so each change reaches
     * onSaveCardChanged.
     */
    override fun showRetryMessage(text: String) {
        findViewById<MaterialCheckBox>(R.id.saveCardBox).setOnCheckedChangeListener { _, isChecked ->
            presenter?.onSaveCardChanged(isChecked)
        }
    }

    /**
     * Each creation, including a re-creation after a configuration change, logs the page-view
     * events again and builds a new tooltip manager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        // statusBarColor takes effect only when the window draws the system bar backgrounds and
        // the status bar is not translucent, so both flags are set before the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_payment)
        initToolbar(hasParent = true, showMenuIcon = false)
        hideCustomerBottomNav()
        findViewById<AppCompatImageView>(R.id.customerTopBarSearch).visibility = View.GONE
        findViewById<HWTextView>(R.id.subtitle).visibility = View.VISIBLE
        findViewById<HWTextView>(R.id.subtitle).text = resources.getString(R.string.payment_subtitle)
        Insider.Instance.tagEvent("buy_session_package_viewed").build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            .track("buy_session_package_viewed")
        Insider.Instance.tagEvent("pf_payment_page_open").build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            .track("pf_payment_page_open")
        EventTracker.trackPfPaymentPageOpen()
        selectCustomerTab(-1)
        tooltipManager = ToolTipsManager()
        EventTracker.trackScreenView("Payment")
    }

    /**
     * Tells Adjust the session is paused. onResume makes the matching call.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    /**
     * The menu is cleared before inflating because this runs each time the menu is prepared.
     * Without the clear, its items would be added again every time.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        menuInflater.inflate(R.menu.home_setting_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Tells Adjust the session has resumed, pairing with the call in onPause.
     */
    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Shows the fee tooltip anchored to packageServiceTitle inside packageDiscountDetail and sets
     * the flag that dispatchTouchEvent checks. A main-thread runnable closes it after 6000 ms.
     * Each call posts its own runnable, and none is cancelled when a touch closes the tooltip
     * first.
     */
    private fun showServiceFeeTooltip(view: View?) {
        serviceFeeTooltipShown = true
        val builder =
            ToolTip.Builder(
                this,
                findViewById<HWTextView>(R.id.packageServiceTitle),
                findViewById<RelativeLayout>(R.id.packageDiscountDetail),
                getResource().getString(R.string.payment_service_fee_tooltip),
                4,
            )
        builder.setAlign(0)
        builder.setBackgroundColor(resources.getColor(R.color.colorButton50Trans))
        builder.setGravity(0)
        builder.setTextAppearance(R.style.TooltipTextAppearance)
        tooltipManager?.show(builder.build())
        val runnable =
            Runnable {
                dismissServiceFeeTooltip()
            }

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(runnable, 6000)
    }

    /**
     * Closes whichever tooltip the manager has anchored to the service fee title. The flag is left
     * as it is.
     */
    private fun dismissServiceFeeTooltip() {
        tooltipManager?.findAndDismiss(findViewById<HWTextView>(R.id.packageServiceTitle))
    }

    /**
     * Works like the service fee tooltip, but is anchored to exchangeRateValue inside
     * packageTotalIndividual and shows the text passed in from showPriceInfo. It also closes after
     * 6000 ms or on the next touch.
     */
    private fun showExchangeRateTooltip(
        view: View?,
        exchangeRateInfo: String,
    ) {
        exchangeRateTooltipShown = true
        val builder =
            ToolTip.Builder(
                this,
                findViewById<HWTextView>(R.id.exchangeRateValue),
                findViewById<RelativeLayout>(R.id.packageTotalIndividual),
                exchangeRateInfo,
                4,
            )
        builder.setAlign(0)
        builder.setBackgroundColor(resources.getColor(R.color.colorButton50Trans))
        builder.setGravity(0)
        builder.setTextAppearance(R.style.TooltipTextAppearance)
        tooltipManager?.show(builder.build())
        val runnable =
            Runnable {
                dismissExchangeRateTooltip()
            }

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(runnable, 6000)
    }

    /**
     * Closes the tooltip anchored to exchangeRateValue. exchangeRateTooltipShown stays set until
     * dispatchTouchEvent clears it.
     */
    private fun dismissExchangeRateTooltip() {
        tooltipManager?.findAndDismiss(findViewById<HWTextView>(R.id.exchangeRateValue))
    }
}
