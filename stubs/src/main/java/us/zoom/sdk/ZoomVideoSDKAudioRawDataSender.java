// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKAudioRawDataSender, which no registry serves: sends a virtual microphone's raw audio; the SDK's internal layer implements it.
package us.zoom.sdk;

public interface ZoomVideoSDKAudioRawDataSender {
}
