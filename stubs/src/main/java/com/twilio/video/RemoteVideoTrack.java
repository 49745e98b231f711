// Stand-in for Twilio Video's RemoteVideoTrack (the served 7.10.2 needs native libraries that can't
// load here): another participant's video, shown in the sinks added to it. It carries no frames.
package com.twilio.video;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tvi.webrtc.VideoSink;

public class RemoteVideoTrack {
    public final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

    RemoteVideoTrack() {
    }

    public void addSink(VideoSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }
}
