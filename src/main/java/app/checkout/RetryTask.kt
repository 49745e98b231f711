/*
 * Change-psychologist dialog listener whose replan action sends the held subscription to payment
 * methods, checking saved credentials first when the user qualifies. The video-call action does
 * nothing.
 */
package app.checkout

import app.dialog.ChangePsychologistDialog
import app.model.SelectedSubscriptionModel

class RetryTask(
    private val presenter: SubscriptionPresenter,
    private val subscription: SelectedSubscriptionModel
) : ChangePsychologistDialog.ChangePsychologistActionListener() {
    override fun onVideoCall() {}

    override fun onReplan() {
        val usbsAvailable = presenter.userManager.getUser()?.usbsAvailable == true
        val isProvider = usbsAvailable && presenter.userManager.getUser()?.currentProviderTypeId?.toInt() == 3

        // Only a user with usbsAvailable true and provider type id 3 goes through the credentials
        // request. Every other user sees payment methods straight away.
        if (!usbsAvailable || !isProvider) {
            presenter.view?.showPaymentMethods(subscription, "")
        } else {
            // A saved result shows payment methods and an unsaved one opens the retry dialog. A
            // failure leaves the view unchanged.
            presenter.request(
                presenter.service.getUsbsCredentials(),
                { result ->
                    if (result.isSaved) {
                        presenter.view?.showPaymentMethods(subscription, "")
                    } else {
                        presenter.showRetryDialog(subscription, "")
                    }
                },
                { _, _ -> }
            )
        }
    }
}
