/*
 * Drives the provider home screen by turning lifecycle callbacks and user actions into API
 * requests and view updates. On start it shows progress and applies stored settings to a shared
 * client object. It then chains a dashboard request into a user-info request and hands both
 * results to the view. When built from registration, it also requests provider capacity and
 * finishes the view on either outcome. Referral codes are parsed, kept in refCode and sent as
 * capacity settings, with the outcome reported back to the view. The isRefreshPending flag, set
 * from user info, makes later resumes show the rating prompt.
 */
package app.dashboard

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import analytics.NetworkModule2.HeaderStore as ApiClient
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.MessageDialog2
import app.model.CustomerCapacityModel
import app.model.LocalReceiver
import app.model.ProviderDashboardResponseModel
import app.model.UserManager
import com.mivabex.R
import java.util.Locale
import java.util.Timer
import presenter.BasePresenter

class HomePresenter(
    service: ApiService,
    private val context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val isFirstOpen: Boolean,
    private val fromRegister: Boolean,
    private val chatManager: ChatManager,
    private var isTrialAppointmentSet: Boolean,
    private var isApproachingAppointmentEnable: Boolean,
    private var hasSuggested: Boolean
) : BasePresenter<HomeView>(service) {
    private var refreshTimer: Timer? = null
    private var isRefreshPending = false
    private var refCode = 0
    private var displayText = ""

    /**
     * Every start runs configureApi, so the dashboard chain starts each time; the capacity request
     * is made in addition only when fromRegister is true, and both paths can call finishView.
     */
    override fun onStart(firstAttach: Boolean) {
        view?.showProgress()
        configureApi()

        if (fromRegister) {
            requestCompletable(
                service.getProviderCapacity(),
                onSuccess = { response ->
                    if (response.customerCapacityShouldBeRequested == true) {
                        // Both arguments are empty here, unlike applyReferralCode, which passes
                        // back the typed code.
                        view?.showReferralResult("", "")
                    }
                    view?.finishView()
                },
                onError = { _, _ ->
                    view?.finishView()
                }
            )
        }
    }

    override fun onResume(firstStart: Boolean) {
        // The first start is skipped; only later resumes with isRefreshPending set show the
        // prompt.
        if (!firstStart) {
            if (isRefreshPending) {
                view?.showRatingPrompt()
            }
        }
    }

    // Applies the stored API settings, then loads the dashboard and the user information
    fun configureApi() {
        // Each setting falls back twice: to the getString default when the key is absent, and to
        // the constant after the elvis only if getString still returns null; for example, no
        // stored languageKey on a German-locale device yields "de".
        val customUrl = sharedPreferences.getString("newUrl", "https://api.service.example") ?: "https://api.service.example"
        val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        ApiClient.apply {
            baseUrl = customUrl
            // The header joins the two parts with a hyphen, so "de" and "DE" give "de-DE".
            acceptLanguage = "$language-$country"
            clientPlatform = "0"
            clientVersion = "3.2.0"
        }

        // User info is requested only after the dashboard succeeds, so showUserInformation always
        // receives both models; a failure of either request still ends with finishView.
        requestObservable(
            service.getProviderDashboard(),
            onSuccess = { providerDashboardModel ->
                requestCompletable(
                    service.getUserInfo(),
                    onSuccess = { userInfoModel ->
                        view?.showUserInformation(providerDashboardModel, userInfoModel)
                        view?.finishView()
                        if (userInfoModel.providerInfo?.mandatoryNotificationPermission == true) {
                            // Nothing in this class resets the flag to false, so once set it stays
                            // set for the presenter's lifetime.
                            isRefreshPending = true
                        }
                        view?.showRatingPrompt()
                    },
                    onError = { _, _ ->
                        view?.finishView()
                    }
                )
            },
            onError = { _, _ ->
                view?.finishView()
            }
        )
    }

    override fun onStop() {
        // no-op
    }

    fun openTodaySessions() {
        view?.openListScreen("todaySessions")
    }

    fun openNewClients() {
        view?.openListScreen("newClients")
    }

    fun openSessionRequests() {
        view?.openListScreen("sessionRequests")
    }

    fun handleProviderDashboard(providerDashboardResponseModel: ProviderDashboardResponseModel) {
        // A receiver exists only when the closest session has a client id; the name falls back to
        // the id text, so id 42 with no username gives the name "42".
        val receiver: LocalReceiver? = providerDashboardResponseModel.closestSessionOfTheDay?.clientUserId?.let { clientId ->
            val cid = clientId.toLong()
            LocalReceiver(
                cid,
                providerDashboardResponseModel.closestSessionOfTheDay?.clientUsername ?: cid.toString(),
                null,
                "",
                LocalReceiver.Priority.High
            )
        }
        val r = receiver
        requestCompletable(
            service.getUserInfo(),
            onSuccess = { userInfoModel ->
                if (r != null) {
                    // A missing provider id is passed as 0L.
                    chatManager.addReceiver(userInfoModel.providerInfo?.id ?: 0L, r, true)
                }
                if (r != null) {
                    view?.showAppointment(r, "")
                }
            },
            onError = { _, _ ->
                // ignore
            }
        )
    }

    fun showProviderCapacityPopup() {
        // Each text is read through getResource and falls back to an empty string when the view or
        // resources are unavailable.
        view?.let {
            it.showAlertDialogInfo(
                view?.getResource()?.getString(R.string.alert_button_text) ?: "",
                view?.getResource()?.getString(R.string.providerCapacityPopupWarningMessage) ?: "",
                positiveButtonText = view?.getResource()?.getString(R.string.payment_alert_dialog_positive_button_text),
                dialogActionListener = object : MessageDialog2.DialogActionListener() {
                    override fun onConfirm() {
                    }
                }
            )
        }
    }

    fun applyReferralCode(refCode: String) {
        // Non-numeric input is passed back as typed before any request is made.
        this.refCode = refCode.toIntOrNull() ?: run {
            view?.showReferralResult(refCode, "")
            return
        }
        val customerCapacityModel = CustomerCapacityModel(this.refCode, null)
        requestCompletable(
            service.saveProviderSettings(customerCapacityModel),
            onSuccess = { view?.showReferralLimit(getRefCode()) },
            onError = { _, responseModel ->
                view?.showReferralResult(refCode, responseModel?.displayMessage ?: "")
            },
            isRetryAvailable = false
        )
    }

    fun getRefCode(): Int {
        return refCode
    }

    fun cancelTimer() {
        refreshTimer?.cancel()
        // Clearing the reference after cancelling means a repeated call finds null and does
        // nothing.
        refreshTimer = null
    }

    fun showNotificationPermissionAlert() {
        view?.let {
            val context = it.getContext()
            // The alert appears only when a context is available and the app's notifications are
            // currently disabled.
            if (context != null && !NotificationManagerCompat.from(context)
                    .areNotificationsEnabled()) {
                view?.let { alertView ->
                    alertView.showAlertDialogInfo(
                        view?.getResource()?.getString(R.string.alert_button_text) ?: "",
                        view?.getResource()?.getString(R.string.providerRemoteNotificationAlertTitle) ?: "",
                        positiveButtonText = view?.getResource()?.getString(R.string.video_call_permission_denied_dialog_positive_button_text),
                        dialogActionListener = object : MessageDialog2.DialogActionListener() {
                            override fun onConfirm() {
                                // Confirmation is handed back to the view, which decides what
                                // follows.
                                view?.onAlertConfirmed()
                            }
                        },
                        isCancelable = false
                    )
                }
            }
        }
    }

    fun openHomeScreen() {
        view?.openHomeScreen()
    }

}
