/*
 * Declares the screen operations a payment flow calls. These cover loading state, payment methods,
 * subscription and price details, totals, billing address, terms and input-error clearing, the Pix
 * payment display, and outcomes such as success, gift success and retry. It extends
 * AlertDialogView and redeclares hideKeyboard as an override, so implementers provide it through
 * this contract.
 */
package app.payment2

import android.text.Spanned
import app.base.view.AlertDialogView
import app.model.SelectedSubscriptionModel

interface PaymentView : AlertDialogView {

    fun showLoading()

    fun hideLoading()

    /**
     * selectedSubscriptionModel may be null here and in every other method that takes it, so
     * implementations must render without it.
     */
    fun showPaymentMethods(
        pixEnabled: Boolean,
        selectedSubscriptionModel: SelectedSubscriptionModel?
    )

    fun showSubscriptionDetails(
        subscriptionName: String,
        rate: String,
        amount: String,
        saleAmount: Double,
        selectedSubscriptionModel: SelectedSubscriptionModel?,
        currency: String
    )

    fun showPriceBreakdown(
        totalAmount: Double,
        promoAmount: Double,
        currency: String,
        selectedSubscriptionModel: SelectedSubscriptionModel?
    )

    /**
     * The total arrives as a raw Double with a separate symbol, while showSaleAmount takes an
     * already formatted string, so the implementation formats only the former.
     */
    fun showTotalAmount(totalAmount: Double, currencySymbol: String)

    fun showSaleAmount(saleAmount: String)

    fun showBillingAddress(nameSurname: String, city: String, country: String)

    fun showTermsContent(content: Spanned)

    fun setSubmitEnabled(active: Boolean)

    fun clearInputs()

    fun showErrorMessage(message: String)

    fun showWarningMessage(message: String)

    fun showSubscriptionPicker()

    override fun hideKeyboard()

    /**
     * expirationTime and campaignId are nullable, so the Pix display must cope with either being
     * absent.
     */
    fun showPixPayment(
        expirationTime: Int?,
        code: String,
        qrCode: String,
        isGift: Boolean,
        sessionPackageId: Long,
        campaignId: Long?,
        packageType: Int,
        calculatedAmount: Double,
        currency: String
    )

    fun clearCityError()

    fun showSubscriptionSummary(subscriptionName: String, rate: String, amount: String)

    fun showContent(content: String)

    fun showMessage(message: String)

    fun navigateBack()

    fun setCouponApplied(applied: Boolean)

    fun setActive(active: Boolean)

    fun showPaymentSuccess()

    fun showRetryMessage(message: String)

    fun clearPromotionCodeError()

    fun showGiftSuccess()

    fun clearNameError()
}
