/*
 * Runs a call screen's lifecycle through a VideoCallView2. On attach it resets the view, hands it
 * the fixed provider and starts a permission chain: each pass requests at most one missing
 * permission, and each grant result re-enters the check, until startVideoStream runs. Subclasses
 * report call state through the protected methods that forward to the view, and they take control
 * through the abstract hooks for streaming, audio and video toggles and media release. End-of-call
 * dialogs pass their answer to handleCallCompleted and log trial and regular sessions under
 * different event names. On teardown the chat listener is detached before releaseMedia runs.
 */
package app.videocall

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.mivabex.R
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.twilio.video.LogLevel
import com.twilio.video.Video
import com.useinsider.insider.Insider
import org.json.JSONObject
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.analytics.ChatManager
import app.dialog.MessageDialog.MessageActionListener
import app.dialog.MessageDialog2.DialogActionListener
import app.model.LocalReceiver
import app.model.PsychologistModel
import app.model.UserManager
import presenter.BasePresenter

/**
 * Base presenter for a call screen. Subclasses supply the provider-specific stream through
 * startVideoStream and the hooks toggleLocalAudio, toggleLocalVideo and releaseMedia. The three
 * permission flags are updated only from permission results.
 */
abstract class VideoCallPresenter3(
    service: ApiService,
    private val context: Context?,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val localReceiver: LocalReceiver,
    private val chatSessionId: Int,
    private val isTrial: Boolean,
    private var permissionGrantedAudio: Boolean,
    private var permissionGrantedVideo: Boolean,
    private var permissionGrantedBluetooth: Boolean,
    private val provider: ProviderType // Seçilen sağlayıcıyı alıyoruz
) : BasePresenter<VideoCallView2>(service), ChatManager.ChatListener {

    /**
     * The provider is fixed at construction and passed to the view on each attach; the base class
     * only stores and returns it.
     */
    enum class ProviderType {
        OpenTok, Twilio, Zoom
    }
    /**
     * Positive calls handleCallCompleted(false) and logs call-error events. Negative calls
     * handleCallCompleted(true) and logs completion events tagged with the user id.
     */
    private fun showEndCallDialog() {
        view?.let { view ->
            val negativeButton = view.resources?.getString(R.string.video_call_ended_alert_dialog_negative_button_text)
            val positiveButton = view.resources?.getString(R.string.video_call_ended_alert_dialog_positive_button_text)

            view.showAlertDialogAction(
                "", view.resources?.getString(R.string.video_call_ended_alert_dialog_message) ?: "", null, negativeButton, positiveButton,
                object : MessageActionListener() {
                    override fun onPositive() {
                        handleCallCompleted(false)
                        // Trial calls log under the pre-interview error names and regular calls
                        // under video_call_error; only the trial branch also reports to Mixpanel.
                        if(isTrial){
                            Insider.Instance.tagEvent("pre_interview_call_error").build()
                            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("pre_interview_call_error")
                            EventTracker.trackPreInterviewCallError()
                        }else{
                            Insider.Instance.tagEvent("video_call_error").build()
                            EventTracker.trackVideoCallError()
                        }
                    }

                    override fun onNegative() {
                        handleCallCompleted(true)
                        if (isTrial) {
                            // With no user, userId.toString() on the null result yields the text
                            // "null", so the event is still sent with user_id "null".
                            EventTracker.trackSetPreInterviewCompleted(userManager.user?.userId.toString())
                            Insider.Instance.tagEvent("set_pre_interview_completed")
                                .addParameterWithString("user_id", userManager.user?.userId.toString()).build()

                            val props = JSONObject().apply {
                                put("user_id", userManager.user?.userId.toString())
                            }
                            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                                .track("set_pre_interview_completed", props)
                        } else {
                            EventTracker.trackSessionCompleted(userManager.user?.userId.toString())
                            Insider.Instance.tagEvent("session_completed")
                                .addParameterWithString("user_id", userManager.user?.userId.toString())
                                .build()

                            val props = JSONObject().apply {
                                put("user_id", userManager.user?.userId.toString())
                            }
                            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                                .track("session_completed", props)
                        }

                    }
                }
            )
        }
    }



    /**
     * Missing permissions are requested one per pass in a fixed order: microphone, then camera,
     * then Bluetooth on Android 12+. The grant handler in onRequestPermissionsResult calls back
     * in, so the chain moves one dialog at a time. With no view, every check reads false and each
     * request is a no-op.
     */
    private fun checkPermissions() {
        val cameraConnected = view?.hasPermission(Manifest.permission.CAMERA) ?: false
        val hasAudio = view?.hasPermission(Manifest.permission.RECORD_AUDIO) ?: false
        val hasBluetooth = view?.hasPermission(Manifest.permission.BLUETOOTH_CONNECT) ?: false

        // BLUETOOTH_CONNECT is a runtime permission only from API 31, so it is checked only on
        // this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //  Android 12+

            when {
                !hasAudio -> {
                    view?.requestPermission(Manifest.permission.RECORD_AUDIO, 1243)
                }
                !cameraConnected -> {
                    view?.requestPermission(Manifest.permission.CAMERA, 1241)
                }

                !hasBluetooth -> {
                    view?.requestPermission(Manifest.permission.BLUETOOTH_CONNECT, 1245)
                }
                // Reached only when the three branches above all fail, which means audio, camera
                // and Bluetooth are all held.
                hasAudio && cameraConnected -> {
                    startVideoStream()
                    println("initVideoStreamConnection")
                    Video.setLogLevel(LogLevel.ALL)
                }
            }
        } else {
            //  Android 11 & altı
            if (!hasAudio) {
                view?.requestPermission(Manifest.permission.RECORD_AUDIO, 1243)
            }  else if (!cameraConnected) {
                view?.requestPermission(Manifest.permission.CAMERA, 1241)
            } else if (hasAudio && cameraConnected) {
                startVideoStream()
                println("initVideoStreamConnection")
                Video.setLogLevel(LogLevel.ALL)
            }
        }
    }


    /**
     * Subclass hook that opens the provider stream. It may run again each time checkPermissions
     * finds every permission granted.
     */
    abstract fun startVideoStream()
    /**
     * A missing image URL is passed to the view as an empty string rather than skipped.
     */
    private fun setPsychologistPicture(psychologistModel: PsychologistModel) {
        val photoUrl = psychologistModel.imageUrl
        view?.showPicture(photoUrl ?: "")
    }

    protected fun onEndCallClicked() {
        showEndCallDialog()
    }
    /**
     * Passes the screen-share state to the view's status display; setScreenShareState and
     * setScreenShareEnabled forward the same flag to other view setters.
     */
    protected fun updateScreenShare(shareScreen: Boolean) {
        view?.showScreenShareStatus(shareScreen)
        Video.setLogLevel(LogLevel.ALL)
    }
    protected fun hideProgress() {
        view?.showCallStarted()
    }
    protected fun showConnected() {
        view?.showConnectedState()
    }
    protected fun showReconnecting() {
        view?.showReconnectingState()
    }
    /**
     * A null provider count is shown as 0, and the Long is narrowed with toInt.
     */
    protected fun updateUnreadCounts(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {
        view?.setUnreadCount(providerUnreadCount?.toInt() ?: 0)
    }

    /**
     * For non-trial calls, remaining_session_zero fires only when the call is completed and the
     * user had exactly one session left. For example, remainingSessionCount 1 with isCompleted
     * true fires the event. A null user counts as 0 and never fires it.
     */
    private fun handleCallCompleted(isCompleted: Boolean) {
        view?.hideEndingCall()
        if (!isTrial) {
            if ((userManager.user?.remainingSessionCount ?: 0) == 1 && isCompleted) {
                EventTracker.trackRemainingSessionZero()
                Insider.Instance.tagEvent("remaining_session_zero").build()
            }
        }
    }


    /**
     * On a permission denial, positive closes the view and negative records a call that was not
     * completed.
     */
    fun showMediaPermissionAlert() {
        view?.let { view ->
            val negativeButton = view.resources?.getString(R.string.video_call_permission_denied_dialog_negative_button_text)
            val positiveButton = view.resources?.getString(R.string.video_call_permission_denied_dialog_positive_button_text)
            view.showAlertDialogAction("", view.resources?.getString(R.string.mediaPermissionAlert) ?: "",
                null, positiveButton, negativeButton,
                object : MessageActionListener() {
                    override fun onPositive() {
                        view.close()
                    }

                    override fun onNegative() {
                        handleCallCompleted(false)
                    }
                })
        }
    }

    /**
     * Detaches this presenter from chat updates so that callbacks stop once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        chatManager.setChatListener(null, this)
        // releaseMedia is the subclass hook and runs after the base teardown.
        releaseMedia()
    }

    /**
     * Logs the same error events as showCallError but leaves the view open.
     */
    protected fun notifyCallError() {
        if (isTrial) {
            Insider.Instance.tagEvent("pre_interview_call_error").build()
            EventTracker.trackPreInterviewCallError()
        } else {
            Insider.Instance.tagEvent("video_call_error").build()
            EventTracker.trackVideoCallError()
        }
    }
    /**
     * Runs after the view is reset and given the provider. checkPermissions may start the stream
     * within this call. The presenter then registers for chat updates for localReceiver.
     */
    override fun onAttach(firstAttach: Boolean) {
        view?.resetVideoView()
        view?.setProvider(provider)
        checkPermissions()

        chatManager.registerListener(localReceiver, this)
        Video.setLogLevel(LogLevel.ALL)
    }
    /**
     * The psychologist picture is set only when a psychologist is known; otherwise the view keeps
     * its current picture.
     */
    override fun onStart(firstStart: Boolean) {
        val psychologist = userManager.psychologist
        if (psychologist != null) {
            setPsychologistPicture(psychologist)
        }
        Video.setLogLevel(LogLevel.ALL)

    }

    override fun onStop() {

    }


    /**
     * Logs the error, finishes the view and then shows a single-button info dialog whose confirm
     * closes the view. The fallback button text is used when resources are null.
     */
    protected fun showCallError() {
        if(isTrial){
            Insider.Instance.tagEvent("pre_interview_call_error").build()
            EventTracker.trackPreInterviewCallError()
        }else{
            Insider.Instance.tagEvent("video_call_error").build()
            EventTracker.trackVideoCallError()
        }
        view?.finishView()

        view?.let {
            it.showAlertDialogInfo(
                "",
                it.resources?.getString(R.string.video_call_no_session_dialog_message) ?: "",
                null,
                it.resources?.getString(R.string.bottom_sheet_dialog_header_select_button_text) ?: "Tamam",
                null,
                object : DialogActionListener() {
                    override fun onConfirm() {
                        view?.closeView()
                    }
                },
                false
            )
        }
    }

    /**
     * On confirm, it logs session or pre-interview completion tagged with the user id and calls
     * handleCallCompleted(true). No negative action is overridden, and any exception thrown while
     * building the dialog is swallowed.
     */
    fun showCloseCallDialog() {
        try {
            view?.let { view ->
                val negativeButton = view.resources?.getString(R.string.video_call_close_alert_dialog_negative_button_text)
                val positiveButton = view.resources?.getString(R.string.video_call_close_alert_dialog_positive_button_text)

                view.showAlertDialogAction("", view.resources?.getString(R.string.video_call_close_alert_dialog_message) ?: "",
                    null, positiveButton, negativeButton,
                    object : MessageActionListener() {
                        override fun onPositive() {
                            if (isTrial) {
                                Insider.Instance.tagEvent("set_pre_interview_completed")
                                    .addParameterWithString("user_id", userManager.user?.userId.toString()).build()

                                val props = JSONObject().apply {
                                    put("user_id", userManager.user?.userId.toString())
                                }
                                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                                    .track("set_pre_interview_completed", props)

                                EventTracker.trackSetPreInterviewCompleted(userManager.user?.userId.toString())
                                handleCallCompleted(true)
                            }else{
                                Insider.Instance.tagEvent("session_completed")
                                    .addParameterWithString("user_id", userManager.user?.userId.toString())
                                    .build()

                                val props = JSONObject().apply {
                                    put("user_id", userManager.user?.userId.toString())
                                }
                                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                                    .track("session_completed", props)
                                EventTracker.trackSessionCompleted(userManager.user?.userId.toString())
                                handleCallCompleted(true)
                            }
                        }
                    }
                )
            }
        } catch (e: Exception) {
            // Hata yakalama
        }
    }

    // İnsan müdahalesi olmadan ~ otomatik Mesaj gönderen fonksiyon
    fun openSessionMessage() {
        val psychologist = userManager.psychologist
        // With no psychologist the predicate is false for every receiver, so no message is sent,
        // but the click events below are still logged.
        val receiver = chatManager.localReceivers().firstOrNull { psychologist != null && it.id == psychologist.psychologistId }
        if (receiver != null) {
            view?.sendAutomatedMessage(receiver, "")
        }
        Insider.Instance.tagEvent("session_message_clicked").build()
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("session_message_clicked")
        EventTracker.trackSessionMessageClicked()
    }

    fun onMuteToggled(muteCheck: Boolean) {
        toggleLocalAudio()
        // The view gets the inverse of the toggle state, so a true muteCheck calls
        // setMuted(false). The subclass hook toggleLocalAudio runs first.
        view?.setMuted(!muteCheck)
    }



    /**
     * Only the first grant result is read, and an empty array counts as denied. A grant re-runs
     * checkPermissions, which requests the next permission or starts the stream, and then sets the
     * flag. A denial shows the denied state and clears the flag. Unknown request codes are
     * ignored.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val firstResult = grantResults.firstOrNull()
        when (requestCode) {
            // camera
            1241 -> {
                if (firstResult != null && firstResult == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions()
                    permissionGrantedVideo = true
                } else {
                    view?.showPermissionDenied()
                    permissionGrantedVideo = false
                }
            }
            // microphone
            1243 -> {
                if (firstResult != null && firstResult == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions()
                    permissionGrantedAudio = true
                } else {
                    view?.showPermissionDenied()
                    permissionGrantedAudio = false
                }
            }
            // bluetooth
            1245 -> {
                if (firstResult != null && firstResult == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions()
                    permissionGrantedBluetooth = true
                } else {
                    view?.showPermissionDenied()
                    permissionGrantedBluetooth = false
                }
            }
        }
    }

    fun onVideoToggled(videoCheck: Boolean) {
        toggleLocalVideo()
        // The view gets the inverse of the toggle state, as with mute. The subclass hook
        // toggleLocalVideo runs first.
        view?.setVideoEnabled(!videoCheck)
    }
   /**
    * Subclass hook that onVideoToggled calls before it updates the view.
    */
   abstract fun toggleLocalVideo()

   protected fun setScreenShareState(shareScreen: Boolean) {
       view?.setScreenShare(shareScreen)
    }
    protected fun updateNetworkQuality(networkQualityStatus: String) {
        view?.showNetworkQuality(networkQualityStatus)
    }
    protected fun setScreenShareEnabled(shareScreen: Boolean) {
        view?.setScreenSharingEnabled(shareScreen)
    }
    protected fun hideVideoPreview() {
        view?.hideVideoCall()
    }
    /**
     * Subclass hook that onMuteToggled calls before it updates the view.
     */
    abstract fun toggleLocalAudio()
    /**
     * Subclass hook that onDestroyView calls after the chat listener is detached.
     */
    abstract fun releaseMedia()

    /**
     * This method and the two members below all return the same provider value.
     */
    protected fun getSelectedProvider(): ProviderType {
        return provider
    }

    // The same provider under the names the subclasses read it by.
    protected val providerType get() = provider

    protected fun getProvider() = provider


    companion object {
        private val TAG = OpenTokChatSession::class.java.simpleName
    }
}
