// Stand-in for us.zoom.internal.ZoomVideoSDKVideoStatusImpl of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: whether
// a user has a camera and whether their video is on.
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVideoStatus;

public class ZoomVideoSDKVideoStatusImpl implements ZoomVideoSDKVideoStatus {
    private final boolean hasVideoDevice;
    private final boolean on;

    public ZoomVideoSDKVideoStatusImpl(boolean hasVideoDevice, boolean on) {
        this.hasVideoDevice = hasVideoDevice;
        this.on = on;
    }

    @Override
    public boolean isOn() {
        return on;
    }
}
