// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoRawData, which no registry serves: one raw I420 video frame; the SDK's internal layer implements it.
package us.zoom.sdk;

import java.nio.ByteBuffer;

public interface ZoomVideoSDKVideoRawData {
    void addRef();

    boolean canAddRef();

    void releaseRef();

    int getStreamWidth();

    int getStreamHeight();

    int getFormat();

    boolean isLimited();

    ByteBuffer getyBuffer();

    ByteBuffer getuBuffer();

    ByteBuffer getvBuffer();

    byte[] getYArray();

    byte[] getUArray();

    byte[] getVArray();

    int getRotation();

    long getNativeHandle();

    long getNativeYBuffer();

    long getNativeUBuffer();

    long getNativeVBuffer();
}
