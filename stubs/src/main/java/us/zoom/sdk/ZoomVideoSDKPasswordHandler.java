// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKPasswordHandler, which no registry serves.
// Handed to delegates only.
package us.zoom.sdk;

public interface ZoomVideoSDKPasswordHandler {
}
