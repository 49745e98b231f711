/*
 * Reads the name, id and selected flag of one speaker device held in native code, passing the
 * device handle to a private native method for each call. No values are cached in Java.
 */
package us.zoom.internal;

public class IZoomVideoSDKSpeakerDevice {
    private static native String getDeviceNameImpl(long nativeRef);

    public static String getDeviceName(long nativeRef) {
        return getDeviceNameImpl(nativeRef);
    }

    private static native String getDeviceIdImpl(long nativeRef);

    public static String getDeviceId(long nativeRef) {
        return getDeviceIdImpl(nativeRef);
    }

    private static native boolean isSelectedDeviceImpl(long nativeRef);

    public static boolean isSelectedDevice(long nativeRef) {
        return isSelectedDeviceImpl(nativeRef);
    }
}
