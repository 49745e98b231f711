/*
 * Drives the appointment screen. On attach it loads the provider types available for a session,
 * maps each one to a ProviderTypesDetail and hands the list to the view. When a provider type is
 * picked, setProviderType first makes that provider current on the server. Only after that
 * succeeds does reloadUserInfo fetch user info and check how many sessions remain for the chosen
 * type. An appointment of type Session with no sessions left opens a chain of dialogs, which can
 * end in reserving a company-paid session; every other outcome shows the view's no-session dialog.
 */
package app.appointment

import analytics.NetworkModule2
import android.content.Context
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.ChangePsychologistDialog
import app.dialog.MessageDialog
import app.model.GetProviderTypesForSessionResponseModel
import app.model.SessionType
import app.model.SetCurrentProviderRequestModel
import app.model.UserManager
import app.pridezo.ProviderTypesDetail
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import presenter.BasePresenter
import java.util.Locale

class AppointmentPresenter2(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val context: Context?,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val appointmentType: SessionType
) : BasePresenter<AppointmentView2>(service) {

    /**
     * Keeps the mapped items from the most recent provider-type load. The view receives this same
     * list instance, so the list is cleared and refilled in place rather than replaced.
     */
    private val providerTypes: ArrayList<Any> = ArrayList()

    override fun onAttach(firstAttach: Boolean) {
        // The loading indicator is switched on before the request starts; nothing in this class
        // switches it off.
        view?.setLoadingVisible(true)
        loadProviderTypes()
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    /**
     * This reads userManager.user, so the user and its availableProviderTypes must already be
     * loaded when it is called.
     */
    fun setProviderType(providerTypeId: Int?, appointmentType: SessionType) {
        // Provider type 1 takes the first available provider, any other the one of type 3
        val providerId = if (providerTypeId == 1) {
            // This throws if availableProviderTypes is empty. A null providerId becomes 0.
            userManager.user.availableProviderTypes[0].providerId ?: 0
        } else {
            // first throws NoSuchElementException when no entry has providerTypeId 3. For example,
            // a providerTypeId of 2 or null also selects the type-3 entry.
            userManager.user.availableProviderTypes.first { it.providerTypeId == 3 }.providerId ?: 0
        }
        execute(
            deleteService.setCurrentProvider(
                SetCurrentProviderRequestModel(providerId)
            ),
            {
                // User info is reloaded only after the server accepts the new provider. A failure
                // is dropped silently by the empty error lambda.
                reloadUserInfo(providerTypeId, appointmentType)
            },
            { _, _ -> },
            false,
            false
        )
    }

    fun observeOnboarding(type: Int?) {
        load(deleteService.useNewOnboarding(), {
            // A null type falls back to 2.
            view?.showOnboarding(it, type ?: 2)
        })
    }

    private fun reloadUserInfo(providerTypeId: Int?, appointmentType: SessionType) {
        // The stored base URL is used, or the default when the key is missing or null. It is
        // written to the shared header store before the user-info request is issued.
        val url = sharedPreferences.getString("newUrl", "https://api.app.example") ?: "https://api.app.example"
        NetworkModule2.headerStore.baseUrl = url
        load(deleteService.getUserInfo(), {
            // The fresh user info is stored through the view before the session count is read.
            it.userInfo?.let { userInfo -> view?.updateAndStoreUserManager(userInfo) }
            // 0 is used when userInfo, the list, an entry matching the requested provider type or
            // the count is null.
            val remainingSession =
                it.userInfo?.availableProviderTypes?.firstOrNull { it.providerTypeId == providerTypeId }
                    ?.remainingSessionCount ?: 0
            // Example: with 0 remaining sessions and a Session appointment, the alert chain opens.
            // With 1 remaining, or any other SessionType, control goes to showNoSessionDialog.
            if (remainingSession < 1 && appointmentType == SessionType.Session) {
                view?.let { alertView ->
                    val message = alertView.getResource()
                        .getString(R.string.appointments_no_session_found_alert_dialog_message)
                    alertView.showAlertDialogAction(
                        title = "",
                        message = message,
                        positive = alertView.getResource()
                            .getString(R.string.appointments_no_session_found_alert_dialog_positive_button_text),
                        negative = alertView.getResource()
                            .getString(R.string.appointments_no_session_found_alert_dialog_negative_button_text),
                        listener = object : MessageDialog.MessageActionListener() {
                            override fun onPositive() {
                                // The enterprise flag is read from userManager when the button is
                                // pressed, not at the time of the request. A null user counts as
                                // not enterprise.
                                if (userManager.user?.isEnterpriseCustomer == true) {
                                    view?.showPsyChangeAlertDialog(
                                        title = view?.getResource()?.getString(R.string.enterprise_customer_dialog_title)
                                            ?: "",
                                        message = view?.getResource()?.getString(R.string.enterprise_customer_dialog_text)
                                            ?: "",
                                        positive = view?.getResource()?.getString(R.string.reserve_from_company),
                                        negative = view?.getResource()?.getString(R.string.buy_session_dialog_button),
                                        listener = object :
                                            ChangePsychologistDialog.ChangePsychologistActionListener() {
                                            // The video-call action of this dialog only reports an
                                            // error.
                                            override fun onVideoCall() {
                                                view?.showError()
                                            }

                                            override fun onReplan() {
                                                // The base URL is written to the header store again,
                                                // so the reservation request uses the same URL rule
                                                // as the user-info reload.
                                                val baseUrl =
                                                    sharedPreferences.getString(
                                                        "newUrl",
                                                        "https://api.app.example"
                                                    )
                                                        ?: "https://api.app.example"
                                                NetworkModule2.headerStore.baseUrl = baseUrl
                                                // Builds a tag such as "de-AT" from the stored
                                                // language and country, defaulting to the device
                                                // locale when a key is absent. "en" or "US" is used
                                                // only if the stored value itself is null.
                                                val locale =
                                                    "${sharedPreferences.getString("languageKey", Locale.getDefault().language)
                                                        ?: "en"}-${sharedPreferences.getString("countryKey", Locale.getDefault().country)
                                                        ?: "US"}"
                                                NetworkModule2.headerStore.acceptLanguage = locale
                                                // Fixed platform and version strings are written
                                                // alongside the locale before the reservation call.
                                                NetworkModule2.headerStore.clientPlatform = "0"
                                                NetworkModule2.headerStore.clientVersion = "3.2.0"
                                                execute(
                                                    deleteService.reserveCampaignSession(),
                                                    {
                                                        // Only a successful reservation opens the success
                                                        // screen. No error handler is passed here, and an
                                                        // unsuccessful result does nothing.
                                                        if (it.isSuccess) {
                                                            view?.openInformSuccessActivity(
                                                                enterAnim = R.anim.slide_in_left,
                                                                exitAnim = R.anim.slide_out_left,
                                                                transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                                                                text = view?.getResource()?.getString(
                                                                    R.string.payment_company_inform_success_text
                                                                )
                                                            )
                                                        }
                                                    }
                                                )
                                            }
                                        }
                                    )
                                } else {
                                    view?.showError()
                                }
                            }
                        }
                    )
                }
            } else {
                view?.showNoSessionDialog()
            }
        }, { _, _ -> })
    }

    private fun loadProviderTypes() {
        load(deleteService.getProviderTypesForSession(), {
            // Clearing first means repeated loads, such as re-attaching, replace the list instead
            // of appending duplicates.
            providerTypes.clear()
            providerTypes.addAll(it.map { it.toProviderTypeItem() })
            view?.showProviderTypes(providerTypes, appointmentType)
        }, { _, _ -> }, false, false)
    }

    /**
     * Wraps each response model in a ProviderTypesDetail, which is the form the view displays.
     */
    private fun GetProviderTypesForSessionResponseModel.toProviderTypeItem() =
        ProviderTypesDetail(this)
}
