package app.videocall

import android.hardware.camera2.CameraManager
import android.view.View
import app.base.view.AlertDialogView
import app.model.AppointmentModelV2
import app.model.LocalReceiver
import app.model.PsychologistModel

/**
 * This interface represents the view for video sessions.
 */
interface VideoSessionView : AlertDialogView {

    /**
     * Provides the container view for the subscriber of a specific [provider].
     * @param provider The video provider for which to get the subscriber container.
     * @return The container view for the subscriber.
     */
    fun getSubscriberContainer(provider: BaseVideoChatPresenter.VideoProvider): View

    /**
     * Initiates the video chat session with the given parameters.
     * @param videoCheck Whether the video option is checked.
     * @param muteCheck Whether the mute option is checked.
     * @param sessionId The ID of the video session.
     * @param token The authentication token for the video session.
     * @param chatSessionId The ID of the chat session.
     * @param isTrial Whether the session is a trial session.
     * @param localReceiver The local receiver.
     * @param videoProviderType The type of provider for the video session.
     */
    fun startVideoChat(
        videoCheck: Boolean,
        muteCheck: Boolean,
        sessionId: String,
        token: String,
        chatSessionId: Int,
        isTrial: Boolean,
        localReceiver: LocalReceiver,
        videoProviderType: Int
    )

    /**
     * Notifies the view that the connection state of the video provider has changed.
     * @param isProviderConnected Whether the video provider is connected.
     */
    fun setConnected(isProviderConnected: Boolean)

    /**
     * Displays the psychologist's information and appointment details, if available.
     * @param psychologistModel The psychologist model containing the psychologist's information.
     * @param appointmentModel The appointment details, or null if there is no appointment.
     */
    fun showPsychologist(psychologistModel: PsychologistModel, appointmentModel: AppointmentModelV2?)

    /**
     * Returns the container view for the publisher of the given video provider.
     * @param provider The video provider for which to get the publisher container.
     * @return The publisher container view.
     */
    fun getPublisherContainer(provider: BaseVideoChatPresenter.VideoProvider): View

    /**
     * Shows the loading indicator on the UI.
     */
    fun showLoading()

    /**
     * Hides the loading indicator on the UI.
     */
    fun hideLoading()

    /**
     * Returns the camera manager for the current device.
     * @return The camera manager, or null if it is not available.
     */
    fun getCameraManager(): CameraManager?

    /**
     * Checks if the app has been granted the given permission.
     * @param permission The permission to check.
     * @return Whether the app has been granted the permission.
     */
    fun hasPermission(permission: String): Boolean

    /**
     * Requests the given permission from the user.
     * @param permission The permission to request.
     * @param requestCode The request code to use for the permission request.
     */
    fun requestPermission(permission: String, requestCode: Int)

    /**
     * Called with the selected video provider.
     * @param provider The selected video provider.
     */
    fun onProviderSelected(provider: BaseVideoChatPresenter.VideoProvider)

    /**
     * Finishes the view.
     */
    fun finish()

    /**
     * Dismisses any currently displayed dialog.
     */
    fun dismissDialog()

    /**
     * Keeps the screen on and shows the lobby over the lock screen; the presenter calls it as
     * setupViews.
     */
    fun resetVideoView()

    fun setupViews() = resetVideoView()

    /**
     * Opens the app's system settings, where a denied permission can be granted.
     */
    fun close()

    fun showPermissionDenied()

    fun findViewCached(resId: Int): View?

}
