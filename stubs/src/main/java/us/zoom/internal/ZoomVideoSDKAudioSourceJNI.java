// Stand-in for us.zoom.internal.ZoomVideoSDKAudioSourceJNI of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the JNI
// bridge of an external share audio source (its native library never loads here).
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKShareAudioSource;

public class ZoomVideoSDKAudioSourceJNI {
    private final ZoomVideoSDKShareAudioSource audioSource;
    private final long nativeHandle;

    public ZoomVideoSDKAudioSourceJNI(ZoomVideoSDKShareAudioSource audioSource) {
        this.audioSource = audioSource;
        // Unbound here, so constructing one throws UnsatisfiedLinkError, unlike in the SDK.
        this.nativeHandle = createAudioSourceImpl();
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    private native long createAudioSourceImpl();
}
