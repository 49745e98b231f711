// Stand-in for us.zoom.internal.ZoomVideoSDKImpl, the Zoom Video SDK's own implementation of its
// entry point, which the repo's copy of the SDK's internal layer (src/main/java/us) casts
// ZoomVideoSDK.getInstance() to but does not hold; written from those callers. It is the instance
// the us.zoom.sdk stand-in hands out.
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDK;

public class ZoomVideoSDKImpl extends ZoomVideoSDK {
    public ZoomVideoSDKImpl() {
    }

    public boolean isInitialize() {
        return isInitialized();
    }
}
