/*
 * Declares the calls a checkout presenter makes on its screen. They show a chosen subscription
 * with a promotion code, show currency choices with their package options and processing
 * currencies, and open either the Pix checkout or the regular payment-method flow.
 */
package app.checkout

import app.base.view.AlertDialogView
import app.model.PackageDetailModel
import app.model.ProcessingCurrencyModel
import app.model.SelectedSubscriptionModel

interface CheckoutView : AlertDialogView {
  fun showSelectedSubscription(
    selectedSubscription: SelectedSubscriptionModel,
    promotionCode: String
  )

  fun showCurrencyOptions(
    descriptions: List<String>,
    options: ArrayList<PackageDetailModel>,
    currencySymbol: String,
    selectedCurrencyCode: String,
    selectedCurrencyImageUrl: String,
    currencies: ArrayList<ProcessingCurrencyModel>,
    selectedCurrencyId: Int
  )

  /**
   * pixEnabled is shown here exactly as the caller passes it; PixCheckoutCallback supplies the
   * presenter's renewable flag.
   */
  fun showPixCheckout(selectedSubscription: SelectedSubscriptionModel, promotionCode: String, pixEnabled: Boolean)
  fun showPaymentMethods(selectedSubscription: SelectedSubscriptionModel, promotionCode: String)
}
