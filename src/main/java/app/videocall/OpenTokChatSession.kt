/*
 * Runs a video call over an OpenTok session on top of the shared presenter base class.
 * startVideoStream builds and connects the session, onConnected then creates the local publisher,
 * shows its view and publishes it, and onStreamReceived subscribes to a remote stream and shows it
 * in the screen-share view. The session, publisher and subscriber fields are filled in that order
 * by these callbacks, and releaseMedia tears down whichever of them exist. The chat, payment,
 * connection-status and local toggle callbacks here are empty, while unread-count changes are
 * passed on to the base class.
 */
package app.videocall

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.Log
import android.widget.FrameLayout
import app.analytics.ChatManager
import app.api.ApiService
import app.base.view.AlertDialogView
import app.model.LocalReceiver
import app.model.Message2
import app.model.PixPaymentResultResponse
import app.model.ReceivedMessage
import app.model.UserManager
import com.mivabex.R
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber

class OpenTokChatSession(
    service: ApiService,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val localReceiver: LocalReceiver,
    chatSessionId: Int,
    isTrial: Boolean,
    private val context: Context,
    private val sessionId: String,
    private val token: String,
    muteCheck: Boolean,
    videoCheck: Boolean,
) : VideoCallPresenter3(
    service,
    context,
    userManager,
    chatManager,
    localReceiver,
    chatSessionId,
    isTrial,
    true,
    true,
    true,
    VideoCallPresenter3.ProviderType.OpenTok,
), Session.SessionListener, PublisherKit.PublisherListener {

    /**
     * Each field is set only by its callback: session in startVideoStream, publisher in
     * onConnected, subscriber in onStreamReceived. Reading one earlier throws
     * UninitializedPropertyAccessException, which is why releaseMedia checks isInitialized.
     */
    private lateinit var session: Session
    private lateinit var publisher: Publisher
    private lateinit var subscriber: Subscriber

    // Releases only the OpenTok objects that have already been created
    override fun releaseMedia() {
        if (::publisher.isInitialized) {
            publisher.destroy()
        }
        if (::subscriber.isInitialized) {
            subscriber.destroy()
        }
        if (::session.isInitialized) {
            session.disconnect()
        }
    }

    override fun startVideoStream() {
        // The API key is looked up through resources2 on the view, so it is only found when view
        // is an AlertDialogView at this point.
        session = Session.Builder(context, (view as? AlertDialogView)?.resources2?.getString(R.string.open_tok_api_key), sessionId).build()
        session.setSessionListener(this)
        // The listener is attached before connect so that the asynchronous result reaches
        // onConnected or onError on this object.
        session.connect(token)
    }

    override fun onConnected(session: Session?) {
        Log.i(TAG2, "Session Connected")
        (view as? AlertDialogView)?.finishView()
        publisher = Publisher.Builder(context).build()
        publisher.setPublisherListener(this)
        val providerView = (view as? VideoCallView2)?.createProviderView(providerType)
        // The local preview is added only when the provider view is a FrameLayout. Publishing
        // still goes ahead without it.
        if (providerView is FrameLayout) {
            providerView.addView(publisher.view)
        }
        // Setting Z order on top draws the local GL surface above other surfaces in the window, so
        // the remote video does not cover the preview.
        if (publisher.view is GLSurfaceView) {
            (publisher.view as GLSurfaceView).setZOrderOnTop(true)
        }
        // Publishes on the session passed to the callback, and nothing is published if it is null.
        session?.publish(publisher)
    }

    override fun onDisconnected(session: Session?) {
        Log.i(TAG2, "Session Disconnected")
    }

    override fun onStreamReceived(session: Session?, stream: Stream?) {
        Log.i(TAG2, "Stream Received")
        // Each received stream replaces the stored subscriber, so releaseMedia destroys only the
        // most recent one.
        subscriber = Subscriber.Builder(context, stream).build()
        session?.subscribe(subscriber)
        val screenShareView = (view as? VideoCallView2)?.createScreenShareView(providerType, "")
        if (null != screenShareView && screenShareView is FrameLayout) {
            screenShareView.addView(subscriber.view)
        }
    }

    /**
     * Losing the remote stream ends the whole call through the base class.
     */
    override fun onStreamDropped(session: Session?, stream: Stream?) {
        onEndCallClicked()
        Log.i(TAG2, "Stream Dropped")
    }

    override fun onError(session: Session?, opentokError: OpentokError?) {
        // Only authorization failures are shown to the user. Every other session error is only
        // logged.
        if (opentokError?.errorCode == OpentokError.ErrorCode.AuthorizationFailure) {
            showCallError()
        }
        Log.e(TAG2, "Session error: " + opentokError?.message)
    }

    override fun onStreamCreated(publisherKit: PublisherKit?, stream: Stream?) {
        Log.i(TAG2, "Publisher onStreamCreated")
    }

    override fun onStreamDestroyed(publisherKit: PublisherKit?, stream: Stream?) {
        Log.i(TAG2, "Publisher onStreamDestroyed")
    }

    override fun onError(publisherKit: PublisherKit?, opentokError: OpentokError?) {
        // Publisher errors are logged and do not stop the call.
        Log.e(TAG2, "Publisher error: " + opentokError?.message)
    }

    override fun onConnectionStatusChanged(connectionStatus: Boolean) {
    }

    override fun onChatMessageReceived(message: ReceivedMessage) {
    }

    override fun onChatMessageDeleted(message: ReceivedMessage) {
    }

    override fun onTextMessageSent(message: Message2) {
    }

    override fun onTextMessageEdited(message: Message2) {
    }

    override fun onMessagesLoaded(messages: List<ReceivedMessage>) {
    }

    override fun onPixPaymentResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {
    }

    override fun toggleLocalAudio() {

    }

    override fun toggleLocalVideo() {

    }

    override fun onUnreadCountChanged(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {
        // Both counts are nullable and are passed through unchanged.
        updateUnreadCounts(providerUnreadCount, customerSupportUnreadCount)
    }

    companion object {
        /**
         * Tag shared by every log line in this class.
         */
        private val TAG2 = OpenTokChatSession::class.java.simpleName
    }

}
