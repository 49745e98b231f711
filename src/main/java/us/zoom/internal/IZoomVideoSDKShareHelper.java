/*
 * Drives screen and external-source sharing by passing the share helper's native handle to a
 * private native method for each request. Queries return booleans, and actions return the native
 * int unchanged. Share sources, inputs, raw-data sinks and annotation helpers all travel as long
 * handles, so Java holds no references to them and keeping them valid is up to the caller.
 */
package us.zoom.internal;

public class IZoomVideoSDKShareHelper {
    private static native boolean isScreenSharingOutImpl(long nativeRef);
    public static boolean isScreenSharingOut(long nativeRef) { return isScreenSharingOutImpl(nativeRef);}
    
    /**
     * handle is declared as Object, so the compiler accepts any reference here. What it must
     * actually be is decided only by the native implementation.
     */
    private static native int startShareViewImpl(long nativeRef,long sourceID,Object handle);
    public static int startShareView(long nativeRef,long sourceID,Object handle) { return startShareViewImpl(nativeRef,sourceID,handle);}
    
    /**
     * Both extra arguments are native handles. Nothing checks them here, so zero or unrelated
     * values reach native code exactly as given.
     */
    private static native int startSharingExternalSourceImpl(long nativeRef,long pExternalShareInput,long pSampleAudioRawData);
    public static int startSharingExternalSource(long nativeRef,long pExternalShareInput,long pSampleAudioRawData) { return startSharingExternalSourceImpl(nativeRef,pExternalShareInput,pSampleAudioRawData);}
    
    private static native boolean isSharingOutImpl(long nativeRef);
    public static boolean isSharingOut(long nativeRef) { return isSharingOutImpl(nativeRef);}
    
    private static native int stopShareImpl(long nativeRef);
    public static int stopShare(long nativeRef) { return stopShareImpl(nativeRef);}
    
    private static native boolean isOtherSharingImpl(long nativeRef);
    public static boolean isOtherSharing(long nativeRef) { return isOtherSharingImpl(nativeRef);}
    
    private static native boolean isShareLockedImpl(long nativeRef);
    public static boolean isShareLocked(long nativeRef) { return isShareLockedImpl(nativeRef);}
    
    private static native int lockShareImpl(long nativeRef,boolean bLocked);
    public static int lockShare(long nativeRef,boolean bLocked) { return lockShareImpl(nativeRef,bLocked);}
    
    private static native boolean isShareDeviceAudioEnabledImpl(long nativeRef);
    public static boolean isShareDeviceAudioEnabled(long nativeRef) { return isShareDeviceAudioEnabledImpl(nativeRef);}
    
    private static native int enableShareDeviceAudioImpl(long nativeRef,boolean enable);
    public static int enableShareDeviceAudio(long nativeRef,boolean enable) { return enableShareDeviceAudioImpl(nativeRef,enable);}
    
    private static native boolean isAnnotationFeatureSupportImpl(long nativeRef);
    public static boolean isAnnotationFeatureSupport(long nativeRef) { return isAnnotationFeatureSupportImpl(nativeRef);}
    
    private static native boolean isViewerAnnotationDisabledImpl(long nativeRef);
    public static boolean isViewerAnnotationDisabled(long nativeRef) { return isViewerAnnotationDisabledImpl(nativeRef);}

    private static native int disableViewerAnnotationImpl(long nativeRef,boolean disable);
    public static int disableViewerAnnotation(long nativeRef,boolean disable) { return disableViewerAnnotationImpl(nativeRef,disable);}

    /**
     * The returned long is a handle to a native annotation helper. Java keeps no record of it, so
     * passing it back to destroyAnnotationHelper with the same nativeRef is left entirely to the
     * caller.
     */
    private static native long createAnnotationHelperImpl(long nativeRef,long shareContentHandler);
    public static long createAnnotationHelper(long nativeRef,long shareContentHandler) { return createAnnotationHelperImpl(nativeRef,shareContentHandler);}
    
    private static native int destroyAnnotationHelperImpl(long nativeRef,long pAnnoHelp);
    public static int destroyAnnotationHelper(long nativeRef,long pAnnoHelp) { return destroyAnnotationHelperImpl(nativeRef,pAnnoHelp);}
}
