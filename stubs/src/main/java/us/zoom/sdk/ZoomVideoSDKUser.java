// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKUser, which no registry serves:
// a user in the session. See LocalUser.
package us.zoom.sdk;

public interface ZoomVideoSDKUser {
    ZoomVideoSDKVideoCanvas getVideoCanvas();
}
