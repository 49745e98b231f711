/*
 * Runs an incoming call screen: on attach it shows a title, the caller's image and name and the
 * answer buttons, then starts a countdown whose end closes and dismisses the screen.
 * connectToCaller expires that countdown at once, which runs the same close path first, then opens
 * the call screen with the local receiver whose id matches the current provider id.
 */
package call.incoming

import android.os.CountDownTimer
import app.analytics.ChatManager
import app.api.ApiService
import app.model.Caller
import app.model.UserManager
import com.mivabex.R
import presenter.BasePresenter

class CallPresenter(
        service: ApiService,
        private val chatManager: ChatManager,
        private val userManager: UserManager,
        private val videoCall: Boolean,
        private val callerModel: Caller?,
        private val sessionId: String,
        private val token: String,
        private val chatSessionId: Int,
        private val isTrial: Boolean,
        private val fromLock: Boolean
) : BasePresenter<CallView>(service) {

    /**
     * Timeout seconds times 1000, e.g. 30 becomes 30000 ms; with no caller it falls back to 60000
     * ms.
     */
    private val timer = CallTimer((callerModel?.timeoutInSeconds ?: 60) * 1000L)

    fun connectToCaller() {
        timer.expireNow()

        // Needs a user with a provider id, or the !! throws; with no matching receiver the call
        // screen is never opened.
        val callerReceiver = chatManager.getLocalReceivers().find {
            it.id == userManager.user?.currentProviderId!!.toLong()
        }

        callerReceiver?.let {
            view?.openCallScreen(sessionId, token, chatSessionId, isTrial, fromLock, it)
        }
    }

    override fun onStart(firstStart: Boolean) {

    }

    override fun onStop() {
        view?.hideCallScreen()
    }

    // Closes the incoming call screen
    fun closeIncomingCall() {
        view?.closeView()
        view?.dismissCall()
    }

    override fun onAttach(firstAttach: Boolean) {
        val callerInfo = "${callerModel?.title} ${callerModel?.name}"

        // App name then the video or audio call title; empty when resources2 is null.
        val callTitle = view?.resources2?.let {
            val appName = it.getString(R.string.app_name)
            val callType = if (videoCall) it.getString(R.string.receive_video_call_title) else it.getString(R.string.receive_audio_call_title)
            val title = "$appName $callType"
            title
        } ?: ""

        view?.hideProgress()
        view?.showCallerDetails(callTitle, callerModel?.imageUrl ?: "", callerInfo)
        view?.showAnswerButtons()
        timer.start()
    }

    /**
     * Ticks every 1000 ms, but only the finish acts.
     */
    inner class CallTimer(remaining: Long) : CountDownTimer(remaining, 1000) {

        override fun onFinish() {
            closeIncomingCall()
        }

        override fun onTick(millisUntilFinished: Long) {
        }


        fun expireNow() {
            cancel()
            onFinish()
        }
    }

}
