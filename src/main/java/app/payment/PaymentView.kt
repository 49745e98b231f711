/*
 * Declares what a payment screen must show: sale amount, subscription summary, price breakdown,
 * card form or stored card, payment methods, promo items, cities and contract type. It extends
 * AlertDialogView, so one implementer also provides the shared dialogs, progress and navigation
 * methods. Callers pass some values as ready strings and others as raw Double amounts with
 * currency details.
 */
package app.payment

import android.text.Spanned
import app.base.view.AlertDialogView
import app.dialog2.BottomSheetItem
import app.model.SelectedSubscriptionModel
import consent.popup.ContractPresenter
import savedcards.PaymentItem

interface PaymentView : AlertDialogView {

    fun showSaleAmount(saleAmount: String)

    /**
     * These sit beside the inherited showProgress/dismissProgress and setProgressVisible, so an
     * implementer keeps several loading indicators in step.
     */
    fun showLoading()
    fun hideLoading()

    fun showInfoMessage(message: String)
    fun showErrorMessage(message: String)

    fun showPriceInfo(content: Spanned, currencyInfo: String, exchangeRateInfo: String)
    fun showDialogMessage(message: String)
    fun showNonSecureWarning(text: String, canPayNonSecure: Boolean)
    fun showRetryMessage(text: String)
    fun showBackNavigation()
    fun showPaymentSuccess()
    fun showSubscriptionSummary(subscriptionName: String, rate: String, amount: String)
    fun setButtonEnabled(active: Boolean)
    fun setProgressVisible(active: Boolean)

    fun showSelectedSubscription(selectedSubscriptionModel: SelectedSubscriptionModel?)

    fun resetForm()
    /**
     * Mixes display strings with the raw saleAmount Double and the cardNoValid flag.
     * selectedSubscriptionModel may be null, as in showSelectedSubscription.
     */
    fun showPaymentDetails(
        currency: String,
        subscriptionName: String,
        rate: String,
        amount: String,
        isServiceFeeShown: Boolean,
        isFromEdit: Boolean,
        cardNoValid: Boolean,
        saleAmount: Double,
        selectedSubscriptionModel: SelectedSubscriptionModel?
    )

    fun clearInputs()
    fun showCardForm()
    fun showStoredCard(content: String, storedCardId: Int, hasAnyInformation: Boolean)
    fun hideCardForm()
    fun setIcon(defaultIcon: Boolean, resourceId: Int)
    fun showEmptyCards()
    fun showWarningMessage(message: String)
    fun showMessage(message: String)
    fun showTermsDialog()

    fun showCancelled()
    fun updateView()

    fun showPaymentMethods(items: ArrayList<PaymentItem>)

    fun showCities(cities: ArrayList<BottomSheetItem>)

    fun showPromoItems(items: ArrayList<PaymentItem>)
    /**
     * Amounts come as Double with the currency symbol and an Int symbolPosition passed separately.
     * Placing the symbol is therefore left to the implementation, and showPriceBreakdown follows
     * the same pattern.
     */
    fun showTotalAmount(
        totalAmount: Double,
        currencySymbol: String,
        symbolPosition: Int
    )

    fun setPromoApplied(applied: Boolean)
    fun showSelectedLocation(selectedCity: String, selectedDistrict: String?)
    fun showPriceBreakdown(
        totalAmount: Double,
        promoAmount: Double,
        serviceFee: Double,
        currency: String,
        isServiceFeeShown: Boolean,
        symbolPosition: Int
    )

    fun showNoSubscription()

    fun showContractType(contractType: ContractPresenter.ContractType)
}
