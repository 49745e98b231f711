// Stand-in for Twilio Video's VideoView (the served 7.10.2 needs native libraries that can't load
// here): the view a video track renders into. The stand-in renders no frames: a plain view.
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tvi.webrtc.VideoSink;

public class VideoView extends FrameLayout implements VideoSink {
    private boolean mirror;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always false here, with no setMirror such as the SDK's VideoView has.
     */
    public boolean getMirror() {
        return mirror;
    }
}
