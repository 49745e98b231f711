/*
 * Dialog listener whose replan sends a user with usbsAvailable and provider type 3 into a
 * credentials request handled by ResetResultHandler and ResetErrorIgnorer; any other user goes
 * straight to payment methods with no promotion code.
 */
package app.checkout

import app.dialog.ChangePsychologistDialog.ChangePsychologistActionListener
import app.model.SelectedSubscriptionModel

class PromotionCheckoutCallback(
  private val presenter: SubscriptionPresenter,
  private val selectedSubscription: SelectedSubscriptionModel
) : ChangePsychologistActionListener() {
  override fun onVideoCall() { /* no action */
  }

  override fun onReplan() {
    val user = presenter.userManager.user
    if (user?.usbsAvailable == true) {
      // A null user or provider type makes this comparison false, so that user falls through to
      // payment methods.
      if (presenter.userManager.user?.currentProviderTypeId?.toInt() == 3) {
        presenter.request(
          presenter.service.getUsbsCredentials(),
          ResetResultHandler(presenter, selectedSubscription),
          ResetErrorIgnorer
        )
        // Returning here keeps the payment-method screen from opening alongside the credentials
        // request.
        return
      }
    }
    presenter.view?.showPaymentMethods(selectedSubscription, "")
  }
}
