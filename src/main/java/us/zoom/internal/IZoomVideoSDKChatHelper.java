/*
 * Static bridge from Java to native chat functions: every public method passes its arguments,
 * including the opaque long handler, unchanged to a private native counterpart and returns that
 * result as is. No checking, caching or state lives on the Java side, and the class has no fields,
 * so calls on different handlers do not interact here.
 */
package us.zoom.internal;

public class IZoomVideoSDKChatHelper {
    /**
     * Native methods bind through JNI at first call; if no matching native function is linked, the
     * JVM throws UnsatisfiedLinkError rather than returning a value.
     */
    private static native boolean canChatMessageBeDeletedImpl(long handler, String msgID);

    private static native int changeChatPrivilegeImpl(long handler, int privilege);

    private static native int deleteChatMessageImpl(long handler, String msgID);

    private static native int getChatPrivilegeImpl(long handler);

    private static native boolean isChatDisabledImpl(long handler);

    private static native boolean isPrivateChatDisabledImpl(long handler);

    private static native int sendChatToAllImpl(long handler, String content);

    private static native int sendChatToUserImpl(long handler, long userId, String content);

    public static int sendChatToAll(long handler, String content) {
        return sendChatToAllImpl(handler, content);
    }

    public static int sendChatToUser(long handler, long userId, String content) {
        return sendChatToUserImpl(handler, userId, content);
    }

    public static boolean isChatDisabled(long handler) {
        return isChatDisabledImpl(handler);
    }

    public static boolean isPrivateChatDisabled(long handler) {
        return isPrivateChatDisabledImpl(handler);
    }

    public static int getChatPrivilege(long handler) {
        return getChatPrivilegeImpl(handler);
    }

    public static int changeChatPrivilege(long handler, int privilege) {
        return changeChatPrivilegeImpl(handler, privilege);
    }

    public static boolean canChatMessageBeDeleted(long handler, String msgID) {
        return canChatMessageBeDeletedImpl(handler, msgID);
    }

    public static int deleteChatMessage(long handler, String msgID) {
        return deleteChatMessageImpl(handler, msgID);
    }
}
