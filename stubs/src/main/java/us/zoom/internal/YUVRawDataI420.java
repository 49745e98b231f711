// Stand-in for us.zoom.internal.YUVRawDataI420 of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the JNI
// wrapper that counts the references to a native video frame (its native library never loads here).
package us.zoom.internal;

public class YUVRawDataI420 {
    public static void addRef(long nativeHandle) {
        addRefImpl(nativeHandle);
    }

    /**
     * Unbound here, so each of these calls throws UnsatisfiedLinkError, unlike in the SDK.
     */
    private static native void addRefImpl(long nativeHandle);

    public static boolean canAddRef(long nativeHandle) {
        return canAddRefImpl(nativeHandle);
    }

    private static native boolean canAddRefImpl(long nativeHandle);

    /** The references left. */
    public static int release(long nativeHandle) {
        return releaseImpl(nativeHandle);
    }

    private static native int releaseImpl(long nativeHandle);
}
