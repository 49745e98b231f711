/*
 * Delivers audio from a native virtual speaker to a ZoomVideoSDKVirtualAudioSpeaker. Each of the
 * three callbacks (mixed, one-way and share audio) reads the buffer, length, sample rate and
 * channel count from AudioRawData using the same raw data handle. It wraps these values with that
 * handle in a ZoomVideoSDKAudioRawDataImpl and passes the wrapper on. With a null speaker, nothing
 * is read or built.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVirtualAudioSpeaker;

public class ZoomVideoSDKVirtualAudioSpeakerJNI {
    private long nativeHandle;
    private ZoomVideoSDKVirtualAudioSpeaker virtualAudioSpeaker;

    public ZoomVideoSDKVirtualAudioSpeakerJNI(ZoomVideoSDKVirtualAudioSpeaker speaker) {
        virtualAudioSpeaker = speaker;
        nativeHandle = createVirtualAudioSpeakerImpl();
    }

    public void onVirtualSpeakerMixedAudioReceived(long rawDataHandle) {
        if (virtualAudioSpeaker != null) {
            // The handle is stored in the wrapper and is also used for the four AudioRawData
            // queries, all of which run before the speaker callback.
            ZoomVideoSDKAudioRawDataImpl rawData = new ZoomVideoSDKAudioRawDataImpl(AudioRawData.getBuffer(rawDataHandle),
                    AudioRawData.getBufferLen(rawDataHandle), AudioRawData.getSampleRate(rawDataHandle), AudioRawData.getChannelNum(rawDataHandle),
                    rawDataHandle);
            virtualAudioSpeaker.onVirtualSpeakerMixedAudioReceived(rawData);
        }
    }

    public void onVirtualSpeakerOneWayAudioReceived(long rawDataHandle, long userHandle) {
        if (virtualAudioSpeaker != null) {
            ZoomVideoSDKAudioRawDataImpl rawData = new ZoomVideoSDKAudioRawDataImpl(AudioRawData.getBuffer(rawDataHandle),
                    AudioRawData.getBufferLen(rawDataHandle), AudioRawData.getSampleRate(rawDataHandle), AudioRawData.getChannelNum(rawDataHandle),
                    rawDataHandle);
            // The user handle is turned into a user object through JNIMappingHelper at the time of
            // each callback.
            virtualAudioSpeaker.onVirtualSpeakerOneWayAudioReceived(rawData, JNIMappingHelper.getUserByHandle(userHandle));
        }
    }

    public void onVirtualSpeakerShareAudioReceived(long rawDataHandle) {
        if (virtualAudioSpeaker != null) {
            ZoomVideoSDKAudioRawDataImpl rawData = new ZoomVideoSDKAudioRawDataImpl(AudioRawData.getBuffer(rawDataHandle),
                    AudioRawData.getBufferLen(rawDataHandle), AudioRawData.getSampleRate(rawDataHandle), AudioRawData.getChannelNum(rawDataHandle),
                    rawDataHandle);
            virtualAudioSpeaker.onVirtualSpeakerShareAudioReceived(rawData);
        }
    }

    private native long createVirtualAudioSpeakerImpl();

    public static native void release(long handle);

    public long getNativeHandle() {
        return nativeHandle;
    }
}
