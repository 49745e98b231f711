// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKShareSender, which no registry serves: sends the frames of an external share source; the SDK's internal layer implements it.
package us.zoom.sdk;

import java.nio.ByteBuffer;

public interface ZoomVideoSDKShareSender {
    int sendShareFrame(ByteBuffer frameBuffer, int width, int height, int size);

    int sendShareFrame(ByteBuffer frameBuffer, int width, int height, int size, ExternalSourceDataFormat format);
}
