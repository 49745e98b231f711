// Stand-in for Twilio Video's EncodingParameters (the served 7.10.2 needs native libraries that
// can't load here): the most audio and video bitrate to send, as ConnectOptions keeps them.
package com.twilio.video;

public class EncodingParameters {
    public final int maxAudioBitrate;
    public final int maxVideoBitrate;

    public EncodingParameters(int maxAudioBitrate, int maxVideoBitrate) {
        this.maxAudioBitrate = maxAudioBitrate;
        this.maxVideoBitrate = maxVideoBitrate;
    }
}
