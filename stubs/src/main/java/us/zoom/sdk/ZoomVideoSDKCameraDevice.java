// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKCameraDevice, which no registry serves: a camera of the device, as the video helper lists it.
package us.zoom.sdk;

public interface ZoomVideoSDKCameraDevice {
    String getDeviceId();

    String getDeviceName();

    boolean isSelectedDevice();
}
