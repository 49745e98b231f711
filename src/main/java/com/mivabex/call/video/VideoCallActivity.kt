/*
 * Runs the video call screen, with the call logic in a presenter chosen from the launching intent:
 * provider code 0 builds an OpenTokChatSession, 2 a VideoCallManager, and any other value a
 * VideoRoomController, each fed the extras that Launcher.createIntent writes. The presenter drives
 * the screen through the VideoCallView callbacks, which switch view visibility inside the Twilio
 * container (also used for Zoom) and the mic and camera controls, while button clicks call back
 * into the presenter. muteChecked and videoChecked hold the mic and camera state: they are seeded
 * from the intent in onCreate, changed by setMuted and setVideoEnabled, and read by showPicture
 * and the click handlers. onCreate must call setContentView before any view lookup, and
 * onConfigurationChanged resizes the feeds for each orientation. The Zoom delegate callbacks all
 * have empty bodies.
 */
package com.mivabex.call.video

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.telnenix.sdk.Telnenix
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality
import com.mivabex.R
import com.mivabex.chat.ChatActivity
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.twilio.video.VideoScaleType
import com.twilio.video.VideoTextureView
import com.useinsider.insider.Insider
import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import app.model.LocalReceiver
import presenter.PresenterFactory
import app.videocall.OpenTokChatSession
import app.videocall.VideoCallManager2 as VideoCallManager
import app.videocall.VideoCallPresenter3 as VideoCallPresenter
import app.videocall.VideoCallPresenter3.ProviderType
import app.videocall.VideoCallView2 as VideoCallView
import app.videocall.VideoRoomController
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
import us.zoom.sdk.ZoomVideoSDKShareHelper
import us.zoom.sdk.ZoomVideoSDKShareStatus
import us.zoom.sdk.ZoomVideoSDKUser
import us.zoom.sdk.ZoomVideoSDKUserHelper
import us.zoom.sdk.ZoomVideoSDKVideoCanvas
import us.zoom.sdk.ZoomVideoSDKVideoHelper
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason
import us.zoom.sdk.ZoomVideoSDKVideoView
import app.util.getMivabexApp
import analytics.PlaceholderModule

class VideoCallActivity : BaseActivity<VideoCallPresenter, VideoCallView>(), VideoCallView, ZoomVideoSDKDelegate {

    /**
     * Optional connection-class manager; onPause detaches bandwidthListener from it, but only
     * while this reference is non-null.
     */
    private var connectionManager: ConnectionClassManager? = null
    /**
     * Created in onCreate; held so that onPause can pass the same instance to
     * connectionManager.remove.
     */
    private var bandwidthListener: BandwidthListener? = null

    /**
     * True means the microphone is on, because setMuted(false) shows the mic-off icon and label.
     * It is seeded from the "muteChecked" extra in onCreate (default true), changed after that
     * only by setMuted, and read by showPicture and both mute buttons.
     */
    private var muteChecked = true
    /**
     * True means the camera is on, because setVideoEnabled(false) shows the camera-off icon and
     * the videoStopLabel overlay. It is seeded from the "videoChecked" extra in onCreate (default
     * true) and changed after that only by setVideoEnabled.
     */
    private var videoChecked = true

    companion object Launcher {
        /**
         * The extra keys written here must match the ones read in createPresenter and onCreate.
         * For videoProvider, 0 selects OpenTok, 2 selects VideoCallManager and any other value
         * selects VideoRoomController. localReceiver is stored as a Parcelable and is required,
         * because createPresenter dereferences it with !!.
         */
        fun createIntent(context: Context, sessionId: String, token: String, chatSessionId: Int, isTrial: Boolean, videoProvider: Int, muteChecked: Boolean, videoChecked: Boolean, localReceiver: LocalReceiver): Intent {
            val intent = Intent(context, VideoCallActivity::class.java)
            intent.putExtra("sessionIdKey", sessionId)
            intent.putExtra("tokenKey", token)
            intent.putExtra("chatSessionId", chatSessionId)
            intent.putExtra("isTrial", isTrial)
            intent.putExtra("videoProvider", videoProvider)
            intent.putExtra("muteChecked", muteChecked)
            intent.putExtra("videoChecked", videoChecked)
            intent.putExtra("chatMessageLocalReceiver", localReceiver)
            return intent
        }
    }

    override fun createPresenter(): PresenterFactory<VideoCallPresenter> = object : PresenterFactory<VideoCallPresenter> {
        override fun create(): VideoCallPresenter {
            // getIntExtra returns 0 when the extra is missing, so a launch without videoProvider
            // gets OpenTok. Only a null intent makes this expression null and lands in the else
            // branch, and there the !! on the receiver extra throws a NullPointerException.
            return when (intent?.getIntExtra("videoProvider", 0)) {
                // Missing string extras become "", missing booleans become true and a missing
                // chatSessionId becomes 0. A missing chatMessageLocalReceiver throws on !!.
                // OpenTok receives the session id before the token.
                0 -> OpenTokChatSession(getService(), getUserManager(), getChatManager(), intent?.getParcelableExtra<LocalReceiver>("chatMessageLocalReceiver")!!, (intent?.getIntExtra("chatSessionId", 0) ?: 0), intent?.getBooleanExtra("isTrial", true) ?: true, applicationContext, intent?.getStringExtra("sessionIdKey") ?: "", intent?.getStringExtra("tokenKey") ?: "", intent?.getBooleanExtra("muteChecked", true) ?: true, intent?.getBooleanExtra("videoChecked", true) ?: true)
                // This constructor takes its arguments by position with the token before the
                // session id, the reverse of the OpenTok branch above. The else branch passes the
                // same pair by name, as accessToken and roomName.
                2 -> VideoCallManager(getService(), getUserManager(), getChatManager(), intent?.getParcelableExtra<LocalReceiver>("chatMessageLocalReceiver")!!, (intent?.getIntExtra("chatSessionId", 0) ?: 0), intent?.getBooleanExtra("isTrial", true) ?: true, applicationContext, intent?.getStringExtra("tokenKey") ?: "", intent?.getStringExtra("sessionIdKey") ?: "", intent?.getBooleanExtra("muteChecked", true) ?: true, intent?.getBooleanExtra("videoChecked", true) ?: true)
                else -> VideoRoomController(getService(), getUserManager(), getChatManager(), intent?.getParcelableExtra<LocalReceiver>("chatMessageLocalReceiver")!!, (intent?.getIntExtra("chatSessionId", 0) ?: 0), intent?.getBooleanExtra("isTrial", true) ?: true, context = applicationContext, accessToken = intent?.getStringExtra("tokenKey") ?: "", roomName = intent?.getStringExtra("sessionIdKey") ?: "", muteCheck = intent?.getBooleanExtra("muteChecked", true) ?: true, videoCheck = intent?.getBooleanExtra("videoChecked", true) ?: true)
            }
        }
    }

    override fun initViews() {

        // Dependency injection
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectVideoCallActivity(this)
    }

    /*
     * Returns the thumbnail container of the given provider
     * */
    override fun createProviderView(provider: ProviderType): View {
        // Returns the thumbnail container nested inside the provider's outer container. Zoom has
        // no views of its own and reuses the Twilio thumbnail view, so a Zoom or a Twilio video
        // feed lands in the same place.
        val v = when (provider) {
            ProviderType.OpenTok -> findViewById<View>(R.id.openTokVideoContainer).findViewById<View>(R.id.openTokThumbnailVideoFeedContainer)
            ProviderType.Twilio -> findViewById<View>(R.id.twilioVideoContainer).findViewById<View>(R.id.twilioThumbnailVideoFeedContainer)
            ProviderType.Zoom -> findViewById<View>(R.id.twilioVideoContainer).findViewById<View>(R.id.twilioThumbnailVideoFeedContainer)
        }
        return v
    }

    override fun createScreenShareView(provider: ProviderType, screenShare: String): View {

        // OpenTok ignores screenShare and always gets its primary feed. For Twilio and Zoom, a
        // name containing "_shareScreen" (for example "host_shareScreen") selects the screen-share
        // feed, and any other string, the empty one included, selects the primary feed.
        val v = when (provider) {
            ProviderType.OpenTok -> findViewById<View>(R.id.openTokVideoContainer).findViewById<View>(R.id.openTokPrimaryVideoFeedContainer)
            ProviderType.Twilio -> {
                if (screenShare.contains("_shareScreen")) {
                    findViewById<View>(R.id.twilioVideoContainer).findViewById<View>(R.id.twilioScreenShareVideoFeedContainer)
                } else {
                    findViewById<View>(R.id.twilioVideoContainer).findViewById<View>(R.id.twilioPrimaryVideoFeedContainer)
                }
            }
            ProviderType.Zoom -> {
                if (screenShare.contains("_shareScreen")) {
                    findViewById<View>(R.id.twilioVideoContainer).findViewById<View>(R.id.twilioScreenShareVideoFeedContainer)
                } else {
                    findViewById<View>(R.id.twilioVideoContainer).findViewById<View>(R.id.twilioPrimaryVideoFeedContainer)
                }
            }
        }

        return v
    }

    override fun setProvider(provider: ProviderType) {
        // Exactly one of the two outer containers is visible after any call. Zoom is treated like
        // Twilio, because every state method below only touches views inside the Twilio container.
        when (provider) {
            ProviderType.Twilio -> {
                findViewById<View>(R.id.twilioVideoContainer).visibility = View.VISIBLE
                findViewById<View>(R.id.openTokVideoContainer).visibility = View.GONE
            }
            ProviderType.Zoom -> {
                findViewById<View>(R.id.twilioVideoContainer).visibility = View.VISIBLE
                findViewById<View>(R.id.openTokVideoContainer).visibility = View.GONE
            }
            ProviderType.OpenTok -> {
                findViewById<View>(R.id.openTokVideoContainer).visibility = View.VISIBLE
                findViewById<View>(R.id.twilioVideoContainer).visibility = View.GONE
            }
        }
    }

    override fun showCallStarted() {

        // Clears both video feeds, the profile photo, the waiting and reconnecting labels and the
        // spinner, and leaves only the psychologistDisconnected label showing.
        findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWImageView>(R.id.psychologistProfilePhoto).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.connectionReconnecting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.psychologistDisconnected).visibility = View.VISIBLE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.participantWaiting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.GONE

        // Every call to showCallStarted creates and registers a new receiver instance. Each one
        // finishes this activity when a "finish_activity" broadcast reaches it.
        val finishBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "finish_activity") {
                    finish() // Close the activity
                }
            }
        }

        // Register the receiver
        val filter = IntentFilter("finish_activity")

        // From Android 13 a context-registered receiver can declare whether it is exported (from
        // Android 14 it must, or registration throws). RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(finishBroadcastReceiver, filter)
        }
    }

    override fun showReconnectingState() {

        // Shows only the primary feed and hides every status label, the reconnecting label
        // included; hideVideoCall is the state that shows that label. participantWaiting is hidden
        // twice, so the second call changes nothing.
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWImageView>(R.id.psychologistProfilePhoto).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.participantWaiting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).visibility = View.VISIBLE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.connectionReconnecting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.psychologistDisconnected).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.participantWaiting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.GONE

        finishView()
    }

    /**
     * Mirrors showReconnectingState, except that the screen-share feed is shown and the primary
     * feed is hidden; both end with finishView.
     */
    override fun showConnectedState() {

        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWImageView>(R.id.psychologistProfilePhoto).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.participantWaiting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).visibility = View.VISIBLE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.connectionReconnecting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.psychologistDisconnected).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.participantWaiting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.GONE

        finishView()
    }

    override fun showPermissionDenied() {
        // Makes no UI change here; the presenter decides what to show, and a null presenter does
        // nothing.
        presenter?.showMediaPermissionAlert()
    }

    /**
     * Stores the flag first, so that showPicture and the camera buttons later read the new value.
     * It then swaps the on/off icon and label pair and shows the videoStopLabel overlay inside the
     * container only when the camera is off.
     */
    override fun setVideoEnabled(videoCheckChanged: Boolean) {
        videoChecked = videoCheckChanged
        if (!videoCheckChanged) {
            findViewById<HWTextView>(R.id.cameraOnIcon).visibility = View.GONE
            findViewById<HWTextView>(R.id.cameraOffIcon).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.cameraOnLabel).visibility = View.GONE
            findViewById<HWTextView>(R.id.cameraOffLabel).visibility = View.VISIBLE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.videoStopLabel).visibility = View.VISIBLE
        } else {
            findViewById<HWTextView>(R.id.cameraOnIcon).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.cameraOffIcon).visibility = View.GONE
            findViewById<HWTextView>(R.id.cameraOnLabel).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.cameraOffLabel).visibility = View.GONE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.videoStopLabel).visibility = View.GONE
        }
    }

    /**
     * Same pattern as setVideoEnabled for the microphone: false shows micOffIcon, micOffLabel and
     * the muteIcon2 overlay inside the container, and true shows the on pair and hides the
     * overlay.
     */
    override fun setMuted(muteCheckChanged: Boolean) {
        muteChecked = muteCheckChanged
        if (!muteCheckChanged) {
            findViewById<HWTextView>(R.id.micOnIcon).visibility = View.GONE
            findViewById<HWTextView>(R.id.micOffIcon).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.micOnLabel).visibility = View.GONE
            findViewById<HWTextView>(R.id.micOffLabel).visibility = View.VISIBLE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.muteIcon2).visibility = View.VISIBLE
        } else {
            findViewById<HWTextView>(R.id.micOnIcon).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.micOffIcon).visibility = View.GONE
            findViewById<HWTextView>(R.id.micOnLabel).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.micOffLabel).visibility = View.GONE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.muteIcon2).visibility = View.GONE
        }
    }

    /**
     * The profile photo is always hidden. true shows the screen-share feed in place of the primary
     * feed, and false does the reverse. It also clears every status label and the spinner, but it
     * does not call finishView, unlike showScreenShareStatus and setScreenSharingEnabled.
     */
    override fun setScreenShare(enabled: Boolean) {
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWImageView>(R.id.psychologistProfilePhoto).visibility = View.GONE
        if (enabled) {
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).visibility = View.GONE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).visibility = View.VISIBLE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).visibility = View.GONE
        }
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.participantWaiting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.connectionReconnecting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.psychologistDisconnected).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.GONE
    }

    /**
     * Does the same as setScreenShare but leaves the spinner as it is and also hides the loading
     * overlay.
     */
    override fun showScreenShareStatus(enabled: Boolean) {
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWImageView>(R.id.psychologistProfilePhoto).visibility = View.GONE
        if (enabled) {
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).visibility = View.GONE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).visibility = View.VISIBLE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).visibility = View.GONE
        }
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.participantWaiting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.connectionReconnecting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.psychologistDisconnected).visibility = View.GONE
        finishView()
    }

    /**
     * Same view changes as setScreenShare, followed by finishView. participantWaiting is hidden
     * both before and after the feed switch.
     */
    override fun setScreenSharingEnabled(shareCheckChanged: Boolean) {
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWImageView>(R.id.psychologistProfilePhoto).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.participantWaiting).visibility = View.GONE
        if (shareCheckChanged) {
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).visibility = View.GONE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).visibility = View.VISIBLE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).visibility = View.GONE
        }
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.connectionReconnecting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.psychologistDisconnected).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.participantWaiting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.GONE
        finishView()
    }

    override fun showPicture(pictureUrl: String) {

        // Puts both portrait buttons back on a white background before the state is redrawn.
        findViewById<CardView>(R.id.muteButton).setCardBackgroundColor(Color.WHITE)
        findViewById<CardView>(R.id.videoButton).setCardBackgroundColor(Color.WHITE)

        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWImageView>(R.id.psychologistProfilePhoto).loadUrl(pictureUrl)
        // The waiting label copies the photo's current visibility, as the previous state call left
        // it. After hideVideoCall the photo is visible, so "waiting" shows; after
        // showConnectedState the photo is GONE, so the label stays hidden.
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.participantWaiting).visibility = if (findViewById<View>(R.id.twilioVideoContainer).findViewById<HWImageView>(R.id.psychologistProfilePhoto).visibility != View.GONE) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.psychologistDisconnected).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.connectionReconnecting).visibility = View.GONE
        // Both overlays are cleared here and then set again just below from the stored flags. The
        // logic is the same as in setMuted and setVideoEnabled, but muteChecked and videoChecked
        // are not changed.
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.muteIcon2).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.videoStopLabel).visibility = View.GONE

        if (!muteChecked) {
            findViewById<HWTextView>(R.id.micOnIcon).visibility = View.GONE
            findViewById<HWTextView>(R.id.micOffIcon).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.micOnLabel).visibility = View.GONE
            findViewById<HWTextView>(R.id.micOffLabel).visibility = View.VISIBLE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.muteIcon2).visibility = View.VISIBLE
        } else {
            findViewById<HWTextView>(R.id.micOnIcon).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.micOffIcon).visibility = View.GONE
            findViewById<HWTextView>(R.id.micOnLabel).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.micOffLabel).visibility = View.GONE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.muteIcon2).visibility = View.GONE
        }

        if (!videoChecked) {
            findViewById<HWTextView>(R.id.cameraOnIcon).visibility = View.GONE
            findViewById<HWTextView>(R.id.cameraOffIcon).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.cameraOnLabel).visibility = View.GONE
            findViewById<HWTextView>(R.id.cameraOffLabel).visibility = View.VISIBLE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.videoStopLabel).visibility = View.VISIBLE
        } else {
            findViewById<HWTextView>(R.id.cameraOnIcon).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.cameraOffIcon).visibility = View.GONE
            findViewById<HWTextView>(R.id.cameraOnLabel).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.cameraOffLabel).visibility = View.GONE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.videoStopLabel).visibility = View.GONE
        }

        // In this class the call-control listeners are attached only here, so the buttons do
        // nothing until showPicture has run once. Setting a listener again replaces the old one,
        // so repeated calls do not stack handlers.
        findViewById<CardView>(R.id.closeCallButton).setOnClickListener {
            presenter?.showCloseCallDialog()
        }
        // The portrait chat button clears the unread badge at once; the landscape chat button
        // below only opens the messages.
        findViewById<CardView>(R.id.chatButton).setOnClickListener {
            presenter?.openSessionMessage()
            setUnreadCount(0)
        }
        // The click passes the current state and does not flip muteChecked itself. The icons
        // change only when the presenter calls setMuted.
        findViewById<CardView>(R.id.muteButton).setOnClickListener {
            presenter?.onMuteToggled(muteChecked)
        }
        findViewById<CardView>(R.id.videoButton).setOnClickListener {
            val pr = presenter
            pr?.onVideoToggled(videoChecked)
        }

        // The landscape controls sit inside the video container and repeat the portrait actions.
        // onConfigurationChanged decides which set is visible.
        findViewById<View>(R.id.twilioVideoContainer).findViewById<CardView>(R.id.closeCallButtonLandscape).setOnClickListener {
            presenter?.showCloseCallDialog()
        }
        findViewById<View>(R.id.twilioVideoContainer).findViewById<CardView>(R.id.chatButtonLandscape).setOnClickListener {
            presenter?.openSessionMessage()
        }

        findViewById<View>(R.id.twilioVideoContainer).findViewById<CardView>(R.id.muteButtonLandscape).setOnClickListener {
            presenter?.onMuteToggled(muteChecked)
        }

        findViewById<View>(R.id.twilioVideoContainer).findViewById<CardView>(R.id.videoButtonLandscape).setOnClickListener {
            val pr = presenter
            pr?.onVideoToggled(videoChecked)
        }
    }

    override fun showNetworkQuality(networkQualityStatus: String) {
        // Matches by substring, so exactly one indicator is left visible. A status containing
        // "FIVE" or "FOUR" is good, "THREE" is medium, and anything else, including the empty
        // string, is poor.
        if (networkQualityStatus.contains("FIVE")|| networkQualityStatus.contains("FOUR")) {
            findViewById<View>(R.id.twilioVideoContainer).findViewById<LinearLayoutCompat>(R.id.networkQualityGood).visibility = View.VISIBLE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<LinearLayoutCompat>(R.id.networkQualityPoor).visibility = View.GONE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<LinearLayoutCompat>(R.id.networkQualityMedium).visibility = View.GONE
        } else if (networkQualityStatus.contains("THREE")) {
            findViewById<View>(R.id.twilioVideoContainer).findViewById<LinearLayoutCompat>(R.id.networkQualityGood).visibility = View.GONE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<LinearLayoutCompat>(R.id.networkQualityMedium).visibility = View.VISIBLE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<LinearLayoutCompat>(R.id.networkQualityPoor).visibility = View.GONE
        } else {
            findViewById<View>(R.id.twilioVideoContainer).findViewById<LinearLayoutCompat>(R.id.networkQualityGood).visibility = View.GONE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<LinearLayoutCompat>(R.id.networkQualityMedium).visibility = View.GONE
            findViewById<View>(R.id.twilioVideoContainer).findViewById<LinearLayoutCompat>(R.id.networkQualityPoor).visibility = View.VISIBLE
        }
    }

    override fun hideVideoCall() {

        // Hides the loading overlay, then shows the profile photo with the reconnecting label over
        // the hidden feeds. That leaves the photo visible, which makes a later showPicture show
        // the waiting label. The photo is set visible twice.
        hideLoading()

        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWImageView>(R.id.psychologistProfilePhoto).visibility = View.VISIBLE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWImageView>(R.id.psychologistProfilePhoto).visibility = View.VISIBLE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.connectionReconnecting).visibility = View.VISIBLE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.psychologistDisconnected).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<HWTextView>(R.id.participantWaiting).visibility = View.GONE
        findViewById<View>(R.id.twilioVideoContainer).findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.GONE
    }

    override fun setUnreadCount(notificationCount: Int) {
        // Any non-zero count shows the badge, a negative one included. The badge text is a single
        // space, so only a dot appears and no number. Zero hides the badge.
        if (notificationCount != 0) {
            findViewById<HWTextView>(R.id.unreadBadge).visibility = View.VISIBLE
            findViewById<HWTextView>(R.id.unreadBadge).text = " "
        } else {
            findViewById<HWTextView>(R.id.unreadBadge).visibility = View.GONE
        }
    }

    override fun sendAutomatedMessage(localReceiver: LocalReceiver, automatedMessage: String) {
        // Opens the chat screen for the receiver with the automated message, passing "" when
        // imageUrl is null. This activity is not finished, so it stays under the chat in the back
        // stack.
        this@VideoCallActivity.startActivityWithAnim(ChatActivity.createIntent(applicationContext, localReceiver.id.toInt(), localReceiver.name, localReceiver.imageUrl ?: "", localReceiver.priority, automatedMessage, false, false, false, true, false, "", null), R.anim.slide_in_up, R.anim.slide_out_down)
    }

    override fun hideEndingCall() {
        // Starts the closing screen before finishing this one, so that the slide-left transition
        // has a target.
        this.startActivityWithAnim(FinishVideoCallActivity.createIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }

    override fun resetVideoView() {
        // Keeps the screen on in every branch. API 27 and 28 call setShowWhenLocked(false), API 29
        // and up call setShowWhenLocked(true), and both ask the keyguard to dismiss with no
        // callback. Below 27 those Activity methods do not exist, so the equivalent window flags
        // are used.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        when {
            Build.VERSION.SDK_INT in 27..28 -> { // Android 8.1 and 9
                setShowWhenLocked(false);
                setTurnScreenOn(true)
                (getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.requestDismissKeyguard(this, null);
            }
            Build.VERSION.SDK_INT >= 29 -> { // Android 10
                setShowWhenLocked(true);
                setTurnScreenOn(true)
                (getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.requestDismissKeyguard(this, null);
            }
            else -> {
                // Support for Android 8.0 (API level 26) and lower
                window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            }
        }
    }

    override fun close() {
        // Opens the system app-details settings page for this package in a new task, for example
        // so that permissions can be changed. The activity itself stays open.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    override fun getCameraManager(): CameraManager? {
        // The safe cast yields null instead of throwing if the service is missing or is not a
        // CameraManager.
        return getSystemService(Context.CAMERA_SERVICE) as? CameraManager
    }

    /**
     * Zoom passes a password handler here; the empty body leaves it unused.
     */
    override fun onSessionPasswordWrong(handler: ZoomVideoSDKPasswordHandler?) {

    }

    /**
     * Zoom departures are not handled in this activity; participant changes only reach the screen
     * through the presenter calling the view methods above.
     */
    override fun onUserLeave(userHelper: ZoomVideoSDKUserHelper?, userList: MutableList<ZoomVideoSDKUser>?) {

    }

    override fun onLiveTranscriptionStatus(status: ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus?) {

    }

    override fun onLiveStreamStatusChanged(liveStreamHelper: ZoomVideoSDKLiveStreamHelper?, status: ZoomVideoSDKLiveStreamStatus?) {

    }

    override fun onSSLCertVerifiedFailNotification(info: ZoomVideoSDKSSLCertificateInfo?) {

    }

    override fun onUserHostChanged(userHelper: ZoomVideoSDKUserHelper?, userInfo: ZoomVideoSDKUser?) {

    }

    override fun onInviteByPhoneStatus(status: ZoomVideoSDKPhoneStatus?, reason: ZoomVideoSDKPhoneFailedReason?) {

    }

    override fun onLiveTranscriptionMsgReceived(
        ltMsg: String?,
        pUser: ZoomVideoSDKUser?,
        type: ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType?
    ) {

    }

    override fun onUserManagerChanged(user: ZoomVideoSDKUser?) {

    }

    override fun onUserNameChanged(user: ZoomVideoSDKUser?) {

    }

    /**
     * The recording consent handler is received and ignored, so no consent answer is given from
     * here.
     */
    override fun onCloudRecordingStatus(status: ZoomVideoSDKRecordingStatus?, handler: ZoomVideoSDKRecordingConsentHandler?) {

    }

    override fun onHostAskUnmute() {

    }

    override fun onCallCRCDeviceStatusChanged(status: ZoomVideoSDKCRCCallStatus?) {

    }

    override fun onChatDeleteMessageNotify(
        chatHelper: ZoomVideoSDKChatHelper?,
        msgID: String?,
        deleteBy: ZoomVideoSDKChatMessageDeleteType?
    ) {

    }

    override fun onCommandReceived(sender: ZoomVideoSDKUser?, strCmd: String?) {

    }

    override fun onSessionLeave() {

    }

    override fun onShareCanvasSubscribeFail(
        failReason: ZoomVideoSDKVideoSubscribeFailReason?,
        pUser: ZoomVideoSDKUser?,
        view: ZoomVideoSDKVideoView?
    ) {

    }

    override fun onMultiCameraStreamStatusChanged(status: ZoomVideoSDKMultiCameraStreamStatus?, user: ZoomVideoSDKUser?, videoPipe: ZoomVideoSDKRawDataPipe?) {

    }

    override fun onLiveTranscriptionMsgInfoReceived(messageInfo: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo?) {

    }

    override fun onUserShareStatusChanged(shareHelper: ZoomVideoSDKShareHelper?, userInfo: ZoomVideoSDKUser?, status: ZoomVideoSDKShareStatus?) {

    }

    override fun onChatNewMessageNotify(chatHelper: ZoomVideoSDKChatHelper?, messageItem: ZoomVideoSDKChatMessage?) {

    }

    override fun onVideoCanvasSubscribeFail(
        failReason: ZoomVideoSDKVideoSubscribeFailReason?,
        pUser: ZoomVideoSDKUser?,
        view: ZoomVideoSDKVideoView?
    ) {

    }

    override fun onUserRecordingConsent(user: ZoomVideoSDKUser?) {

    }

    override fun onUserJoin(userHelper: ZoomVideoSDKUserHelper?, userList: MutableList<ZoomVideoSDKUser>?) {

    }

    override fun onUserActiveAudioChanged(audioHelper: ZoomVideoSDKAudioHelper?, list: MutableList<ZoomVideoSDKUser>?) {

    }

    override fun onOriginalLanguageMsgReceived(messageInfo: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo?) {

    }

    override fun onChatPrivilegeChanged(chatHelper: ZoomVideoSDKChatHelper?, currentPrivilege: ZoomVideoSDKChatPrivilegeType?) {

    }

    override fun onUserVideoStatusChanged(videoHelper: ZoomVideoSDKVideoHelper?, userList: MutableList<ZoomVideoSDKUser>?) {

    }

    override fun onSessionNeedPassword(handler: ZoomVideoSDKPasswordHandler?) {

    }

    override fun onLiveTranscriptionMsgError(
        spokenLanguage: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage?,
        transcriptLanguage: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage?
    ) {

    }

    override fun onProxySettingNotification(handler: ZoomVideoSDKProxySettingHandler?) {

    }

    override fun onUserAudioStatusChanged(audioHelper: ZoomVideoSDKAudioHelper?, userList: MutableList<ZoomVideoSDKUser>?) {

    }

    override fun onUserVideoNetworkStatusChanged(status: ZoomVideoSDKNetworkStatus?, user: ZoomVideoSDKUser?) {

    }

    override fun onCommandChannelConnectResult(isSuccess: Boolean) {

    }

    override fun onAnnotationPrivilegeChange(enable: Boolean, shareOwner: ZoomVideoSDKUser?) {

    }

    override fun onCameraControlRequestResult(user: ZoomVideoSDKUser?, isApproved: Boolean) {

    }

    override fun onMixedAudioRawDataReceived(rawData: ZoomVideoSDKAudioRawData?) {

    }

    override fun onOneWayAudioRawDataReceived(rawData: ZoomVideoSDKAudioRawData?, user: ZoomVideoSDKUser?) {

    }


    /**
     * The Zoom error code is discarded; this activity shows nothing for it.
     */
    override fun onError(errorCode: Int) {

    }

    override fun onSessionJoin() {

    }

    override fun onShareAudioRawDataReceived(rawData: ZoomVideoSDKAudioRawData?) {

    }

    /**
     * Overload of the multi-camera callback that takes a canvas instead of a raw-data pipe; both
     * overloads are empty.
     */
    override fun onMultiCameraStreamStatusChanged(status: ZoomVideoSDKMultiCameraStreamStatus?, user: ZoomVideoSDKUser?, canvas: ZoomVideoSDKVideoCanvas?) {

    }

    override fun onAnnotationHelperCleanUp(helper: ZoomVideoSDKAnnotationHelper?) {

    }

    // Bandwidth changes are not acted on
    private class BandwidthListener : ConnectionClassManager.ConnectionClassStateChangeListener {
        override fun onBandwidthStateChange(bandwidthState: ConnectionQuality) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before any view work, with the same defaults as createPresenter, so that
        // showPicture sees the launch state even before setMuted or setVideoEnabled is called.
        muteChecked = intent?.getBooleanExtra("muteChecked", true) ?: true
        videoChecked = intent?.getBooleanExtra("videoChecked", true) ?: true

        // Draw the status bar background with a translucent color
        window.apply {
            // statusBarColor only takes effect when the window draws the system bar backgrounds
            // and the translucent-status flag is cleared, so both flag changes must come before
            // the color is set.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(com.mivabex.R.color.colorText30Trans)
        }

        // Every findViewById call below, and in the view callbacks, depends on this layout being
        // set first.
        setContentView(R.layout.activity_video_call)

        hideKeyboard()

        hideCustomerBottomNav()
        hideTopBar()

        // Clears this app's notifications through both the compat and the platform manager;
        // onResume repeats this, so notifications posted while the screen was in the background
        // are also cleared.
        NotificationManagerCompat.from(applicationContext).cancelAll()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

        // A missing intent or isTrial extra counts as a trial, so the pre-interview events are
        // sent. Each branch sends one event to each of the three trackers.
        if (intent != null && intent.getBooleanExtra("isTrial", true)) {
            Insider.Instance.tagEvent("set_pre_interview_started").build()
            MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true).track("set_pre_interview_started")
            EventTracker.track.preInterviewStarted()
        } else {
            Insider.Instance.tagEvent("session_initiated").build()
            MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true).track("session_initiated")
            EventTracker.track.sessionInitiated()
        }

        bandwidthListener = BandwidthListener()

        // Sizes both feeds to 16:9 of the display width, in pixels. For a width of 1080, each feed
        // gets height 1080 * 9 / 16 = 607 (integer division), width 1080 and minimum height 1080 *
        // 6 / 16 = 405.
        val width: Int = windowManager.defaultDisplay.width
        // These lookups search the whole activity and return the first view with the given id;
        // here that is the feed inside the Twilio container.
        findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).setVideoScaleType(VideoScaleType.ASPECT_BALANCED)
        findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).layoutParams.height = width * 9 / 16
        findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).layoutParams.width = width
        findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).setMinimumHeight(width * 6 / 16)
        findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).layoutParams.height = width * 9 / 16
        findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).layoutParams.width = width
        findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).setMinimumHeight(width * 6 / 16)

        Telnenix.setNavigation(this)

        // The top bar shows the name and surname returned by getUserManager().getUser().
        findViewById<HWTextView>(R.id.topBarTitle).text = getUserManager().getUser().name
        findViewById<HWTextView>(R.id.topBarSubtitle).text = getUserManager().getUser().surname
    }

    override fun onPause() {
        super.onPause()
        // Detaches the bandwidth listener when a connection manager is held; with none, pausing
        // does nothing extra.
        if (connectionManager != null) {
            connectionManager?.remove(bandwidthListener)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Android calls this only when the activity handles orientation changes itself; otherwise
        // the activity is recreated and onCreate sizes the feeds again. Any orientation other than
        // landscape or portrait leaves the layout unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {

                findViewById<CardView>(R.id.topBarCard).visibility = View.GONE
                // The container and both feeds are sized from the display height, in pixels. For a
                // height of 1080: mHeight is 960, the container is 940 high and (960 + 140) * 16 /
                // 9 = 1955 wide, and each feed is 960 high and 960 * 16 / 9 = 1706 wide.
                val mHeight = windowManager.defaultDisplay.height - 120

                var params = findViewById<View>(R.id.twilioVideoContainer).layoutParams as ViewGroup.MarginLayoutParams
                // setMargins takes pixels, so these offsets do not scale with screen density.
                params.setMargins(8, 100, 8, 0)
                findViewById<View>(R.id.twilioVideoContainer).layoutParams = params

                findViewById<View>(R.id.twilioVideoContainer).layoutParams.height = mHeight - 20
                findViewById<View>(R.id.twilioVideoContainer).layoutParams.width = ((mHeight + 140) * 16 / 9)

                findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).layoutParams.height = mHeight
                findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).layoutParams.width = (mHeight * 16 / 9)
                findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).setVideoScaleType(VideoScaleType.ASPECT_BALANCED)

                findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).layoutParams.height = mHeight
                findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).layoutParams.width = (mHeight * 16 / 9)
                findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).setVideoScaleType(VideoScaleType.ASPECT_BALANCED)

                // While screen sharing is visible, every control is hidden so the shared screen
                // gets the whole view. Otherwise the in-container landscape controls replace the
                // portrait buttons.
                if (findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).visibility == View.VISIBLE) {
                    findViewById<CardView>(R.id.controlsCard).visibility = View.GONE
                    findViewById<CardView>(R.id.muteButton).visibility = View.GONE
                    findViewById<CardView>(R.id.closeCallButton).visibility = View.GONE
                    findViewById<CardView>(R.id.videoButton).visibility = View.GONE
                    findViewById<CardView>(R.id.chatButton).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.twilioVideoContainer).findViewById<LinearLayout>(R.id.landscapeControls).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.controlsCard).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.muteButton).visibility = View.GONE
                    findViewById<CardView>(R.id.closeCallButton).visibility = View.GONE
                    findViewById<CardView>(R.id.videoButton).visibility = View.GONE
                    findViewById<CardView>(R.id.chatButton).visibility = View.GONE
                }

            }
            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<CardView>(R.id.topBarCard).visibility = View.VISIBLE

                var params = findViewById<View>(R.id.twilioVideoContainer).layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(8, 280, 8, 0)
                findViewById<View>(R.id.twilioVideoContainer).layoutParams = params

                // The portrait size comes from the display width less 54 px. For a width of 1080:
                // pWidth is 1026, the container is 1026 wide and (1026 - 54) * 16 / 9 = 1728 high,
                // and each feed is 1026 * 9 / 16 = 577 high with minimum height 1026 * 6 / 16 =
                // 384.
                val pWidth = windowManager.defaultDisplay.width - 54
                findViewById<View>(R.id.twilioVideoContainer).layoutParams.width = pWidth
                findViewById<View>(R.id.twilioVideoContainer).layoutParams.height = (pWidth - 54) * 16 / 9

                findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).layoutParams.height = pWidth * 9 / 16
                findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).layoutParams.width = pWidth
                findViewById<VideoTextureView>(R.id.twilioScreenShareVideoFeedContainer).setMinimumHeight(pWidth * 6 / 16)
                findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).layoutParams.height = pWidth * 9 / 16
                findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).layoutParams.width = pWidth
                findViewById<VideoTextureView>(R.id.twilioPrimaryVideoFeedContainer).setMinimumHeight(pWidth * 6 / 16)

                // Swaps back to the portrait button set and shows the top bar again, undoing what
                // the landscape branch hid.
                findViewById<View>(R.id.twilioVideoContainer).findViewById<LinearLayout>(R.id.landscapeControls).visibility = View.GONE
                findViewById<CardView>(R.id.controlsCard).visibility = View.VISIBLE
                findViewById<CardView>(R.id.muteButton).visibility = View.VISIBLE
                findViewById<CardView>(R.id.closeCallButton).visibility = View.VISIBLE
                findViewById<CardView>(R.id.videoButton).visibility = View.VISIBLE
                findViewById<CardView>(R.id.chatButton).visibility = View.VISIBLE

            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Clears the app's notifications again each time the call screen returns to the
        // foreground.
        NotificationManagerCompat.from(applicationContext).cancelAll()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    override fun requestPermission(permission: String, requestCode: Int) {
        // Requests a single permission; the answer comes back through onRequestPermissionsResult
        // with the same requestCode.
        ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
    }

    override fun hasPermission(permission: String): Boolean {
        // Checks against the application context, which holds the same grants as this activity.
        return ContextCompat.checkSelfPermission(applicationContext, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards only the request code and the grant results; the permission names are not
        // passed to the presenter, so it must map codes to permissions itself.
        presenter?.onRequestPermissionsResult(requestCode, grantResults)
    }


}
