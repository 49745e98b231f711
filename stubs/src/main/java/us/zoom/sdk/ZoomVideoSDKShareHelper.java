// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKShareHelper, which no registry serves.
// Handed to delegates only; the stand-in does no screen sharing.
package us.zoom.sdk;

public interface ZoomVideoSDKShareHelper {
}
