/*
 * Runs the local side of a Twilio video call on top of VideoCallPresenter2. It routes call audio
 * through AudioSwitch, creates a microphone track, and opens the front camera as a 720p video
 * track that is drawn into a sink supplied by the view. initVideoStream must run before
 * toggleLocalAudio or releaseCall, because those two methods dereference the tracks it fills using
 * !!. startCall tears down whatever room and tracks the fields hold. The class also implements
 * Room.Listener, and its two camera listener classes log through the shared companion TAG.
 */
package app.videocall

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.util.Log
import app.analytics.ChatManager
import app.api.ApiService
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
import tvi.webrtc.Camera1Enumerator
import tvi.webrtc.VideoSink

/**
 * Passes three fixed true flags and the Twilio provider to the superclass, so only the other
 * constructor arguments vary per call.
 */
class VideoCallSession(service: ApiService,
                       private val chatManager: ChatManager,
                       private val userManager: UserManager,
                       chatSessionId: Int,
                       isTrial: Boolean,
                       private val switchCamera: Boolean = false,
                       private val context: Context,
                       private val accessToken: String,
                       private val roomName: String) :
        VideoCallPresenter2(
                service,
                chatManager,
                userManager,
                chatSessionId,
                isTrial,
                true,
                true,
                true,
                VideoCallPresenter2.VideoProvider.Twilio), Room.Listener {


    private var room: Room? = null
    private var audioTrack: LocalAudioTrack? = null
    private var videoTrack: LocalVideoTrack? = null
    /**
     * The list order sets AudioSwitch's preference: Bluetooth over wired over speaker over
     * earpiece. Being lazy, it is built on first use in initVideoStream, after context is
     * available.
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
    override fun startCall() {

        // Every step is null-safe, so calling this before any setup does nothing instead of
        // throwing.
        room?.disconnect()
        audioTrack?.release()
        videoTrack?.release()

    }


    override fun initVideoStream() {
        // The callback runs whenever the device list or the selection changes, so the earpiece
        // override is applied again each time AudioSwitch falls back to it.
        audioSwitch.start { audioDevices, audioDevice ->

            println("debug: " + audioDevice)
            // Move audio off the earpiece onto the speakerphone
            if(audioDevice is AudioDevice.Earpiece) {
                // Yields null when no speakerphone is listed, and that null is passed on to
                // selectDevice.
                val speakerPhone = audioDevices.firstOrNull { it is AudioDevice.Speakerphone }
                audioSwitch.selectDevice(speakerPhone)
            }
            if(audioDevice is AudioDevice.BluetoothHeadset) {
                // Reselects the first BluetoothHeadset in the list, which need not be the one
                // AudioSwitch reported.
                val bluetoothDevice = audioDevices.firstOrNull { it is AudioDevice.BluetoothHeadset }
                audioSwitch.selectDevice(bluetoothDevice)
            }


        }
        println("debug: ")
        // Activation comes after start so that the chosen device is in place before the audio
        // track is created.
        audioSwitch.activate()
        val enableAudioTrack = true
        audioTrack = LocalAudioTrack.create(context, enableAudioTrack)


        // If view is null, no camera is opened and videoTrack keeps its previous value.
        val cameraManager = view?.getCameraManager()
        cameraManager?.let { cameraManager ->
            val frontCamId =
                    cameraManager.cameraIdList.find { cameraId ->
                        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                        val cOrientation =
                                characteristics.get(CameraCharacteristics.LENS_FACING)
                        cOrientation == CameraCharacteristics.LENS_FACING_FRONT
                    }

            frontCamId?.let { frontCameraId ->
                val frontCameraName: String by lazy {
                    Camera1Enumerator().let { enumerator ->
                        requireNotNull(enumerator.deviceNames.find {
                            enumerator.isFrontFacing(it)
                        })
                    }
                }
                // Camera2 uses the camera2 ID found above, while the legacy capturer needs the
                // Camera1 device name instead.
                val cameraCapturer = if (Camera2Capturer.isSupported(context)) {
                    Camera2Capturer(
                            context,
                            frontCameraId,
                            Camera2Listener()
                    )

                } else {
                    CameraCapturer(
                                    context,
                                    frontCameraName,
                                    CameraListener())
                }

                // Requests 1280x720 frames at 30 fps. create can return null, which the following
                // lines tolerate.
                val cameraVideoTrack: LocalVideoTrack? = LocalVideoTrack.create(
                        context, true,
                        cameraCapturer, VideoFormat(VideoDimensions.HD_720P_VIDEO_DIMENSIONS, 30)
                )

                // The track is attached only when the view returns a VideoSink; otherwise capture
                // runs with no on-screen output.
                cameraVideoTrack?.let { track ->
                    (view?.createRemoteView(provider) as? VideoSink)?.let { sink ->
                        track.addSink(sink)
                    }
                }
                // Assigned even when null, so later toggles would throw.
                videoTrack = cameraVideoTrack
            }
        }
    }

    /**
     * Legacy capturer callbacks are only logged, with no recovery on errors.
     */
    private class CameraListener : CameraCapturer.Listener {
        override fun onFirstFrameAvailable() {
            Log.d(TAG, "CameraCapturer.Listener onFirstFrameAvailable")
        }

        override fun onCameraSwitched(newCameraId: String) {
            Log.d(TAG, "Camera2Capturer.Listener onCameraSwitched")
        }

        override fun onError(errorCode: Int) {
            Log.d(TAG, "Camera2Capturer.Listener onError")
        }
    }

    /**
     * Camera2 callbacks, like the legacy ones, are only logged.
     */
    private class Camera2Listener : Camera2Capturer.Listener {
        override fun onFirstFrameAvailable() {
            Log.d(TAG, "Camera2Capturer.Listener onFirstFrameAvailable")
        }

        override fun onCameraSwitched(newCameraId: String) {
            Log.d(TAG, "Camera2Capturer2.Listener onCameraSwitched")
        }

        override fun onError(camera2CapturerException: Camera2Capturer.Exception) {
            Log.d(TAG, "Camera2Capturer2.Listener onError")
        }


    }

    override fun toggleLocalAudio() {
        // Flips the enabled state. It throws NullPointerException if initVideoStream has not
        // created audioTrack.
        when (audioTrack!!.isEnabled) {
            true -> audioTrack!!.enable(false)
            false -> audioTrack!!.enable(true)
        }
    }

    override fun releaseCall() {
        // Flips the enabled state of the camera track rather than disconnecting anything, and it
        // throws if videoTrack is null.
        when (videoTrack!!.isEnabled) {
            true -> videoTrack!!.enable(false)
            false -> videoTrack!!.enable(true)
        }
    }

    override fun onConnectFailure(room: Room, twilioException: TwilioException) {

    }

    override fun onConnected(room: Room) {
    }

    override fun onDisconnected(room: Room, twilioException: TwilioException?) {
    }

    override fun onDominantSpeakerChanged(room: Room?, remoteParticipant: RemoteParticipant?) {
        // Explicitly chooses Room.Listener's default implementation for this callback.
        super<Room.Listener>.onDominantSpeakerChanged(room, remoteParticipant)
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
         * Kept in the companion so that the private nested listener classes can read it without an
         * outer instance.
         */
        private val TAG = VideoCallSession::class.java.simpleName
    }
}
