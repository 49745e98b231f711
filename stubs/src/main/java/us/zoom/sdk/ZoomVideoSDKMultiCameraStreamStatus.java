// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus, which no registry serves.
// The app only receives it in delegate callbacks that the stand-in never makes, so it has no values yet.
package us.zoom.sdk;

public enum ZoomVideoSDKMultiCameraStreamStatus {
}
