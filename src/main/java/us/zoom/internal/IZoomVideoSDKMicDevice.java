/*
 * Reads the id, display name and selected flag of one native microphone device named by the
 * handler; the local variables in the getters just hold the native String before returning it.
 */
package us.zoom.internal;

public class IZoomVideoSDKMicDevice {
    private static native String getDeviceIdImpl(long handler);

    private static native String getDeviceNameImpl(long handler);

    private static native boolean isSelectedDeviceImpl(long handler);

    public static String getDeviceId(long handler) {
        String deviceId = getDeviceIdImpl(handler);
        return deviceId;
    }

    public static String getDeviceName(long handler) {
        String deviceName = getDeviceNameImpl(handler);
        return deviceName;
    }

    public static boolean isSelectedDevice(long handler) {
        return isSelectedDeviceImpl(handler);
    }
}
