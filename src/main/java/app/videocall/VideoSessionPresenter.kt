/*
 * Runs an OpenTok video session for a chat session. initVideoProvider reads the API key from the
 * attached view, builds a session for the given session ID, registers this presenter as its
 * listener and connects with the token. Once connected, onConnected builds a publisher, places its
 * view in the view's publisher container and publishes it, and each incoming stream gets a
 * subscriber placed in the subscriber container. The three nullable fields are filled by these
 * steps and released together in releaseMedia. A dropped stream resets the session through
 * onSessionReset.
 */
package app.videocall

import android.content.Context
import android.content.SharedPreferences
import android.opengl.GLSurfaceView
import android.util.Log
import android.widget.FrameLayout
import app.analytics.ChatManager
import app.api.ApiService
import app.model.Message2
import app.model.ReceivedMessage
import app.model.UserManager
import com.mivabex.R
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber

/**
 * This VideoSessionPresenter class represents a presenter for video sessions using OpenTok
 * [chatSessionId] - The ID of the chat session.
 * [isTrial] - Boolean flag indicating if the session is a trial.
 * [sessionId] - The ID of the video session.
 * [token] - The authentication token for the video session.
 */
class VideoSessionPresenter constructor(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val chatManager: ChatManager,
    private val userManager: UserManager,
    chatSessionId: Int,
    isTrial: Boolean,
    private val context: Context,
    private val sessionId: String,
    private val token: String
) : BaseVideoChatPresenter(
    service,
    context,
    sharedPreferences,
    chatManager,
    userManager,
    chatSessionId,
    isTrial,
    true,
    true,
    true,
    BaseVideoChatPresenter.VideoProvider.OpenTok
),
    Session.SessionListener,
    PublisherKit.PublisherListener {

    /**
     * Set by initVideoProvider and disconnected in releaseMedia; it stays null if
     * initVideoProvider never ran.
     */
    private var session: Session? = null
    /**
     * Replaced by a new publisher on every onConnected callback.
     */
    private var publisher: Publisher? = null
    private var subscriber: Subscriber? = null

    override fun toggleLocalAudio() {

        //useless

    }

    override fun onSessionEnded() {

        //useless

    }

    /**
     * Releases the publisher and subscriber before disconnecting their session; null fields are
     * skipped by the safe calls, and the fields are not cleared afterward.
     */
    override fun releaseMedia() {
        publisher?.destroy()
        subscriber?.destroy()
        session?.disconnect()
    }

    override fun onConnected(session: Session?) {
        Log.i(TAG3, "Session Connected")
        (view as VideoSessionView?)?.finishView()
        // The presenter is its own publisher listener, so publisher errors and stream creation or
        // destruction go to the overrides below.
        val newPublisher = Publisher.Builder(context).build()
        this.publisher = newPublisher
        newPublisher.setPublisherListener(this)

        (view as VideoSessionView?)?.let { videoPage ->

            (videoPage.getPublisherContainer(provider) as? FrameLayout)?.addView(this.publisher?.view)

        }
        (this.publisher?.view as? GLSurfaceView)?.setZOrderOnTop(true)

        // Publishes through the session handed to the callback, after the publisher view is
        // mounted and raised above other surfaces with setZOrderOnTop.
        session?.publish(this.publisher)
    }

    override fun onError(session: Session?, opentokError: OpentokError?) {
        // Authorization failure is the one error code that shows the no-session dialog; other
        // session errors are only logged.
        if (opentokError?.errorCode == OpentokError.ErrorCode.AuthorizationFailure) {
            showNoSessionDialog()
        }
        Log.e(TAG3, "Session error: ${opentokError?.message}")
    }

    override fun onStreamDropped(session: Session?, stream: Stream?) {
        // Resets before logging, for whichever stream was dropped.
        onSessionReset()
        Log.i(TAG3, "Stream Dropped")
    }

    override fun onStreamReceived(session: Session?, stream: Stream?) {
        Log.i(TAG3, "Stream Received")
        // Builds a fresh subscriber for each received stream and overwrites the field, so the
        // field holds the latest one.
        this.subscriber = Subscriber.Builder(context, stream).build()
        session?.subscribe(this.subscriber)
        (view as VideoSessionView?)?.let { videoPage ->

            (videoPage.getSubscriberContainer(provider) as? FrameLayout)?.addView(this.subscriber?.view)

        }
    }

    override fun onError(publisherKit: PublisherKit?, opentokError: OpentokError?) {
        Log.e(TAG3, "Publisher error: ${opentokError?.message}")
    }

    /**
     * The message and unread-count callbacks from the base presenter are all empty here, so chat
     * traffic has no effect on this presenter.
     */
    override fun onMessageAdded(message: Message2) {
    }

    override fun onMessageChanged(message: Message2) {
    }

    override fun onMessagesReceived(messages: List<ReceivedMessage>) {
    }

    override fun onUnreadCountsReceived(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {
    }

    override fun onMessageReceived(message: ReceivedMessage) {
    }

    override fun onReceivedMessageChanged(message: ReceivedMessage) {
    }

    override fun onDisconnected(session: Session?) {
        Log.i(TAG3, "Session Disconnected")
    }

    override fun onStreamCreated(publisherKit: PublisherKit?, stream: Stream?) {
        Log.i(TAG3, "Publisher onStreamCreated")
    }

    override fun onStreamDestroyed(publisherKit: PublisherKit?, stream: Stream?) {
        Log.i(TAG3, "Publisher onStreamDestroyed")
    }

    override fun initVideoProvider() {
        // With no view attached the cast yields null, and a null API key is passed to the session
        // builder.
        val openTokApiKey = (view as VideoSessionView?)?.getResources()?.getString(R.string.open_tok_api_key)
        this.session = Session.Builder(context, openTokApiKey, sessionId).build()
        // The listener is set before connect so that the connection outcome reaches onConnected or
        // onError.
        this.session?.setSessionListener(this)
        this.session?.connect(token)
    }

    companion object {


        /**
         * Log tag for every callback, taken from the class's simple name.
         */
        private val TAG3 = VideoSessionPresenter::class.java.simpleName


    }
}
