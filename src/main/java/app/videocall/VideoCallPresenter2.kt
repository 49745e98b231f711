/*
 * Drives a video call screen: on start it shows the psychologist's picture, then asks for audio,
 * camera and, on Android 12 and later, Bluetooth permissions one at a time before a subclass opens
 * the video stream. Permission answers come back through onPermissionsResult, which re-enters the
 * same check so that the next missing permission is asked for. A separate path fetches the latest
 * room from the API, reads session credentials from the returned URI and hands them to the view
 * with the matching local receiver. Subclasses supply call start, release, stream setup and audio
 * toggling.
 */
package app.videocall

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.model.PsychologistModel
import app.model.UserManager
import com.mivabex.R
import com.twilio.video.LogLevel
import com.twilio.video.LogModule
import com.twilio.video.Video
import presenter.BasePresenter

/**
 * Presenter responsible for managing the video call logic.
 */
abstract class VideoCallPresenter2(
    service: ApiService,
    private val chatManager: ChatManager,
    private val userManager: UserManager,
    private val chatSessionId: Int,
    private val isTrial: Boolean,
    private var audioPermissionGranted: Boolean,
    private var videoPermissionGranted: Boolean,
    private var bluetoothPermissionGranted: Boolean,
    protected val provider: VideoProvider
) : BasePresenter<VideoCallView>(service) {

    /**
     * Passed to the view so it can attach and build its views for the chosen backend.
     */
    enum class VideoProvider {
        OpenTok,
        Twilio
    }

    companion object {
        private val TAG: String = BaseVideoChatPresenter::class.java.simpleName
    }

    /**
     * Reads each permission again from the view rather than from the constructor flags, and asks
     * only for the first one still missing. The request codes must match the cases in
     * onPermissionsResult. If the view is detached, every check reads false and the requests go
     * nowhere.
     */
    private fun requestPermissions() {
        val audioPermissionGranted =
            view?.hasPermission(Manifest.permission.RECORD_AUDIO) == true
        val videoPermissionGranted = view?.hasPermission(Manifest.permission.CAMERA) == true
        val bluetoothPermissionGranted =
            view?.hasPermission(Manifest.permission.BLUETOOTH_CONNECT) == true

        // Example on Android 12 with audio granted and camera missing: the camera branch fires
        // with 1241. Once that is granted, the result handler calls back here and the Bluetooth
        // branch fires next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            when {
                audioPermissionGranted.not() -> {
                    view?.requestPermission(Manifest.permission.RECORD_AUDIO, 1243)
                }

                videoPermissionGranted.not() -> {
                    view?.requestPermission(Manifest.permission.CAMERA, 1241)
                }

                bluetoothPermissionGranted.not() -> {
                    view?.requestPermission(Manifest.permission.BLUETOOTH_CONNECT, 1245)
                }

                // Reached only when every earlier branch was skipped, so on this path Bluetooth is
                // also held.
                audioPermissionGranted && videoPermissionGranted -> {
                    initVideoStream()
                    Video.setLogLevel(LogLevel.ALL)
                    Video.setModuleLogLevel(LogModule.CORE, LogLevel.ALL)
                    Video.setModuleLogLevel(LogModule.PLATFORM, LogLevel.ALL)
                    Video.setModuleLogLevel(LogModule.SIGNALING, LogLevel.ALL)
                    Video.setModuleLogLevel(LogModule.WEBRTC, LogLevel.ALL)
                }
            }
        } else {
            System.out.println("initVideoStreamConnection")
            // Below Android 12 Bluetooth is not checked, so audio and camera alone are enough to
            // start the stream.
            when {
                audioPermissionGranted.not() -> {
                    view?.requestPermission(Manifest.permission.RECORD_AUDIO, 1243)
                }

                videoPermissionGranted.not() -> {
                    view?.requestPermission(Manifest.permission.CAMERA, 1241)
                }

                audioPermissionGranted && videoPermissionGranted -> {
                    initVideoStream()
                    println("initVideoStreamConnection")
                    Video.setLogLevel(LogLevel.ALL)
                    Video.setModuleLogLevel(LogModule.CORE, LogLevel.ALL)
                    Video.setModuleLogLevel(LogModule.PLATFORM, LogLevel.ALL)
                    Video.setModuleLogLevel(LogModule.SIGNALING, LogLevel.ALL)
                    Video.setModuleLogLevel(LogModule.WEBRTC, LogLevel.ALL)
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException when sessionId or customerToken is absent, or when
     * chatSessionId is absent or not an integer. For example, chatSessionId=12 passes while
     * chatSessionId=abc throws.
     */
    private fun connectFromUri(uri: Uri, videoCheck: Boolean, muteCheck: Boolean) {
        val sessionId = uri.getQueryParameter("sessionId") ?: throw IllegalArgumentException(
            "sender must be present in query params of uri"
        )
        val token = uri.getQueryParameter("customerToken") ?: throw IllegalArgumentException(
            "senderId must be present in query params of uri"
        )
        val uriChatSessionId = uri.getQueryParameter("chatSessionId")?.toIntOrNull() ?: throw IllegalArgumentException(
            "senderIconUrl must be present in query params of uri"
        )

        // Picks the first local receiver whose id equals the signed-in psychologist's id. With no
        // psychologist or no match, nothing is connected and no error is shown.
        val psychologistLocal = chatManager.getLocalReceivers().firstOrNull {
            val psychologist = userManager.psychologist
            psychologist != null && it.id == psychologist.psychologistId
        }

        psychologistLocal?.let {
            view?.connectSession(
                videoCheck,
                muteCheck,
                sessionId,
                token,
                uriChatSessionId,
                isTrial,
                it
            )
        }
    }

    /**
     * Subclasses implement these two, and the stopCall and toggleCamera methods delegate to
     * releaseCall.
     */
    abstract fun startCall()
    abstract fun releaseCall()

    /**
     * A null image URL is shown as an empty string. The permission flow starts only after the
     * provider has been attached.
     */
    private fun bindModel(psychologistModel: PsychologistModel) {
        val imageUrl = psychologistModel.imageUrl
        view?.showPictureUrl(imageUrl ?: "")
        view?.hideLoading()

        view?.attachProvider(provider)
        requestPermissions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        startCall()
    }

    /**
     * Reattaching restores the loading state and the provider, but it does not rerun the
     * permission flow.
     */
    override fun onAttach(firstAttach: Boolean) {
        view?.hideLoading()
        view?.attachProvider(provider)
    }

    /**
     * The view is finished before the dialog is requested on it. Without resources the message is
     * empty and the button falls back to the literal text; the confirm handler does nothing.
     */
    protected fun showNoSessionDialog() {
        view?.finishView()
        view?.apply {
            showAlertDialogInfo(
                title = "",
                message = resources2?.getString(R.string.video_call_no_session_dialog_message)
                    ?: "",
                positiveButtonText = resources2?.getString(R.string.bottom_sheet_dialog_header_select_button_text)
                    ?: "Tamam",
                dialogActionListener = object : MessageDialog2.DialogActionListener() {
                    override fun onConfirm() {}
                },
                isCancelable = false
            )
        }
    }

    override fun onStart(firstStart: Boolean) {
        // Without a psychologist, the picture and the permission flow are skipped, but the logging
        // levels below are still set.
        userManager.psychologist?.let { bindModel(it) }

        Video.setLogLevel(LogLevel.ALL)
        Video.setModuleLogLevel(LogModule.CORE, LogLevel.ALL)
        Video.setModuleLogLevel(LogModule.PLATFORM, LogLevel.ALL)
        Video.setModuleLogLevel(LogModule.SIGNALING, LogLevel.ALL)
        Video.setModuleLogLevel(LogModule.WEBRTC, LogLevel.ALL)
    }

    /**
     * Only the first grant result is read, so an empty array gives null and counts as a denial.
     * Unknown request codes are ignored. requestPermissions runs before the flag is updated, which
     * does no harm because it does not read these flags.
     */
    fun onPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val granted = grantResults.firstOrNull()

        when (requestCode) {
            1241 -> if (granted == PackageManager.PERMISSION_GRANTED) {
                requestPermissions()
                videoPermissionGranted = true
            } else {
                view?.showPermissionDenied()
                videoPermissionGranted = false
            }

            1243 -> if (granted == PackageManager.PERMISSION_GRANTED) {
                requestPermissions()
                audioPermissionGranted = true
            } else {
                view?.showPermissionDenied()
                audioPermissionGranted = false
            }

            1245 -> if (granted == PackageManager.PERMISSION_GRANTED) {
                requestPermissions()
                bluetoothPermissionGranted = true
            } else {
                view?.showPermissionDenied()
                bluetoothPermissionGranted = false
            }
        }
    }

    /**
     * The positive button forwards to the view's onCancel and the negative button to its
     * onConfirm.
     */
    fun showPermissionDeniedDialog() {
        view?.apply {
            showAlertDialogAction(
                title = "",
                message = resources2?.getString(R.string.mediaPermissionAlert) ?: "",
                positiveButtonText = resources2?.getString(
                    R.string.video_call_permission_denied_dialog_positive_button_text
                ),
                negativeButtonText = resources2?.getString(R.string.video_call_permission_denied_dialog_negative_button_text),
                dialogActionListener = object : MessageDialog.MessageActionListener() {
                    override fun onPositive() {
                        this@VideoCallPresenter2.view?.onCancel()
                    }

                    override fun onNegative() {
                        this@VideoCallPresenter2.view?.onConfirm()
                    }
                },
                isCancelable = false
            )
        }
    }

    /**
     * Only a non-null success payload is parsed into a URI. The error callback does nothing, so a
     * failed fetch leaves the screen unchanged.
     */
    fun observeSessionUri(audioMuteChecked: Boolean, videoMuteChecked: Boolean) {
        getService().getLatestRoom().also { serviceCall ->
            handleNoInternetResponse(serviceCall, {
                if (it.success != null) {
                    val uri = Uri.parse(it.success.toString())
                    connectFromUri(uri, audioMuteChecked, videoMuteChecked)
                }
            }, { _, _ -> })
        }
    }

    /**
     * Subclasses implement these. requestPermissions calls initVideoStream once the needed
     * permissions are held.
     */
    abstract fun initVideoStream()
    abstract fun toggleLocalAudio()

    protected fun onCallEnded() {}

    fun toggleAudio() {
        toggleLocalAudio()
    }

    override fun onStop() {}

    fun stopCall() {
        releaseCall()
    }

    // The lobby screen's names for the same actions.
    fun toggleMicrophone() = toggleAudio()

    /**
     * Delegates to stopCall, which ends in the subclass's releaseCall.
     */
    fun toggleCamera() = stopCall()

    /**
     * Both flags are passed through unchanged to observeSessionUri.
     */
    fun connectSession(videoCheck: Boolean, muteCheck: Boolean) = observeSessionUri(videoCheck, muteCheck)
}
