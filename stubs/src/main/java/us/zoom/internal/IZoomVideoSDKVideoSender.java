// Stand-in for us.zoom.internal.IZoomVideoSDKVideoSender of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the JNI
// wrapper that sends an external video source's frames (its native library never loads here).
package us.zoom.internal;

import java.nio.ByteBuffer;

public class IZoomVideoSDKVideoSender {
    public static void sendVideoFrame(long nativeHandle, ByteBuffer buffer, int width, int height, int frameLength, int rotation, int format) {
        sendVideoFrameImpl(nativeHandle, buffer, width, height, frameLength, rotation, format);
    }

    /**
     * Unbound here, so calls throw UnsatisfiedLinkError, unlike in the SDK.
     */
    private static native void sendVideoFrameImpl(long nativeHandle, ByteBuffer buffer, int width, int height, int frameLength, int rotation, int format);
}
