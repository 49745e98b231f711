// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKLiveStreamHelper, which no registry serves.
// Handed to delegates only; the stand-in does no live streaming.
package us.zoom.sdk;

public interface ZoomVideoSDKLiveStreamHelper {
}
