// Stand-in for us.zoom.internal.JNIOutPut of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the
// holder the native methods fill with several results at once.
package us.zoom.internal;

public class JNIOutPut {
    public int audioType;
    public boolean isMuted;
    public boolean isTalking;
    public int width;
    public int height;
    public int fps;
    public int bpf;
    public int videoNetworkStatus;
    public boolean isHasVideoDevice;
    public boolean isOn;
    public float volume;
}
