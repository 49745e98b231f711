/*
 * Joins a Zoom Video SDK session with the stored room name and access token, starts own video and
 * audio, and leaves the microphone muted unless muteCheck is set. While the call runs, a
 * self-restarting countdown samples the network. Each tick files a quality bucket chosen by the
 * words in countdownLabel. Each finish compares the active connection type with the previous one
 * and reports changes and quality counts to the app's tracker, Insider and Mixpanel. The counters,
 * type strings and remainingMillis are plain fields shared by the inner timers and the class.
 * releaseMedia cancels the sampling and stops video, and unread chat counts go to the base
 * presenter.
 */
package app.videocall

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.CountDownTimer
import app.analytics.ChatManager
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.model.LocalReceiver
import app.model.Message2
import app.model.PixPaymentResultResponse
import app.model.ReceivedMessage
import app.model.UserManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import org.json.JSONObject
import us.zoom.sdk.ZoomVideoSDK
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper
import us.zoom.sdk.ZoomVideoSDKAudioHelper
import us.zoom.sdk.ZoomVideoSDKAudioRawData
import us.zoom.sdk.ZoomVideoSDKCRCCallStatus
import us.zoom.sdk.ZoomVideoSDKChatHelper
import us.zoom.sdk.ZoomVideoSDKChatMessage
import us.zoom.sdk.ZoomVideoSDKChatMessageDeleteType
import us.zoom.sdk.ZoomVideoSDKChatPrivilegeType
import us.zoom.sdk.ZoomVideoSDKDelegate
import us.zoom.sdk.ZoomVideoSDKLiveStreamHelper
import us.zoom.sdk.ZoomVideoSDKLiveStreamStatus
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus
import us.zoom.sdk.ZoomVideoSDKNetworkStatus
import us.zoom.sdk.ZoomVideoSDKPasswordHandler
import us.zoom.sdk.ZoomVideoSDKPhoneFailedReason
import us.zoom.sdk.ZoomVideoSDKPhoneStatus
import us.zoom.sdk.ZoomVideoSDKProxySettingHandler
import us.zoom.sdk.ZoomVideoSDKRawDataPipe
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler
import us.zoom.sdk.ZoomVideoSDKRecordingStatus
import us.zoom.sdk.ZoomVideoSDKSSLCertificateInfo
import us.zoom.sdk.ZoomVideoSDKSessionContext
import us.zoom.sdk.ZoomVideoSDKShareHelper
import us.zoom.sdk.ZoomVideoSDKShareStatus
import us.zoom.sdk.ZoomVideoSDKUser
import us.zoom.sdk.ZoomVideoSDKUserHelper
import us.zoom.sdk.ZoomVideoSDKVideoAspect
import us.zoom.sdk.ZoomVideoSDKVideoCanvas
import us.zoom.sdk.ZoomVideoSDKVideoHelper
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason
import us.zoom.sdk.ZoomVideoSDKVideoView

/**
 * Call presenter that passes its dependencies, fixed flags and a provider type up to
 * VideoCallPresenter3. It implements ZoomVideoSDKDelegate, so the SDK session callbacks below
 * belong to it.
 */
class VideoCallManager2(
    service: ApiService,
    userManager: UserManager,
    chatManager: ChatManager,
    localReceiver: LocalReceiver,
    chatSessionId: Int,
    isTrial: Boolean,
    context: Context,
    accessToken: String,
    roomName: String,
    muteCheck: Boolean,
    videoCheck: Boolean
) : VideoCallPresenter3(service, context, userManager, chatManager, localReceiver, chatSessionId, isTrial, true, true, true, VideoCallPresenter3.ProviderType.Twilio), ZoomVideoSDKDelegate {
    /**
     * Constructor values are kept in private properties so that the inner timer classes and
     * startVideoStream can read them.
     */
    private val userManager7: UserManager = userManager
    private val chatManager7: ChatManager = chatManager
    private val localReceiver4: LocalReceiver = localReceiver
    private val context6: Context = context
    private val accessToken: String = accessToken
    private val roomName: String = roomName
    /**
     * Read only in startVideoStream: false leaves the local user's audio muted after joining.
     */
    private val muteCheck: Boolean = muteCheck
    private val videoCheck: Boolean = videoCheck
    /**
     * onTick counts a tick only when this label contains one of the words FIVE through ZERO; the
     * initial single space contains none of them.
     */
    private var countdownLabel: String = " "
    /**
     * Must be declared before monitorTimer, whose initializer reads it: 300 * 1000 gives a 300000
     * ms (five minute) countdown. Both timers later overwrite it with the time left on each tick.
     */
    private var remainingMillis: Long = 300
    /**
     * Tick counts per quality bucket since the last quality report; onFinish resets all three once
     * their sum reaches 10.
     */
    private var highQuality = 0
    private var midQuality = 0
    private var lowQuality = 0
    /**
     * Connection type from the previous onFinish, compared with networkType to detect a change.
     */
    private var  previousNetworkType : String = ""
    private var  networkType : String = ""
    /**
     * Five-minute countdown with one-second ticks. Ticks sort the current label into quality
     * buckets, and onFinish starts the same timer again, so sampling repeats until
     * monitorTimer.cancel() in releaseMedia.
     */
    inner class NetworkStatusTimer(remainingTimeInMillis: Long) : CountDownTimer(remainingTimeInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            remainingMillis = millisUntilFinished
                // The higher words are checked first and contains is a substring test, so each
                // tick adds to at most one counter, the one in the first branch that matches.
                if (countdownLabel.contains("FIVE") || countdownLabel.contains("FOUR")) {
                    highQuality += 1
                } else if (countdownLabel.contains("THREE")) {
                    midQuality += 1
                } else if ( countdownLabel.contains("TWO") || countdownLabel.contains("ONE") || countdownLabel.contains("ZERO")) {
                    midQuality += 1
                }
        }

        // Restarts itself, reports network type changes and, once enough samples are collected, the quality counts
        override fun onFinish() {
                // start() on a CountDownTimer runs again from the full duration it was built with
                // (300000 ms), not from remainingMillis, so every cycle lasts five minutes.
                monitorTimer.start()
                val connectivityManager: ConnectivityManager =context6.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager
                // activeNetworkInfo is null when no network is active; the ?. calls below then
                // give a null type, which falls through to "unknown".
                val activeNetInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                val mobNetInfo: NetworkInfo? = connectivityManager.activeNetworkInfo

                previousNetworkType = networkType
                // Example: on Wi-Fi this gives "network_wifi", on mobile data "network_cellular",
                // and with no active network "unknown".
                networkType =  if (activeNetInfo?.type == ConnectivityManager.TYPE_WIFI) "network_wifi" else if (mobNetInfo?.type == ConnectivityManager.TYPE_MOBILE) "network_cellular" else "unknown"
                // event is only read inside the following if, where the types differ, so every
                // sent event carries "network_changed".
                val event = if (previousNetworkType != networkType) "network_changed" else ""
                if (previousNetworkType != networkType) {
                    // The same change is reported three times: to the app's tracker, as an Insider
                    // event and as a Mixpanel event, each with a "type" parameter.
                    EventTracker.trackNetworkType(event)

                     Insider.Instance.tagEvent("network_type")
                        .addParameterWithString("type",event)
                        .build();
                    var mixpanelOptions: JSONObject  =   JSONObject();
                    mixpanelOptions.put("type",event);
                    MixpanelAPI.getInstance(context6, "YOUR_MIXPANEL_TOKEN", true).track("network_type", mixpanelOptions);
                }
                // Reports only once at least 10 ticks have been bucketed. Example: high 6, mid 4
                // makes 10, so the counts are sent and reset. A total of 9 is kept and added to
                // during the next five-minute cycle.
                if (highQuality + lowQuality + midQuality >= 10) {
                    EventTracker.trackNetworkQuality(lowQuality.toString(), midQuality.toString(), highQuality.toString())

                     // Insider and Mixpanel get the three counts as strings, in the same low, mid,
                     // high order as the tracker call above.
                     Insider.Instance.tagEvent("network_quality")
                        .addParameterWithString("quality_low",lowQuality.toString())
                        .addParameterWithString("quality_mid",midQuality.toString())
                        .addParameterWithString("quality_high",highQuality.toString())
                        .build()

                    var mixpanelOptions: JSONObject  =   JSONObject();
                    mixpanelOptions.put("quality_low",lowQuality.toString());
                    mixpanelOptions.put("quality_mid",midQuality.toString());
                    mixpanelOptions.put("quality_high",highQuality.toString());
                    MixpanelAPI.getInstance(context6, "YOUR_MIXPANEL_TOKEN", true).track("network_quality", mixpanelOptions);
                    // Zeroed after sending so that the next report covers only ticks counted after
                    // this one.
                    highQuality = 0
                    midQuality = 0
                    lowQuality = 0
                }
        }
    }

    /**
     * Built once per presenter: started in startVideoStream, restarted by its own onFinish and
     * cancelled in releaseMedia.
     */
    private val monitorTimer: NetworkStatusTimer = NetworkStatusTimer(remainingMillis * 1000)
    /**
     * Countdown whose ticks only update the shared remainingMillis; its onFinish does nothing.
     */
    inner class CallTimer(remainingTimeInMillis: Long) : CountDownTimer(remainingTimeInMillis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            remainingMillis = millisUntilFinished
        }

        override fun onFinish() {

        }
    }

    /**
     * A 1000 ms countdown with a 1000 ms tick interval, so it covers at most one tick before
     * finishing.
     */
    private val qualityTimer: CallTimer = CallTimer(1000)
    /**
     * Joins the session before starting the network sampling and the media. Own audio is then
     * unmuted and muted again based on muteCheck.
     */
    override fun startVideoStream() {
        val sessionContext = ZoomVideoSDKSessionContext()
        sessionContext.sessionName = roomName
        // Falls back to an empty string when there is no current user or the user has no username.
        sessionContext.userName = userManager7.user?.username ?:""
        sessionContext.sessionPassword = ""
        sessionContext.token = accessToken
        ZoomVideoSDK.getInstance().joinSession(sessionContext)
        monitorTimer.start()
        ZoomVideoSDK.getInstance().videoHelper.startVideo()
        ZoomVideoSDK.getInstance().audioHelper.startAudio()
        var user: ZoomVideoSDKUser = ZoomVideoSDK.getInstance().session.mySelf
        ZoomVideoSDK.getInstance().audioHelper.unMuteAudio(user)
        // This is the last audio call, so own audio ends up muted unless muteCheck (the
        // microphone on) is set.
        if (!muteCheck) ZoomVideoSDK.getInstance().audioHelper.muteAudio(user)
    }

    override fun onSessionJoin() { TODO("Not yet implemented") }
    override fun onSessionLeave() {  TODO("Not yet implemented") }

    override fun onError(errorCode: Int) { TODO("Not yet implemented") }
    override fun onUserAudioStatusChanged(
        audioHelper: ZoomVideoSDKAudioHelper?,
        userList: MutableList<ZoomVideoSDKUser>?
    ) { TODO("Not yet implemented") }

    override fun onUserActiveAudioChanged(
        audioHelper: ZoomVideoSDKAudioHelper?,
        list: MutableList<ZoomVideoSDKUser>?
    ) { TODO("Not yet implemented") }

    override fun onVideoCanvasSubscribeFail(
        fail_reason: ZoomVideoSDKVideoSubscribeFailReason?,
        pUser: ZoomVideoSDKUser?,
        view: ZoomVideoSDKVideoView?
    ) { TODO("Not yet implemented") }

    override fun onShareCanvasSubscribeFail(
        fail_reason: ZoomVideoSDKVideoSubscribeFailReason?,
        pUser: ZoomVideoSDKUser?,
        view: ZoomVideoSDKVideoView?
    ) { TODO("Not yet implemented") }

    override fun onUserVideoStatusChanged(
        videoHelper: ZoomVideoSDKVideoHelper?,
        userList: MutableList<ZoomVideoSDKUser>?
    ) { TODO("Not yet implemented") }

    override fun onUserNameChanged(user: ZoomVideoSDKUser?) { TODO("Not yet implemented") }
    override fun onUserManagerChanged(user: ZoomVideoSDKUser?) { TODO("Not yet implemented") }
    override fun onUserRecordingConsent(user: ZoomVideoSDKUser?) { TODO("Not yet implemented") }
    override fun onCameraControlRequestResult(user: ZoomVideoSDKUser?, isApproved: Boolean) { TODO("Not yet implemented") }
    override fun onLiveStreamStatusChanged(
        liveStreamHelper: ZoomVideoSDKLiveStreamHelper?,
        status: ZoomVideoSDKLiveStreamStatus?
    ) { TODO("Not yet implemented") }

    override fun onChatNewMessageNotify(
        chatHelper: ZoomVideoSDKChatHelper?,
        messageItem: ZoomVideoSDKChatMessage?
    ) { TODO("Not yet implemented") }

    override fun onChatDeleteMessageNotify(
        chatHelper: ZoomVideoSDKChatHelper?,
        msgID: String?,
        deleteBy: ZoomVideoSDKChatMessageDeleteType?
    ) { TODO("Not yet implemented") }

    override fun onSessionNeedPassword(handler: ZoomVideoSDKPasswordHandler?) { TODO("Not yet implemented") }
    override fun onSessionPasswordWrong(handler: ZoomVideoSDKPasswordHandler?) { TODO("Not yet implemented") }
    override fun onMixedAudioRawDataReceived(rawData: ZoomVideoSDKAudioRawData?) { TODO("Not yet implemented") }
    override fun onOneWayAudioRawDataReceived(
        rawData: ZoomVideoSDKAudioRawData?,
        user: ZoomVideoSDKUser?
    ) { TODO("Not yet implemented") }

    override fun onShareAudioRawDataReceived(rawData: ZoomVideoSDKAudioRawData?) { TODO("Not yet implemented") }
    override fun onCommandReceived(sender: ZoomVideoSDKUser?, strCmd: String?) { TODO("Not yet implemented") }
    override fun onCommandChannelConnectResult(isSuccess: Boolean) { TODO("Not yet implemented") }
    override fun onCloudRecordingStatus(
        status: ZoomVideoSDKRecordingStatus?,
        handler: ZoomVideoSDKRecordingConsentHandler?
    ) { TODO("Not yet implemented") }

    override fun onHostAskUnmute() { TODO("Not yet implemented") }
    override fun onInviteByPhoneStatus(
        status: ZoomVideoSDKPhoneStatus?,
        reason: ZoomVideoSDKPhoneFailedReason?
    ) { TODO("Not yet implemented") }

    override fun onMultiCameraStreamStatusChanged(
        status: ZoomVideoSDKMultiCameraStreamStatus?,
        user: ZoomVideoSDKUser?,
        videoPipe: ZoomVideoSDKRawDataPipe?
    ) { TODO("Not yet implemented") }

    /**
     * Ignores its arguments. Each call builds a new ZoomVideoSDKVideoView from the stored context
     * and subscribes the local user's own video canvas to it in pan-and-scan aspect. The view is
     * held only in this local variable.
     */
    override fun onMultiCameraStreamStatusChanged(
        status: ZoomVideoSDKMultiCameraStreamStatus?,
        user: ZoomVideoSDKUser?,
        canvas: ZoomVideoSDKVideoCanvas?
    ) {
        val myselfView = ZoomVideoSDKVideoView(context6)
        val myselfVideoAspectMode = ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_PanAndScan
        ZoomVideoSDK.getInstance().session.mySelf.videoCanvas.subscribe(myselfView, myselfVideoAspectMode)
    }

    override fun onLiveTranscriptionMsgInfoReceived(messageInfo: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo?) { TODO("Not yet implemented") }
    override fun onOriginalLanguageMsgReceived(messageInfo: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo?) { TODO("Not yet implemented") }
    override fun onLiveTranscriptionMsgError(spokenLanguage: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage?, transcriptLanguage: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage?) { TODO("Not yet implemented") }
    override fun onLiveTranscriptionMsgReceived(ltMsg: String?, pUser: ZoomVideoSDKUser?, type: ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType?) { TODO("Not yet implemented") }
    override fun onLiveTranscriptionStatus(status: ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus?) { TODO("Not yet implemented") }
    override fun onProxySettingNotification(handler: ZoomVideoSDKProxySettingHandler?) { TODO("Not yet implemented") }
    override fun onSSLCertVerifiedFailNotification(info: ZoomVideoSDKSSLCertificateInfo?) { TODO("Not yet implemented") }
    override fun onCallCRCDeviceStatusChanged(status: ZoomVideoSDKCRCCallStatus?) { TODO("Not yet implemented") }
    override fun onAnnotationPrivilegeChange(enable: Boolean, shareOwner: ZoomVideoSDKUser?) { TODO("Not yet implemented") }
    override fun onAnnotationHelperCleanUp(helper: ZoomVideoSDKAnnotationHelper?) { TODO("Not yet implemented") }
    override fun onChatPrivilegeChanged(chatHelper: ZoomVideoSDKChatHelper?, currentPrivilege: ZoomVideoSDKChatPrivilegeType?) { TODO("Not yet implemented") }
    override fun onUserVideoNetworkStatusChanged(
        status: ZoomVideoSDKNetworkStatus?,
        user: ZoomVideoSDKUser?
    ) { TODO("Not yet implemented") }

    override fun onUserHostChanged(
        userHelper: ZoomVideoSDKUserHelper?,
        userInfo: ZoomVideoSDKUser?
    ) { TODO("Not yet implemented") }

    override fun onUserJoin(
        userHelper: ZoomVideoSDKUserHelper?,
        userList: MutableList<ZoomVideoSDKUser>?
    ) { TODO("Not yet implemented") }

    override fun onUserLeave(
        userHelper: ZoomVideoSDKUserHelper?,
        userList: MutableList<ZoomVideoSDKUser>?
    ) { TODO("Not yet implemented") }


    override fun onUserShareStatusChanged(shareHelper: ZoomVideoSDKShareHelper?, userInfo: ZoomVideoSDKUser?, status: ZoomVideoSDKShareStatus?) { TODO("Not yet implemented") }
    override fun toggleLocalAudio() {
    }

    override fun toggleLocalVideo() {
    }

    override fun onConnectionStatusChanged(connectionStatus: Boolean) {

    }

    /**
     * The teardown hook (VideoCallPresenter3.onDestroyView): own video and the network sampling
     * stop with the screen.
     */
    override fun releaseMedia() {
        // Cancelling also stops onFinish from running, which is the only place the timer restarts
        // itself; video is stopped after that.
        monitorTimer.cancel()
        ZoomVideoSDK.getInstance().videoHelper.stopVideo()
    }

    override fun onUnreadCountChanged(
        providerUnreadCount: Long?,
        customerSupportUnreadCount: Long?
    ) {
        // Passes both counts, nulls included, unchanged to the base presenter's
        // updateUnreadCounts.
        updateUnreadCounts(providerUnreadCount, customerSupportUnreadCount)
    }

    override fun onMessageReceived(message: ReceivedMessage) {
    }

    override fun onMessageSent(message: Message2) {
    }

    override fun onMessageUpdated(message: ReceivedMessage) {
    }

    override fun onMessageDeleted(message: ReceivedMessage) {

    }

    override fun onPaymentResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {

    }

    override fun onMessagesLoaded(messages: List<ReceivedMessage>) {

    }

    companion object {
        /**
         * Holds the plain class name "VideoCallManager2", taken from the class object at load
         * time.
         */
        private val TAG6: String = VideoCallManager2::class.java.simpleName
    }


}
