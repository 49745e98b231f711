/*
 * Reads and adjusts one participant held in native code, passing the participant's native handle
 * to a private native method for each request. Identity and role queries return Strings and
 * booleans. Audio, video and statistics status come back as JNIOutPut objects returned by the
 * native call. Video and share pipes, camera streams and the camera-control helper come back as
 * further long handles. The volume methods forward a forSharing flag unchanged, so the native side
 * chooses which volume is meant.
 */
package us.zoom.internal;

import java.util.List;

public class IZoomVideoSDKUser {
    private static native String getUserNameImpl(long nativeRef);
    public static String getUserName(long nativeRef) {return getUserNameImpl(nativeRef);}
    
    private static native String getCustomIdentityImpl(long nativeRef);
    public static String getCustomIdentity(long nativeRef) {return getCustomIdentityImpl(nativeRef);}

    private static native String getUserIDImpl(long nativeRef);
    public static String getUserID(long nativeRef)  {return getUserIDImpl(nativeRef);}

    private static native boolean isHostImpl(long nativeRef);
    public static boolean isHost(long nativeRef) {return isHostImpl(nativeRef);}
    
    private static native boolean isManagerImpl(long nativeRef);
    public static boolean isManager(long nativeRef) {return isManagerImpl(nativeRef);}
    
    private static native boolean hasIndividualRecordingConsentImpl(long nativeRef);
    public static boolean hasIndividualRecordingConsent(long nativeRef) {return hasIndividualRecordingConsentImpl(nativeRef);}

    /**
     * The session statistics calls take a caller-supplied JNIOutPut and return an int. These
     * methods instead return the JNIOutPut itself, so whatever the native call returns, including
     * null, reaches the caller unchecked.
     */
    private static native JNIOutPut getAudioStatusImpl(long nativeRef);
    public static JNIOutPut getAudioStatus(long nativeRef) {return getAudioStatusImpl(nativeRef);}
        
    private static native JNIOutPut getVideoStatusImpl(long nativeRef);
    public static JNIOutPut getVideoStatus(long nativeRef) {return getVideoStatusImpl(nativeRef);}
    
    private static native long getVideoPipeImpl(long nativeRef);
    public static long getVideoPipe(long nativeRef) {return getVideoPipeImpl(nativeRef);}
    
    private static native int getShareStatusImpl(long nativeRef);
    public static int getShareStatus(long nativeRef) {return getShareStatusImpl(nativeRef);}
    
    private static native long getSharePipeImpl(long nativeRef);
    public static long getSharePipe(long nativeRef) {return getSharePipeImpl(nativeRef);}
    
    private static native List<Long> getMultiCameraStreamListImpl(long nativeRef);
    public static List<Long> getMultiCameraStreamList(long nativeRef) { return getMultiCameraStreamListImpl(nativeRef);}
    
    /**
     * getUserVolume passes the caller's JNIOutPut and the forSharing flag to native code and
     * returns the native boolean. setUserVolume sends the float volume with no range check in
     * Java.
     */
    private static native boolean getUserVolumeImpl(long nativeRef, JNIOutPut output, boolean forSharing);
    public static boolean getUserVolume(long nativeRef, JNIOutPut output, boolean forSharing) {return getUserVolumeImpl(nativeRef, output, forSharing);}
    
    private static native boolean setUserVolumeImpl(long nativeRef, float volume, boolean forSharing);
    public static boolean setUserVolume(long nativeRef, float volume, boolean forSharing) {return setUserVolumeImpl(nativeRef, volume, forSharing);}
    
    private static native boolean canSetUserVolumeImpl(long nativeRef, boolean forSharing);
    public static boolean canSetUserVolume(long nativeRef, boolean forSharing) {return canSetUserVolumeImpl(nativeRef, forSharing);}
    
    private static native long getRemoteCameraControlHelperImpl(long nativeRef);
    public static long getRemoteCameraControlHelper(long nativeRef) {return getRemoteCameraControlHelperImpl(nativeRef);}
    
    private static native JNIOutPut getVideoStatisticInfoImpl(long nativeRef);
    public static JNIOutPut getVideoStatisticInfo(long nativeRef) {return getVideoStatisticInfoImpl(nativeRef);}
    
    private static native JNIOutPut getShareStatisticInfoImpl(long nativeRef);
    public static JNIOutPut getShareStatisticInfo(long nativeRef) {return getShareStatisticInfoImpl(nativeRef);}
}
