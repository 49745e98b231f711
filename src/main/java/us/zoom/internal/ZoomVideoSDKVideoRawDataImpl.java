/*
 * Wraps one video frame as three plane buffers (y, u, v), together with its size, rotation,
 * format, range flag and the native handles behind it. The buffer getters return the stored
 * ByteBuffers as they are, while the array getters copy each plane into a new byte array. addRef,
 * canAddRef and releaseRef pass reference counting to YUVRawDataI420 through nativeHandle, and
 * each does nothing once that handle is zero.
 */
package us.zoom.internal;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import us.zoom.sdk.ZoomVideoSDKVideoRawData;

public class ZoomVideoSDKVideoRawDataImpl implements ZoomVideoSDKVideoRawData
{
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;
    private boolean isLimited;
    private int streamWidth;
    private int streamHeight;
    private int rotation;
    private int format;
    /**
     * Zero means there is no native frame. The reference-count methods then skip every native
     * call, and releaseRef sets the handle to zero when release returns zero or less.
     */
    private long nativeHandle;
    private long nativeYHandle;
    private long nativeUHandle;
    private long nativeVHandle;

    /**
     * Copies the whole buffer from index 0 up to its limit, wherever the caller left the position,
     * and sets the position back to 0 afterwards. For a buffer with limit 6 and position 3, the
     * result holds 6 bytes and the position ends at 0. Any caller holding the same ByteBuffer will
     * see that position too. A null buffer gives null.
     */
    private byte[] getArrayByVBuffer(ByteBuffer buffer) {
        if(buffer == null) {
            return null;
        }
        ((Buffer) buffer).position(0);
        byte[] byteArray = new byte[buffer.remaining()];
        buffer.get(byteArray, 0, byteArray.length);
        ((Buffer) buffer).position(0);
        return byteArray;
    }
    public ZoomVideoSDKVideoRawDataImpl(ByteBuffer yBuf, ByteBuffer uBuf, ByteBuffer vBuf, boolean isLimited, int streamWidth, int streamHeight, int rotation, int format, long nativeHandle,
                                               long nativeYBufferHandle, long nativeUBufferHandle, long nativeVBufferHandle) {
        this.yBuffer = yBuf;
        this.uBuffer = uBuf;
        this.vBuffer = vBuf;
        this.isLimited = isLimited;
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
        this.rotation = rotation;
        this.format = format;
        this.nativeHandle = nativeHandle;
        nativeYHandle = nativeYBufferHandle;
        nativeUHandle = nativeUBufferHandle;
        nativeVHandle = nativeVBufferHandle;
    }
    @Override
    public void addRef() {
        if (nativeHandle == 0)
            return;
        YUVRawDataI420.addRef(nativeHandle);
    }

    @Override
    public boolean canAddRef() {
        if (nativeHandle == 0)
            return false;
        return YUVRawDataI420.canAddRef(nativeHandle);
    }

    @Override
    public void releaseRef() {
        if (nativeHandle == 0) {
            return;
        }

        // After release returns zero or less, the handle is dropped, so later addRef, canAddRef
        // and releaseRef calls return early.
        if (YUVRawDataI420.release(nativeHandle) <= 0) {
            nativeHandle = 0;
        }
    }

    @Override
    public int getStreamWidth() {
        return streamWidth;
    }

    @Override
    public int getStreamHeight() {
        return streamHeight;
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public boolean isLimited() {
        return isLimited;
    }

    @Override
    public ByteBuffer getyBuffer() {
        return yBuffer;
    }

    @Override
    public ByteBuffer getuBuffer() {
        return uBuffer;
    }

    @Override
    public ByteBuffer getvBuffer() {
        return vBuffer;
    }

    @Override
    public byte[] getYArray() {
        return getArrayByVBuffer(yBuffer);
    }

    @Override
    public byte[] getUArray() {
        return getArrayByVBuffer(uBuffer);
    }

    @Override
    public byte[] getVArray() {
        return getArrayByVBuffer(vBuffer);
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public long getNativeYBuffer() {
        return nativeYHandle;
    }

    @Override
    public long getNativeUBuffer() {
        return nativeUHandle;
    }

    @Override
    public long getNativeVBuffer() {
        return nativeVHandle;
    }
}
