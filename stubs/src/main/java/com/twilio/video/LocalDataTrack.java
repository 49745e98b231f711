// Stand-in for Twilio Video's LocalDataTrack (the served 7.10.2 needs native libraries that can't load here).
// It appears only in LocalParticipant.Listener callbacks, which the stand-in never makes.
package com.twilio.video;

public final class LocalDataTrack {
    private LocalDataTrack() {
    }
}
