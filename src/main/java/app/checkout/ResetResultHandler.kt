/*
 * Success callback for the credentials request. A saved result shows payment methods for the held
 * subscription; otherwise the retry dialog opens.
 */
package app.checkout

import app.model.GetUsbsCredentialsResponseModel
import app.model.SelectedSubscriptionModel

class ResetResultHandler(
    private val presenter: SubscriptionPresenter,
    private val subscription: SelectedSubscriptionModel
) : (GetUsbsCredentialsResponseModel) -> Unit {
    fun onResult(result: GetUsbsCredentialsResponseModel) {
        // Both branches pass an empty string, never the presenter's promotion code.
        if (result.isSaved) {
            presenter.view?.showPaymentMethods(subscription, "")
        } else {
            presenter.showRetryDialog(subscription, "")
        }
    }

    override fun invoke(result: GetUsbsCredentialsResponseModel) {
        onResult(result)
    }
}
