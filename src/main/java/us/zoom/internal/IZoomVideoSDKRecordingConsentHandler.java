/*
 * Answers one native recording consent request named by the handler: getConsentType reads its int
 * type, and accept and decline return the native boolean outcome unchanged.
 */
package us.zoom.internal;

public class IZoomVideoSDKRecordingConsentHandler {
    private static native boolean acceptImpl(long handler);

    private static native boolean declineImpl(long handler);

    private static native int getConsentTypeImpl(long handler);

    public static int getConsentType(long handler) {
        return getConsentTypeImpl(handler);
    }

    public static boolean accept(long handler) {
        return acceptImpl(handler);
    }

    public static boolean decline(long handler) {
        return declineImpl(handler);
    }
}
