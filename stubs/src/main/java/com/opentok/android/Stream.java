// Stand-in for OpenTok's Stream (com.opentok.android; stands in with the other OpenTok types the code
// calls, since the served 2.15.3 lacks the org.otwebrtc part it needs): the audio-video stream a
// publisher sends into a Session, or another participant's stream a Subscriber receives.
package com.opentok.android;

public final class Stream {
    /**
     * The SDK exposes this id through getStreamId() instead.
     */
    public final String streamId;

    Stream(String streamId) {
        this.streamId = streamId;
    }
}
