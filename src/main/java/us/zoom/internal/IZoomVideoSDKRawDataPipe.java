/*
 * Queries and controls one native raw-data pipe named by the handler: its type, statuses, device
 * name and statistics are read, and subscribe and unSubscribe pass a remote user id, subscribe
 * also an int resolution. Each public method forwards to its private native twin and returns the
 * result unchanged.
 */
package us.zoom.internal;

public class IZoomVideoSDKRawDataPipe {
    private static native int getRawdataTypeImpl(long handler);

    private static native int getShareStatusImpl(long handler);

    private static native String getVideoDeviceNameImpl(long handler);

    /**
     * Unlike the transcription and recording helpers, these two natives return a JNIOutPut
     * themselves rather than filling one the caller passes in, so the result may need a null
     * check.
     */
    private static native JNIOutPut getVideoStatisticInfoImpl(long handler);

    private static native JNIOutPut getVideoStatusImpl(long handler);

    private static native int subscribeImpl(long handler, int resolution, long remoteUserId);

    private static native int unSubscribeImpl(long handler, long remoteUserId);

    public static int getRawdataType(long handler) {
        return getRawdataTypeImpl(handler);
    }

    public static JNIOutPut getVideoStatus(long handler) {
        return getVideoStatusImpl(handler);
    }

    public static String getVideoDeviceName(long handler) {
        return getVideoDeviceNameImpl(handler);
    }

    public static JNIOutPut getVideoStatisticInfo(long handler) {
        return getVideoStatisticInfoImpl(handler);
    }

    public static int getShareStatus(long handler) {
        return getShareStatusImpl(handler);
    }

    public static int subscribe(long handler, int resolution, long remoteUserId) {
        return subscribeImpl(handler, resolution, remoteUserId);
    }

    public static int unSubscribe(long handler, long remoteUserId) {
        return unSubscribeImpl(handler, remoteUserId);
    }
}
