/*
 * Static wrappers over native cloud recording control for the object named by the handler: start,
 * stop, pause, resume and a capability check each return the native int unchanged.
 */
package us.zoom.internal;

public class IZoomVideoSDKRecordingHelper {
    private static native int canStartRecordingImpl(long handler);

    /**
     * Status is written into the JNIOutPut the caller supplies, while the int return carries the
     * call's own result, so the caller reads both after the call.
     */
    private static native int getCloudRecordingStatusImpl(long handler, JNIOutPut output);

    private static native int pauseCloudRecordingImpl(long handler);

    private static native int resumeCloudRecordingImpl(long handler);

    private static native int startCloudRecordingImpl(long handler);

    private static native int stopCloudRecordingImpl(long handler);

    public static int canStartRecording(long handler) {
        return canStartRecordingImpl(handler);
    }

    public static int startCloudRecording(long handler) {
        return startCloudRecordingImpl(handler);
    }

    public static int getCloudRecordingStatus(long handler, JNIOutPut output) {
        return getCloudRecordingStatusImpl(handler, output);
    }

    public static int stopCloudRecording(long handler) {
        return stopCloudRecordingImpl(handler);
    }

    public static int pauseCloudRecording(long handler) {
        return pauseCloudRecordingImpl(handler);
    }

    public static int resumeCloudRecording(long handler) {
        return resumeCloudRecordingImpl(handler);
    }
}
