/*
 * Reads the fingerprint, serial number, issued-to and issued-by strings of one native SSL
 * certificate record named by the handler; each getter forwards to a private native method and
 * returns its String unchanged, with no Java-side check or cache.
 */
package us.zoom.internal;

public class IZoomVideoSDKSSLCertificateInfo {
    private static native String getCertFingerprintImpl(long handler);

    private static native String getCertIssuedByImpl(long handler);

    private static native String getCertIssuedToImpl(long handler);

    private static native String getCertSerialNumImpl(long handler);

    public static String getCertFingerprint(long handler) {
        return getCertFingerprintImpl(handler);
    }

    public static String getCertSerialNum(long handler) {
        return getCertSerialNumImpl(handler);
    }

    public static String getCertIssuedTo(long handler) {
        return getCertIssuedToImpl(handler);
    }

    public static String getCertIssuedBy(long handler) {
        return getCertIssuedByImpl(handler);
    }
}
