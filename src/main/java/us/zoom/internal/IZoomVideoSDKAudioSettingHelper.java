/*
 * Toggles and reads two microphone settings, automatic mic adjustment and original mic input,
 * through native calls keyed by a settings handle. Setters return an int status. Getters return a
 * status as well and write the flag into the JNIOutPut passed in.
 */
package us.zoom.internal;

public class IZoomVideoSDKAudioSettingHelper {

    public static int enableAutoAdjustMic(long nativeHandle, boolean enable) {
        return enableAutoAdjustMicImpl(nativeHandle, enable);
    }

    private static native int enableAutoAdjustMicImpl(long nativeHandle, boolean enable);

    public static int enableMicOriginalInput(long nativeHandle, boolean enable) {
        return enableMicOriginalInputImpl(nativeHandle, enable);
    }

    private static native int enableMicOriginalInputImpl(long nativeHandle, boolean enable);

    /**
     * The enabled flag comes back through output, not the return value, which is only a status.
     */
    public static int isAutoAdjustMicEnable(long nativeHandle, JNIOutPut output) {
        return isAutoAdjustMicEnableImpl(nativeHandle, output);
    }

    private static native int isAutoAdjustMicEnableImpl(long nativeHandle, JNIOutPut output);

    public static int isMicOriginalInputEnable(long nativeHandle, JNIOutPut output) {
        return isMicOriginalInputEnableImpl(nativeHandle, output);
    }

    private static native int isMicOriginalInputEnableImpl(long nativeHandle, JNIOutPut output);
}
