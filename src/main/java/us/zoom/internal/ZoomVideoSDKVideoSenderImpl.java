/*
 * Passes frames from the caller to the native sender through a stored handle, and uses full-range
 * I420 as the format when the caller gives none.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;

import us.zoom.sdk.ExternalSourceDataFormat;
import us.zoom.sdk.ZoomVideoSDKVideoSender;

public class ZoomVideoSDKVideoSenderImpl implements ZoomVideoSDKVideoSender
{
    private long nativeHandle;
    public ZoomVideoSDKVideoSenderImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public void sendVideoFrame(ByteBuffer buffer, int width, int height, int frameLenght, int rotation) {
        sendVideoFrame(buffer, width, height, frameLenght, rotation, ExternalSourceDataFormat.ExternalSourceDataFormat_I420_Full);
    }

    @Override
    public void sendVideoFrame(ByteBuffer buffer, int width, int height, int frameLength, int rotation, ExternalSourceDataFormat externalSourceDataFormat) {
        // The format is passed as its enum ordinal. Reordering the ExternalSourceDataFormat
        // constants therefore changes the number that native code receives.
        IZoomVideoSDKVideoSender.sendVideoFrame(nativeHandle, buffer, width, height, frameLength, rotation, externalSourceDataFormat.ordinal());
    }
}
