// Stand-in for us.zoom.internal.ZoomVideoSDKRawDataPipeProxy of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: a user's
// raw video pipe.
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKUser;

public class ZoomVideoSDKRawDataPipeProxy implements ZoomVideoSDKRawDataPipe {
    private final ZoomVideoSDKUser user;

    public ZoomVideoSDKRawDataPipeProxy(ZoomVideoSDKUser user) {
        this.user = user;
    }
}
