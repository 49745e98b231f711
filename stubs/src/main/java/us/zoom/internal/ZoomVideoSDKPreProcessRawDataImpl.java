// Stand-in for us.zoom.internal.ZoomVideoSDKPreProcessRawDataImpl of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: a camera
// frame handed to a pre-processor.
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKPreProcessRawData;

public class ZoomVideoSDKPreProcessRawDataImpl implements ZoomVideoSDKPreProcessRawData {
    private final boolean isAlpha;
    private final int streamWidth;
    private final int streamHeight;
    private final int rotation;
    private final int format;
    private final int streamHandle;
    private final int size;
    private final long rawDataBuffer;

    public ZoomVideoSDKPreProcessRawDataImpl(boolean isAlpha, int streamWidth, int streamHeight, int rotation, int format, int streamHandle, int size, long rawDataBuffer) {
        this.isAlpha = isAlpha;
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
        this.rotation = rotation;
        this.format = format;
        this.streamHandle = streamHandle;
        this.size = size;
        this.rawDataBuffer = rawDataBuffer;
    }
}
