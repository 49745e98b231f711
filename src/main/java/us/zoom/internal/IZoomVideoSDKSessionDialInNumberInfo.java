/*
 * Reads the fields of one dial-in number entry held in native code, passing the entry's handle to
 * a matching private native method for each request. Every getter returns a String except getType,
 * which returns a raw int defined natively. Nothing is cached, so each call goes to native code
 * again.
 */
package us.zoom.internal;

public class IZoomVideoSDKSessionDialInNumberInfo {
    private static native String getCountryNameImpl(long nativeRef);

    public static String getCountryName(long nativeRef) {
        return getCountryNameImpl(nativeRef);
    }

    private static native String getCountryCodeImpl(long nativeRef);

    public static String getCountryCode(long nativeRef) {
        return getCountryCodeImpl(nativeRef);
    }

    private static native String getCountryIdImpl(long nativeRef);

    public static String getCountryId(long nativeRef) {
        return getCountryIdImpl(nativeRef);
    }

    private static native String getNumberImpl(long nativeRef);

    public static String getNumber(long nativeRef) {
        return getNumberImpl(nativeRef);
    }

    private static native String getDisplayNumberImpl(long nativeRef);

    public static String getDisplayNumber(long nativeRef) {
        return getDisplayNumberImpl(nativeRef);
    }

    private static native int getTypeImpl(long nativeRef);

    public static int getType(long nativeRef) {
        return getTypeImpl(nativeRef);
    }
}
