// Stand-in for Twilio Video's VideoFormat (the served 7.10.2 needs native libraries that can't load
// here): the size and frame rate a LocalVideoTrack captures at.
package com.twilio.video;

public class VideoFormat {
    public final VideoDimensions dimensions;
    public final int framerate;

    public VideoFormat(VideoDimensions dimensions, int framerate) {
        this.dimensions = dimensions;
        this.framerate = framerate;
    }
}
