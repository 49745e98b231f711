/*
 * Static entry point to the native SDK core. It initializes and cleans up, joins and leaves a
 * session, registers listeners and an internal event handle, and fetches each feature helper.
 * Every method forwards directly to a private native method. Helpers come back as long handles,
 * the same type the helper wrappers in this package take as nativeHandle. The Java side checks no
 * ordering between initialize, joinSession, leaveSession and cleanup.
 */
package us.zoom.internal;

public class IZoomVideoSDK {

    /**
     * initInfo is typed as Object, so the compiler cannot check what is passed. The int result is
     * returned unchanged.
     */
    public static int initialize(Object initInfo) {
        return initializeImpl(initInfo);
    }

    private static native int initializeImpl(Object initInfo);

    public static int cleanup() {
        return cleanupImpl();
    }

    private static native int cleanupImpl();

    /**
     * Listeners are passed as long handles rather than Java objects, and removeListener takes the
     * same kind of value.
     */
    public static void addListener(long delegate) {
        addListenerImpl(delegate);
    }

    private static native void addListenerImpl(long delegate);

    public static long getVideoHelper() {
        return getVideoHelperImpl();
    }

    private static native long getVideoHelperImpl();

    public static long getAudioHelper() {
        return getAudioHelperImpl();
    }

    private static native long getAudioHelperImpl();

    public static long getChatHelper() {
        return getChatHelperImpl();
    }

    private static native long getChatHelperImpl();

    public static long getUserHelper() {
        return getUserHelperImpl();
    }

    private static native long getUserHelperImpl();

    /**
     * Returns a long rather than an int status. Like initInfo, sessionContext is an untyped
     * Object.
     */
    public static long joinSession(Object sessionContext) {
        return joinSessionImpl(sessionContext);
    }

    private static native long joinSessionImpl(Object sessionContext);

    public static boolean isInSession() {
        return isInSessionImpl();
    }

    private static native boolean isInSessionImpl();

    /**
     * The flag is forwarded unchanged, and the int result is returned as is.
     */
    public static int leaveSession(boolean bEndSession) {
        return leaveSessionImpl(bEndSession);
    }

    private static native int leaveSessionImpl(boolean bEndSession);

    public static long getSessionInfo() {
        return getSessionInfoImpl();
    }

    private static native long getSessionInfoImpl();

    public static long getVideoSettingHelper() {
        return getVideoSettingHelperImpl();
    }

    private static native long getVideoSettingHelperImpl();

    public static long getAudioSettingHelper() {
        return getAudioSettingHelperImpl();
    }

    private static native long getAudioSettingHelperImpl();

    public static long getCmdChannel() {
        return getCmdChannelImpl();
    }

    private static native long getCmdChannelImpl();

    public static long getPhoneHelper() {
        return getPhoneHelperImpl();
    }

    private static native long getPhoneHelperImpl();

    public static long getShareHelper() {
        return getShareHelperImpl();
    }

    private static native long getShareHelperImpl();

    public static long getShareSettingHelper() {
        return getShareSettingHelperImpl();
    }

    private static native long getShareSettingHelperImpl();

    public static long getRecordingHelper() {
        return getRecordingHelperImpl();
    }

    private static native long getRecordingHelperImpl();

    public static long getLiveTranscriptionHelper() {
        return getLiveTranscriptionHelperImpl();
    }

    private static native long getLiveTranscriptionHelperImpl();

    public static long getLiveStreamHelper() {
        return getLiveStreamHelperImpl();
    }

    private static native long getLiveStreamHelperImpl();

    public static long getCRCHelper() {
        return getCRCHelperImpl();
    }

    private static native long getCRCHelperImpl();

    /**
     * The version string comes straight from native code and is not cached.
     */
    public static String getSDKVersion() {
        return getSDKVersionImpl();
    }

    private static native String getSDKVersionImpl();

    public static void removeListener(long listener) {
        removeListenerImpl(listener);
    }

    private static native void removeListenerImpl(long listener);

    /**
     * Registers a long handle for internal events, separate from the listeners added through
     * addListener.
     */
    public static void setInternalEvent(long hInternalEvent) {
        setInternalEventImpl(hInternalEvent);
    }

    private static native void setInternalEventImpl(long hInternalEvent);

    public static long getNetworkConnectionHelper() {
        return getNetworkConnectionHelperImpl();
    }

    private static native long getNetworkConnectionHelperImpl();

    public static long getAudioDeviceTestHelper() {
        return getAudioDeviceTestHelperImpl();
    }

    private static native long getAudioDeviceTestHelperImpl();
}
