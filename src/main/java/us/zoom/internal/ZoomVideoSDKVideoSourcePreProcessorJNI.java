/*
 * Pairs a ZoomVideoSDKVideoSourcePreProcessor with a native delegate created in the constructor.
 * Each onPreProcessRawData call becomes a ZoomVideoSDKPreProcessRawDataImpl that is handed to that
 * preprocessor.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVideoSourcePreProcessor;

public class ZoomVideoSDKVideoSourcePreProcessorJNI
{
    private long nativeHandle;
    private ZoomVideoSDKVideoSourcePreProcessor preProcessor;
    public ZoomVideoSDKVideoSourcePreProcessorJNI(ZoomVideoSDKVideoSourcePreProcessor callback) {
        preProcessor = callback;
        nativeHandle = createPreProcessorDelegateImpl();
    }

    public void onPreProcessRawData(int streamWidth, int streamHeight, int rotation, int format, int streamHandle, int size, boolean isAlpha, long rawDataBuffer) {
        if (preProcessor != null) {
            // A new wrapper is built around the rawDataBuffer handle on every call. When the
            // preprocessor is null, no wrapper is created at all.
            ZoomVideoSDKPreProcessRawDataImpl impl = new ZoomVideoSDKPreProcessRawDataImpl(isAlpha, streamWidth, streamHeight, rotation, format, streamHandle, size, rawDataBuffer);
            preProcessor.onPreProcessRawData(impl);
        }
    }

    private native long createPreProcessorDelegateImpl();

    public static native void release(long handle);

    public long getNativeHandle() {
        return nativeHandle;
    }
}
