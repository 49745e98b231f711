// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoStatus, which no registry serves: whether a user's video is on, as the SDK's internal layer builds it.
package us.zoom.sdk;

public interface ZoomVideoSDKVideoStatus {
    boolean isOn();
}
