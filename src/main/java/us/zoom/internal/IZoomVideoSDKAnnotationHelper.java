/*
 * Static wrappers over native annotation operations for one annotation helper handle. They start
 * and stop annotation, set tool type, color and width, undo, redo and clear, read back the current
 * tool settings, and check whether the sender disabled annotation. Setters take codes as raw ints
 * or longs and return an int status. Getters also return a status and write their value into a
 * caller-supplied JNIOutPut. Nothing is kept on the Java side.
 */
package us.zoom.internal;

public class IZoomVideoSDKAnnotationHelper {

    public static int startAnnotation(long nativeHandle) {
        return startAnnotationImpl(nativeHandle);
    }

    private static native int startAnnotationImpl(long nativeHandle);

    public static int stopAnnotation(long nativeHandle) {
        return stopAnnotationImpl(nativeHandle);
    }

    private static native int stopAnnotationImpl(long nativeHandle);

    /**
     * toolTypeValue is a raw int code, and no range check is made here.
     */
    public static int setToolType(long nativeHandle, int toolTypeValue) {
        return setToolTypeImpl(nativeHandle, toolTypeValue);
    }

    private static native int setToolTypeImpl(long nativeHandle, int toolTypeValue);

    /**
     * The color is passed as a long and forwarded with no range check.
     */
    public static int setToolColor(long nativeHandle, long toolColor) {
        return setToolColorImpl(nativeHandle, toolColor);
    }

    private static native int setToolColorImpl(long nativeHandle, long toolColor);

    /**
     * Width, like color, is a long forwarded without any check.
     */
    public static int setToolWidth(long nativeHandle, long toolWidth) {
        return setToolWidthImpl(nativeHandle, toolWidth);
    }

    private static native int setToolWidthImpl(long nativeHandle, long toolWidth);

    public static int undo(long nativeHandle) {
        return undoImpl(nativeHandle);
    }

    private static native int undoImpl(long nativeHandle);

    public static int redo(long nativeHandle) {
        return redoImpl(nativeHandle);
    }

    private static native int redoImpl(long nativeHandle);

    /**
     * clearOptionValue is forwarded unchecked as a raw int code.
     */
    public static int clear(long nativeHandle, int clearOptionValue) {
        return clearImpl(nativeHandle, clearOptionValue);
    }

    private static native int clearImpl(long nativeHandle, int clearOptionValue);

    /**
     * The int returned is a status, not the tool type. The tool type lands in the JNIOutPut the
     * caller supplies.
     */
    public static int getToolType(long nativeHandle, JNIOutPut output) {
        return getToolTypeImpl(nativeHandle, output);
    }

    private static native int getToolTypeImpl(long nativeHandle, JNIOutPut output);

    public static int getToolColor(long nativeHandle, JNIOutPut output) {
        return getToolColorImpl(nativeHandle, output);
    }

    private static native int getToolColorImpl(long nativeHandle, JNIOutPut output);

    public static int getToolWidth(long nativeHandle, JNIOutPut output) {
        return getToolWidthImpl(nativeHandle, output);
    }

    private static native int getToolWidthImpl(long nativeHandle, JNIOutPut output);

    /**
     * Unlike the getters above, this returns its answer directly as a boolean, with no status and
     * no output object.
     */
    public static boolean isSenderDisableAnnotation(long nativeHandle) {
        return isSenderDisableAnnotationImpl(nativeHandle);
    }

    private static native boolean isSenderDisableAnnotationImpl(long nativeHandle);
}
