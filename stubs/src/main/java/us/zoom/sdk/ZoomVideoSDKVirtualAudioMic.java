// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVirtualAudioMic, which no registry serves: a virtual microphone that sends raw audio (the app implements it).
package us.zoom.sdk;

public interface ZoomVideoSDKVirtualAudioMic {
    void onMicInitialize(ZoomVideoSDKAudioRawDataSender sender);

    void onMicStartSend();

    void onMicStopSend();

    void onMicUninitialized();
}
