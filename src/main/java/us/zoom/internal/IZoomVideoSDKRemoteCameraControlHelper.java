/*
 * Static wrappers for steering a remote camera through a native object named by the handler:
 * request and give up control, then move or zoom in single directional steps. Each public method
 * forwards its arguments to a private native twin and returns the int unchanged, with no Java-side
 * state between calls.
 */
package us.zoom.internal;

public class IZoomVideoSDKRemoteCameraControlHelper {
    private static native int giveUpControlRemoteCameraImpl(long handler);

    private static native int requestControlRemoteCameraImpl(long handler);

    /**
     * Every move and zoom call carries an int commandid passed through untouched; Java never
     * checks it, so its valid range is set only on the native side.
     */
    private static native int turnDownImpl(long handler, int commandid);

    private static native int turnLeftImpl(long handler, int commandid);

    private static native int turnRightImpl(long handler, int commandid);

    private static native int turnUpImpl(long handler, int commandid);

    private static native int zoomInImpl(long handler, int commandid);

    private static native int zoomOutImpl(long handler, int commandid);

    public static int requestControlRemoteCamera(long handler) {
        return requestControlRemoteCameraImpl(handler);
    }

    public static int giveUpControlRemoteCamera(long handler) {
        return giveUpControlRemoteCameraImpl(handler);
    }

    public static int turnUp(long handler, int commandid) {
        return turnUpImpl(handler, commandid);
    }

    public static int turnDown(long handler, int commandid) {
        return turnDownImpl(handler, commandid);
    }

    public static int turnLeft(long handler, int commandid) {
        return turnLeftImpl(handler, commandid);
    }

    public static int turnRight(long handler, int commandid) {
        return turnRightImpl(handler, commandid);
    }

    public static int zoomIn(long handler, int commandid) {
        return zoomInImpl(handler, commandid);
    }

    public static int zoomOut(long handler, int commandid) {
        return zoomOutImpl(handler, commandid);
    }
}
