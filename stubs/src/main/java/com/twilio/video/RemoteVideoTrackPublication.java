// Stand-in for Twilio Video's RemoteVideoTrackPublication (the served 7.10.2 needs native libraries
// that can't load here): a video track another participant publishes, by name, and its track once
// subscribed.
package com.twilio.video;

public class RemoteVideoTrackPublication {
    private final String trackName;
    private volatile RemoteVideoTrack remoteVideoTrack;

    RemoteVideoTrackPublication(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackName() {
        return trackName;
    }

    public boolean isTrackSubscribed() {
        return remoteVideoTrack != null;
    }

    /** The track, or null while not subscribed. */
    public RemoteVideoTrack getRemoteVideoTrack() {
        return remoteVideoTrack;
    }

    void subscribe() {
        remoteVideoTrack = new RemoteVideoTrack();
    }
}
