// Stand-in for us.zoom.internal.VideoCapabilityItem of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: one
// size, frame rate and data mode an external video source can send, as the native layer lists them
// (data mode 1 is horizontal, 2 vertical).
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVideoSourceDataMode;

public class VideoCapabilityItem {
    public int width;
    public int height;
    public int frame;
    private int dataMode;

    public ZoomVideoSDKVideoSourceDataMode getConvertMode() {
        switch (dataMode) {
            case 1:
                return ZoomVideoSDKVideoSourceDataMode.videoSourceDataMode_Horizontal;
            case 2:
                return ZoomVideoSDKVideoSourceDataMode.videoSourceDataMode_Vertical;
            default:
                return ZoomVideoSDKVideoSourceDataMode.videoSourceDataMode_None;
        }
    }

    public void setDataMode(int dataMode) {
        this.dataMode = dataMode;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
