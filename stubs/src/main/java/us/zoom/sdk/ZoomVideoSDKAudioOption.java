// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKAudioOption, which no registry
// serves: how joinSession starts the user's audio (connected, muted).
package us.zoom.sdk;

public class ZoomVideoSDKAudioOption {
    public boolean connect;
    public boolean mute;
    public boolean isMyVoiceInMix;
}
