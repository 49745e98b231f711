// Stand-in for Twilio Video's LocalVideoTrack (the served 7.10.2 needs native libraries that can't
// load here): the user's camera track, made from a capturer, shown in the sinks added to it. A
// camera is a device, so it carries no frames; it can be enabled, disabled and released.
package com.twilio.video;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tvi.webrtc.VideoCapturer;
import tvi.webrtc.VideoSink;

public class LocalVideoTrack {
    public final VideoCapturer capturer;
    public final VideoFormat format;
    public final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private volatile boolean enabled;
    private volatile boolean released;

    private LocalVideoTrack(boolean enabled, VideoCapturer capturer, VideoFormat format) {
        this.enabled = enabled;
        this.capturer = capturer;
        this.format = format;
    }

    /**
     * The context is ignored and the capturer is never initialized or started, unlike the SDK,
     * which starts capturing at the given format.
     */
    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer capturer, VideoFormat format) {
        return new LocalVideoTrack(enabled, capturer, format);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Does nothing once the track is released. */
    public void enable(boolean enabled) {
        if (!released) {
            this.enabled = enabled;
        }
    }

    public void addSink(VideoSink sink) {
        if (!released && !sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void release() {
        released = true;
        enabled = false;
        sinks.clear();
    }
}
