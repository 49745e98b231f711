/*
 * Pre-call lobby screen where the user turns the microphone and camera on or off before joining a
 * video session. createPresenter picks a presenter implementation from the "videoProvider" intent
 * extra, and that presenter drives the screen back through the VideoCallView callbacks:
 * attachProvider, showPictureUrl, hideLoading, requestPermission and connectSession. Each toggle
 * is sent to the presenter and mirrored in the microphoneOn and cameraOn flags, which the join
 * button passes to the presenter's connectSession. When the view's connectSession is called, it
 * launches VideoCallActivity and finishes this screen. Bandwidth sampling starts in onCreate, and
 * the listener is registered in onResume and removed in onPause.
 */
package com.mivabex.call.video

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.telnenix.sdk.Telnenix
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality
import com.facebook.network.connectionclass.DeviceBandwidthSampler
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.twilio.video.LogLevel
import com.twilio.video.LogModule
import com.twilio.video.Video
import com.twilio.video.VideoTextureView
import com.twilio.video.VideoView
import com.useinsider.insider.Insider

import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import app.model.LocalReceiver
import presenter.PresenterFactory
import app.videocall.ProviderVideoSessionPresenter
import app.videocall.VideoCallPresenter2
import app.videocall.VideoCallSession
import app.videocall.VideoCallView
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * Implements VideoCallView itself, so the BaseActivity binds the VideoCallPresenter2 built in
 * createPresenter to this activity as its view.
 */
class VideoSettingsActivity : BaseActivity<VideoCallPresenter2, VideoCallView>(), VideoCallView {

    /**
     * Both are obtained as library singletons in onCreate and stay null before that, which is why
     * onPause reaches connectionClassManager through a safe call.
     */
    private var bandwidthSampler: DeviceBandwidthSampler? = null
    private var connectionClassManager: ConnectionClassManager? = null

    /**
     * The same instance is registered in onResume and removed in onPause, so removal finds the
     * listener that was added.
     */
    private var bandwidthListener: BandwidthListener? = null
    private val sampleImageUrl = "http://connectionclass.parseapp.com/m100_hubble_4060.jpg"

    /**
     * Both flags start true, so the first tap on either control is treated as switching it off.
     * They are read only when joining the lobby.
     */
    private var microphoneOn = true
    private var cameraOn = true
    /**
     * Stays UNKNOWN until onCreate reads the manager's current estimate, and is read again on
     * every onResume.
     */
    private var bandwidthQuality = ConnectionQuality.UNKNOWN
    /**
     * Injects this activity's dependencies through an activity subcomponent built with
     * PlaceholderModule.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectVideoSettingsActivity(this)
    }

    /**
     * finishAffinity removes this activity and the ones below it in the same affinity, so Back
     * from the home screen cannot return to the lobby.
     */
    override fun onConfirm() {
        startActivityWithTransition(
            HomeActivity.newIntent(applicationContext, true, false, false, null),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        finishAffinity()
    }

    /**
     * Opens the system details page for this app, where denied permissions can be granted by hand.
     * The "package" scheme with packageName selects this app, and FLAG_ACTIVITY_NEW_TASK starts
     * the settings page in its own task.
     */
    override fun onCancel() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    /**
     * Both providers receive the same VideoTextureView inside videoContainer, so the local preview
     * lands in the primary feed slot whichever provider is chosen.
     */
    override fun createLocalView(provider: VideoCallPresenter2.VideoProvider) = when (provider) {
        VideoCallPresenter2.VideoProvider.OpenTok -> findViewById<View>(R.id.videoContainer).findViewById<VideoTextureView>(
            R.id.twilioPrimaryVideoFeedContainer
        )
        VideoCallPresenter2.VideoProvider.Twilio -> findViewById<View>(R.id.videoContainer).findViewById<VideoTextureView>(
            R.id.twilioPrimaryVideoFeedContainer
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // The system-bar-backgrounds flag has to be set and the translucent-status flag cleared
        // before statusBarColor has any visible effect.
        window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        // The layout has to be set before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.activity_video_settings)
        finishView()
        hideCustomerBottomNav()
        findViewById<AppCompatImageView>(R.id.ivSupport).visibility = View.GONE
        findViewById<HWTextView>(R.id.top_bar_title).visibility = View.VISIBLE
        findViewById<HWTextView>(R.id.top_bar_title).text = resources.getString(R.string.join_session)
        setupBase("Görüşmeye Katılıyorsunuz", hasParent = true)
//        Notifications
        NotificationManagerCompat.from(applicationContext).cancelAll()
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
        //        Network Observer
        bandwidthListener = BandwidthListener()

        // Twilio Video logging is set to ALL globally and for each of the four modules before any
        // session exists. connectSession sets the same levels again.
        Video.setLogLevel(LogLevel.ALL)

        Video.setModuleLogLevel(LogModule.CORE, LogLevel.ALL)

        Video.setModuleLogLevel(LogModule.PLATFORM, LogLevel.ALL)

        Video.setModuleLogLevel(LogModule.SIGNALING, LogLevel.ALL)

        Video.setModuleLogLevel(LogModule.WEBRTC, LogLevel.ALL)

        // Sampling is started here so the connection class manager has data to estimate from by
        // the time bandwidthQuality is read again in onResume.
        connectionClassManager = ConnectionClassManager.getInstance()
        bandwidthSampler = DeviceBandwidthSampler.getInstance()
        (bandwidthSampler as DeviceBandwidthSampler).startSampling()
        bandwidthQuality = connectionClassManager!!.currentBandwidthQuality
        Telnenix.setNavigation(this)
    }

    /**
     * Unregistering here keeps the manager from calling back into a paused activity.
     */
    override fun onPause() {
        super.onPause()
        connectionClassManager?.remove(bandwidthListener)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards only the request code and the grant results. The presenter matches the code
        // against the one it passed to requestPermission.
        if (presenter != null)presenter?.onPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
//        Ekranda görünen bildirimleri temizle
        NotificationManagerCompat.from(applicationContext).cancelAll()
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
        // Registration is paired with the removal in onPause. The !! on the next manager access
        // relies on onCreate, which always runs before onResume, having assigned it.
        connectionClassManager?.register(bandwidthListener)
        (bandwidthSampler as DeviceBandwidthSampler).stopSampling()
        bandwidthQuality = connectionClassManager!!.currentBandwidthQuality
    }

    /**
     * OpenTok hides the whole preview container. Twilio shows the container, hides the
     * closed-camera card and prepares the initial badge. For example, a username "user42" shows
     * "U", and a null user or username falls back to a blank space.
     */
    override fun attachProvider(provider: VideoCallPresenter2.VideoProvider) {
        when (provider) {
            VideoCallPresenter2.VideoProvider.OpenTok -> {
                findViewById<View>(R.id.videoContainer).visibility = View.GONE
            }
            VideoCallPresenter2.VideoProvider.Twilio -> {
                findViewById<View>(R.id.videoContainer).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cvClosedCamera).visibility = View.GONE
                // The badge is blanked first so it has a defined text and background even when
                // userManager is null.
                findViewById<HWTextView>(R.id.tvUsername).setText(" ")
                findViewById<HWTextView>(R.id.tvUsername).background =
                    resources.getDrawable(R.drawable.ic_ellipse_8)
                if (userManager != null) {
                    findViewById<HWTextView>(R.id.tvUsername)
                        .setText(userManager.user?.username?.substring(0, 1)?.toUpperCase() ?: " ")
                    findViewById<HWTextView>(R.id.tvUsername).background =
                        resources.getDrawable(R.drawable.ic_ellipse_8)
                }
            }
        }

    }

    /**
     * The two branches differ only in videoChecked, and both pass videoProvider = 1. For example,
     * videoCheck false with muteCheck true opens the call with video off and muteChecked true.
     */
    override fun connectSession(
        videoCheck: Boolean,
        muteCheck: Boolean,
        sessionId: String,
        token: String,
        chatSessionId: Int,
        isTrial: Boolean,
        localReceiver: LocalReceiver
    ) {
        startActivityWithAnim(
            if (videoCheck) {
                VideoCallActivity.createIntent(
                    applicationContext,
                    sessionId,
                    token,
                    chatSessionId,
                    isTrial,
                    videoProvider = 1,
                    muteChecked = muteCheck,
                    videoChecked = true,
                    localReceiver = localReceiver
                )
            } else {
                VideoCallActivity.createIntent(
                    applicationContext,
                    sessionId,
                    token,
                    chatSessionId,
                    isTrial,
                    videoProvider = 1,
                    muteChecked = muteCheck,
                    videoChecked = false,
                    localReceiver = localReceiver
                )
            }
        )

        Video.setLogLevel(LogLevel.ALL)

        Video.setModuleLogLevel(LogModule.CORE, LogLevel.ALL)

        Video.setModuleLogLevel(LogModule.PLATFORM, LogLevel.ALL)

        Video.setModuleLogLevel(LogModule.SIGNALING, LogLevel.ALL)

        Video.setModuleLogLevel(LogModule.WEBRTC, LogLevel.ALL)
        // Finishing after the launch removes the lobby from the back stack, so leaving the call
        // does not land here.
        finish()
    }

    /**
     * Unlike createLocalView, Twilio here gets the thumbnail VideoView, while OpenTok gets the
     * same primary texture view used for the local feed.
     */
    override fun createRemoteView(provider: VideoCallPresenter2.VideoProvider): View =
        when (provider) {
            VideoCallPresenter2.VideoProvider.OpenTok -> findViewById<View>(R.id.videoContainer).findViewById<VideoTextureView>(
                R.id.twilioPrimaryVideoFeedContainer
            )
            VideoCallPresenter2.VideoProvider.Twilio -> findViewById<View>(R.id.videoContainer).findViewById<VideoView>(
                R.id.twilioThumbnailVideoFeedContainer
            )
        }

    /**
     * The dialog itself is owned by the presenter. This view only relays the request.
     */
    override fun showPermissionDenied() {
        presenter?.showPermissionDeniedDialog()
    }

    override fun requestPermission(permission: String, requestCode: Int) {
        // Requests one permission at a time. The requestCode comes back in
        // onRequestPermissionsResult and is passed to the presenter.
        ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
    }

    /**
     * The safe cast yields null rather than throwing if the service is missing or of another type.
     */
    override fun getCameraManager(): CameraManager? =
        getSystemService(Context.CAMERA_SERVICE) as? CameraManager

    override fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(applicationContext, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Keeps the screen on, then handles the lock screen by API level. On API 27 and 28 (O_MR1 is
     * 27), the activity is not shown over the lock screen but turns the screen on and asks for the
     * keyguard to be dismissed. On 29 and later, it is also shown when locked. Below 27, where
     * those Activity methods do not exist, the equivalent window flags are used instead.
     */
    override fun hideLoading() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && Build.VERSION.SDK_INT <= 28) {
            setShowWhenLocked(false)
            setTurnScreenOn(true)
            (getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.requestDismissKeyguard(
                this,
                null
            )
        } else if (Build.VERSION.SDK_INT >= 29) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            (getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.requestDismissKeyguard(
                this,
                null
            )
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )

        }
    }

    /**
     * Wires the five controls. The enabled and disabled variant of each control go to different
     * handlers, but both handlers flip the same microphoneOn or cameraOn flag, so either view
     * toggles state correctly.
     */
    override fun showPictureUrl(pictureUrl: String) {
        //Set onClickListener to button
        findViewById<HWTextView>(R.id.clockSeconds).setOnClickListener { view -> onMicrophoneClick(view) }
        findViewById<HWTextView>(R.id.clockSecondsDisabled).setOnClickListener { view -> onMicrophoneToggle(view) }
        findViewById<HWTextView>(R.id.tvCamRec).setOnClickListener { view -> onCameraToggle(view) }
        findViewById<HWTextView>(R.id.tvCamRecDisabled).setOnClickListener { view -> onCameraPreviewToggle(view) }
        findViewById<Button>(R.id.btnStartCall).setOnClickListener { view -> onJoinLobbyClick(view) }
    }


/**
 * Tells the presenter to toggle first, then flips microphoneOn and swaps the visible icon. For
 * example, with microphoneOn true it becomes false, clockSeconds is hidden, clockSecondsDisabled
 * is shown, and "microphone_closed" is sent to EventTracker, Insider and MixpanelAPI.
 */
private fun onMicrophoneClick(view: View) {
    presenter?.toggleMicrophone()
    if (microphoneOn) {
        EventTracker.trackMicrophoneClosed()
        Insider.Instance.tagEvent("microphone_closed").build()
        // MixpanelAPI.getInstance is called on every tap instead of once per activity.
        val mpI = MixpanelAPI.getInstance(
            applicationContext,
            "YOUR_MIXPANEL_TOKEN",
            true
        )
        mpI.track("microphone_closed")
        microphoneOn = false
        findViewById<HWTextView>(R.id.clockSeconds).visibility=View.GONE
        findViewById<HWTextView>(R.id.clockSecondsDisabled).visibility=View.VISIBLE

    } else {
        microphoneOn=true
        findViewById<HWTextView>(R.id.clockSeconds).visibility=View.VISIBLE
        findViewById<HWTextView>(R.id.clockSecondsDisabled).visibility=View.GONE
        EventTracker.trackMicrophoneOpened()
        Insider.Instance.tagEvent("microphone_opened").build()
        val mpI = MixpanelAPI.getInstance(
            applicationContext,
            "YOUR_MIXPANEL_TOKEN",
            true
        )
        mpI.track("microphone_opened")
    }

}

/**
 * Has the same effect as onMicrophoneClick, including all three analytics events. Only the order
 * of the view updates and the tracking differs.
 */
private fun onMicrophoneToggle(view: View) {
    presenter?.toggleMicrophone()
    if (microphoneOn) {
        microphoneOn = false
        findViewById<HWTextView>(R.id.clockSeconds).visibility=View.GONE
        findViewById<HWTextView>(R.id.clockSecondsDisabled).visibility=View.VISIBLE
        EventTracker.trackMicrophoneClosed()
        Insider.Instance.tagEvent("microphone_closed").build()
        val mpI = MixpanelAPI.getInstance(
            applicationContext,
            "YOUR_MIXPANEL_TOKEN",
            true
        )
        mpI.track("microphone_closed")

    } else {
        microphoneOn=true
        findViewById<HWTextView>(R.id.clockSeconds).visibility=View.VISIBLE
        findViewById<HWTextView>(R.id.clockSecondsDisabled).visibility=View.GONE
        EventTracker.trackMicrophoneOpened()
        Insider.Instance.tagEvent("microphone_opened").build()
        val mpI = MixpanelAPI.getInstance(
            applicationContext,
            "YOUR_MIXPANEL_TOKEN",
            true
        )
        mpI.track("microphone_opened")
    }

}

    /**
     * Switching off also hides the preview container and shows the closed-camera card with the
     * user's initial. Switching on only swaps the icons and leaves the container and card as they
     * were.
     */
    private fun onCameraToggle(view: View) {
        presenter?.toggleCamera()
        if (cameraOn) {
            cameraOn = false
            findViewById<HWTextView>(R.id.tvCamRec).visibility=View.GONE
            findViewById<HWTextView>(R.id.tvCamRecDisabled).visibility=View.VISIBLE

            findViewById<View>(R.id.videoContainer).visibility=View.GONE
            findViewById<CardView>(R.id.cvClosedCamera).visibility=View.VISIBLE
            // substring(0,1) takes the first character of the username, and a null user or
            // username falls back to a blank space on the next line.
            val intials = userManager?.user?.username?.substring(0,1)?.toUpperCase()
            findViewById<HWTextView>(R.id.tvUsername).setText(intials ?: " ")
            findViewById<HWTextView>(R.id.tvUsername).setBackground(  resources.getDrawable(R.drawable.ic_ellipse_8))
            findViewById<HWTextView>(R.id.tvUsername).setVisibility(  View.VISIBLE)
            EventTracker.trackCameraClosed()
            Insider.Instance.tagEvent("camera_closed").build()
            val mpI = MixpanelAPI.getInstance(
                applicationContext,
                "YOUR_MIXPANEL_TOKEN",
                true
            )
            mpI.track("camera_closed")

        } else {
            cameraOn=true
            findViewById<HWTextView>(R.id.tvCamRec).visibility=View.VISIBLE
            findViewById<HWTextView>(R.id.tvCamRecDisabled).visibility=View.GONE
            EventTracker.trackCameraOpened()
            Insider.Instance.tagEvent("camera_opened").build()
            val mpI = MixpanelAPI.getInstance(
                applicationContext,
                "YOUR_MIXPANEL_TOKEN",
                true
            )
            mpI.track("camera_opened")
        }

    }

    /**
     * Works the other way round from onCameraToggle. Switching off only swaps the icons, while
     * switching on restores the preview container, hides the card and refreshes the badge. It
     * reports to EventTracker and Insider but not to MixpanelAPI.
     */
    private fun onCameraPreviewToggle(view: View) {
        presenter?.toggleCamera()
        if (cameraOn) {
            cameraOn = false
            findViewById<HWTextView>(R.id.tvCamRec).visibility=View.GONE
            findViewById<HWTextView>(R.id.tvCamRecDisabled).visibility=View.VISIBLE
            EventTracker.trackCameraClosed()
            Insider.Instance.tagEvent("camera_closed").build()

        } else {
            cameraOn=true
            findViewById<HWTextView>(R.id.tvCamRec).visibility=View.VISIBLE
            findViewById<HWTextView>(R.id.tvCamRecDisabled).visibility=View.GONE
            findViewById<View>(R.id.videoContainer).visibility=View.VISIBLE
            findViewById<CardView>(R.id.cvClosedCamera).visibility=View.GONE

            val intials = userManager?.user?.username?.substring(0,1)?.toUpperCase()
            findViewById<HWTextView>(R.id.tvUsername).setText(intials ?: " ")
            findViewById<HWTextView>(R.id.tvUsername).setBackground(  resources.getDrawable(R.drawable.ic_ellipse_8))

            EventTracker.trackCameraOpened()
            Insider.Instance.tagEvent("camera_opened").build()
        }

    }

    /**
     * An extra of 0, which is also the default when the extra is absent, selects
     * ProviderVideoSessionPresenter. Any other value selects VideoCallSession; for example, 1
     * builds a VideoCallSession whose roomName and accessToken come from "sessionIdKey" and
     * "tokenKey".
     */
    override fun createPresenter() = object : PresenterFactory<VideoCallPresenter2> {
        override fun create(): VideoCallPresenter2 {
            val provider =
                intent?.getIntExtra("videoProvider", 0)
            return if (provider == 0) {
                ProviderVideoSessionPresenter(
                    apiService,
                    chatManager,
                    userManager,
                    intent?.getIntExtra("chatSessionId", 0) ?: 0,
                    intent?.getBooleanExtra("isTrial", true) ?: true,
                    applicationContext,
                    sessionId = intent?.getStringExtra("sessionIdKey") ?: "",
                    token = intent?.getStringExtra("tokenKey") ?: ""
                )
            } else {
                VideoCallSession(
                    apiService,
                    chatManager,
                    userManager,
                    intent?.getIntExtra("chatSessionId", 0) ?: 0,
                    intent?.getBooleanExtra("isTrial", true) ?: true,
                    context = applicationContext,
                    roomName = intent?.getStringExtra("sessionIdKey") ?: "",
                    accessToken = intent?.getStringExtra("tokenKey") ?: ""
                )
            }
        }
    }

    /**
     * cameraOn is passed as videoCheck and microphoneOn as muteCheck, so the call opens with
     * whatever state the lobby toggles last left.
     */
    private fun onJoinLobbyClick(view: View) {
        presenter?.connectSession(
            videoCheck = cameraOn,
            muteCheck = microphoneOn
        )
        EventTracker.trackLobbyJoinClicked()
        Insider.Instance.tagEvent("lobby_join_clicked").build()
    }


    /**
     * This is the object handed to ConnectionClassManager in onResume and removed in onPause. Its
     * callback receives each new ConnectionQuality and does nothing with it.
     */
    private class BandwidthListener :
        ConnectionClassManager.ConnectionClassStateChangeListener {
        override fun onBandwidthStateChange(bandwidthState: ConnectionQuality) {
        }
    }


    companion object
}
