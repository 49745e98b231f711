// Stand-in for us.zoom.internal.ZoomVideoSDKCameraDeviceImpl of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: a camera
// as the video helper lists it.
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKCameraDevice;

public class ZoomVideoSDKCameraDeviceImpl implements ZoomVideoSDKCameraDevice {
    private final String deviceId;
    private final String deviceName;
    private final boolean selected;

    public ZoomVideoSDKCameraDeviceImpl(String deviceId, String deviceName, boolean selected) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.selected = selected;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public boolean isSelectedDevice() {
        return selected;
    }
}
