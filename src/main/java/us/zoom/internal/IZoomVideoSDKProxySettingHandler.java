/*
 * Answers a native proxy prompt named by the handler: getters read the proxy description, host and
 * port, and the two void methods either supply a username and password or cancel.
 */
package us.zoom.internal;

public class IZoomVideoSDKProxySettingHandler {
    private static native void cancelImpl(long handler);

    private static native String getProxyDescriptionImpl(long handler);

    private static native String getProxyHostImpl(long handler);

    private static native int getProxyPortImpl(long handler);

    /**
     * Both void natives return nothing to Java, so whether the credentials or the cancel took
     * effect is not visible from these calls.
     */
    private static native void inputUsernamePasswordImpl(long handler, String username, String password);

    public static String getProxyDescription(long handler) {
        return getProxyDescriptionImpl(handler);
    }

    public static String getProxyHost(long handler) {
        return getProxyHostImpl(handler);
    }

    public static int getProxyPort(long handler) {
        return getProxyPortImpl(handler);
    }

    public static void inputUsernamePassword(long handler, String username, String password) {
        inputUsernamePasswordImpl(handler, username, password);
    }

    public static void cancel(long handler) {
        cancelImpl(handler);
    }
}
