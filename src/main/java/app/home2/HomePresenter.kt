/*
 * Builds the client home on each start from a chain of requests. The user info comes first, and
 * only its success starts the coming-sessions request and the review-status request. Banners load
 * independently of that chain. The coming sessions are sorted and put into appointments before the
 * appointment requests are fetched, so the pre-meeting callbacks always find the list already
 * filled. showRenewalDialog fetches the pricing again on every call, and the notification prompt
 * also runs once on a first start after a sign-in or registration.
 */
package app.home2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.OpenNotificationsDialog
import app.model.UserManager
import app.pridezo.AppointmentListItem
import com.mivabex.R

/**
 * The client home. Each start refetches the user, then the coming sessions (the home's list), the
 * pre-meeting suggestions (which decide what the home shows) and the review status (which decides
 * between the review and the renewal prompt); banners load beside them. The callbacks are the
 * classes of this package.
 */
class HomePresenter(
    service: ApiService,
    context: Context?,
    val prefs: SharedPreferences,
    val userManager: UserManager,
    chatManager: ChatManager,
    val uri: String?,
    val isFirstOpen: Boolean,
    private val fromRegister: Boolean
) : app.home.HomePresenter(service, context, prefs, userManager, chatManager, uri) {

    /**
     * Filled here and shown by the pre-meeting callbacks. It is cleared at every start, so items
     * from an earlier start never remain.
     */
    val appointments = ArrayList<AppointmentListItem>()
    var isSuggested = false

    override fun onStart(firstStart: Boolean) {
        // The content is shown at once, and the requests below fill it as their answers arrive.
        view?.showContent()
        appointments.clear()
        // If the user info fails, the error goes to ReloadErrorHandler and none of the dependent
        // requests are made.
        request(service.getUserInfo(), { userModel ->
            UserModelAction(this).invoke(userModel)
            // The coming sessions go into the list before the pre-meeting callbacks show it.
            requestSilently(service.getApproachingAppointments(50, 0), { coming ->
                coming.sortBy { it.appointmentDate }
                // The sessions are sorted by date first, so the list runs from the earliest one.
                // Each session is marked Approaching.
                appointments.addAll(coming.map { AppointmentListItem.AppointmentDetailItem(it, AppointmentListItem.AppointmentType.Approaching) })
                // The appointment requests are fetched in both outcomes of the coming-sessions
                // request. On failure, the list simply holds no coming sessions.
                requestSilently(service.getAppointmentRequests(), PreMeetResponseAction(this), PreMeetErrorAction(this))
            }, { _, _ -> requestSilently(service.getAppointmentRequests(), PreMeetResponseAction(this), PreMeetErrorAction(this)) })
            // This is sent beside the coming sessions, not after them, so the review or renewal
            // choice does not wait on the list. Its errors are ignored.
            requestSilently(service.getReviewStatus(), UserWaitStatusHandler(this), SilentErrorHandler)
        }, ReloadErrorHandler(this))
        // The banners do not depend on the user info, so they are requested in parallel with it.
        requestSilently(service.getBanners(), { view?.showBanners(it) }, SilentImageErrorHandler)
        if (firstStart) {
            // The link the screen was opened with is followed once; then, after a sign-in or a
            // registration, notifications are asked for when they are off.
            openUrl()
            if (isFirstOpen || fromRegister) showNotificationPermissionAlert()
        }
    }

    /**
     * The renewal prompt offers the package last bought, priced in the first currency of the
     * pricing page.
     */
    fun showRenewalDialog() {
        // A failed pricing request shows no dialog, because the dialog is built only in the
        // success callback.
        requestSilently(service.getPricing(null, null), { pricing ->
            val lastPackageSize = userManager.userProfile.availableProviderTypes
                .firstOrNull { it.providerTypeId == userManager.userProfile.currentProviderTypeId?.toInt() }
                ?.lastPurchasePackageSize
            // The package size comes from the available provider type whose providerTypeId equals
            // currentProviderTypeId as an Int. For example, a current type of 2 picks the entry
            // with id 2. With no current type or no match, the size is null and the dialog gets
            // none.
            view?.showRenewalAlertDialog(
                title = view?.resources2?.getString(R.string.home_renewal_dialog_title),
                message = view?.resources2?.getString(R.string.home_renewal_dialog_message) ?: "",
                positiveButtonText = view?.resources2?.getString(R.string.home_renewal_dialog_positive_button),
                negativeButtonText = view?.resources2?.getString(R.string.home_suggested_dialog_negative_button),
                dialogActionListener = ReaderLoadCallback(this, pricing),
                lastPurchasePackageSize = lastPackageSize?.toString()
            )
        }, SilentErrorHandler)
    }

    /**
     * Shown only while notifications are off. Accepting gives the marketing consent, then the
     * notification settings open if notifications are still off.
     */
    fun showNotificationPermissionAlert() {
        // Without an attached view there is no context, so nothing is shown.
        val context = view?.context ?: return
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) return
        view?.showOpenNotificationsAlertDialog(
            title = view?.resources2?.getString(R.string.openNotificationsAlertDialogTitle),
            message = view?.resources2?.getString(R.string.home_open_notifications_alert_dialog_message) ?: "",
            positiveButtonText = view?.resources2?.getString(R.string.openNotificationsAlertDialogPositiveButton),
            negativeButtonText = view?.resources2?.getString(R.string.new_version_negative_button),
            dialogActionListener = object : OpenNotificationsDialog.NotificationDialogListener() {
                override fun onPositiveClick() {
                    // The consent is sent first, and NotificationPermissionCheck runs only after
                    // it succeeds. A failure is ignored.
                    requestSilently(service.updateAdConsentStatus(true), NotificationPermissionCheck(this@HomePresenter), SilentErrorHandler)
                }

                // Declining leaves both the consent and the notification settings untouched.
                override fun onNegativeClick() {}
            }
        )
    }
}
