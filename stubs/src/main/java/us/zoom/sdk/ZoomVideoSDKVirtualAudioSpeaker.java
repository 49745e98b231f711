// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVirtualAudioSpeaker, which no registry serves: a virtual speaker that receives raw audio (the app implements it).
package us.zoom.sdk;

public interface ZoomVideoSDKVirtualAudioSpeaker {
    void onVirtualSpeakerMixedAudioReceived(ZoomVideoSDKAudioRawData rawData);

    void onVirtualSpeakerOneWayAudioReceived(ZoomVideoSDKAudioRawData rawData, ZoomVideoSDKUser user);

    void onVirtualSpeakerShareAudioReceived(ZoomVideoSDKAudioRawData rawData);
}
