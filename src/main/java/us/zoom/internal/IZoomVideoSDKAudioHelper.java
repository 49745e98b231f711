/*
 * Static wrappers over native audio control for one audio helper handle. They start and stop
 * audio, mute or unmute a user, list and select microphones and speakers, and subscribe to or
 * unsubscribe from audio. Each call forwards to a private native method and returns its int status
 * or list unchanged.
 */
package us.zoom.internal;

import java.util.List;

public class IZoomVideoSDKAudioHelper {

    public static int startAudio(long nativeHandle) {
        return startAudioImpl(nativeHandle);
    }

    private static native int startAudioImpl(long nativeHandle);

    public static int stopAudio(long nativeHandle) {
        return stopAudioImpl(nativeHandle);
    }

    private static native int stopAudioImpl(long nativeHandle);

    /**
     * The user is a native user handle, not a Java object, and the int result is a status.
     */
    public static int muteAudio(long nativeHandle, long user) {
        return muteAudioImpl(nativeHandle, user);
    }

    private static native int muteAudioImpl(long nativeHandle, long user);

    public static int unMuteAudio(long nativeHandle, long user) {
        return unMuteAudioImpl(nativeHandle, user);
    }

    private static native int unMuteAudioImpl(long nativeHandle, long user);

    /**
     * Devices are returned as a List of Long native handles rather than device objects.
     */
    public static List<Long> getMicList(long nativeHandle) {
        return getMicListImpl(nativeHandle);
    }

    private static native List<Long> getMicListImpl(long nativeHandle);

    public static List<Long> getSpeakerList(long nativeHandle) {
        return getSpeakerListImpl(nativeHandle);
    }

    private static native List<Long> getSpeakerListImpl(long nativeHandle);

    /**
     * Both the device id and the name are forwarded, and neither is checked for null or empty
     * here.
     */
    public static int selectSpeaker(long nativeHandle, String pszDeviceID, String pszDeviceName) {
        return selectSpeakerImpl(nativeHandle, pszDeviceID, pszDeviceName);
    }

    private static native int selectSpeakerImpl(long nativeHandle, String pszDeviceID, String pszDeviceName);

    public static int selectMic(long nativeHandle, String pszDeviceID, String pszDeviceName) {
        return selectMicImpl(nativeHandle, pszDeviceID, pszDeviceName);
    }

    private static native int selectMicImpl(long nativeHandle, String pszDeviceID, String pszDeviceName);

    /**
     * subscribe and unSubscribe take only the helper handle, with no per-user argument.
     */
    public static int subscribe(long nativeHandle) {
        return subscribeImpl(nativeHandle);
    }

    private static native int subscribeImpl(long nativeHandle);

    public static int unSubscribe(long nativeHandle) {
        return unSubscribeImpl(nativeHandle);
    }

    private static native int unSubscribeImpl(long nativeHandle);
}
