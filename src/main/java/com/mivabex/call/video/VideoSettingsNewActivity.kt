/*
 * Runs the lobby shown before a video session with a psychologist. It shows who the session is
 * with and the appointment time, lets the user switch camera and microphone on or off, and on join
 * hands off to a call screen. createPresenter picks the presenter from the "videoProvider" extra,
 * and that presenter drives the screen through the VideoSessionView methods showPsychologist,
 * onProviderSelected, setConnected and startVideoChat. The fields micOn and cameraOn hold the
 * lobby's toggle state: the click handlers flip them and onLobbyJoinClick passes them to the
 * presenter. Views are looked up through findViewCached, which keeps each view it finds for later
 * lookups.
 */
package com.mivabex.call.video

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout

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
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.twilio.video.LogLevel
import com.twilio.video.LogModule
import com.twilio.video.Video
import com.twilio.video.VideoTextureView
import com.twilio.video.VideoView
import com.useinsider.insider.Insider

import app.base.view.BaseActivity
import app.model.AppointmentModelV2
import app.model.LocalReceiver
import app.model.Psychologist
import app.videocall.VideoCallManager
import app.videocall.BaseVideoChatPresenter as VideoCallPresenter
import app.videocall.VideoSessionPresenter
import app.videocall.VideoSessionView
import app.analytics.Analytics as EventTracker
import app.util.formatDateWithDay
import app.util.formatTime
import app.util.toInstantWithCurrentOffset
import app.util.toLocalDate2
import app.util.toLocalDateTime
import app.util.toLocalTimeWithOffset
import presenter.PresenterFactory

import org.threeten.bp.LocalDateTime

import sdksample.MeetingActivity

import java.util.Locale

import us.zoom.sdk.ZoomVideoSDK
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper
import us.zoom.sdk.ZoomVideoSDKAudioHelper
import us.zoom.sdk.ZoomVideoSDKAudioOption
import us.zoom.sdk.ZoomVideoSDKAudioRawData
import us.zoom.sdk.ZoomVideoSDKCRCCallStatus
import us.zoom.sdk.ZoomVideoSDKChatHelper
import us.zoom.sdk.ZoomVideoSDKChatMessage
import us.zoom.sdk.ZoomVideoSDKChatMessageDeleteType
import us.zoom.sdk.ZoomVideoSDKChatPrivilegeType
import us.zoom.sdk.ZoomVideoSDKDelegate
import us.zoom.sdk.ZoomVideoSDKExtendParams
import us.zoom.sdk.ZoomVideoSDKInitParams
import us.zoom.sdk.ZoomVideoSDKLiveStreamHelper
import us.zoom.sdk.ZoomVideoSDKLiveStreamStatus
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus
import us.zoom.sdk.ZoomVideoSDKNetworkStatus
import us.zoom.sdk.ZoomVideoSDKPasswordHandler
import us.zoom.sdk.ZoomVideoSDKPhoneFailedReason
import us.zoom.sdk.ZoomVideoSDKPhoneStatus
import us.zoom.sdk.ZoomVideoSDKProxySettingHandler
import us.zoom.sdk.ZoomVideoSDKRawDataMemoryMode
import us.zoom.sdk.ZoomVideoSDKRawDataPipe
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler
import us.zoom.sdk.ZoomVideoSDKRecordingStatus
import us.zoom.sdk.ZoomVideoSDKSSLCertificateInfo
import us.zoom.sdk.ZoomVideoSDKSessionContext
import us.zoom.sdk.ZoomVideoSDKShareHelper
import us.zoom.sdk.ZoomVideoSDKShareStatus
import us.zoom.sdk.ZoomVideoSDKUser
import us.zoom.sdk.ZoomVideoSDKUserHelper
import us.zoom.sdk.ZoomVideoSDKVideoCanvas
import us.zoom.sdk.ZoomVideoSDKVideoHelper
import us.zoom.sdk.ZoomVideoSDKVideoOption
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason
import us.zoom.sdk.ZoomVideoSDKVideoView
import app.util.getMivabexApp
import analytics.PlaceholderModule

class VideoSettingsNewActivity: BaseActivity<VideoCallPresenter, VideoSessionView>(), VideoSessionView, ZoomVideoSDKDelegate {

    /**
     * Taken as a singleton in onCreate, which starts sampling; onResume stops it again.
     */
    private var bandwidthSampler: DeviceBandwidthSampler? = null
    /**
     * Singleton that both supplies the current quality reading and holds bandwidthListener while
     * the activity is resumed.
     */
    private var connectionClassManager: ConnectionClassManager? = null
    /**
     * Created in onCreate, registered in onResume and removed in onPause, so it is only attached
     * while the activity is in the foreground.
     */
    private var bandwidthListener: VideoSettingsNewActivity.BandwidthListener? = null
    private val imageUrl = "http://connectionclass.parseapp.com/m100_hubble_4060.jpg"
    /**
     * Lobby microphone state, starting on; flipped by both microphone handlers and passed to
     * observeVideoToken on join.
     */
    private var micOn = true
    /**
     * Lobby camera state, starting on; flipped by both camera handlers and passed to
     * observeVideoToken on join.
     */
    private var cameraOn = true
    /**
     * Written in onCreate and again in onResume from
     * connectionClassManager.currentBandwidthQuality.
     */
    private var bandwidthQuality: ConnectionQuality? = ConnectionQuality.UNKNOWN
    /**
     * Maps a view id to the view found for it; filled only by findViewCached, and only with
     * non-null views.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()



    /**
     * Has an empty callback, so bandwidth changes are not acted on as they happen. The quality is
     * read directly from connectionClassManager instead.
     */
    private class BandwidthListener : ConnectionClassManager.ConnectionClassStateChangeListener {
        override fun onBandwidthStateChange(bandwidthState: ConnectionQuality) {
        }
    }

    /**
     * Keeps the screen on and decides how the activity behaves over the lock screen. The branch
     * depends on the API level.
     */
    override fun resetVideoView(){
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // O_MR1 + 1 is API 28, so this branch covers API 27 and 28. There the activity is not
        // shown over the lock screen but still turns the screen on and asks the keyguard to
        // dismiss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1  && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1+1)
        {
            // setShowWhenLocked and setTurnScreenOn exist from API 27, which is why this branch
            // and the next can call them while older devices use window flags.
            setShowWhenLocked(false)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            // Passing a null callback means the result of the dismiss request is not observed.
            keyguardManager?.requestDismissKeyguard(this, null)
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // From API 29 the activity is also shown over the lock screen while the keyguard
            // dismissal is requested.
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            keyguardManager?.requestDismissKeyguard(this, null)
        }
        else
        {
            // Below API 27 the same effects are requested through window flags.
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        }
    }
    /**
     * Chooses the presenter from the "videoProvider" extra written by createIntent. A value of 0
     * gives VideoSessionPresenter; any other value, and also a null intent (the when then sees
     * null), gives VideoCallManager.
     */
    override fun createPresenter(): PresenterFactory<VideoCallPresenter> =
        object : PresenterFactory<VideoCallPresenter> {
            override fun create(): VideoCallPresenter
            {
                // getIntExtra returns 0 when the extra is missing, so an intent without
                // "videoProvider" selects the first branch.
                val providerType = intent?.getIntExtra("videoProvider", 0)
                return when (providerType) {
                    0 -> {
                        // Missing extras fall back to chat session 0, trial true and empty session
                        // and token strings. This constructor takes the session id before the
                        // token.
                        VideoSessionPresenter(

                            service,
                            sharedPreferences,
                            chatManager,
                            userManager,
                            intent?.getIntExtra("chatSessionId",0)?:0,
                            intent?.getBooleanExtra("isTrial",true) ?: true,
                            applicationContext,
                            intent?.getStringExtra("sessionIdKey")?:"",
                            intent?.getStringExtra("tokenKey")?:""
                        )
                    }
                    else -> {
                        // Takes an extra false argument, and takes the token before the session
                        // id, which is the reverse of the first branch.
                        VideoCallManager(

                            service,
                            sharedPreferences,
                            chatManager,
                            userManager,
                            intent?.getIntExtra("chatSessionId",0)?:0,
                            intent?.getBooleanExtra("isTrial",true) ?: true,
                            false,
                            applicationContext,
                            intent?.getStringExtra("tokenKey")?:"",
                            intent?.getStringExtra("sessionIdKey")?:""

                            )
                    }
                }
            }
        }

    /**
     * Injects this activity's dependencies through the application's component graph. Members such
     * as service, sharedPreferences, userManager and chatManager are only usable after this runs.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectVideoSettingsNewActivity(this)
    }

    /**
     * The when has no else branch, so the compiler proves it covers every VideoProvider value.
     * Each of the two branches returns the previewOpenTok texture view inside the lobby container,
     * and the !! throws if the layout lacks either id.
     */
    override fun getSubscriberContainer(provider: VideoCallPresenter.VideoProvider): View {
        return when (provider) {
            VideoCallPresenter.VideoProvider.OpenTok -> findViewCached(R.id.videoContainerLobby)!!.findViewById<VideoTextureView>(
                R.id.previewOpenTok)!!
            VideoCallPresenter.VideoProvider.Twilio -> findViewCached(R.id.videoContainerLobby)!!.findViewById<VideoTextureView>(
                R.id.previewOpenTok)!!
        }
    }



    /**
     * Opens home with a left slide and then calls finishAffinity. That finishes every activity
     * below this one in the task, so back does not return to the lobby.
     */
    override fun navigateToHome() {
        startActivityWithAnim(
            HomeActivity.createIntent(applicationContext, true, false, false, null),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        finishAffinity()
    }

    /**
     * Opens the system settings page for this app's details, then finishes the lobby.
     * FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
     */
    override fun close()
    {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
        // Builds a URI of the form package:<packageName>, which the app-details settings action
        // uses to pick the app.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
        finish()
    }

    /**
     * Fills the therapist card and the appointment window and then wires the toggle and join
     * buttons. It is the only place in this class where those click listeners are attached, so the
     * buttons do nothing until the presenter calls it.
     */
    override fun showPsychologist(psychologistModel: Psychologist, appointmentModel: AppointmentModelV2?) {
        // The date's text with every "Z" removed; it is passed to toLocalTimeWithOffset for both
        // ends of the window. With a null appointment this is the text "null", but it is only used
        // in the branches where the appointment is non-null.
        val timeLocalDate=appointmentModel?.appointmentDate.toString().replace("Z","")
        // typeCode 2 shows a 15-minute window. For example, a start of 14:00 becomes 14:00 to
        // 14:15 once formatted.
        if(appointmentModel != null && appointmentModel.typeCode==2){
            (findViewCached(R.id.viewTherapistAppointmentTime) as LinearLayout).visibility=View.VISIBLE
            // Round-trips the date through its text form to get a LocalDateTime, then converts it
            // to an Instant using the current offset.
            val time= LocalDateTime.parse(appointmentModel.appointmentDate?.toLocalDateTime().toString())
            val instant=time.toInstantWithCurrentOffset()
            (findViewCached(R.id.textCalenderDate) as HWTextView).text=appointmentModel.appointmentDate?.toLocalDate2()?.formatDateWithDay() ?: ""
            (findViewCached(R.id.textTime) as HWTextView).text= "${instant.toLocalTimeWithOffset(timeLocalDate).formatTime()}-${instant.toLocalTimeWithOffset(timeLocalDate).plusMinutes(15).formatTime()}"
        } else if(appointmentModel != null && appointmentModel.typeCode == 1){
            (findViewCached(R.id.viewTherapistAppointmentTime) as LinearLayout).visibility=View.VISIBLE
            // typeCode 1 uses the same conversion but a 50-minute window, so 14:00 gives 14:00 to
            // 14:50. Any other code, or a null appointment, hides the time row with INVISIBLE,
            // which keeps its space in the layout.
            val time= LocalDateTime.parse(appointmentModel.appointmentDate?.toLocalDateTime().toString())
            val instant=time.toInstantWithCurrentOffset()
            (findViewCached(R.id.textCalenderDate) as HWTextView).text=appointmentModel.appointmentDate?.toLocalDate2()?.formatDateWithDay() ?: ""
            (findViewCached(R.id.textTime) as HWTextView).text= "${instant.toLocalTimeWithOffset(timeLocalDate).formatTime()}-${instant.toLocalTimeWithOffset(timeLocalDate).plusMinutes(50).formatTime()}"
        }else{
            (findViewCached(R.id.viewTherapistAppointmentTime) as LinearLayout).visibility=View.INVISIBLE
        }
        // A non-empty "imageKey" extra makes the intent's image, name and title win over the
        // model's. A null or empty image falls back to the psychologist model for all three.
        if(this.intent?.getStringExtra("imageKey") ?:"" != ""){
            // Re-reads the extra; the let only loads a photo when it is non-null, which the check
            // above already ensures.
            intent?.getStringExtra("imageKey")?.let {
                (findViewCached(R.id.psychologistProfilePhotoLobby) as HWImageView).loadUrl(it)
            }
            (findViewCached(R.id.psychologistName) as HWTextView).text=this.intent?.getStringExtra("nameKey")
            (findViewCached(R.id.psychologistTitle) as HWTextView).text=this.intent?.getStringExtra("titleKey")
        }else{
            // A null imageUrl leaves the photo view unchanged, but the name and title are always
            // taken from the model here.
            psychologistModel.imageUrl?.let {  (findViewCached(R.id.psychologistProfilePhotoLobby) as HWImageView).loadUrl(it)}
            (findViewCached(R.id.psychologistName) as HWTextView).text=psychologistModel.fullName
            (findViewCached(R.id.psychologistTitle) as HWTextView).text=psychologistModel.title

        }

        // Turn ON/OFF microphone
        (findViewCached(R.id.toggleMicrophone) as HWTextView).setOnClickListener { onMicrophoneToggleTracked(it) }
        (findViewCached(R.id.toggleMicrophoneOff) as HWTextView).setOnClickListener { onMicrophoneToggle(it)}

        // Turn ON/OFF camera
        (findViewCached(R.id.toggleCamera) as HWTextView).setOnClickListener { onCameraToggleTracked(it) }
        (findViewCached(R.id.toggleCameraOff) as HWTextView).setOnClickListener { onLobbyCameraToggle(it)}

         // Join the session
        (findViewCached(R.id.buttonJoin) as Button).setOnClickListener { onLobbyJoinClick(it) }

    }

    /**
     * OpenTok hides the local preview container. Twilio shows it, hides the name card and puts the
     * user's first initial into the round badge. The else branch keeps the when compiling if other
     * providers exist.
     */
    override fun onProviderSelected(provider: VideoCallPresenter.VideoProvider) {
        when (provider) {
            VideoCallPresenter.VideoProvider.OpenTok -> {
                findViewCached(R.id.videoContainerLobby)!!.visibility = View.GONE
            }
            // The text and background are first reset to a blank badge, then overwritten below
            // when userManager is present.
            VideoCallPresenter.VideoProvider.Twilio -> {
                        findViewCached(R.id.videoContainerLobby)!!.visibility = View.VISIBLE
                        (findViewCached(R.id.toggleUserName) as CardView).visibility = View.GONE
                        (findViewCached(R.id.textViewToggleName) as HWTextView).text =" "
                        (findViewCached(R.id.textViewToggleName) as HWTextView).setBackground(
                            resources.getDrawable(
                                R.drawable.ic_ellipse_8))
                // The initial is the first character of the username, upper-cased with the default
                // locale. A null user or username gives a single space.
                if (userManager != null){
                    (findViewCached(R.id.textViewToggleName) as HWTextView).text =userManager.user?.username?.substring(0,1)?.uppercase(Locale.getDefault()) ?: " "
                    (findViewCached(R.id.textViewToggleName) as HWTextView).setBackground(
                        resources.getDrawable(
                            R.drawable.ic_ellipse_8))
                }

            }
            else -> {}
        }

    }

    /**
     * The slide-right transition is applied after super, so it animates the finish that
     * super.onBackPressed starts.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Styles the status bar, inflates the lobby and sets its title, clears notifications, sets
     * Twilio logging and starts bandwidth sampling. setContentView must run before any
     * findViewCached call, or the lookups return null and the casts after it fail.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Drawing the system bar background and clearing translucency are both needed for
        // statusBarColor to take effect.
        with(window) {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }
        setContentView(R.layout.activity_video_settings_new)
        finishView()
        hideCustomerBottomNav()

        (findViewCached(R.id.videoSettingsInfo) as AppCompatImageView).visibility = View.GONE
        (findViewCached(R.id.titleText) as HWTextView).visibility = View.VISIBLE
        (findViewCached(R.id.titleText) as HWTextView).text = resources.getString(R.string.join_session)
        // The title text is set directly on the view above and also passed to setupBase.
        setupBase(resources.getString(R.string.join_session), null, null, true)
        // Removes every notification this app has posted when the lobby opens; onResume does the
        // same.
        NotificationManagerCompat.from(applicationContext).cancelAll()

        findViewCached(R.id.videoContainerLobby)!!.findViewById<VideoView>(R.id.previewTwilio)!!.mirror

        // Created here so onResume, which runs after onCreate, can register it.
        bandwidthListener = VideoSettingsNewActivity.BandwidthListener()
        // Turns on the most verbose Twilio Video logging globally and for each listed module;
        // startVideoChat sets the same levels again.
        Video.setLogLevel(LogLevel.ALL);
        Video.setModuleLogLevel(LogModule.CORE, LogLevel.ALL);
        Video.setModuleLogLevel(LogModule.PLATFORM, LogLevel.ALL);
        Video.setModuleLogLevel(LogModule.SIGNALING, LogLevel.ALL);
        Video.setModuleLogLevel(LogModule.WEBRTC, LogLevel.ALL);

        connectionClassManager = ConnectionClassManager.getInstance()
        bandwidthSampler = DeviceBandwidthSampler.getInstance()
        // startSampling begins bandwidth measurement; the !! is safe because getInstance is
        // assigned on the line above.
        bandwidthSampler!!.startSampling()
        // Reads the quality known at launch, which may be UNKNOWN before any samples exist.
        bandwidthQuality = connectionClassManager!!.currentBandwidthQuality

        Telnenix.setNavigation(this)
    }

    /**
     * Detaches the listener while the activity is not in the foreground; onResume re-attaches it.
     */
    override fun onPause() {
        super.onPause()
        if (null != connectionClassManager) {
            connectionClassManager!!.remove(bandwidthListener)
        }
    }

    /**
     * Permission results are passed to the presenter with only the request code and grant results;
     * the permission names are dropped.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter?.onPermissionResult(requestCode, grantResults)
    }

    /**
     * Clears notifications through both the compat wrapper and the platform NotificationManager.
     * The listener is then re-registered and sampling stops, and the quality reading is refreshed.
     */
    override fun onResume() {
        super.onResume()
        NotificationManagerCompat.from(applicationContext).cancelAll()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()

        if (null != connectionClassManager) {
            connectionClassManager!!.register(bandwidthListener)
        }
        // The !! relies on onCreate having run first, which the activity lifecycle guarantees
        // before onResume.
        bandwidthSampler!!.stopSampling()
        bandwidthQuality = connectionClassManager!!.currentBandwidthQuality
    }

    /**
     * Unlike getSubscriberContainer, the two providers resolve to different views here: OpenTok to
     * the texture preview and Twilio to the Twilio VideoView.
     */
    override fun getPublisherContainer(provider: VideoCallPresenter.VideoProvider): View {
        return when (provider) {
            VideoCallPresenter.VideoProvider.OpenTok -> findViewCached(R.id.videoContainerLobby)!!.findViewById<VideoTextureView>(
                R.id.previewOpenTok)!!
            VideoCallPresenter.VideoProvider.Twilio -> findViewCached(R.id.videoContainerLobby)!!.findViewById<VideoView>(R.id.previewTwilio)!!
        }
    }

    /**
     * Sets the header to the green "in meeting" text when the provider reports a connection and to
     * the yellow "not in meeting" text otherwise. In both cases the text block is made visible.
     */
    override fun setConnected(isProviderConnected: Boolean) {
        if (isProviderConnected) {
            (findViewCached(R.id.textHeader) as HWTextView).text = resources.getString(R.string.newLobbyTherapistInMeetingText)
            (findViewCached(R.id.textHeader) as HWTextView).setTextColor(resources.getColor(R.color.colorSuccessGreen))
        }else{
            (findViewCached(R.id.textHeader) as HWTextView).text = resources.getString(R.string.newLobbyTherapistInNotMeetingText)
            (findViewCached(R.id.textHeader) as HWTextView).setTextColor(resources.getColor(R.color.colorYellow))
        }
        (findViewCached(R.id.textLayout) as LinearLayout).visibility = View.VISIBLE

    }

    /**
     * Hands off to the call screen. Provider type 2 goes through the Zoom Video SDK and
     * MeetingActivity; every other value goes to VideoCallActivity. Both paths record the
     * trial-start event first when isTrial is set.
     */
    override fun startVideoChat(
        videoCheck: Boolean,
        muteCheck: Boolean,
        sessionId: String,
        token: String,
        chatSessionId: Int,
        isTrial: Boolean
        ,
        localReceiver: LocalReceiver,
        videoProviderType: Int
    ) {
        // Every type other than 2, including 0 and 1, takes this path, and VideoCallActivity is
        // always given provider 1.
        if (videoProviderType!=2) {

            // The trial start is sent to three trackers: the app's own Analytics, Insider and
            // Mixpanel.
            if (isTrial) {
                EventTracker.trackTrialSessionStarts()
                Insider.Instance.tagEvent("sf_11_trial_session_starts").build()
                val p = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                p.track("sf_11_trial_session_starts")
            }

            val videoCallPresenter = VideoCallActivity.createIntent(
                applicationContext, sessionId, token, chatSessionId, isTrial, 1, muteCheck, videoCheck,
                localReceiver
            )
            // finish() runs only after the new activity is started, so the lobby leaves the back
            // stack and back from the call does not return here.
            startNewActivity(videoCallPresenter)
            Video.setLogLevel(LogLevel.ALL);
            Video.setModuleLogLevel(LogModule.CORE, LogLevel.ALL);
            Video.setModuleLogLevel(LogModule.PLATFORM, LogLevel.ALL);
            Video.setModuleLogLevel(LogModule.SIGNALING, LogLevel.ALL);
            Video.setModuleLogLevel(LogModule.WEBRTC, LogLevel.ALL);
            finish()
        } else {
            if (isTrial) {
                EventTracker.trackTrialSessionStarts()
                Insider.Instance.tagEvent("sf_11_trial_session_starts").build()
                val p = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                p.track("sf_11_trial_session_starts")
            }
            // Builds the Zoom initialization parameters. The SDK must be initialized before
            // joinSession below.
            val initParams = ZoomVideoSDKInitParams()
            initParams.domain = "zoom.us"
            initParams.enableLog = true

            //For raw data:
            initParams.videoRawDataMemoryMode = ZoomVideoSDKRawDataMemoryMode.ZoomVideoSDKRawDataMemoryModeHeap
            // Audio and share raw data use heap memory mode, the same as video.
            initParams.audioRawDataMemoryMode = ZoomVideoSDKRawDataMemoryMode.ZoomVideoSDKRawDataMemoryModeHeap
            initParams.shareRawDataMemoryMode = ZoomVideoSDKRawDataMemoryMode.ZoomVideoSDKRawDataMemoryModeHeap
            val extendParams = ZoomVideoSDKExtendParams()
            // Fixed speaker test file path passed through the extended parameters.
            extendParams.speakerTestFilePath = "/sdcard/Android/data/us.zoom.VideoSDKPlaygroud/files/test.mp3"
            initParams.extendParam = extendParams
            ZoomVideoSDK.getInstance().initialize(applicationContext, initParams)
            val context = ZoomVideoSDKSessionContext()
            val audioOption = ZoomVideoSDKAudioOption()
            audioOption.connect = true
            // mute is the inverse of muteCheck, so muteCheck true joins with the microphone
            // unmuted.
            audioOption.mute = !muteCheck
            audioOption.isMyVoiceInMix = true
            context.audioOption = audioOption
            val videoOption = ZoomVideoSDKVideoOption()
            // The camera starts on only when videoCheck is true.
            videoOption.localVideoOn = videoCheck
            context.videoOption = videoOption
            context.sessionName = sessionId
            // A null user or username joins with an empty display name.
            context.userName = userManager.user?.username ?: ""
            // An empty or null token returns without joining and without finishing, so the user
            // stays in the lobby. By then the SDK has already been initialized.
            if (TextUtils.isEmpty(token)) {
                return
            }
            context.token = token
            // A null result from joinSession also returns without leaving the lobby.
            val sessionStatus = ZoomVideoSDK.getInstance().joinSession(context)
            if (sessionStatus == null) {
                return
            }
            // MeetingActivity receives the session and receiver details as separate extras. The
            // therapist id is added only when userManager has a psychologist.
            val intent = Intent(this, MeetingActivity::class.java)
            intent.putExtra("name", userManager.user?.username)
            userManager.psychologist?.let { intent.putExtra("therapistId", it.psychologistId) }
            // An empty password and render_type 0 are always sent.
            intent.putExtra("password", "")
            intent.putExtra("sessionName", sessionId)
            intent.putExtra("render_type", 0)
            intent.putExtra("local_receiver_id", localReceiver.id)
            intent.putExtra("local_receiver_name", localReceiver.name)
            intent.putExtra("local_receiver_title", localReceiver.title)
            intent.putExtra("local_receiver_imageUrl", localReceiver.imageUrl)
            intent.putExtra("local_receiver_priority", localReceiver.priority)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Leaves the dialog to the presenter; this view only forwards the call.
     */
    override fun showPermissionDenied() {
        presenter?.showPermissionDeniedDialog()
    }

    // The permission dialog closes itself when its button is pressed, so nothing is left open.
    override fun dismissDialog() {
    }

    /**
     * Requests one permission at a time. The result comes back through onRequestPermissionsResult
     * with the same requestCode.
     */
    override fun requestPermission(permission: String, requestCode: Int) {
        ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
    }

    /**
     * The safe cast returns null instead of throwing when the service is missing or of another
     * type.
     */
    override fun getCameraManager(): CameraManager? {
        return getSystemService(Context.CAMERA_SERVICE) as? CameraManager
    }

    /**
     * Returns true only for PERMISSION_GRANTED; any other state counts as not granted.
     */
    override fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(applicationContext, permission) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        /**
         * Builds the lobby intent. The extra keys here are the ones createPresenter and
         * showPsychologist read back, and videoProvider 0 selects VideoSessionPresenter. Null
         * name, title or image are stored as null, which makes showPsychologist use the
         * psychologist model.
         */
        fun createIntent(
            context: Context,
            sessionId: String,
            token: String,
            chatSessionId: Int,
            isTrial: Boolean,
            videoProvider: Int,
            name: String?,
            title: String?,
            image: String?
        ): Intent =
            Intent(context, VideoSettingsNewActivity::class.java).apply {
                putExtra("sessionIdKey", sessionId)
                putExtra("tokenKey", token)
                putExtra("chatSessionId", chatSessionId)
                putExtra("isTrial", isTrial)
                putExtra("videoProvider", videoProvider)
                putExtra("nameKey", name)
                putExtra("titleKey", title)
                putExtra("imageKey", image)

            }
    }

    /**
     * Handler for toggleCameraOff. It first calls notifySessionEnded on the presenter, then flips
     * cameraOn and swaps the two camera buttons. Turning the camera off here only swaps the
     * buttons and tracks the event. Turning it on also shows the preview container, hides the name
     * card and redraws the initial badge.
     */
    private fun onLobbyCameraToggle(view: View) {
        presenter?.notifySessionEnded()
        if (cameraOn) {
            cameraOn = false
            (findViewCached(R.id.toggleCamera) as HWTextView).visibility = View.GONE
            (findViewCached(R.id.toggleCameraOff) as HWTextView).visibility = View.VISIBLE
             // This path reports to Analytics and Insider but not to Mixpanel.
             EventTracker.trackCameraClosed()
                Insider.Instance.tagEvent("camera_closed").build()
            } else {
                cameraOn = true
                (findViewCached(R.id.toggleCamera) as HWTextView).visibility = View.VISIBLE
                (findViewCached(R.id.toggleCameraOff) as HWTextView).visibility = View.GONE
                findViewCached(R.id.videoContainerLobby)!!.visibility = View.VISIBLE
                (findViewCached(R.id.toggleUserName) as CardView).visibility = View.GONE
                (findViewCached(R.id.textViewToggleName) as HWTextView).text=userManager.user?.username?.substring(0,1)?.uppercase(Locale.getDefault()) ?:" "
                (findViewCached(R.id.textViewToggleName) as HWTextView).setBackground(
                    resources.getDrawable(
                        R.drawable.ic_ellipse_8))
               EventTracker.trackCameraOpened()
                 Insider.Instance.tagEvent("camera_opened").build()
            }
    }
    /**
     * Passes the current camera and microphone state to the presenter. The session start itself is
     * then driven by the presenter, which calls startVideoChat.
     */
    private fun onLobbyJoinClick(view: View) {
        presenter?.observeVideoToken(cameraOn, micOn)
        EventTracker.trackLobbyJoinClicked()
        Insider.Instance.tagEvent("lobby_join_clicked").build()
    }

    /**
     * Handler for toggleMicrophone. It asks the presenter to toggle the microphone, then flips
     * micOn, swaps the on and off buttons and records the change in all three trackers.
     */
    private fun onMicrophoneToggleTracked(view: View) {
        presenter?.toggleMicrophone()
        if (micOn) {
            EventTracker.trackMicrophoneClosed()
                Insider.Instance.tagEvent("microphone_closed").build()
                   val p = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                p.track("microphone_closed")
            // micOn is flipped after the presenter call, so the presenter sees the request before
            // this field changes.
            micOn = false
            (findViewCached(R.id.toggleMicrophone) as HWTextView).visibility = View.GONE
            (findViewCached(R.id.toggleMicrophoneOff) as HWTextView).visibility = View.VISIBLE
        } else {
            micOn = true
            (findViewCached(R.id.toggleMicrophone) as HWTextView).visibility = View.VISIBLE
            (findViewCached(R.id.toggleMicrophoneOff) as HWTextView).visibility = View.GONE
            EventTracker.trackMicrophoneOpened()
            Insider.Instance.tagEvent("microphone_opened").build()
            val p = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            p.track("microphone_opened")
        }
    }

    /**
     * Handler for toggleMicrophoneOff. Its steps match onMicrophoneToggleTracked except that micOn
     * is set before the events are tracked, so either button toggles the same state.
     */
    private fun onMicrophoneToggle(view: View){
        presenter?.toggleMicrophone()
        if (micOn) {
            micOn = false
            (findViewCached(R.id.toggleMicrophone) as HWTextView).visibility = View.GONE
            (findViewCached(R.id.toggleMicrophoneOff) as HWTextView).visibility = View.VISIBLE

            EventTracker.trackMicrophoneClosed()
            Insider.Instance.tagEvent("microphone_closed").build()
            val p = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            p.track("microphone_closed")
        } else {
            micOn = true
            (findViewCached(R.id.toggleMicrophone) as HWTextView).visibility = View.VISIBLE
            (findViewCached(R.id.toggleMicrophoneOff) as HWTextView).visibility = View.GONE
            EventTracker.trackMicrophoneOpened()
            Insider.Instance.tagEvent("microphone_opened").build()
            val p = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            p.track("microphone_opened")
        }
    }

    /**
     * Handler for toggleCamera. It calls notifySessionEnded on the presenter, then flips cameraOn.
     * Turning the camera off hides the preview container and shows the name card with the user's
     * initial. Turning it on only swaps the buttons, so the preview container stays hidden until
     * something else shows it.
     */
    private fun onCameraToggleTracked(view: View) {
        presenter?.notifySessionEnded()
        if (cameraOn) {
            cameraOn = false
            (findViewCached(R.id.toggleCamera) as HWTextView).visibility = View.GONE
            (findViewCached(R.id.toggleCameraOff) as HWTextView).visibility = View.VISIBLE
            // GONE removes the preview from the layout, letting the name card take its place.
            findViewCached(R.id.videoContainerLobby)!!.visibility = View.GONE
            (findViewCached(R.id.toggleUserName) as CardView).visibility = View.VISIBLE
            (findViewCached(R.id.textViewToggleName) as HWTextView).text=userManager.user?.username?.substring(0,1)?.uppercase(Locale.getDefault()) ?:" "
            (findViewCached(R.id.textViewToggleName) as HWTextView).setBackground(
                resources.getDrawable(
                    R.drawable.ic_ellipse_8))
            (findViewCached(R.id.textViewToggleName) as HWTextView).visibility = View.VISIBLE
            EventTracker.trackCameraClosed()
            Insider.Instance.tagEvent("camera_closed").build()
            val p = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            p.track("camera_closed")
        } else {
            cameraOn = true
            (findViewCached(R.id.toggleCamera) as HWTextView).visibility = View.VISIBLE
            (findViewCached(R.id.toggleCameraOff) as HWTextView).visibility = View.GONE
            EventTracker.trackCameraOpened()
            Insider.Instance.tagEvent("camera_opened").build()
            val p = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            p.track("camera_opened")
        }
    }

    /**
     * This and all following ZoomVideoSDKDelegate callbacks have empty bodies, so any SDK event
     * delivered to this activity is ignored. Session events are left to MeetingActivity, which
     * startVideoChat opens after joining.
     */
    override fun onError(errorCode: Int) {

    }

    override fun onSessionJoin() {
    }

    override fun onSessionLeave() {
    }

    override fun onMixedAudioRawDataReceived(rawData: ZoomVideoSDKAudioRawData?) {
    }

    override fun onOneWayAudioRawDataReceived(rawData: ZoomVideoSDKAudioRawData?, user: ZoomVideoSDKUser?) {
    }

    override fun onShareAudioRawDataReceived(rawData: ZoomVideoSDKAudioRawData?) {
    }

    override fun onSessionPasswordWrong(handler: ZoomVideoSDKPasswordHandler?) {
    }

    override fun onSessionNeedPassword(handler: ZoomVideoSDKPasswordHandler?) {
    }

    override fun onCloudRecordingStatus(status: ZoomVideoSDKRecordingStatus?, handler: ZoomVideoSDKRecordingConsentHandler?) {
    }

    override fun onUserJoin(userHelper: ZoomVideoSDKUserHelper?, userList: MutableList<ZoomVideoSDKUser>?) {
    }

    override fun onUserLeave(userHelper: ZoomVideoSDKUserHelper?, userList: MutableList<ZoomVideoSDKUser>?) {
    }

    override fun onUserVideoStatusChanged(videoHelper: ZoomVideoSDKVideoHelper?, userList: MutableList<ZoomVideoSDKUser>?) {
    }

    override fun onUserAudioStatusChanged(audioHelper: ZoomVideoSDKAudioHelper?, userList: MutableList<ZoomVideoSDKUser>?) {
    }

    override fun onUserShareStatusChanged(shareHelper: ZoomVideoSDKShareHelper?, userInfo: ZoomVideoSDKUser?, status: ZoomVideoSDKShareStatus?) {
    }

    override fun onLiveStreamStatusChanged(liveStreamHelper: ZoomVideoSDKLiveStreamHelper?, status: ZoomVideoSDKLiveStreamStatus?) {
    }

    override fun onChatNewMessageNotify(chatHelper: ZoomVideoSDKChatHelper?, messageItem: ZoomVideoSDKChatMessage?) {
    }

    override fun onChatDeleteMessageNotify(chatHelper: ZoomVideoSDKChatHelper?, msgID: String?, deleteBy: ZoomVideoSDKChatMessageDeleteType?) {
    }

    override fun onUserHostChanged(userHelper: ZoomVideoSDKUserHelper?, userInfo: ZoomVideoSDKUser?) {
    }

    override fun onUserManagerChanged(user: ZoomVideoSDKUser?) {
    }

    override fun onUserNameChanged(user: ZoomVideoSDKUser?) {
    }

    override fun onUserActiveAudioChanged(audioHelper: ZoomVideoSDKAudioHelper?, list: MutableList<ZoomVideoSDKUser>?) {
    }

    override fun onAnnotationHelperCleanUp(helper: ZoomVideoSDKAnnotationHelper?) {
    }

    override fun onAnnotationPrivilegeChange(enable: Boolean, shareOwner: ZoomVideoSDKUser?) {
    }

    override fun onCallCRCDeviceStatusChanged(status: ZoomVideoSDKCRCCallStatus?) {
    }

    override fun onHostAskUnmute() {
    }

    override fun onChatPrivilegeChanged(chatHelper: ZoomVideoSDKChatHelper?, currentPrivilege: ZoomVideoSDKChatPrivilegeType?) {
    }

    override fun onMultiCameraStreamStatusChanged(
        status: ZoomVideoSDKMultiCameraStreamStatus?,
        user: ZoomVideoSDKUser?,
        canvas: ZoomVideoSDKVideoCanvas?
    ) {
    }

    override fun onMultiCameraStreamStatusChanged(
        status: ZoomVideoSDKMultiCameraStreamStatus?,
        user: ZoomVideoSDKUser?,
        videoPipe: ZoomVideoSDKRawDataPipe?
    ) {
    }

    override fun onUserVideoNetworkStatusChanged(status: ZoomVideoSDKNetworkStatus?, user: ZoomVideoSDKUser?) {
    }

    override fun onSSLCertVerifiedFailNotification(info: ZoomVideoSDKSSLCertificateInfo?) {
    }

    override fun onInviteByPhoneStatus(
        status: ZoomVideoSDKPhoneStatus?,
        reason: ZoomVideoSDKPhoneFailedReason?
    ) {
    }

    override fun onUserRecordingConsent(user: ZoomVideoSDKUser?) {
    }

    override fun onLiveTranscriptionMsgInfoReceived(messageInfo: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo?
    ) {
    }

    override fun onOriginalLanguageMsgReceived(messageInfo: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo?
    ) {
    }

    override fun onLiveTranscriptionMsgError(
        spokenLanguage: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage?,
        transcriptLanguage: ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage?
    ) {
    }

    override fun onLiveTranscriptionStatus(status: ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus?
    ) {
    }

    override fun onLiveTranscriptionMsgReceived(
        ltMsg: String?,
        pUser: ZoomVideoSDKUser?,
        type: ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType?) {
    }

    override fun onCommandReceived(sender: ZoomVideoSDKUser?, strCmd: String?) {
    }

    override fun onCommandChannelConnectResult(isSuccess: Boolean) {
    }

    override fun onVideoCanvasSubscribeFail(
        failReason: ZoomVideoSDKVideoSubscribeFailReason?,
        pUser: ZoomVideoSDKUser?,
        view: ZoomVideoSDKVideoView?
    ) {
    }

    override fun onShareCanvasSubscribeFail(
        failReason: ZoomVideoSDKVideoSubscribeFailReason?,
        pUser: ZoomVideoSDKUser?,
        view: ZoomVideoSDKVideoView?
    ) {
    }

    override fun onCameraControlRequestResult(user: ZoomVideoSDKUser?, isApproved: Boolean) {

    }

    override fun onProxySettingNotification(handler: ZoomVideoSDKProxySettingHandler?){

    }

    /**
     * Looks the id up in viewCache and falls back to findViewById on a miss. Only non-null results
     * are stored, so an id missing from the layout is searched for again on every call and never
     * leaves a null in the map.
     */
    override fun findViewCached(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            // Cache the existing views only
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }
}
