// Stand-in for the Zoom Video SDK 1.9.x entry point us.zoom.sdk.ZoomVideoSDK, which no registry
// serves (the real SDK is native code). A video SDK is a device and a renderer, so this carries no
// media: it keeps what initialize and joinSession are given, holds the joined session and the
// user's own video and audio state, and calls the registered delegates back (on the main thread,
// after the call returns, as the SDK does): onSessionJoin after a join, onSessionLeave after
// leaving, onUserJoin when the other side joins (LocalSession.addRemoteUser), onUserVideoStatusChanged
// and onUserAudioStatusChanged after the helpers change the user's state.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class ZoomVideoSDK {
    // The SDK's entry point is its internal implementation class, as the internal layer expects.
    private static final ZoomVideoSDK INSTANCE = new us.zoom.internal.ZoomVideoSDKImpl();
    /** The API version this stand-in follows. */
    private static final String SDK_VERSION = "1.9";
    /** What the helpers return when there is no session to act on. */
    static final int NO_SESSION = -1;

    private final List<ZoomVideoSDKDelegate> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile Context context;
    private volatile ZoomVideoSDKInitParams initParams;
    private volatile LocalSession session;

    private final ZoomVideoSDKUserHelper userHelper = new ZoomVideoSDKUserHelper() {
    };

    private final ZoomVideoSDKVideoHelper videoHelper = new ZoomVideoSDKVideoHelper() {
        @Override
        public int startVideo() {
            return setOwnVideo(true);
        }

        @Override
        public int stopVideo() {
            return setOwnVideo(false);
        }
    };

    private final ZoomVideoSDKAudioHelper audioHelper = new ZoomVideoSDKAudioHelper() {
        @Override
        public int startAudio() {
            LocalSession current = session;
            if (current == null) {
                return NO_SESSION;
            }
            current.mySelf.audioConnected = true;
            notifyAudio(current.mySelf);
            return 0;
        }

        @Override
        public int muteAudio(ZoomVideoSDKUser user) {
            return setMuted(user, true);
        }

        @Override
        public int unMuteAudio(ZoomVideoSDKUser user) {
            return setMuted(user, false);
        }
    };

    protected ZoomVideoSDK() {
    }

    public static ZoomVideoSDK getInstance() {
        return INSTANCE;
    }

    /** Keeps the settings; returns 0. */
    public int initialize(Context context, ZoomVideoSDKInitParams params) {
        this.context = context.getApplicationContext();
        this.initParams = params;
        return 0;
    }

    /**
     * Joins the named session as the given user and returns it; null (no join) before initialize,
     * or without a session name or token.
     */
    public ZoomVideoSDKSession joinSession(ZoomVideoSDKSessionContext sessionContext) {
        // Any non-empty token is accepted and sessionPassword is never read here, whereas the SDK
        // has the service check both and reports a rejection through the delegates.
        if (context == null || sessionContext == null || TextUtils.isEmpty(sessionContext.sessionName)
                || TextUtils.isEmpty(sessionContext.token)) {
            return null;
        }
        LocalUser mySelf = new LocalUser(sessionContext.userName);
        if (sessionContext.videoOption != null) {
            mySelf.videoOn = sessionContext.videoOption.localVideoOn;
        }
        if (sessionContext.audioOption != null) {
            mySelf.audioConnected = sessionContext.audioOption.connect;
            mySelf.audioMuted = sessionContext.audioOption.mute;
        }
        LocalSession joined = new LocalSession(sessionContext, mySelf);
        // Here getSession and isInSession see the join as soon as this line runs, before
        // onSessionJoin reaches the main thread, while the SDK completes the join over the
        // network.
        session = joined;
        notifyListeners(ZoomVideoSDKDelegate::onSessionJoin);
        return joined;
    }

    /** The session joined, or null. */
    public ZoomVideoSDKSession getSession() {
        return session;
    }

    public boolean isInSession() {
        return session != null;
    }

    /** Whether initialize has been called. */
    protected boolean isInitialized() {
        return context != null;
    }

    public String getSDKVersion() {
        // This stub gives a fixed value, while the SDK reports the version of its own build.
        return SDK_VERSION;
    }

    /** None: the stand-in shares no screen. */
    public ZoomVideoSDKShareHelper getShareHelper() {
        return null;
    }

    /** None: the stand-in has no audio devices to test. */
    public ZoomVideoSDKTestAudioDeviceHelper getTestAudioDeviceHelper() {
        return null;
    }

    /** Leaves the session joined (end: for everyone, which the stand-in does not tell apart). */
    public int leaveSession(boolean end) {
        if (session == null) {
            return NO_SESSION;
        }
        session = null;
        notifyListeners(ZoomVideoSDKDelegate::onSessionLeave);
        return 0;
    }

    public ZoomVideoSDKUserHelper getUserHelper() {
        return userHelper;
    }

    public ZoomVideoSDKVideoHelper getVideoHelper() {
        return videoHelper;
    }

    public ZoomVideoSDKAudioHelper getAudioHelper() {
        return audioHelper;
    }

    public void addListener(ZoomVideoSDKDelegate listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ZoomVideoSDKDelegate listener) {
        listeners.remove(listener);
    }

    private int setOwnVideo(boolean on) {
        LocalSession current = session;
        if (current == null) {
            return NO_SESSION;
        }
        current.mySelf.videoOn = on;
        List<ZoomVideoSDKUser> users = Collections.singletonList(current.mySelf);
        notifyListeners(listener -> listener.onUserVideoStatusChanged(videoHelper, users));
        return 0;
    }

    private int setMuted(ZoomVideoSDKUser user, boolean muted) {
        if (session == null || !(user instanceof LocalUser)) {
            return NO_SESSION;
        }
        ((LocalUser) user).audioMuted = muted;
        notifyAudio(user);
        return 0;
    }

    /** Reports users who joined the given session, if it is still the one joined. */
    void notifyUserJoin(LocalSession joined, ZoomVideoSDKUser user) {
        if (session == joined) {
            List<ZoomVideoSDKUser> users = Collections.singletonList(user);
            notifyListeners(listener -> listener.onUserJoin(userHelper, users));
        }
    }

    private void notifyAudio(ZoomVideoSDKUser user) {
        List<ZoomVideoSDKUser> users = Collections.singletonList(user);
        notifyListeners(listener -> listener.onUserAudioStatusChanged(audioHelper, users));
    }

    private void notifyListeners(Consumer<ZoomVideoSDKDelegate> callback) {
        for (ZoomVideoSDKDelegate listener : listeners) {
            mainThread.post(() -> callback.accept(listener));
        }
    }
}
