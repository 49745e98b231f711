/*
 * Sets and reads the screen capture mode through the settings helper's native handle. The getter
 * hands the caller's JNIOutPut to native code and returns the native int unchanged.
 */
package us.zoom.internal;

public class IZoomVideoSDKShareSettingHelper {
    private static native int setScreenCaptureModeImpl(long nativeRef,int model);
    public static int setScreenCaptureMode(long nativeRef,int model) { return setScreenCaptureModeImpl(nativeRef,model);}
    
    private static native int getScreenCaptureModeImpl(long nativeRef,JNIOutPut output);
    public static int getScreenCaptureMode(long nativeRef,JNIOutPut output) { return getScreenCaptureModeImpl(nativeRef,output);}
}
