/*
 * Dialog listener that, on replan, asks the presenter's current view to open Pix checkout for the
 * stored subscription with an empty promotion code.
 */
package app.checkout

import app.dialog.ChangePsychologistDialog.ChangePsychologistActionListener
import app.model.SelectedSubscriptionModel

class PixCheckoutCallback(
  private val presenter: SubscriptionPresenter,
  private val selectedSubscription: SelectedSubscriptionModel
) : ChangePsychologistActionListener() {
  override fun onVideoCall() { /* no action */
  }

  override fun onReplan() {
    presenter.view?.showPixCheckout(selectedSubscription, "", presenter.renewable)
  }
}
