/*
 * Drives the checkout for a selected package. It shows the package and price, turns a promotion
 * code into discount and campaignId, and collects the billing name, city and country. Submitting
 * charges originalPrice minus discount with the current campaignId. Pix asks the server for a code
 * right away, while a card payment first validates the three fields and saves them, and only then
 * creates the Stripe checkout whose URL the view loads. Without a selected package, no promotion
 * request or payment is sent.
 */
package app.payment2

import analytics.NetworkModule2
import android.content.Context
import android.text.TextUtils
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.dialog.MessageDialog2
import app.model.ApplyPromotionCodeRequest
import app.model.ApplyPromotionCodeResponse
import app.model.SaveCustomerInvoicingInfoRequestModel
import app.model.SelectedSubscriptionModel
import app.model.StripePaymentRequest
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import presenter.BasePresenter

/**
 * The Stripe checkout: the package summary, a promotion code, the billing name, city and country
 * (kept as the customer's invoicing details), then the Stripe page in the view, or a Pix code when
 * Pix is chosen.
 */
class PaymentPresenter(
    service: ApiService,
    context: Context?,
    private val userManager: UserManager,
    val selectedSubscriptionModel: SelectedSubscriptionModel?,
    private val promotionCodeFirstPurchase: String,
    private val fromGift: Boolean,
    private val pixEnabled: Boolean
) : BasePresenter<PaymentView>(service) {

    /**
     * The package total as a double, or 0.0 without a package. Every discount and total is
     * computed from this fixed value.
     */
    private val originalPrice = selectedSubscriptionModel?.totalPrice?.toDouble() ?: 0.0
    private var discount: Double = 0.0
    /**
     * Null while no promotion applies, and goes into every payment request.
     */
    private var campaignId: Long? = null
    private var promotionCode: String = ""
    private var cardName: String = ""
    private var city: String = ""
    private var countryName: String = ""
    /**
     * These flags change only when the matching validate method runs, so submitPayment runs all
     * three before it reads them.
     */
    private var nameValid = false
    private var cityValid = false
    private var countryValid = false

    override fun onAttach(firstAttach: Boolean) {
        view?.showPaymentMethods(pixEnabled, selectedSubscriptionModel)
        selectedSubscriptionModel?.let {
            view?.showSubscriptionDetails(
                it.name, "x " + it.weekCount, it.weeklyPrice.toDouble().toString() + " " + it.currencySymbol,
                discount, it, it.currencySymbol
            )
            view?.showPriceBreakdown(originalPrice, discount, it.currencySymbol, it)
            view?.showTotalAmount(originalPrice, it.currencySymbol)
        }
        // A code passed in for a first purchase is applied on open, without the user typing it.
        if (promotionCodeFirstPurchase != "") {
            applyPromotion(promotionCodeFirstPurchase)
        }
        // The billing details saved with an earlier checkout fill the form.
        requestSilently(service.getCustomerInvoicingInfo(), { info ->
            info.data?.let { view?.showBillingAddress(it.nameSurname, it.city, it.country) }
        }, showGenericError = false)
    }

    override fun onStart(firstStart: Boolean) {}

    override fun onStop() {}

    fun setCardName(cardName: String) {
        this.cardName = cardName
    }

    fun setCity(city: String) {
        this.city = city
    }

    fun setCountryName(countryName: String) {
        this.countryName = countryName
    }

    fun validateName() {
        // A name of only spaces is invalid.
        nameValid = cardName.isNotBlank()
        if (nameValid) view?.clearNameError()
        else view?.showMessage(view?.resources2?.getString(R.string.payment_card_name_error_message).orEmpty())
    }

    fun validateCity() {
        cityValid = city.isNotBlank()
        if (cityValid) view?.clearCityError()
        else view?.showWarningMessage(view?.resources2?.getString(R.string.payment_city_error_message).orEmpty())
    }

    fun validateCountry() {
        // Unlike name and city, a blank country shows no message. It only blocks the card payment.
        countryValid = countryName.isNotBlank()
    }

    /**
     * Keeps the typed code; the apply button is enabled only while a code is entered.
     */
    fun applyPromotionCode(promotionCode: String) {
        this.promotionCode = promotionCode
        view?.clearPromotionCodeError()
        view?.setSubmitEnabled(!TextUtils.isEmpty(promotionCode))
    }

    fun applyPromotion(promotionCode: String) {
        this.promotionCode = promotionCode
        // The code is stored even without a package, but then no request is made.
        val subscription = selectedSubscriptionModel ?: return
        val request = ApplyPromotionCodeRequest(userManager.user.userId, promotionCode, subscription.weekCount, fromGift)
        // The client platform and version are set on NetworkModule2 before the request.
        NetworkModule2.clientPlatform = "0"
        NetworkModule2.clientVersion = "3.2.0"
        execute(service.applyPromotionCode(request), {
            // A percentage is taken from the original price, so applying a code again never
            // compounds.
            discount = when (it.promotionType) {
                // An unparsable value counts as 0.0. For example, AMOUNT with "50" gives 50.0.
                // PERCENTAGE with "20" on a 200.0 total gives 200.0 × 20 / 100 = 40.0.
                ApplyPromotionCodeResponse.PromotionType.AMOUNT -> it.value.toDoubleOrNull() ?: 0.0
                ApplyPromotionCodeResponse.PromotionType.PERCENTAGE -> originalPrice * (it.value.toDoubleOrNull() ?: 0.0) / 100
            }
            campaignId = it.promotionId
            // After success, the apply button is disabled and the inputs are cleared.
            view?.setSubmitEnabled(false)
            view?.showSubscriptionPicker()
            view?.showPriceBreakdown(originalPrice, discount, subscription.currencySymbol, subscription)
            view?.setCouponApplied(true)
            view?.clearInputs()
        }, errorHandler = { _, errorModel ->
            view?.setSubmitEnabled(false)
            view?.showErrorMessage(errorModel?.displayMessage ?: "")
        }, showLoading = false)
    }

    /**
     * Removes the applied promotion: the next request carries no campaign.
     */
    fun resetPrice() {
        discount = 0.0
        campaignId = null
        selectedSubscriptionModel?.let { view?.showPriceBreakdown(originalPrice, discount, it.currencySymbol, it) }
        // The apply button comes back only if the stored code is non-empty.
        view?.setSubmitEnabled(!TextUtils.isEmpty(promotionCode))
    }

    /**
     * Pix asks for a code and opens the Pix screen. A card payment needs the billing name, city and
     * country; they are saved as the invoicing details and the Stripe page opens.
     */
    fun submitPayment(pixSelected: Boolean) {
        val subscription = selectedSubscriptionModel ?: return
        val request = StripePaymentRequest(subscription.optionId, campaignId, fromGift)
        // The tracked value and the Pix amount are both originalPrice minus discount, for example
        // 200.0 − 40.0 = 160.0.
        EventTracker.trackBeginCheckout(subscription, promotionCode, originalPrice - discount)
        NetworkModule2.clientPlatform = "0"
        NetworkModule2.clientVersion = "3.2.0"
        // Pix skips both the billing validation and the invoicing save.
        if (pixSelected) {
            // The view stays inactive until the request returns, and is reactivated on success and
            // on error alike.
            view?.setActive(false)
            execute(service.createPixPayment(request), {
                view?.setActive(true)
                view?.showPixPayment(
                    it.expirationTime, it.code, it.qrCodeImageUrl, fromGift, subscription.optionId, campaignId,
                    subscription.weekCount, originalPrice - discount, subscription.currencyCode
                )
            }, errorHandler = { _, _ -> view?.setActive(true) })
            return
        }
        validateName()
        validateCity()
        validateCountry()
        // All three validators run before this check, so every failing field shows its message at
        // once, not only the first.
        if (!nameValid || !cityValid || !countryValid) return
        view?.setActive(false)
        execute(
            service.saveCustomerInvoicingInfo(SaveCustomerInvoicingInfoRequestModel(cardName, "", "", city, countryName, true)),
            {
                // The Stripe checkout is created only after the invoicing details are saved. A
                // failure at either step reactivates the view and opens nothing.
                execute(service.createStripeCheckout(request), { url ->
                    view?.setActive(true)
                    view?.showContent(url)
                }, errorHandler = { _, _ -> view?.setActive(true) })
            },
            errorHandler = { _, _ -> view?.setActive(true) }
        )
    }

    /**
     * The Stripe page reported success: a gift shows its own success screen, a package the
     * payment success message.
     */
    fun confirmPayment(conversionApiPurchaseId: String) {
        val subscription = selectedSubscriptionModel
        // Purchase success is tracked only when a package is known, but the success screen is
        // shown either way.
        if (subscription != null) {
            EventTracker.trackTpPaymentSuccess(subscription.weekCount, conversionApiPurchaseId, originalPrice - discount, subscription.currencyCode)
        }
        if (fromGift) {
            view?.showGiftSuccess()
        } else {
            view?.openInformSuccessActivity(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                text = view?.resources2?.getString(R.string.payment_inform_success_text)
            )
        }
    }

    /**
     * The Stripe page reported an error: the payment error is shown, and confirming it returns to
     * the form.
     */
    fun scheduleDelayedNotify() {
        EventTracker.trackPurchaseError("")
        // resources2 is read from the view inside apply, so nothing is shown without a view.
        view?.apply {
            showAlertDialogInfo(
                resources2.getString(R.string.alert_button_error),
                resources2.getString(R.string.payment_error_message),
                positiveButtonText = resources2.getString(R.string.payment_alert_dialog_positive_button_text),
                dialogActionListener = object : MessageDialog2.DialogActionListener() {
                    // The dialog cannot be cancelled, so confirming is the only way out, and
                    // confirming navigates back.
                    override fun onConfirm() {
                        view?.navigateBack()
                    }
                },
                isCancelable = false
            )
        }
    }
}
