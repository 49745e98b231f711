// Stand-in for Twilio Video's RemoteAudioTrack (the served 7.10.2 needs native libraries that can't load here).
// It appears only in RemoteParticipant.Listener callbacks for audio, which the stand-in never makes.
package com.twilio.video;

public final class RemoteAudioTrack {
    private RemoteAudioTrack() {
    }
}
