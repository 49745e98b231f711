// Stand-in for Twilio Video's VideoTextureView (the served 7.10.2 needs native libraries that can't
// load here): the view a video track renders into, keeping how it scales frames. The stand-in
// renders no frames: a plain view.
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tvi.webrtc.VideoSink;

public class VideoTextureView extends FrameLayout implements VideoSink {
    private VideoScaleType videoScaleType = VideoScaleType.ASPECT_BALANCED;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoScaleType(VideoScaleType videoScaleType) {
        this.videoScaleType = videoScaleType;
    }
}
