// Stand-in for Twilio Video's VideoDimensions (the served 7.10.2 needs native libraries that can't
// load here): a video's width and height.
package com.twilio.video;

public class VideoDimensions {
    public static final VideoDimensions HD_720P_VIDEO_DIMENSIONS = new VideoDimensions(1280, 720);

    public final int width;
    public final int height;

    public VideoDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
