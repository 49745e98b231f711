/*
 * Read-only accessors for one chat message held on the native side and named by the long handler:
 * each public getter forwards the handler to a private native method and returns its String, long
 * or boolean unchanged. With no fields, each call goes back to native code instead of reading a
 * cached copy.
 */
package us.zoom.internal;

public class IZoomVideoSDKChatMessage {
    private static native String getContentImpl(long handler);

    private static native String getMessageIDImpl(long handler);

    /**
     * Sender and receiver come back as long values, the same type that sendChatToUser in the chat
     * helper takes for userId.
     */
    private static native long getReceiveUserImpl(long handler);

    private static native long getSendUserImpl(long handler);

    private static native long getTimeStampImpl(long handler);

    private static native boolean isChatToAllImpl(long handler);

    private static native boolean isSelfSendImpl(long handler);

    public static String getMessageID(long handler) {
        return getMessageIDImpl(handler);
    }

    public static long getSendUser(long handler) {
        return getSendUserImpl(handler);
    }

    public static long getReceiveUser(long handler) {
        return getReceiveUserImpl(handler);
    }

    public static String getContent(long handler) {
        return getContentImpl(handler);
    }

    public static long getTimeStamp(long handler) {
        return getTimeStampImpl(handler);
    }

    public static boolean isChatToAll(long handler) {
        return isChatToAllImpl(handler);
    }

    public static boolean isSelfSend(long handler) {
        return isSelfSendImpl(handler);
    }
}
