/*
 * Backs the psychologist's account screen. onStart chains three requests one after another and
 * shows their results only together. applyReferralCode checks the typed capacity and saves it. The
 * logout dialog leads to logout, which ends the session on the device through signOut whatever the
 * backend answers.
 */
package app.dashboard

import android.content.Context
import android.content.SharedPreferences
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.model.CustomerCapacityModel
import app.model.UserManager
import com.mivabex.R
import java.util.Timer
import presenter.BasePresenter

/**
 * Drives the psychologist's account screen: shows the profile with the weekly client capacity,
 * saves a new capacity and logs out.
 */
class DashboardPresenter(
    service: ApiService,
    private val context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager
) : BasePresenter<ReferralView>(service) {
    private var refreshTimer: Timer? = null

    /**
     * The dashboard, the user information and the capacity are shown together once all three
     * have arrived.
     */
    override fun onStart(firstStart: Boolean) {
        // Each request starts only after the one before it succeeds, so a failure at any step
        // leaves the screen without the profile.
        requestObservable(service.getProviderDashboard(), onSuccess = { providerDashboardModel ->
            requestCompletable(service.getUserInfo(), onSuccess = { userInfoModel ->
                requestCompletable(service.getProviderSettings(), onSuccess = { settings ->
                    view?.showProviderDashboard(providerDashboardModel, userInfoModel, settings.customerCapacity)
                })
            })
        })
    }

    /**
     * Saves the typed capacity; a refused one reopens the capacity dialog with the reason.
     */
    fun applyReferralCode(refCode: String) {
        // Text that is not a whole number, such as 12a or an empty field, shows the error with an
        // empty reason and sends nothing.
        val capacity = refCode.toIntOrNull() ?: run {
            view?.showReferralError(refCode, "")
            return
        }
        // The second field is sent as null. A refused save shows the server's displayMessage, or
        // an empty reason, and offers no retry.
        requestCompletable(
            service.saveProviderSettings(CustomerCapacityModel(capacity, null)),
            onSuccess = { view?.setLimit(capacity) },
            onError = { _, responseModel ->
                view?.showReferralError(refCode, responseModel?.displayMessage ?: "")
            },
            isRetryAvailable = false
        )
    }

    /**
     * A capacity of 0 takes no new clients, so the psychologist is warned.
     */
    fun onLimitReached() {
        view?.showAlertDialogInfo(
            view?.getResource()?.getString(R.string.alert_button_text),
            view?.getResource()?.getString(R.string.providerCapacityPopupWarningMessage) ?: "",
            positiveButtonText = view?.getResource()?.getString(R.string.payment_alert_dialog_positive_button_text),
            dialogActionListener = object : MessageDialog2.DialogActionListener() {}
        )
    }

    /**
     * A second call finds null and does nothing.
     */
    fun cancelTimer() {
        refreshTimer?.cancel()
        refreshTimer = null
    }

    fun showLogoutDialog() {
        view?.showAlertDialogAction(
            message = view?.getResource()?.getString(R.string.providerLogoutMessage) ?: "",
            positiveButtonText = view?.getResource()?.getString(R.string.logout_alert_dialog_positive_button_text_ok),
            negativeButtonText = view?.getResource()?.getString(R.string.logout_alert_dialog_negative_button_text),
            dialogActionListener = object : MessageDialog.MessageActionListener() {
                // Only the positive button is handled here.
                override fun onPositive() {
                    logout()
                }
            }
        )
    }

    /**
     * The session ends on this device whether or not the backend answers.
     */
    private fun logout() {
        // Success and failure both end in signOut, which also dismisses the progress view, so no
        // generic error is shown.
        request(service.logout3(), { signOut() }, { _, _ -> signOut() }, showGenericError = false)
    }

    private fun signOut() {
        // The chat engine drops the user before the stored headers are cleared, and the logged-out
        // screen comes last.
        chatManager.setCurrentUser(null)
        view?.dismissProgress()
        NetworkModule2.clearHeaders()
        view?.showLoggedOut()
    }

    override fun onStop() {
    }
}
