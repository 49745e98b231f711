/*
 * Forwards share-sending start and stop events to a native share source. Only the start call also
 * passes a raw share-data handle, and neither call returns anything.
 */
package us.zoom.internal;

public class IZoomVideoSDKShareSource {
    private static native void onShareSendStartedImpl(long nativeRef,long pSampleShareRawData);
    public static void onShareSendStarted(long nativeRef,long pSampleShareRawData) {onShareSendStartedImpl(nativeRef,pSampleShareRawData);}
        
    private static native void onShareSendStoppedImpl(long nativeRef);
    public static void onShareSendStopped(long nativeRef) {onShareSendStoppedImpl(nativeRef);}
}
