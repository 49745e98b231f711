/*
 * Manages the local media of a Twilio video chat and hands the chat logic to
 * BaseVideoChatPresenter. initVideoProvider sets up audio routing and a local audio track, then
 * looks up a front camera and builds a 720p video track that renders into the view's publisher
 * container. toggleLocalAudio and onSessionEnded flip the enabled state of those tracks, so
 * initVideoProvider has to run first. releaseMedia disconnects and releases whatever was created.
 * The chat and Room.Listener callbacks are empty.
 */
package app.videocall

import android.content.Context
import android.content.SharedPreferences
import android.hardware.camera2.CameraCharacteristics
import app.analytics.ChatManager
import app.api.ApiService
import app.model.Message2
import app.model.MessageSocketModel
import app.model.UserManager
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioSwitch
import com.twilio.video.Camera2Capturer
import com.twilio.video.CameraCapturer
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.VideoDimensions
import com.twilio.video.VideoFormat
import tvi.webrtc.VideoCapturer
import tvi.webrtc.VideoSink

class VideoCallManager constructor(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val chatManager: ChatManager,
    private val userManager: UserManager,
    chatSessionId: Int,
    isTrial: Boolean,
    private val switchCamera: Boolean = false,
    private val context: Context,
    private val accessToken:String,
    private val roomName:String
) : BaseVideoChatPresenter(
    service, context, sharedPreferences, chatManager, userManager, chatSessionId, isTrial,
    true, true, true,
    VideoProvider.Twilio
),Room.Listener {
    private var room: Room? = null
    private var localAudioTrack: LocalAudioTrack? = null
    private var localVideoTrack: LocalVideoTrack? = null
    /**
     * Created on first use in initVideoProvider. The list order sets routing priority: Bluetooth
     * headset, then wired headset, then speakerphone, then earpiece.
     */
    private val audioSwitch by lazy {
        AudioSwitch(
            context,
            preferredDeviceList = listOf(
                AudioDevice.BluetoothHeadset::class.java,
                AudioDevice.WiredHeadset::class.java,
                AudioDevice.Speakerphone::class.java,
                AudioDevice.Earpiece::class.java
            )
        )
    }

    /**
     * The safe calls skip any member that is still null. This covers a call made before
     * initVideoProvider, or one where track creation returned null.
     */
    public override fun releaseMedia() {
        room?.disconnect()
        localAudioTrack?.release()
        localVideoTrack?.release()
    }

    override fun initVideoProvider() {

        // The listener receives the available devices and the selected one. An earpiece selection
        // is replaced by the first speakerphone in the list.
        audioSwitch.start { audioDevices, audioDevice ->
            println("acan: $audioDevice")
            if (audioDevice is AudioDevice.Earpiece) {
                audioSwitch.selectDevice(audioDevices.firstOrNull { it is AudioDevice.Speakerphone })
            }
            // Reselects the first Bluetooth headset in the list, which is not necessarily the one
            // AudioSwitch picked.
            if (audioDevice is AudioDevice.BluetoothHeadset) {
                audioSwitch.selectDevice(audioDevices.firstOrNull { it is AudioDevice.BluetoothHeadset })
            }

        }
        println("acan: ")
        // Runs after start, so the device listener above is already in place when routing begins.
        audioSwitch.activate()
        // The second argument creates the track enabled. If create returns null, toggleLocalAudio
        // later throws NullPointerException.
        localAudioTrack = LocalAudioTrack.create(context, true)
        // With no view or camera manager, the camera lookup is skipped and no video track is
        // created.
        val cameraManager = view?.getCameraManager()
        cameraManager?.let {
            // Picks the first Camera2 id whose LENS_FACING is front. When none matches, cameraId
            // is null and the video setup is skipped.
            val cameraId: String? =
                it.cameraIdList.find { id ->
                    val characteristics =
                        it.getCameraCharacteristics(id)
                    characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
                }

            cameraId?.let { id ->
                // Only resolved when the legacy capturer is used
                val frontCameraName by lazy(FrontCameraNameProvider)

                // Camera2Capturer takes the Camera2 id found above. The legacy capturer needs a
                // Camera1 name, so it reads frontCameraName, which throws if Camera1 lists no
                // front camera.
                val cameraCapturer: VideoCapturer =
                    if (Camera2Capturer.isSupported(context)) {
                        Camera2Capturer(context, id, Camera2CapturerListener())
                    } else {
                        CameraCapturer(context, frontCameraName, CameraCapturerListener())
                    }


                // Captures at 1280x720 and 30 frames per second. The track starts enabled.
                val localVideoTrack: LocalVideoTrack? =
                    LocalVideoTrack.create(context, true, cameraCapturer, VideoFormat(VideoDimensions.HD_720P_VIDEO_DIMENSIONS,30))

                // Local preview is attached only when the publisher container implements
                // VideoSink. Otherwise the track exists but is not rendered here.
                if (localVideoTrack != null) {
                    (view?.getPublisherContainer(provider) as? VideoSink)?.let { sink -> localVideoTrack.addSink(sink) }
                }

                // The track is stored even when create returned null, and onSessionEnded then has
                // nothing to flip.
                this.localVideoTrack=localVideoTrack
            }
        }

    }


    /**
     * Requires initVideoProvider to have set localAudioTrack. While it is null, the !! throws
     * NullPointerException.
     */
    override fun toggleLocalAudio() {
        if (localAudioTrack!!.isEnabled) {
            localAudioTrack!!.enable(false)

        } else {
            localAudioTrack!!.enable(true)
        }
    }

    override fun onSessionEnded() {
        // Flips the video track. Nothing happens if no front camera, view or track was found.
        if (localVideoTrack?.isEnabled == true) {
            localVideoTrack?.enable(false)
        } else {
            localVideoTrack?.enable(true)
        }
    }

    /**
     * Chat events are received but ignored here.
     */
    public override fun onMessageReceived(message: Message2) {

    }

    public override fun onMessageUpdated(message: Message2) {

    }

    public override fun onMessagesLoaded(messages: List<MessageSocketModel>) {

    }

    public override fun onUnreadCountChanged(
        providerUnreadCount: Long?,
        customerSupportUnreadCount: Long?
    ) {
    }

    public override fun onMessageSent(message: MessageSocketModel) {

    }

    public override fun onMessageDeleted(message: MessageSocketModel) {

    }

    /**
     * All Room.Listener callbacks are no-ops, so connection, participant, reconnection and
     * recording events cause no action in this class.
     */
    override fun onConnectFailure(room: Room, twilioException: TwilioException) {
    }

    override fun onConnected(room: Room) {
    }

    override fun onDisconnected(room: Room, twilioException: TwilioException?) {
    }

    override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) {
    }

    override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {
    }

    override fun onParticipantReconnected(room: Room, remoteParticipant: RemoteParticipant) {
    }

    override fun onParticipantReconnecting(room: Room, remoteParticipant: RemoteParticipant) {
    }

    override fun onReconnected(room: Room) {
    }

    override fun onReconnecting(room: Room, twilioException: TwilioException) {
    }

    override fun onRecordingStarted(room: Room) {
    }

    override fun onRecordingStopped(room: Room) {
    }

    companion object {
        /**
         * Resolves to "VideoCallManager". Both capturer listeners log under this tag.
         */
        val LOG_TAG = VideoCallManager::class.java.simpleName
    }
}
