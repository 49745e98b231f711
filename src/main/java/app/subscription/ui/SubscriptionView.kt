/*
 * Declares the screen calls the subscription presenter makes: progress, pix-only or card-only
 * modes, the plan list and the two checkouts.
 */
package app.subscription.ui

import app.base.view.AlertDialogView
import app.model.ProcessingCurrencyModel
import app.model.PackageDetailModel
import app.model.SelectedSubscriptionModel

interface SubscriptionView : AlertDialogView {

    /**
     * The presenter passes true after a successful load and false on error or before a reload.
     */
    fun setProgressVisible(isVisible: Boolean)

    fun showPixOnly()

    fun openPixCheckout(
        selectedSubscription: SelectedSubscriptionModel,
        promotionCode: String,
        pixEnabled: Boolean
    )

    fun openCardCheckout(
        selectedSubscription: SelectedSubscriptionModel,
        promotionCode: String
    )

    fun showCardOnly()


    /**
     * Currency symbol, code and image describe one currency: the selected one or, failing that,
     * the first.
     */
    fun showSubscriptionOptions(
        descriptions: List<String>,
        options: ArrayList<PackageDetailModel>,
        currencySymbol: String,
        selectedCurrencyCode: String,
        selectedCurrencyImageUrl: String,
        currencies: ArrayList<ProcessingCurrencyModel>,
        selectedCurrencyId: Int,
        packagesDetail: ArrayList<Detail>
    )
}
