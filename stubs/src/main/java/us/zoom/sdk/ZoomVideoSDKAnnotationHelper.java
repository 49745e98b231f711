// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKAnnotationHelper, which no registry serves.
// Handed to delegates only; the stand-in draws no annotations.
package us.zoom.sdk;

public interface ZoomVideoSDKAnnotationHelper {
}
