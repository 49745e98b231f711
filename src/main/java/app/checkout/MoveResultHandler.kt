/*
 * Success callback for the credentials request. It sends the held subscription on to payment
 * methods or to the retry dialog, passing the presenter's promotion code.
 */
package app.checkout

import app.model.GetUsbsCredentialsResponseModel
import app.model.SelectedSubscriptionModel

class MoveResultHandler(
    private val presenter: SubscriptionPresenter,
    private val subscription: SelectedSubscriptionModel
) : (GetUsbsCredentialsResponseModel) -> Unit {
    fun onResult(result: GetUsbsCredentialsResponseModel) {
        // The promotion code is read when the result arrives, not when the handler is built.
        if (result.isSaved) {
            presenter.view?.showPaymentMethods(subscription, presenter.promotionCode)
        } else {
            presenter.showRetryDialog(subscription, presenter.promotionCode)
        }
    }

    override fun invoke(result: GetUsbsCredentialsResponseModel) {
        onResult(result)
    }
}
