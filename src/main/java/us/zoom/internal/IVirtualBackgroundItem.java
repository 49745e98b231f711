/*
 * Reads one virtual background item's image name, file path, type and whether it can be deleted,
 * from native data named by a handle. Each call forwards to a private native method.
 */
package us.zoom.internal;

public class IVirtualBackgroundItem {

    public static String getImageName(long nativeHandle) {
        return getImageNameImpl(nativeHandle);
    }

    private static native String getImageNameImpl(long nativeHandle);

    public static String getImageFilePath(long nativeHandle) {
        return getImageFilePathImpl(nativeHandle);
    }

    private static native String getImageFilePathImpl(long nativeHandle);


    /**
     * The type comes back as a raw int; no mapping to an enum happens here.
     */
    public static int getType(long nativeHandle) {
        return getTypeImpl(nativeHandle);
    }

    private static native int getTypeImpl(long nativeHandle);


    public static boolean canVirtualBackgroundBeDeleted(long nativeHandle) {
        return canVirtualBackgroundBeDeletedImpl(nativeHandle);
    }

    private static native boolean canVirtualBackgroundBeDeletedImpl(long nativeHandle);
}
