// Stand-in for us.zoom.internal.ZoomVideoSDKShareAudioSenderImpl of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the
// sender of an external share audio source, over its native sender until released.
package us.zoom.internal;

public class ZoomVideoSDKShareAudioSenderImpl {
    private volatile long nativeHandle;

    public ZoomVideoSDKShareAudioSenderImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public void release() {
        nativeHandle = 0;
    }
}
