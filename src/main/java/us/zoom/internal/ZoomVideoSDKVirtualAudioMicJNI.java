/*
 * Links a ZoomVideoSDKVirtualAudioMic to a native virtual microphone whose handle is created in
 * the constructor. Each callback is forwarded to the mic, and does nothing if the mic is null.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVirtualAudioMic;

public class ZoomVideoSDKVirtualAudioMicJNI {
    private long nativeHandle = 0;
    private ZoomVideoSDKVirtualAudioMic virtualAudioMic;

    public ZoomVideoSDKVirtualAudioMicJNI(ZoomVideoSDKVirtualAudioMic mic) {
        nativeHandle = createVirtualAudioMicImpl();
        virtualAudioMic = mic;
    }

    public void onMicInitialize(long audioSenderNativeHandle) {
        if (virtualAudioMic != null) {
            // The audio sender handle is wrapped in a new ZoomVideoSDKAudioRawDataSenderImpl on
            // every initialize call, not reused from an earlier one.
            virtualAudioMic.onMicInitialize(new ZoomVideoSDKAudioRawDataSenderImpl(audioSenderNativeHandle));
        }
    }

    public void onMicStartSend() {
        if (virtualAudioMic != null) {
            virtualAudioMic.onMicStartSend();
        }
    }

    public void onMicStopSend() {
        if (virtualAudioMic != null) {
            virtualAudioMic.onMicStopSend();
        }
    }

    public void onMicUninitialized() {
        if (virtualAudioMic != null) {
            virtualAudioMic.onMicUninitialized();
        }
    }

    private native long createVirtualAudioMicImpl();

    public static native void release(long handle);

    public long getNativeHandle() {
        return nativeHandle;
    }
}
