// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKAudioHelper, which no registry
// serves: connects the user's audio and mutes or unmutes a user (returns 0 when done). See
// ZoomVideoSDK.
package us.zoom.sdk;

public interface ZoomVideoSDKAudioHelper {
    int startAudio();

    int muteAudio(ZoomVideoSDKUser user);

    int unMuteAudio(ZoomVideoSDKUser user);
}
