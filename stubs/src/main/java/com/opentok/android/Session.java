// Stand-in for OpenTok's Session and Session.Builder (com.opentok.android; the served 2.15.3 lacks
// the org.otwebrtc part it needs). A video service is a server, so nothing is sent: connect reaches
// the SessionListener's onConnected (on the thread that connected, after the call returns, as the
// SDK does); publishing creates the publisher's stream; another participant's stream arrives with
// addRemoteStream and leaves with removeRemoteStream; disconnect ends it all. The sessions built are
// kept in sessions, so that the other side of a call can be added to them.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public static final List<Session> sessions = new CopyOnWriteArrayList<>();

    public final String apiKey;
    public final String sessionId;
    public final List<Stream> remoteStreams = new CopyOnWriteArrayList<>();
    public final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final Handler handler;
    private volatile SessionListener sessionListener;
    private volatile boolean connected;
    private volatile PublisherKit publisher;

    private Session(Context context, String apiKey, String sessionId) {
        org.otwebrtc.ContextUtils.initialize(context);
        this.apiKey = apiKey;
        this.sessionId = sessionId;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    /**
     * The token is never read, so connecting always succeeds and reaches onConnected. The OpenTok
     * SDK sends it to the server, which can refuse it through onError.
     */
    public void connect(String token) {
        post(() -> {
            if (connected) {
                return;
            }
            connected = true;
            SessionListener listener = sessionListener;
            if (listener != null) {
                listener.onConnected(this);
            }
        });
    }

    public void publish(PublisherKit publisher) {
        if (publisher == null) {
            return;
        }
        this.publisher = publisher;
        publisher.streamCreated(this);
    }

    /**
     * Only records the subscriber; the SDK also starts receiving its stream's media, which never
     * happens here.
     */
    public void subscribe(Subscriber subscriber) {
        if (subscriber != null) {
            subscribers.add(subscriber);
        }
    }

    public void disconnect() {
        PublisherKit current = publisher;
        publisher = null;
        if (current != null) {
            current.streamDestroyed(this);
        }
        post(() -> {
            if (!connected) {
                return;
            }
            connected = false;
            SessionListener listener = sessionListener;
            if (listener != null) {
                listener.onDisconnected(this);
            }
        });
    }

    /** Another participant starts publishing into the session. */
    public Stream addRemoteStream() {
        Stream stream = new Stream(UUID.randomUUID().toString());
        remoteStreams.add(stream);
        post(() -> {
            SessionListener listener = sessionListener;
            if (connected && listener != null) {
                listener.onStreamReceived(this, stream);
            }
        });
        return stream;
    }

    /** The participant's stream leaves the session. */
    public void removeRemoteStream(Stream stream) {
        if (!remoteStreams.remove(stream)) {
            return;
        }
        post(() -> {
            SessionListener listener = sessionListener;
            if (connected && listener != null) {
                listener.onStreamDropped(this, stream);
            }
        });
    }

    void post(Runnable callback) {
        handler.post(callback);
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.context = context;
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            Session session = new Session(context, apiKey, sessionId);
            sessions.add(session);
            return session;
        }
    }
}
