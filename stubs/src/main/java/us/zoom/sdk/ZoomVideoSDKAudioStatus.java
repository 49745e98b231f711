// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKAudioStatus, which no registry serves: a user's audio state, as the SDK's internal layer builds it.
package us.zoom.sdk;

public interface ZoomVideoSDKAudioStatus {

    enum ZoomVideoSDKAudioType {
        ZoomVideoSDKAudioType_None
    }
}
