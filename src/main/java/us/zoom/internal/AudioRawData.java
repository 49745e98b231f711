/*
 * Static wrappers that forward each call unchanged to a private native method, keyed by a handle
 * to one block of raw audio. The Java side keeps no state, so the caller must supply the same
 * handle value to every method for the same audio block.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;

public class AudioRawData {

    /**
     * The int result comes straight from native code. No Java state is cleared here, and the
     * handle value the caller holds is not altered.
     */
    public static int release(long nativeHandle) {
        return releaseImpl(nativeHandle);
    }

    private static native int releaseImpl(long nativeHandle);

    public static boolean canAddRef(long nativeHandle) {
        return canAddRefImpl(nativeHandle);
    }

    private static native boolean canAddRefImpl(long nativeHandle);

    public static boolean addRef(long nativeHandle) {
        return addRefImpl(nativeHandle);
    }

    private static native boolean addRefImpl(long nativeHandle);

    public static int getSampleRate(long nativeHandle) {
        return getSampleRateImpl(nativeHandle);
    }

    private static native int getSampleRateImpl(long nativeHandle);

    public static int getChannelNum(long nativeHandle) {
        return getChannelNumImpl(nativeHandle);
    }

    private static native int getChannelNumImpl(long nativeHandle);

    public static int getBufferLen(long nativeHandle) {
        return getBufferLenImpl(nativeHandle);
    }

    private static native int getBufferLenImpl(long nativeHandle);

    /**
     * The ByteBuffer is returned exactly as native code produced it, and getBufferLen is a
     * separate native query that this method does not compare against the buffer.
     */
    public static ByteBuffer getBuffer(long nativeHandle) {
        return getBufferImpl(nativeHandle);
    }

    private static native ByteBuffer getBufferImpl(long nativeHandle);
}
