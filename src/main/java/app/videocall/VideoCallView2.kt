/*
 * Defines what a call screen must offer VideoCallPresenter3: call-state displays, provider and
 * screen-share views, media toggles, permission checks and requests, chat output and closing. The
 * presenter reaches it only through its nullable view reference.
 */
package app.videocall

import android.hardware.camera2.CameraManager
import android.view.View
import app.base.view.AlertDialogView
import app.model.LocalReceiver

interface VideoCallView2 : AlertDialogView {
    fun resetVideoView()
    fun showCallStarted()
    fun showConnectedState()
    fun  showReconnectingState()
    /**
     * Sağlayıcının video görünümünü oluşturur.
     */
    fun createProviderView(provider: VideoCallPresenter3.ProviderType): View
    /**
     * Ekran paylaşımı görünümünü oluşturur.
     */
    fun createScreenShareView(provider: VideoCallPresenter3.ProviderType, screenShare: String): View
    fun hideVideoCall()
    fun showNetworkQuality(networkQualityStatus: String)
    fun setScreenSharingEnabled(shareScreen: Boolean)
    fun setScreenShare(shareScreen: Boolean)

    fun getCameraManager(): CameraManager?
    fun setMuted(muteCheckChanged: Boolean)
    fun setVideoEnabled(videoCheckChanged: Boolean)
    fun showPicture(pictureUrl: String)
    fun hasPermission(permission: String): Boolean
    /**
     * The request code returns through VideoCallPresenter3.onRequestPermissionsResult, which
     * handles 1241, 1243 and 1245.
     */
    fun requestPermission(permission: String, requestCode: Int)
    fun setProvider(provider: VideoCallPresenter3.ProviderType)
    fun showPermissionDenied()
    fun sendAutomatedMessage(localReceiver: LocalReceiver, automatedMessage: String)
    fun setUnreadCount(notificationCount: Int)
    fun hideEndingCall()
    fun showScreenShareStatus(shareScreen: Boolean)
    fun close()
}
