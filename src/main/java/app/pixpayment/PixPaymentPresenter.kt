/*
 * Drives a Pix payment screen: it shows a payment code and QR image, counts down their validity
 * once per second, and reacts to the payment outcome. onAttach registers this presenter with the
 * chat manager for the current provider's receiver, then starts the countdown and shows the code.
 * The view then calls regenerateCode, showExpiredDialog, handlePixResult or onPaymentSuccess.
 * Payment results pushed through the chat listener reach the view via onPixPaymentResult, and the
 * other listener callbacks do nothing. The code, the QR image and the timer are mutable state
 * shared between attaching and regeneration.
 */
package app.pixpayment

import android.content.Context
import android.os.CountDownTimer
import app.analytics.ChatManager
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.dialog.ChangePsychologistDialog
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.model.LocalReceiver
import app.model.Message2
import app.model.MessageSocketModel
import app.model.PixPaymentResultResponse
import app.model.StripePaymentRequest
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity.SlideDirection
import presenter.BasePresenter

class PixPaymentPresenter(
    service: ApiService,
    private val context: Context?,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private var expirationTime: Int,
    private var qrCode: String,
    private var code: String,
    private val isGift: Boolean,
    private val sessionPackageId: Long,
    private val campaignId: Long?,
    private val packageType: Int,
    private val calculatedAmount: Double,
    private val currency: String
) : BasePresenter<PixPaymentView>(service) , ChatManager.ChatListener {

    /**
     * expirationTime is treated as seconds here; the timer is built once with that full duration
     * and reused for every restart.
     */
    private var timer: CodeCountdownTimer =
        CodeCountdownTimer(expirationTime * 1000L)
    private var remainingMillis: Long = expirationTime.toLong()

    /**
     * Ticks every second on Android's CountDownTimer; onFinish reports zero explicitly so the view
     * always reaches the expired state.
     */
    inner class CodeCountdownTimer(remainingTimeInMillis: Long) :
        CountDownTimer(remainingTimeInMillis, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            remainingMillis = millisUntilFinished
            updateTimerText(millisUntilFinished)
        }

        override fun onFinish() {
            updateTimerText(0)
        }
    }

    /**
     * Formats milliseconds as mm:ss by truncating to whole seconds, e.g. 125000 ms gives 125 s,
     * then 2 minutes and 5 seconds, shown as "02:05". The flag passed to the view is true only at
     * exactly zero.
     */
    private fun updateTimerText(millisUntilFinished: Long) {
        val totalSeconds = millisUntilFinished / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        val timeString = String.format("%02d:%02d", minutes, seconds)
        view?.showRemainingTime(timeString, millisUntilFinished == 0L)
    }

    override fun onAttach(firstAttach: Boolean) {
        // Picks the receiver whose id matches the user's current provider id. If none matches, or
        // the user or provider id is null, no listener is registered and Pix results from the chat
        // channel never arrive here.
        val receiver = chatManager.getReceivers().firstOrNull() { it.id == userManager.user?.currentProviderId?.toLong() }
        receiver?.let {
            chatManager.registerListener(it, this)
        }

        // start() runs from the full duration each time, so a repeated attach restarts the
        // countdown instead of resuming it.
        timer.start()
        view?.showPixCode(code, qrCode)
    }

    /**
     * Requests a new Pix charge with the same package, campaign and gift flag, with the loading
     * indicator shown while the call runs.
     */
    fun regenerateCode() {
        val requestModel = StripePaymentRequest(sessionPackageId, campaignId, isGift)
        execute(
            service.createPixPayment(requestModel),
            { response ->
                code = response.code
                qrCode = response.qrCodeImageUrl
                // Restarts from the original expirationTime; no expiry value from the response is
                // used.
                timer.start()
                view?.showPixCode(code, qrCode)
            },
            showLoading = true
        )
    }

    fun onPaymentSuccess(transaction_id: String?, fp_transaction_id: String?) {
        // Gift purchases only show the success state; analytics tracking and the success screen
        // apply to non-gift purchases alone.
        if (isGift) {
            view?.showSuccess()
        }else{

            // A null transaction id is tracked as an empty string.
            EventTracker.trackTpPaymentSuccess(
                packageType,
                transaction_id ?: "",
                calculatedAmount,
                currency
            )

            view?.let {
                it.openInformSuccessActivity(
                    enterAnim = R.anim.slide_in_left,
                    exitAnim = R.anim.slide_out_left,
                    transactionAnim = SlideDirection.SLIDE_RIGHT,
                    text = view?.resources?.getString(R.string.payment_inform_success_text)
                )
            }
        }
    }

    override fun onStart(firstStart: Boolean) {

    }

    override fun onStop() {

    }

    fun handlePixResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {
        // Status "A" offers a route to customer support. Any other status shows a plain info
        // dialog with the server message and a single OK button.
        if (pixPaymentResultResponseModel.paymentStatus == "A") {
            view?.let {
                it.showPsyChangeAlertDialog(
                    view?.resources?.getString(R.string.alert_button_error) ?: "",
                    pixPaymentResultResponseModel.message ?: "",
                    cancelButtonText = view?.resources?.getString(R.string.profile_update_options_cancel_text),
                    liveButtonText = view?.resources?.getString(R.string.live_help),
                    dialogActionListener = object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                        override fun onPositive() {
                            // Without a customer service account on the user manager the positive
                            // button does nothing. The non-null assertion on user requires a
                            // logged-in user at this point.
                            val customerSupport = userManager.customerService
                            if (customerSupport != null) {
                                val customerSupportReceiver = LocalReceiver(customerSupport)
                                chatManager.addReceiver(
                                    userManager.user!!.userId,
                                    customerSupportReceiver,
                                    isCustomerSupport = true
                                )
                                chatManager.setActiveReceiver(
                                    customerSupportReceiver,
                                    customerSupportReceiver.id
                                )

                                // Reads the receiver list again after adding, so the automated
                                // message targets the entry the chat manager holds, matched by id.
                                val receiver = chatManager.getReceivers().firstOrNull { receiver ->
                                    val currentSupport = userManager.customerService
                                    currentSupport != null && receiver.id == currentSupport.id
                                }
                                receiver?.let {
                                    view?.showAutomatedMessage(it, "")
                                }
                            }
                        }

                        override fun onCancel() {
                            view?.showError()
                        }
                    }
                )

            }
        }else{
            view?.let {
                it.showAlertDialogInfo(
                    view?.resources?.getString(R.string.alert_button_error),
                    pixPaymentResultResponseModel.message ?: "",
                    null,
                    view?.resources?.getString(R.string.logout_alert_dialog_positive_button_text_ok),
                    null,
                    object : MessageDialog2.DialogActionListener() {}
                )
            }
        }
    }

    /**
     * Shown when the countdown has run out: the positive button fetches a fresh code through
     * regenerateCode, and declining shows the error state.
     */
    fun showExpiredDialog() {
        view?.let {
            it.showAlertDialogAction(
                title = view?.resources?.getString(R.string.alert_button_text) ?: "",
                message = "O código Pix expirou. Solicite um código novamente.",
                positiveButtonText = "Atualizar código",
                negativeButtonText = view?.resources?.getString(R.string.appointments_no_session_found_alert_dialog_negative_button_text),
                dialogActionListener = object : MessageDialog.MessageActionListener() {
                    override fun onNegative() {
                        view?.showError()
                    }

                    override fun onPositive() {
                        regenerateCode()
                    }

                }
            )
        }
    }
    private fun showPixResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {
        view?.showPixResultMessage(pixPaymentResultResponseModel)
    }

    /**
     * This and the following chat callbacks are required by ChatManager.ChatListener but are
     * ignored by this screen.
     */
    override fun onConnectionStatusChanged(connectionStatus: Boolean) {
    }

    override fun onMessageReceived(message: MessageSocketModel) {
    }

    override fun onMessageSent(message: Message2) {
    }

    override fun onMessageFailed(message: Message2) {
    }

    override fun onMessageUpdated(message: MessageSocketModel) {
    }

    override fun onUnreadCountChanged(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {
    }

    override fun onMessagesReceived(messages: List<MessageSocketModel>) {
    }

    /**
     * Entry point for Pix results pushed over the chat connection; each one is forwarded to the
     * view unchanged.
     */
    override fun onPixPaymentResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {
        showPixResult(pixPaymentResultResponseModel)
    }
}
