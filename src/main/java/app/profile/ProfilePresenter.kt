package app.profile

import android.content.Context
import android.content.SharedPreferences
import analytics.NetworkModule2
import app.analytics.Analytics as EventTracker
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.ActionHandler
import app.model.LocalReceiver
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import presenter.BasePresenter
import java.util.Locale

/**
 * The profile tab: the user's name and Plus state, the rows that lead to the account screens, a
 * gift code claim, the support chat while support is open, and logout.
 */
class ProfilePresenter(
    service: ApiService,
    private val context: Context,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) : BasePresenter<DialogView>(service) {

    override fun onAttach(firstAttach: Boolean) {
        view?.showSpinner()
        setHeaders()
        // The stored user is shown at once; the fresh one replaces it when it arrives.
        requestSilently(service.getUserInfo(), { response ->
            response.userInfo?.let { user ->
                view?.updateAndStoreUserManager(user)
                view?.setMivabexPlus(user.isMivabexPlus)
            }
        }, showGenericError = false)
    }

    override fun onStart(firstStart: Boolean) {}

    override fun onStop() {}

    private fun setHeaders() {
        val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"
        NetworkModule2.setAcceptLanguage("$language-$country")
        NetworkModule2.setClientPlatform("0")
        NetworkModule2.setClientVersion("3.2.0")
    }

    /**
     * A refused code reopens the claim dialog with the code and the server's message.
     */
    fun claimGift(code: String) {
        setHeaders()
        request(service.claimGift(code), {
            EventTracker.trackClaimGiftSuccess(code)
            view?.openInformSuccessActivity(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                text = view?.resources2?.getString(R.string.gift_session_claim_success_text)
            )
        }, { _, errorModel ->
            view?.showError(code, errorModel?.displayMessage ?: errorModel?.message ?: "")
        }, showGenericError = false)
    }

    fun onStandardClicked() {
        setHeaders()
        request(service.returnFromPlus(), { psychologist ->
            view?.updateAndStoreUserManager(userManager.user, psychologist)
            view?.openInformSuccessActivity(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                text = view?.resources2?.getString(R.string.return_from_plus_success_inform_text)
            )
        })
    }

    fun onTermsClicked() {
        view?.hideContent()
    }

    fun onInviteFriendClicked() {
        EventTracker.trackInviteFriendClicked()
        view?.showDialogMessage()
    }

    fun onSupportClicked() {
        view?.resetState()
    }

    fun onTodaySessionsClicked() {
        view?.openMatchHistory()
    }

    fun onHelpCenterClicked() {
        view?.showTitle()
    }

    fun onFriendInviteCampaignClicked() {
        view?.showRetry()
    }

    /**
     * Opens the support chat while support works; outside its hours the hours are shown instead.
     */
    fun onLiveSupportClicked() {
        setHeaders()
        request(service.checkSupportWorkingHour(), { workingHour ->
            if (workingHour.active) {
                openSupportChat()
            } else {
                view?.showAlertDialogInfo(
                    workingHour.title,
                    workingHour.description ?: "",
                    positiveButtonText = view?.resources2?.getString(R.string.done_button_text),
                    dialogActionListener = object : ActionHandler.ActionCallback() {}
                )
            }
        })
    }

    private fun openSupportChat() {
        val customerService = userManager.customerService
        if (customerService != null) {
            startSupportChat(LocalReceiver(customerService))
        } else {
            request(service.getCustomerServiceInformation(), {
                view?.updateAndStoreUserManager(userManager.user, customerService = it)
                startSupportChat(LocalReceiver(it))
            })
        }
    }

    private fun startSupportChat(receiver: LocalReceiver) {
        chatManager.startChat(userManager.user.userId, receiver, true)
        view?.registerReceiver(receiver, "")
    }

    /**
     * The session ends on the server and here alike, even when the server cannot be reached.
     */
    fun logout() {
        setHeaders()
        request(service.logout3(), { signOut() }, { _, _ -> signOut() }, showGenericError = false)
    }

    private fun signOut() {
        view?.clearInput()
        chatManager.setCurrentUser(null)
        chatManager.setActiveChat(null)
        view?.dismissProgress()
        NetworkModule2.clearHeaders()
        view?.closeScreen()
    }
}
