/*
 * Runs one video call over the Twilio Video SDK on top of VideoCallPresenter3, and acts as the
 * room's listener. startVideoStream builds the local audio and camera tracks and connects. The
 * Room.Listener callbacks then attach remote video to the view, track screen sharing by track
 * name, and drive the reconnect and error UI. On connect, a five-minute NetworkQualityTimer starts
 * and restarts itself until cancelled; it turns the latest local quality level, which the local
 * participant listener stores in qualityLevel, into per-second counts that are sent to analytics
 * along with network-type changes. releaseMedia and onDisconnected tear the call down, and of the
 * chat callbacks only the unread-count one does anything.
 */
package app.videocall

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.net.ConnectivityManager
import android.os.CountDownTimer
import android.util.Log
import app.analytics.ChatManager
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.model.LocalReceiver
import app.model.Message2
import app.model.PixPaymentResultResponse
import app.model.ReceivedMessage
import app.model.UserManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.twilio.video.Camera2Capturer
import com.twilio.video.CameraCapturer
import com.twilio.video.ConnectOptions
import com.twilio.video.EncodingParameters
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalAudioTrackPublication
import com.twilio.video.LocalDataTrack
import com.twilio.video.LocalDataTrackPublication
import com.twilio.video.LocalParticipant
import com.twilio.video.LocalVideoTrack
import com.twilio.video.LocalVideoTrackPublication
import com.twilio.video.LogLevel
import com.twilio.video.NetworkQualityConfiguration
import com.twilio.video.NetworkQualityLevel
import com.twilio.video.NetworkQualityVerbosity
import com.twilio.video.RemoteAudioTrack
import com.twilio.video.RemoteAudioTrackPublication
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteDataTrackPublication
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import com.twilio.video.VideoDimensions
import com.twilio.video.VideoFormat
import com.useinsider.insider.Insider
import org.json.JSONObject
import tvi.webrtc.Camera1Enumerator
import tvi.webrtc.VideoSink

/**
 * The three true arguments and ProviderType.Twilio are fixed for every instance. muteCheck and
 * videoCheck become the initial enabled state of the local audio and video tracks.
 */
class VideoRoomController(
  service: ApiService,
  userManager: UserManager,
  chatManager: ChatManager,
  localReceiver: LocalReceiver,
  chatSessionId: Int,
  isTrial: Boolean,
  switchCamera: Boolean = false,
  private val context: Context,
  private val accessToken: String,
  private val roomName: String,
  private val muteCheck: Boolean,
  private val videoCheck:Boolean
) : VideoCallPresenter3 (
  service, context, userManager, chatManager, localReceiver, chatSessionId, isTrial, true, true, true, ProviderType.Twilio
), Room.Listener
{
  // Plain constructor parameters are only visible during initialisation, so these properties keep
  // them available to the class body.
  private val userManager5 = userManager
  private val chatManager5 = chatManager
  private val localReceiver3 = localReceiver
  private val switchCamera = switchCamera

  companion object {
    private val logTag = VideoRoomController::class.java.simpleName
  }

  // Set by startVideoStream and read by releaseMedia, so releaseMedia can disconnect a room that
  // was opened earlier.
  private var room: Room? = null
  private var localParticipant: LocalParticipant? = null
  private var localAudioTrack: LocalAudioTrack? = null
  private var localVideoTrack: LocalVideoTrack? = null
  // Becomes true when a subscribed remote video track name contains "_shareScreen" and false when
  // such a track is unsubscribed. The reconnect and participant callbacks replay it to the UI.
  private var screenSharing = false
  // Holds the string form of the last local NetworkQualityLevel. It starts as a single space, so
  // no tick of the quality timer counts anything until the first level arrives.
  private var qualityLevel: String = " "
  // Read once while the timer below is constructed, so this declaration must stay above it. Here 5
  // * 60 = 300, and 300 * 1000 gives a 300000 ms countdown; if the order were swapped, the
  // countdown would be built from 0.
  private var timeRemaining: Long = 5 * 60
  // Number of one-second ticks spent at each quality band since the last report. These counts are
  // reset only after a report is sent.
  private var highQualityCount = 0
  private var midQualityCount = 0
  private var lowQualityCount = 0
  // Network type captured once in onConnected. Every cycle of the quality timer compares against
  // it and never updates it.
  private var networkType: String = ""
  private var previousNetworkType: String = ""

  // One countdown of 300000 ms with 1000 ms ticks, which is about 300 samples per cycle. It is
  // started in onConnected, restarts itself in onFinish and is cancelled in onDisconnected.
  private var  networkTimer = NetworkQualityTimer(timeRemaining * 1000)
  private var refreshTimer = RefreshTimer(1000)

  // Flips the camera track between enabled and disabled, and does nothing if no video track has
  // been created yet.
  override fun toggleLocalVideo() {
    localVideoTrack?.let { localVideoTrack ->
      if(localVideoTrack.isEnabled) {
        localVideoTrack.enable(false)
      } else {
        localVideoTrack.enable(true)
      }
    }
  }

  // Disconnects first and then releases the tracks the room was publishing. Both calls are
  // null-safe, so this is harmless before startVideoStream has run.
  override fun releaseMedia() {
    // Disconnect the call
    room?.disconnect()

    // Clean up tracks
    localAudioTrack?.release()
    localVideoTrack?.release()
  }

  // Creates both local tracks, applies the initial mute and video flags, and connects. The
  // listener callbacks below only start after Video.connect.
  override fun startVideoStream() {
    // The audio track is created enabled here and only set to muteCheck further down. This happens
    // before the camera lookup, which can still return early.
    localAudioTrack = LocalAudioTrack.create(context, true)

    // Picks the first Camera2 id whose LENS_FACING equals LENS_FACING_FRONT. If there is no view,
    // no camera manager or no such camera, the method returns here, so no video track is made and
    // no connection is attempted.
    val backCameraId = getView()?.getCameraManager()?.let { cameraManager ->
      cameraManager.cameraIdList.find { cameraId ->
        cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
      }
    } ?: return

    // Front-facing camera name for the Camera1 fallback
    val frontCameraName = lazy {
      // Only evaluated when the Camera1 branch below calls getCameraName. requireNotNull then
      // throws IllegalArgumentException if no Camera1 device is front-facing.
      val cam1 = Camera1Enumerator()
      requireNotNull(cam1.deviceNames.find { cam1.isFrontFacing(it) })
    }
    // Uses Camera2 when the device supports it; otherwise it falls back to the Camera1-based
    // CameraCapturer with the front camera name.
    val capturer = if (Camera2Capturer.isSupported(context)) {
      Camera2Capturer(context, backCameraId, Camera2Listener())
    } else {
      CameraCapturer(context, getCameraName(frontCameraName), CameraCapturerListener())
    }

    // Asks for 1280x720 frames at 30 frames per second.
    val format = VideoFormat(VideoDimensions.HD_720P_VIDEO_DIMENSIONS, 30 /* fps */)

    // Adds a local preview sink only if the view's provider view is a VideoSink. If track creation
    // returns null, the video list passed to the room below is empty.
    localVideoTrack = LocalVideoTrack.create(context, true, capturer, format)?.apply {
      (getView()?.createProviderView(getProvider()) as? VideoSink)?.let { addSink(it) }
    }
    // Both tracks are created enabled and then set to the constructor flags. For example,
    // videoCheck = false publishes a disabled camera track.
    localVideoTrack?.enable(videoCheck)
    localAudioTrack?.enable(muteCheck)
    // Minimal verbosity is used for both the local and the remote participants.
    val networkQualityConfiguration =
      NetworkQualityConfiguration(
        NetworkQualityVerbosity.NETWORK_QUALITY_VERBOSITY_MINIMAL,
        NetworkQualityVerbosity.NETWORK_QUALITY_VERBOSITY_MINIMAL
      )

    // listOfNotNull drops any track that failed to be created, so the room is joined with only the
    // tracks that exist. Automatic subscription lets remote tracks arrive through the participant
    // listener without being requested.
    val connectOptionsBuilder = ConnectOptions.Builder(accessToken)
      .roomName(roomName)

      .enableNetworkQuality(true)
      .networkQualityConfiguration(networkQualityConfiguration)
      .audioTracks(listOfNotNull(localAudioTrack))
      .videoTracks(listOfNotNull(localVideoTrack))
      .encodingParameters(EncodingParameters(16, 0))
      .enableAutomaticSubscription(true)
      .build()
    // This class is passed as the Room.Listener, so connection results arrive in the onConnect*
    // and onDisconnected methods below.
    room = Video.connect(context, connectOptionsBuilder, this)
  }

  // Flips the microphone track between enabled and disabled, and does nothing if no audio track
  // has been created yet.
  override fun toggleLocalAudio() {
    localAudioTrack?.let { localAudioTrack ->
      if(localAudioTrack.isEnabled) {
        localAudioTrack.enable(false)
      } else {
        localAudioTrack.enable(true)
      }
    }
  }

  // Camera2 capturer events are only logged, including errors.
  private inner class Camera2Listener : Camera2Capturer.Listener {
    override fun onFirstFrameAvailable() {
      Log.d(logTag, "Camera2Capturer.Listener onFirstFrameAvailable")
    }

    override fun onCameraSwitched(newCameraId: String) {
      Log.d(logTag, "Camera2Capturer2.Listener onCameraSwitched")
    }

    override fun onError(camera2CapturerException: Camera2Capturer.Exception) {
      Log.d(logTag, "Camera2Capturer2.Listener onError")
    }
  }

  // Camera1 capturer events are only logged, including errors.
  private inner class CameraCapturerListener : CameraCapturer.Listener {

    override fun onFirstFrameAvailable() {
      Log.d(logTag, "CameraCapturer.Listener onFirstFrameAvailable")
    }

    override fun onCameraSwitched(newCameraId: String) {
      Log.d(logTag, "Camera2Capturer.Listener onCameraSwitched")
    }

    override fun onError(errorCode: Int) {
      Log.d(logTag, "Camera2Capturer.Listener onError")
    }
  }

  // Every connect failure, an expired token (20104) among them, ends in the call error dialog.
  override fun onConnectFailure(room: Room, twilioException: TwilioException) {
    showCallError()
  }

  // Starts the quality sampling, reports the current network type, wires up the local participant,
  // and attaches any participant already in the room.
  override fun onConnected(room: Room) {
    // The timer starts before the local listener is set, so early ticks see the initial " " level
    // and add nothing to the counts.
    networkTimer.start()
    val cm = context
      .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Both variables read activeNetworkInfo. The first one decides the Wi-Fi case and the second
    // one decides the mobile case.
    val activeNetwork = cm.activeNetworkInfo
    val activeNetwork2 = cm.activeNetworkInfo
    // No active network at the moment of connecting counts as unknown.
    networkType = when {
      activeNetwork?.type == ConnectivityManager.TYPE_WIFI -> {
        "network_wifi"
      }
      activeNetwork2?.type == ConnectivityManager.TYPE_MOBILE -> {
        "network_cellular"
      }
      else -> {
        "unknown"
      }
    }
    // The same network_type value goes to the app tracker, Insider and Mixpanel, with the key
    // "type" in the last two.
    EventTracker.trackNetworkType(networkType)
    Insider.Instance.tagEvent("network_type")
      .addParameterWithString("type", networkType).build()
    val properties = JSONObject()
    properties.put("type", networkType)
    MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("network_type", properties)
    // The listener attached here feeds qualityLevel, which the timer ticks then classify.
    localParticipant = room.localParticipant
    setLocalParticipantListener(room.localParticipant)
    Log.d(logTag, "Connected to ${room.name}")
    // Only the first remote participant already in the room is attached. Anyone who joins later
    // comes in through onParticipantConnected.
    room.remoteParticipants.firstOrNull()?.also { remoteParticipant ->
      connectRemoteParticipant(remoteParticipant)
    }
    getView()?.finishView()
    Video.setLogLevel(LogLevel.ALL)
  }

  // Ends the call through the base class and stops the quality timer. Without the cancel, onFinish
  // would keep restarting the timer after the room is gone.
  override fun onDisconnected(room: Room, twilioException: TwilioException?) {
    super.onEndCallClicked()
    networkTimer.cancel()

    Log.d(logTag, "Room.Listener onDisconnected")
  }

  // Attaches the new participant's video and listener, then pushes the current screen-share flag
  // to the UI.
  override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) {
    connectRemoteParticipant(remoteParticipant)
    updateScreenShare(screenSharing)
  }

  // Only hides the progress indicator. The screen-share flag and the remote sinks are left as they
  // are.
  override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {
    hideProgress()

    Log.d(logTag, "Room.Listener onParticipantDisconnected")
  }

  // After the participant comes back, the stored screen-share flag is applied again.
  override fun onParticipantReconnected(room: Room, remoteParticipant: RemoteParticipant) {
    super.onParticipantReconnected(room, remoteParticipant)
    setScreenShareEnabled(screenSharing)
  }

  override fun onParticipantReconnecting(room: Room, remoteParticipant: RemoteParticipant) {
    super.onParticipantReconnecting(room, remoteParticipant)
    hideVideoPreview()
  }

  // After the room reconnects, the stored screen-share flag is applied again, matching the
  // participant case above.
  override fun onReconnected(room: Room) {
    Log.d(logTag, "Room.Listener onReconnected")
    setScreenShareEnabled(screenSharing)

  }

  override fun onReconnecting(room: Room, twilioException: TwilioException) {
    Log.d(logTag, "Room.Listener onReconnecting")
    hideVideoPreview()
  }

  // Sinks the first remote video track, if it is already subscribed, into a screen-share view, and
  // registers a listener for that participant's later track events.
  private fun connectRemoteParticipant(remoteParticipant: RemoteParticipant) {
    remoteParticipant.run {
      // Only the first video publication is checked, and only when it is already subscribed.
      // Tracks that subscribe later are handled in onVideoTrackSubscribed.
      remoteVideoTracks.firstOrNull()?.takeIf { it.isTrackSubscribed }?.also { publication ->
        publication.remoteVideoTrack?.let { remoteVideoTrack ->
          (getView()?.createScreenShareView(getProvider(), " ") as? VideoSink)?.let { remoteVideoTrack.addSink(it) }
        }
      }
    }
    updateScreenShare(screenSharing)
    Video.setLogLevel(LogLevel.ALL)
    // Audio, data and video subscription failures each call notifyCallError. The remaining
    // callbacks only log, except for video subscribe and unsubscribe.
    remoteParticipant.setListener(object : RemoteParticipant.Listener {
      override fun onAudioTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        twilioException: TwilioException
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
        notifyCallError()
      }

      override fun onDataTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        twilioException: TwilioException
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
        notifyCallError()
      }


      override fun onNetworkQualityLevelChanged(
        remoteParticipant: RemoteParticipant,
        networkQualityLevel: NetworkQualityLevel
      ) {
        super.onNetworkQualityLevelChanged(remoteParticipant, networkQualityLevel)
        println("Local Participant2: $networkQualityLevel")
      }

      // Every subscribed video track gets its own screen-share view, named after the track.
      override fun onVideoTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        remoteVideoTrack: RemoteVideoTrack
      ) {
        (getView()?.createScreenShareView(getProvider(), remoteVideoTrackPublication.trackName) as? VideoSink)?.let { remoteVideoTrack.addSink(it) }
        // This runs before the name check below, so the UI receives the flag as it was before this
        // track. A first "_shareScreen" track therefore passes false, and only showConnected
        // reflects the change.
        setScreenShareState(screenSharing)
        // Any track whose name contains "_shareScreen" marks the call as screen sharing. For
        // example, "alice_shareScreen" sets the flag, while "alice_camera" leaves it unchanged.
        if(remoteVideoTrackPublication.trackName.contains("_shareScreen")
        ) {
          screenSharing = true
          showConnected()
        }

        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onVideoTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        twilioException: TwilioException
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
        notifyCallError()
      }

      // Losing a "_shareScreen" track clears the flag and shows the reconnecting state.
      // Unsubscribing any other track only logs.
      override fun onVideoTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        remoteVideoTrack: RemoteVideoTrack
      ) {
        if(remoteVideoTrackPublication.trackName.contains("_shareScreen")
        ) {
          screenSharing = false
          showReconnecting()
        }
        Log.d(logTag, "Room.Listener onRecordingStopped")

      }

      override fun onAudioTrackDisabled(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onAudioTrackEnabled(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onAudioTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onAudioTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        remoteAudioTrack: RemoteAudioTrack
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onAudioTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onAudioTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        remoteAudioTrack: RemoteAudioTrack
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }


      override fun onDataTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onDataTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        remoteDataTrack: RemoteDataTrack
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onDataTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onDataTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        remoteDataTrack: RemoteDataTrack
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }


      override fun onVideoTrackDisabled(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onVideoTrackEnabled(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onVideoTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }

      override fun onVideoTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
      ) {
        Log.d(logTag, "Room.Listener onRecordingStopped")
      }
    })
  }

  override fun onRecordingStarted(room: Room) {
    Log.d(logTag, "Room.Listener onRecordingStarted")
  }

  override fun onRecordingStopped(room: Room) {
    Log.d(logTag, "Room.Listener onRecordingStopped")
  }

  // Does nothing for a null participant. All publication callbacks are empty, so only network
  // quality changes have an effect.
  private fun setLocalParticipantListener(localParticipant: LocalParticipant?) {
    localParticipant?.setListener(object : LocalParticipant.Listener {

      override fun onAudioTrackPublicationFailed(
        localParticipant: LocalParticipant,
        localAudioTrack: LocalAudioTrack,
        twilioException: TwilioException
      ) {
      }

      override fun onAudioTrackPublished(
        localParticipant: LocalParticipant,
        localAudioTrackPublication: LocalAudioTrackPublication
      ) {
      }

      override fun onDataTrackPublicationFailed(
        localParticipant: LocalParticipant,
        localDataTrack: LocalDataTrack,
        twilioException: TwilioException
      ) {
      }

      override fun onDataTrackPublished(
        localParticipant: LocalParticipant,
        localDataTrackPublication: LocalDataTrackPublication
      ) {
      }

      override fun onVideoTrackPublicationFailed(
        localParticipant: LocalParticipant,
        localVideoTrack: LocalVideoTrack,
        twilioException: TwilioException
      ) {
      }

      override fun onVideoTrackPublished(
        localParticipant: LocalParticipant,
        localVideoTrackPublication: LocalVideoTrackPublication
      ) {
      }

      // updateNetworkQuality is forwarded only when the level's string changes. For example, FOUR,
      // FOUR, THREE produces two updates, one for FOUR and one for THREE.
      override fun onNetworkQualityLevelChanged(
        localParticipant: LocalParticipant,
        networkQualityLevel: NetworkQualityLevel
      ) {
        super.onNetworkQualityLevelChanged(localParticipant, networkQualityLevel)
        println("Local Participant: $networkQualityLevel")
        if(qualityLevel != networkQualityLevel.toString()) {
          qualityLevel = networkQualityLevel.toString()
          updateNetworkQuality(qualityLevel)
        }
      }
    })
  }

  // Counts one sample per tick into a quality band. At each five-minute end it reports
  // network-type changes and the band counts, then starts again.
  inner class NetworkQualityTimer(remainingTimeInMillis: Long): CountDownTimer(remainingTimeInMillis,1000) {
    /**
     * Each tick overwrites timeRemaining with the milliseconds left.
     */
    override fun onTick(millisUntilFinished: Long) {
      timeRemaining = millisUntilFinished
      // Bands are chosen by substring of the enum name: FIVE or FOUR count as high, THREE as mid,
      // and TWO, ONE or ZERO as low. Any other text, such as the initial " ", counts nowhere.
      if(qualityLevel.contains("FIVE") || qualityLevel.contains("FOUR")) {
        highQualityCount += 1
      } else if(qualityLevel.contains("THREE")) {
        midQualityCount += 1
      } else if(qualityLevel.contains("TWO") || qualityLevel.contains("ONE") || qualityLevel.contains("ZERO")) {
        lowQualityCount += 1
      }
    }

    /**
     * Restarts the same timer instance first, so sampling keeps going in back-to-back 300000 ms
     * cycles until onDisconnected cancels it.
     */
    override fun onFinish() {
      networkTimer.start()
      val cm = context
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      val activeNetwork = cm.activeNetworkInfo
      val activeNetwork2 = cm.activeNetworkInfo
      // The current type is stored in previousNetworkType and compared against the type captured
      // on connect.
      previousNetworkType = when {
        // activeNetworkInfo is null when there is no active network, which then counts as
        // unknown.
        activeNetwork?.type == ConnectivityManager.TYPE_WIFI -> {
          "network_wifi"
        }
        activeNetwork2?.type == ConnectivityManager.TYPE_MOBILE -> {
          "network_cellular"
        }
        else -> {
          "unknown"
        }
      }
      // Report when the current network type differs from the one seen on connect
      val changedType = if(networkType != previousNetworkType) "network_changed" else ""
      // Sends "network_changed" to the same three trackers. Because networkType is never updated,
      // a network that stays different is reported again at the end of every cycle.
      if (networkType != previousNetworkType) {
        EventTracker.trackNetworkType(changedType)
        Insider.Instance.tagEvent("network_type")
          .addParameterWithString("type", changedType).build()
        val properties = JSONObject()
        properties.put("type", changedType)
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("network_type", properties)
      }
      // Reports only once at least 10 ticks have been classified. With fewer, for example 7,
      // nothing is sent and the 7 samples carry over into the next cycle.
      if(highQualityCount + lowQualityCount + midQualityCount >= 10) {
        EventTracker.trackNetworkQuality(
          lowQualityCount.toString(),
          midQualityCount.toString(),
          highQualityCount.toString()
        )
        // These are raw tick counts, not percentages. For example, 300 ticks at FOUR are sent as
        // quality_high "300", with quality_mid and quality_low "0".
        val highPercent = highQualityCount.toString()
        val midPercent = midQualityCount.toString()
        val lowPercent = lowQualityCount.toString()
        Insider.Instance.tagEvent("network_quality")
          .addParameterWithString("quality_low", lowPercent)
          .addParameterWithString("quality_mid", midPercent)
          .addParameterWithString("quality_high", highPercent).build()
        val properties = JSONObject()
        properties.put("quality_low", lowPercent)
        properties.put("quality_mid", midPercent)
        properties.put("quality_high", highPercent)
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("network_quality", properties)
        // The counts are reset only after a report, so each report covers every sample since the
        // previous one.
        highQualityCount = 0
        midQualityCount = 0
        lowQualityCount = 0
      }
    }

  }

  // A one-second countdown whose ticks write into the same timeRemaining field as
  // NetworkQualityTimer.
  inner class RefreshTimer(remainingTimeInMillis: Long): CountDownTimer(remainingTimeInMillis,1000) {
    override fun onTick(millisUntilFinished: Long) {
      timeRemaining = millisUntilFinished
    }

    override fun onFinish() {
    }

  }

  // Forces the lazy value. This is where the Camera1 front-camera lookup, and its possible
  // exception, actually run.
  private fun getCameraName(lazy: Lazy<String>): String {
    return lazy.value
  }
  // The chat callbacks are empty, except for the unread counts below.
  override fun onMessageReceived(message: Message2) {
  }

  override fun onMessageUpdated(message: Message2) {
  }

  override fun onPixPaymentResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {
  }

  override fun onMessagesLoaded(messages: List<ReceivedMessage>) {
  }

  // Passes both unread counts, nulls included, to the base class unchanged.
  override fun onUnreadCountChanged(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {
    updateUnreadCounts(providerUnreadCount, customerSupportUnreadCount)
  }

  override fun onConnectionStatusChanged(connectionStatus: Boolean) {
  }

  override fun onMessageAdded(message: ReceivedMessage) {
  }

  override fun onMessageRemoved(message: ReceivedMessage) {
  }


}
