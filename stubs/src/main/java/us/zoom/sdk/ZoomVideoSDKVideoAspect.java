// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoAspect, which no registry serves.
// How a video fits its view; the stand-in only records the choice.
package us.zoom.sdk;

public enum ZoomVideoSDKVideoAspect {
    /**
     * The SDK also has Original.
     */
    ZoomVideoSDKVideoAspect_PanAndScan
}
