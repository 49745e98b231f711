/*
 * Answers a native password prompt named by the handler: it either submits a session password or
 * leaves without one, each by forwarding to a native method and returning its int.
 */
package us.zoom.internal;

public class IZoomVideoSDKPasswordHandler {
    private static native int inputSessionPasswordImpl(long handler, String sessionPassword);

    private static native int leaveSessionIgnorePasswordImpl(long handler);

    public static int inputSessionPassword(long handler, String sessionPassword) {
        return inputSessionPasswordImpl(handler, sessionPassword);
    }

    public static int leaveSessionIgnorePassword(long handler) {
        return leaveSessionIgnorePasswordImpl(handler);
    }
}
