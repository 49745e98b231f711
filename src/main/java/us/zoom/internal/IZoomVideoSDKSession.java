/*
 * Gives Java read access to a session held in native code. Each public static method passes the
 * session's native handle, plus any extra arguments, to a private static native counterpart and
 * returns that result unchanged. Nothing is stored or checked on the Java side, so the caller must
 * supply a live handle. The host, the local user and the remote users come back as bare long
 * values, not Java objects.
 */
package us.zoom.internal;

import java.util.List;

public class IZoomVideoSDKSession {
    /**
     * Calling any native Impl method before its library is loaded throws UnsatisfiedLinkError. JNI
     * binds these methods by class, method name and signature, so renaming one or changing its
     * parameter types breaks the link.
     */
    private static native String getSessionNameImpl(long nativeRef);
    public static String getSessionName(long nativeRef) { return getSessionNameImpl(nativeRef);}
    
    private static native long getSessionNumberImpl(long nativeRef);
    public static long getSessionNumber(long nativeRef) { return getSessionNumberImpl(nativeRef);}
    
    private static native String getSessionIDImpl(long nativeRef);
    public static String getSessionID(long nativeRef) { return getSessionIDImpl(nativeRef);}
    
    private static native String getSessionPasswordImpl(long nativeRef);
    public static String getSessionPassword(long nativeRef) { return getSessionPasswordImpl(nativeRef);}
    
    private static native String getSessionHostNameImpl(long nativeRef);
    public static String getSessionHostName(long nativeRef) { return getSessionHostNameImpl(nativeRef);}
    
    private static native long getSessionHostImpl(long nativeRef);
    public static long getSessionHost(long nativeRef) { return getSessionHostImpl(nativeRef);}

    private static native List<Long> getRemoteUsersImpl(long nativeRef);
    public static List<Long> getRemoteUsers(long nativeRef) { return getRemoteUsersImpl(nativeRef);}

    private static native String getSessionPhonePasscodeImpl(long nativeRef);
    public static String getSessionPhonePasscode(long nativeRef) { return getSessionPhonePasscodeImpl(nativeRef);}
    
    /**
     * The caller's JNIOutPut goes to native code together with the handle, and the int result
     * comes back unchanged. The video and share statistics calls below work the same way.
     */
    private static native int getSessionAudioStatisticInfoImpl(long nativeRef,JNIOutPut output);
    public static int getSessionAudioStatisticInfo(long nativeRef,JNIOutPut output) { return getSessionAudioStatisticInfoImpl(nativeRef,output);}
    
    private static native int getSessionVideoStatisticInfoImpl(long nativeRef,JNIOutPut output);
    public static int getSessionVideoStatisticInfo(long nativeRef,JNIOutPut output) { return getSessionVideoStatisticInfoImpl(nativeRef,output);}
        
    private static native int getSessionShareStatisticInfoImpl(long nativeRef,JNIOutPut output);
    public static int getSessionShareStatisticInfo(long nativeRef,JNIOutPut output) { return getSessionShareStatisticInfoImpl(nativeRef,output);}
    
    private static native boolean isValidUserImpl(long nativeRef,long userid); 
    public static boolean isValidUser(long nativeRef,long userid) { return isValidUserImpl(nativeRef,userid);}
    
    private static native long getMyselfImpl (long nativeRef);
    public static long getMyself(long nativeRef) { return getMyselfImpl(nativeRef);}   
}
