/*
 * Reads the fields of one live transcription message from native data named by a handle: speaker
 * name and id, message id, content, timestamp and type. Each public method forwards directly to a
 * private native method, and the class keeps no state of its own.
 */
package us.zoom.internal;

public class ILiveTranscriptionMessageInfo {

    public static String getSpeakerName(long nativeHandle) {
        return getSpeakerNameImpl(nativeHandle);
    }

    private static native String getSpeakerNameImpl(long nativeHandle);

    public static String getMessageID(long nativeHandle) {
        return getMessageIDImpl(nativeHandle);
    }

    private static native String getMessageIDImpl(long nativeHandle);

    public static String getMessageContent(long nativeHandle) {
        return getMessageContentImpl(nativeHandle);
    }

    private static native String getMessageContentImpl(long nativeHandle);

    /**
     * The long timestamp is passed through from native code with no unit conversion here.
     */
    public static long getTimeStamp(long nativeHandle) {
        return getTimeStampImpl(nativeHandle);
    }

    private static native long getTimeStampImpl(long nativeHandle);

    public static int getMessageType(long nativeHandle) {
        return getMessageTypeImpl(nativeHandle);
    }

    private static native int getMessageTypeImpl(long nativeHandle);

    public static String getSpeakerID(long nativeHandle) {
        return getSpeakerIDImpl(nativeHandle);
    }

    private static native String getSpeakerIDImpl(long nativeHandle);
}
