/*
 * Change-psychologist dialog listener whose replan action opens the Pix checkout for the held
 * subscription, with an empty code and the presenter's renewable flag.
 */
package app.checkout

import app.dialog.ChangePsychologistDialog
import app.model.SelectedSubscriptionModel

class UploadTask(
    private val presenter: SubscriptionPresenter,
    private val subscription: SelectedSubscriptionModel
) : ChangePsychologistDialog.ChangePsychologistActionListener() {
    override fun onVideoCall() {}

    override fun onReplan() {
        presenter.view?.showPixCheckout(subscription, "", presenter.renewable)
    }
}
