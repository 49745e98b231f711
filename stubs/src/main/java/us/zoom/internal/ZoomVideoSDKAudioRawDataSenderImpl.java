// Stand-in for us.zoom.internal.ZoomVideoSDKAudioRawDataSenderImpl of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the
// sender a virtual microphone gets, over its native sender.
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAudioRawDataSender;

public class ZoomVideoSDKAudioRawDataSenderImpl implements ZoomVideoSDKAudioRawDataSender {
    private final long nativeHandle;

    public ZoomVideoSDKAudioRawDataSenderImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
}
