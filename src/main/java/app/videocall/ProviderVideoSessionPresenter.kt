/*
 * Drives an OpenTok video call for a chat session. initVideoStream builds a session from the
 * view's API key, the session ID and the token, registers this presenter as its listener and
 * connects. The SDK then calls back into this object: onConnected creates, mounts and publishes
 * the camera publisher, onStreamReceived subscribes to each incoming stream and mounts its view,
 * and onStreamDropped ends the call. The session, publisher and subscriber fields are filled by
 * those steps and released together in startCall.
 */
package app.videocall

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.Log
import android.widget.FrameLayout
import app.analytics.ChatManager
import app.api.ApiService
import app.model.UserManager
import com.mivabex.R
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber

/**
 * Represents a presenter for video sessions using OpenTok.
 * [chatSessionId] - The ID of the chat session.
 * [isTrial] - Boolean flag indicating if the session is a trial.
 * [sessionId] - The ID of the video session.
 * [token] - The authentication token for the video session.
 */
class ProviderVideoSessionPresenter constructor(
    service: ApiService,
    private val chatManager: ChatManager,
    private val userManager: UserManager,
    chatSessionId: Int,
    isTrial: Boolean,
    private val context: Context,
    private val sessionId: String,
    private val token: String
) : VideoCallPresenter2(
    service,
    chatManager,
    userManager,
    chatSessionId,
    isTrial,
    true,
    true,
    true,
    VideoCallPresenter2.VideoProvider.OpenTok
),
    Session.SessionListener,
    PublisherKit.PublisherListener {

    /**
     * Created in initVideoStream and kept so startCall can disconnect it; it stays null until
     * initVideoStream runs.
     */
    private var session: Session? = null
    /**
     * Replaced by a newly built publisher on every onConnected callback.
     */
    private var publisher: Publisher? = null
    private var subscriber: Subscriber? = null

    override fun toggleLocalAudio() {
    }

    /**
     * Destroys the publisher and subscriber before disconnecting the session they belong to; a
     * field that is still null is skipped by the safe call, and the fields keep their references
     * afterward.
     */
    override fun startCall() {
        publisher?.destroy()
        subscriber?.destroy()
        session?.disconnect()
    }

    override fun initVideoStream() {
        // With no view attached the cast yields null, so a null key reaches the session builder.
        val openTokApiKey = (view as VideoCallView?)?.getResources()?.getString(R.string.open_tok_api_key)
        this.session = Session.Builder(context, openTokApiKey, sessionId).build()
        // The listener is set before connect so that the connection result arrives in onConnected
        // or onError.
        this.session?.setSessionListener(this)
        this.session?.connect(token)
    }

    override fun onConnected(session: Session?) {
        Log.i(TAG4, "Session Connected")
        (view as VideoCallView?)?.finishView()
        val newPublisher = Publisher.Builder(context).build()
        this.publisher = newPublisher
        // Registering this presenter routes publisher errors and stream creation and destruction
        // to the overrides below.
        newPublisher.setPublisherListener(this)

        (view as VideoCallView?)?.let { videoPage ->

            (videoPage.createRemoteView(provider) as? FrameLayout)?.addView(this.publisher?.view)

        }
        (this.publisher?.view as? GLSurfaceView)?.setZOrderOnTop(true)

        // Publishing happens only after the publisher view is mounted and its GL surface is raised
        // with setZOrderOnTop to draw above other surfaces in the window.
        session?.publish(this.publisher)
    }

    override fun onError(session: Session?, opentokError: OpentokError?) {
        // Only an authorization failure shows the no-session dialog; every other session error is
        // just logged.
        if (opentokError?.errorCode == OpentokError.ErrorCode.AuthorizationFailure) {
            showNoSessionDialog()
        }
        Log.e(TAG4, "Session error: ${opentokError?.message}")
    }

    override fun onStreamDropped(session: Session?, stream: Stream?) {
        // Any dropped stream ends the call, whichever stream it was.
        onCallEnded()
        Log.i(TAG4, "Stream Dropped")
    }

    override fun onStreamReceived(session: Session?, stream: Stream?) {
        Log.i(TAG4, "Stream Received")

        // Each received stream builds a new subscriber and overwrites this field, so the field
        // holds the most recent one.
        this.subscriber = Subscriber.Builder(context, stream).build()

        session?.subscribe(this.subscriber)
        (view as VideoCallView?)?.let { videoPage ->

            (videoPage.createLocalView(provider) as? FrameLayout)?.addView(this.subscriber?.view)

        }

    }

    override fun onError(publisherKit: PublisherKit?, opentokError: OpentokError?) {
        Log.e(TAG4, "Publisher error: ${opentokError?.message}")
    }

    override fun onDisconnected(session: Session?) {
        Log.i(TAG4, "Session Disconnected")
    }

    override fun onStreamCreated(publisherKit: PublisherKit?, stream: Stream?) {
        Log.i(TAG4, "Publisher onStreamCreated")
    }

    override fun onStreamDestroyed(publisherKit: PublisherKit?, stream: Stream?) {
        Log.i(TAG4, "Publisher onStreamDestroyed")
    }

    override fun releaseCall() {
        //does nothing
    }

    companion object {


        /**
         * Log tag shared by every callback, taken from the class's simple name.
         */
        private val TAG4 = ProviderVideoSessionPresenter::class.java.simpleName


    }
}
