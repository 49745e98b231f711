// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKRemoteCameraControlHelper, which no registry serves: controls another user's camera; the SDK's internal layer hands one out per user.
package us.zoom.sdk;

public interface ZoomVideoSDKRemoteCameraControlHelper {
}
