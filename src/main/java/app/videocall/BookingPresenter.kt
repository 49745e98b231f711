/*
 * Runs a session-attendance screen. The user picks a status, the matching reasons are loaded, one
 * reason is picked and the choice is confirmed; the same presenter also loads banners and routes
 * banner taps. The fields statusId, selectedReason and reasons are shared across these calls, so
 * loadReasons or setStatus must run before confirmStatus, and loadReasons must fill reasons before
 * selectReason indexes into it. Each network path first writes the language, platform and version
 * into the shared NetworkModule2 fields, then calls ApiService through requestSilently, whose
 * callbacks drive BookingView.
 */
package app.videocall

import analytics.NetworkModule2
import android.content.Context
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog2.BottomSheetItem
import app.model.SessionAttendanceReason
import app.model.SessionAttendanceStatusRequestModel
import app.model.SessionType
import app.model.UserManager
import presenter.BasePresenter
import java.util.Locale

class BookingPresenter(
    service: ApiService,
    private val context: Context?,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) :
    BasePresenter<BookingView>(service) {
    /**
     * 0 means no status has been chosen; while it stays 0, confirmStatus only hides the loading
     * state and sends nothing.
     */
    private var statusId = 0
    private var selectedReason: SessionAttendanceReason? = null
    /**
     * Keeps the order passed to showReasons, so a bottom-sheet position maps straight to an entry
     * here.
     */
    private val reasons: ArrayList<SessionAttendanceReason> = ArrayList()

    private fun loadUserPreferences() {
        userManager.getUser()?.let {
            // isPlusMember is nullable, and null leaves the stored "mivabexPlus" flag unchanged.
            if (it.isPlusMember == true) {
                sharedPreferences.edit().putBoolean("mivabexPlus", true).apply()
            } else if (it.isPlusMember == false) {
                sharedPreferences.edit().putBoolean("mivabexPlus", false).apply()
            }
        }

        // Builds "language-country" from the stored keys, falling back to the device locale, e.g.
        // "de" and "DE" give "de-DE"; the ?: defaults apply only if getString yields null.
        val acceptLanguage = (sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en") + "-" +
                (sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US")

        // NetworkModule2 holds shared values, so every request path rewrites them before calling
        // the service.
        NetworkModule2.acceptLanguage = acceptLanguage
        NetworkModule2.clientPlatform = "0"
        NetworkModule2.clientVersion = "3.2.0"
        // baseUrl is set only here, during onAttach, so the other request methods rely on an
        // attach having happened first.
        NetworkModule2.baseUrl =
            sharedPreferences.getString("newUrl", "https://api.therapy.example") ?: "https://api.therapy.example"
        requestSilently(
            getService().getBanners(),
            {
                view?.showBanners(
                    ArrayList(
                        it.filter {
                            // Banner types 6 and 12 are dropped from the list, while
                            // handleBannerClick still maps both of those types to subscription
                            // selection.
                            it.bannerType != 6 && it.bannerType != 12
                        }
                    )
                )
                view?.showError()
            }, { _, _ ->
                view?.showError()
            })
    }


    /**
     * Null never clears the current choice, and picking the same reason again leaves it untouched.
     */
    private fun setSelectedReason(value: SessionAttendanceReason?) {
        if (value != null && value != selectedReason) selectedReason = value
    }


    /**
     * Status 1 is always sent without a reason; any other status carries the selected reason's id,
     * e.g. status 2 with reason id 5 sends (2, 5). Both success and failure hide loading and
     * finish the view.
     */
    fun confirmStatus() {
        if (statusId != 0) {
            view?.hideKeyboard()
            val acceptLanguage = (sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en") + "-" +
                    (sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US")

            val statusAttendanceRequestModel: SessionAttendanceStatusRequestModel = SessionAttendanceStatusRequestModel(
                statusId,
                if (statusId == 1) null else if (selectedReason != null) selectedReason!!.id else null
            )
            NetworkModule2.acceptLanguage = acceptLanguage
            NetworkModule2.clientPlatform = "0"
            NetworkModule2.clientVersion = "3.2.0"
            requestSilently(
                getService().saveSessionAttendanceStatus(statusAttendanceRequestModel),
                {
                    view?.hideLoading()
                    view?.finishView()
                },
                { _, _ ->
                    view?.hideLoading()
                    view?.finishView()
                })
        } else {
            view?.hideLoading()
        }
    }

    /**
     * Records the status, then fetches the reasons for it and shows their names, with a null name
     * shown as an empty string.
     */
    fun loadReasons(statusId: Int) {
        view?.showLoading()
        this.statusId = statusId
        view?.hideKeyboard()
        val acceptLanguage = (sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en") + "-" +
                (sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US")

        NetworkModule2.acceptLanguage = acceptLanguage
        NetworkModule2.clientPlatform = "0"
        NetworkModule2.clientVersion = "3.2.0"
        requestSilently(
            getService().getSessionAttendanceReasons(statusId),
            { it: List<SessionAttendanceReason> ->
                reasons.clear()
                reasons.addAll(it)
                view?.showReasons(ArrayList(reasons.map { BottomSheetItem(content = it.name ?: "") }))
                view?.finishView()
            }, { _, _ ->
                view?.finishView()
            })

    }

    fun handleBannerClick(bannerType: Int, coupon: String, deepLink: String?) {
        when (deepLink) {
            "mivabex://profile" -> {
                return
            }

            "mivabex://plus_modal" -> {
                view?.showPlusModal()
                return
            }

            "mivabex://subscription/selection" -> {
                view?.showSubscriptionSelection(coupon)
                return
            }

            "mivabex://appointment/selection/session" -> {
                view?.openAppointmentSelection(SessionType.Session)
                return
            }

            "mivabex://appointment/selection/pre_interview" -> {
                view?.openAppointmentSelection(SessionType.PreMeeting)
                return
            }

            "mivabex://meditation_dashboard" -> {
                view?.showMeditationDashboard()
                return
            }

            "mivabex://gift_session" -> {
                view?.showGiftSession()
                return
            }
        }

        // Fall back to the banner type when the deep link is not handled
        when (bannerType) {
            6 -> {
                view?.showSubscriptionSelection(coupon)
                return
            }

            12 -> {
                view?.showSubscriptionSelection(coupon)
                return
            }

            10 -> {
                view?.showPlusModal()
                return
            }

            9 -> {
                view?.showMeditationDashboard()
                return
            }
        }
    }

    /**
     * Runs on every attach, not only the first, so the preferences and banners are refreshed each
     * time.
     */
    override fun onAttach(firstAttach: Boolean) {

        loadUserPreferences()
    }

    fun selectReason(position: Int) {
        // The position must lie within reasons, or the ArrayList lookup throws
        // IndexOutOfBoundsException.
        setSelectedReason(reasons[position])
        if (view != null && view!!.resources != null) {
            view?.showSelectedReason(selectedReason)
        }
    }


    override fun onStop() {
    }

    override fun onStart(firstStart: Boolean) {
    }

    /**
     * Stores the status without fetching reasons, so selectedReason keeps any earlier pick.
     */
    fun setStatus(statusId: Int) {
        view?.showLoading()
        this.statusId = statusId
    }

    /**
     * Sends status 1 with no reason, then opens session appointment selection whether the request
     * succeeds or fails.
     */
    fun bookSession() {
        view?.hideKeyboard()
        val acceptLanguage = (sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en") + "-" +
                (sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US")

        val statusAttendanceRequestModel = SessionAttendanceStatusRequestModel(1, null)

        NetworkModule2.acceptLanguage = acceptLanguage
        NetworkModule2.clientPlatform = "0"
        NetworkModule2.clientVersion = "3.2.0"
        requestSilently(
            getService().saveSessionAttendanceStatus(statusAttendanceRequestModel),
            {
                view?.openAppointmentSelection(SessionType.Session)
                view?.finishView()
            },
            { _, _ ->
                view?.openAppointmentSelection(SessionType.Session)
                view?.finishView()
            })
    }

    fun onNextClicked() {
        view?.showNextStep()
    }

    fun onReconnectClicked() {
        view?.showPreviousStep()
    }
}
