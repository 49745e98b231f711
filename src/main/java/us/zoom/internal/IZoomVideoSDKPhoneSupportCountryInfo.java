/*
 * Exposes the name, ID and code strings of one native country entry named by the handler, each
 * getter forwarding to a private native method and returning its String unchanged.
 */
package us.zoom.internal;

public class IZoomVideoSDKPhoneSupportCountryInfo {
    private static native String getCountryCodeImpl(long handler);

    private static native String getCountryIDImpl(long handler);

    private static native String getCountryNameImpl(long handler);

    public static String getCountryName(long handler) {
        return getCountryNameImpl(handler);
    }

    public static String getCountryID(long handler) {
        return getCountryIDImpl(handler);
    }

    public static String getCountryCode(long handler) {
        return getCountryCodeImpl(handler);
    }
}
