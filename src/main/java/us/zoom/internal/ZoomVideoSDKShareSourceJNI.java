/*
 * Ties an app's share source to a native share-source delegate, which the constructor creates. The
 * native side reports the start and stop of sending, and this class passes them to the source. At
 * start it hands the source a sender; at stop it removes that sender and releases the native
 * delegate.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKShareSender;
import us.zoom.sdk.ZoomVideoSDKShareSource;

public class ZoomVideoSDKShareSourceJNI {
    private long nativeHandle;
    private ZoomVideoSDKShareSource shareSource;

    public ZoomVideoSDKShareSourceJNI(ZoomVideoSDKShareSource shareSource) {
        this.shareSource = shareSource;
        this.nativeHandle = createShareSourceDelegateImpl();
    }

    public void onShareSendStarted(long nativeHandle) {
        if (shareSource != null) {
            // A new sender is made for each start and recorded against this source in
            // JNIMappingHelper; onShareSendStopped removes it.
            ZoomVideoSDKShareSender sender = JNIMappingHelper.createShareSender(shareSource, nativeHandle);
            shareSource.onShareSendStarted(sender);
        }
    }

    public void onShareSendStopped() {
        if (shareSource != null) {
            JNIMappingHelper.removeShareSender(shareSource);
            shareSource.onShareSendStopped();
        }
        // The handle is released once and then set to 0, so a repeated stop does not release it
        // again, and getNativeHandle returns 0 afterward.
        if (nativeHandle != 0) {
            release(nativeHandle);
            nativeHandle = 0;
        }
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    private native long createShareSourceDelegateImpl();

    public static native void release(long handle);
}
