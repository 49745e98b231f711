// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoResolution, which no registry serves: the video resolution a canvas subscribes with; getValue orders them.
package us.zoom.sdk;

public enum ZoomVideoSDKVideoResolution {
    VideoResolution_90P(0),
    VideoResolution_180P(1),
    VideoResolution_360P(2),
    VideoResolution_720P(3),
    VideoResolution_1080P(4),
    ZoomVideoSDKResolution_Auto(100);

    private final int value;

    ZoomVideoSDKVideoResolution(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
