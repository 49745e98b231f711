// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoSender, which no registry serves: sends the frames of an external video source; the SDK's internal layer implements it.
package us.zoom.sdk;

import java.nio.ByteBuffer;

public interface ZoomVideoSDKVideoSender {
    void sendVideoFrame(ByteBuffer buffer, int width, int height, int frameLength, int rotation);

    void sendVideoFrame(ByteBuffer buffer, int width, int height, int frameLength, int rotation, ExternalSourceDataFormat format);
}
