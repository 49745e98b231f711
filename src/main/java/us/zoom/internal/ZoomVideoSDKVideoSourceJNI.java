/*
 * Links a native video source to a ZoomVideoSDKVideoSource callback object. The constructor stores
 * the callback first and then creates the native counterpart, whose handle getNativeHandle returns
 * and the static release takes. onInitialize and onPropertyChange turn native capability items
 * into ZoomVideoSDKVideoCapabilityImpl wrappers before calling back, and onInitialize also wraps
 * the given sender handle. The start, stop and uninitialize calls are forwarded directly, and
 * every callback does nothing when the source is null.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKVideoCapability;
import us.zoom.sdk.ZoomVideoSDKVideoSource;

public class ZoomVideoSDKVideoSourceJNI {
    private long nativeHandle = 0;
    private ZoomVideoSDKVideoSource videoSource;

    public ZoomVideoSDKVideoSourceJNI(ZoomVideoSDKVideoSource source) {
        videoSource = source;
        nativeHandle = createVideoSourceImpl();
    }

    public void onPropertyChange(List<VideoCapabilityItem> listVideoCapability, VideoCapabilityItem activeCapability) {
        if (videoSource == null) {
            return;
        }
        // A null capability list becomes an empty list, so the source never receives a null list
        // from here. A null active capability stays null.
        List<ZoomVideoSDKVideoCapability> ListCapbilities = new ArrayList<ZoomVideoSDKVideoCapability>();
        if (listVideoCapability != null) {
            for (VideoCapabilityItem item : listVideoCapability) {
                ZoomVideoSDKVideoCapabilityImpl capacbility = new ZoomVideoSDKVideoCapabilityImpl(item);
                ListCapbilities.add(capacbility);
            }
        }
        ZoomVideoSDKVideoCapabilityImpl activeCap = null;
        if (activeCapability != null) {
            activeCap = new ZoomVideoSDKVideoCapabilityImpl(activeCapability);
        }
        videoSource.onPropertyChange(ListCapbilities, activeCap);
    }

    public void onInitialize(long nativeSenderHandle, List<VideoCapabilityItem> listVideoCapability, VideoCapabilityItem activeCapability) {
        if (videoSource == null) {
            return;
        }
        List<ZoomVideoSDKVideoCapability> ListCapbilities = new ArrayList<ZoomVideoSDKVideoCapability>();
        if (listVideoCapability != null) {
            for (VideoCapabilityItem item : listVideoCapability) {
                ZoomVideoSDKVideoCapabilityImpl capacbility = new ZoomVideoSDKVideoCapabilityImpl(item);
                ListCapbilities.add(capacbility);
            }
        }
        ZoomVideoSDKVideoCapabilityImpl activeCap = null;
        if (activeCapability != null) {
            activeCap = new ZoomVideoSDKVideoCapabilityImpl(activeCapability);
        }
        // Each onInitialize call builds a new sender around the handle it receives. This class
        // does not keep the sender object.
        ZoomVideoSDKVideoSenderImpl senderImpl = new ZoomVideoSDKVideoSenderImpl(nativeSenderHandle);
        videoSource.onInitialize(senderImpl, ListCapbilities, activeCap);
    }

    public void onStartSend() {
        if (videoSource != null) {
            videoSource.onStartSend();
        }
    }

    public void onStopSend() {
        if (videoSource != null) {
            videoSource.onStopSend();
        }
    }

    public void onUninitialized() {
        if (videoSource != null) {
            videoSource.onUninitialized();
        }
    }

    private native long createVideoSourceImpl();

    /**
     * release takes the handle as an argument. Nothing in this class calls it or clears
     * nativeHandle, so the owner must pass in the value from getNativeHandle.
     */
    public static native void release(long handle);

    public long getNativeHandle() {
        return nativeHandle;
    }
}
