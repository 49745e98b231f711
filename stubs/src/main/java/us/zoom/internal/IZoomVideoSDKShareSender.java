// Stand-in for us.zoom.internal.IZoomVideoSDKShareSender of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the JNI
// wrapper that sends an external share source's frames (its native library never loads here).
package us.zoom.internal;

import java.nio.ByteBuffer;

public class IZoomVideoSDKShareSender {
    public static int sendShareFrame(long nativeHandle, ByteBuffer frameBuffer, int width, int height, int size, int format) {
        return sendShareFrameImpl(nativeHandle, frameBuffer, width, height, size, format);
    }

    private static native int sendShareFrameImpl(long nativeHandle, ByteBuffer frameBuffer, int width, int height, int size, int format);
}
