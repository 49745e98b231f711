/*
 * Acts on other participants (renaming, removal, and host or manager changes) by passing the
 * helper's native handle and a numeric user id to private native methods. Each method returns the
 * native boolean unchanged, and nothing is validated in Java.
 */
package us.zoom.internal;

public class IZoomVideoSDKUserHelper {
    private static native boolean changeNameImpl(long nativeRef,String name,long userid);
		public static boolean changeName(long nativeRef,String name,long userid) { return changeNameImpl(nativeRef,name,userid);}
    
    private static native boolean removeUserImpl(long nativeRef,long userid);
    public static boolean removeUser(long nativeRef,long userid) { return removeUserImpl(nativeRef,userid);}
    
    private static native boolean  makeHostImpl(long nativeRef,long userid);
    public static boolean  makeHost( long nativeRef,long userid) { return makeHostImpl(nativeRef,userid);}
    
    private static native boolean makeManagerImpl(long nativeRef,long userid);
    public static boolean makeManager(long nativeRef,long userid) { return makeManagerImpl(nativeRef,userid);}
    
    private static native boolean revokeManagerImpl( long nativeRef,long userid);
    public static boolean revokeManager(long nativeRef,long userid) { return revokeManagerImpl(nativeRef,userid);}
}
