// Stand-in for us.zoom.internal.ZoomVideoSDKVideoStatisticInfoImpl of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the
// statistics of a user's video.
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKVideoStatisticInfo;

public class ZoomVideoSDKVideoStatisticInfoImpl implements ZoomVideoSDKVideoStatisticInfo {
    private final int width;
    private final int height;
    private final int fps;
    private final int bpf;
    private final ZoomVideoSDKNetworkStatus networkStatus;

    public ZoomVideoSDKVideoStatisticInfoImpl(int width, int height, int fps, int bpf, ZoomVideoSDKNetworkStatus networkStatus) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bpf = bpf;
        this.networkStatus = networkStatus;
    }
}
