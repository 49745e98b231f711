// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKRawDataPipe, which no registry serves.
// Handed to delegates only; the stand-in carries no media.
package us.zoom.sdk;

public interface ZoomVideoSDKRawDataPipe {
}
