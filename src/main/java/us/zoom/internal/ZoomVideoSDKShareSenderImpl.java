/*
 * Passes frames produced by the app to the native share sender named by a handle. release sets the
 * handle to 0, and any send after that returns 1 without reaching native code.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;

import us.zoom.sdk.ExternalSourceDataFormat;
import us.zoom.sdk.ZoomVideoSDKShareSender;

public class ZoomVideoSDKShareSenderImpl implements ZoomVideoSDKShareSender {

    private volatile long mNativeHandle;

    public ZoomVideoSDKShareSenderImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public int sendShareFrame(ByteBuffer frameBuffer, int width, int height, int size) {
        // Frames sent without a format are treated as full-range I420.
        return sendShareFrame(frameBuffer, width, height, size, ExternalSourceDataFormat.ExternalSourceDataFormat_I420_Full);
    }

    @Override
    public int sendShareFrame(ByteBuffer frameBuffer, int width, int height, int size, ExternalSourceDataFormat format) {
        if (mNativeHandle == 0) {
            return 1;
        }
        if (format == null) {
            return 7;
        }
        if (mNativeHandle == 0) {
            return 1;
        }
        // The format travels as its enum ordinal, so the order of ExternalSourceDataFormat must
        // match the values native code expects.
        return IZoomVideoSDKShareSender.sendShareFrame(mNativeHandle, frameBuffer, width, height, size, format.ordinal());
    }

    public void release() {
        mNativeHandle = 0;
    }
}
