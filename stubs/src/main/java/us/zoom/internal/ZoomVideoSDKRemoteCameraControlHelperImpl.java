// Stand-in for us.zoom.internal.ZoomVideoSDKRemoteCameraControlHelperImpl of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the
// control of another user's camera, over its native helper.
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRemoteCameraControlHelper;

public class ZoomVideoSDKRemoteCameraControlHelperImpl implements ZoomVideoSDKRemoteCameraControlHelper {
    private final long nativeHandle;

    public ZoomVideoSDKRemoteCameraControlHelperImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
}
