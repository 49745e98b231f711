// Stand-in for Twilio Video's Room (the served 7.10.2 needs native libraries that can't load here):
// the room Video.connect joins. It tells its Room.Listener (on the thread that connected, after the
// call returns, as the SDK does) that it connected, that participants connected (added with
// addRemoteParticipant, as the other side of a call would join) or left, and that it disconnected.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Room {

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onReconnecting(Room room, TwilioException twilioException);

        void onReconnected(Room room);

        void onDisconnected(Room room, TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);

        default void onParticipantReconnecting(Room room, RemoteParticipant remoteParticipant) {
        }

        default void onParticipantReconnected(Room room, RemoteParticipant remoteParticipant) {
        }

        default void onDominantSpeakerChanged(Room room, RemoteParticipant remoteParticipant) {
        }

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    private enum State {
        CONNECTING, CONNECTED, DISCONNECTED
    }

    private final String name;
    private final LocalParticipant localParticipant;
    private final Listener listener;
    private final Handler handler;
    private final List<RemoteParticipant> remoteParticipants = new CopyOnWriteArrayList<>();
    final boolean automaticSubscription;
    private volatile State state = State.CONNECTING;

    Room(ConnectOptions options, Listener listener) {
        this.name = options.roomName;
        this.localParticipant = new LocalParticipant(options.audioTracks, options.videoTracks);
        this.listener = listener;
        this.automaticSubscription = options.automaticSubscription;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        // Connecting always succeeds here, and onConnectFailure, onReconnecting, onReconnected and
        // the recording callbacks are never made, all of which the SDK can report.
        post(() -> {
            if (state == State.CONNECTING) {
                state = State.CONNECTED;
                listener.onConnected(this);
            }
        });
    }

    public String getName() {
        return name;
    }

    /** The user in the room; null until connected. */
    public LocalParticipant getLocalParticipant() {
        return state == State.CONNECTED ? localParticipant : null;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        return remoteParticipants;
    }

    /** Another participant joins the room, publishing the named video tracks. */
    public RemoteParticipant addRemoteParticipant(String identity, String... videoTrackNames) {
        RemoteParticipant participant = new RemoteParticipant(this, identity);
        for (String trackName : videoTrackNames) {
            participant.publishVideoTrack(trackName);
        }
        remoteParticipants.add(participant);
        post(() -> {
            if (state == State.CONNECTED) {
                listener.onParticipantConnected(this, participant);
            }
        });
        return participant;
    }

    /** The participant leaves the room. */
    public void removeRemoteParticipant(RemoteParticipant participant) {
        if (remoteParticipants.remove(participant)) {
            post(() -> {
                if (state == State.CONNECTED) {
                    listener.onParticipantDisconnected(this, participant);
                }
            });
        }
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        post(() -> listener.onDisconnected(this, null));
    }

    void post(Runnable callback) {
        handler.post(callback);
    }
}
