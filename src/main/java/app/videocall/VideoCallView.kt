/*
 * Defines what the presenter needs from its screen: permission checks and requests, loading and
 * picture display, dialogs inherited from AlertDialogView, local and remote views built for a
 * video provider, and a hand-off of the session details the presenter has parsed.
 */
package app.videocall

import android.hardware.camera2.CameraManager
import android.view.View
import app.base.view.AlertDialogView
import app.model.LocalReceiver

interface VideoCallView : AlertDialogView {
    fun getCameraManager(): CameraManager?
    fun showPictureUrl(pictureUrl: String)
    fun hideLoading()
    fun createLocalView(provider: VideoCallPresenter2.VideoProvider): View
    fun attachProvider(provider: VideoCallPresenter2.VideoProvider)

    fun showPermissionDenied()

    fun requestPermission(permission: String, requestCode: Int)

    fun hasPermission(permission: String): Boolean

    fun createRemoteView(provider: VideoCallPresenter2.VideoProvider): View

    /**
     * Receives the credentials read from the room URI, together with the receiver matched to the
     * signed-in psychologist.
     */
    fun connectSession(
        videoCheck: Boolean,
        muteCheck: Boolean,
        sessionId: String,
        token: String,
        chatSessionId: Int,
        isTrial: Boolean,
        localReceiver: LocalReceiver
    )

    fun onConfirm()
    fun onCancel()
}
