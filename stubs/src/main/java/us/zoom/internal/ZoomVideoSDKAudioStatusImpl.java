// Stand-in for us.zoom.internal.ZoomVideoSDKAudioStatusImpl of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: a user's
// audio state as read from the native layer.
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAudioStatus;

public class ZoomVideoSDKAudioStatusImpl implements ZoomVideoSDKAudioStatus {
    private final ZoomVideoSDKAudioType audioType;
    private final boolean isMuted;
    private final boolean isTalking;

    public ZoomVideoSDKAudioStatusImpl(ZoomVideoSDKAudioType audioType, boolean isMuted, boolean isTalking) {
        this.audioType = audioType;
        this.isMuted = isMuted;
        this.isTalking = isTalking;
    }
}
