/*
 * Reads one camera device's id, its name and whether it is the selected device, from native data
 * named by a handle. Each call forwards to a private native method.
 */
package us.zoom.internal;

public class IZoomVideoSDKCameraDevice {

    public static String getDeviceId(long nativeHandle) {
        return getDeviceIdImpl(nativeHandle);
    }

    private static native String getDeviceIdImpl(long nativeHandle);

    public static String getDeviceName(long nativeHandle) {
        return getDeviceNameImpl(nativeHandle);
    }

    private static native String getDeviceNameImpl(long nativeHandle);

    public static boolean isSelectedDevice(long nativeHandle) {
        return isSelectedDeviceImpl(nativeHandle);
    }

    private static native boolean isSelectedDeviceImpl(long nativeHandle);
}
