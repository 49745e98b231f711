/*
 * Lists what the Pix payment presenter needs from its screen: the code and QR image, countdown
 * text, payment outcomes, errors and a hand-off to support chat.
 */
package app.pixpayment

import app.base.view.AlertDialogView
import app.model.LocalReceiver
import app.model.PixPaymentResultResponse

interface PixPaymentView : AlertDialogView {
    fun showPixCode(code: String, qrCode: String)
    fun showSuccess()
    fun showPixResultMessage(pixPaymentResultResponseModel: PixPaymentResultResponse)
    fun showError()
    fun showAutomatedMessage(localReceiver: LocalReceiver, automatedMessage: String)
    fun showRemainingTime(remainingTime: String, resendButtonEnabled: Boolean)
}
