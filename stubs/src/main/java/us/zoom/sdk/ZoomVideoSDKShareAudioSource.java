// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKShareAudioSource, which no registry serves: an external audio source shared with a screen share (the app implements it).
package us.zoom.sdk;

public interface ZoomVideoSDKShareAudioSource {
}
