/*
 * Checks whether CRC is enabled, and starts or cancels a CRC device call, through native methods
 * keyed by a helper handle.
 */
package us.zoom.internal;

public class IZoomVideoSDKCRCHelper {

    public static boolean isCRCEnabled(long nativeHandle) {
        return isCRCEnabledImpl(nativeHandle);
    }

    private static native boolean isCRCEnabledImpl(long nativeHandle);

    /**
     * number and protocol pass through unchecked, and protocol is a raw int code.
     */
    public static int callCRCDevice(long nativeHandle, String number, int protocol) {
        return callCRCDeviceImpl(nativeHandle, number, protocol);
    }

    private static native int callCRCDeviceImpl(long nativeHandle, String number, int protocol);

    public static int cancelCallCRCDevice(long nativeHandle) {
        return cancelCallCRCDeviceImpl(nativeHandle);
    }

    private static native int cancelCallCRCDeviceImpl(long nativeHandle);
}
