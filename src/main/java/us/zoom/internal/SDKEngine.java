package us.zoom.internal;

/**
 * ZoomVideoSDK engine methods.
 */
public class SDKEngine {
    /**
     * static method to drive the heart beat of the native engine.
     */
    public static void heartBeat() {
        heartBeatImpl();
    }

    /**
     * Native; calling it before the library that defines it is loaded throws UnsatisfiedLinkError.
     */
    static native void heartBeatImpl();

    /**
     * static method to check device is support neon.
     */
    public static boolean isNeonSupported() {
        return isNeonSupportedImpl();
    }

    static native boolean isNeonSupportedImpl();
}
