// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKShareStatus, which no registry serves.
// The app only receives it in delegate callbacks; its values are the ones the SDK's internal layer
// (src/main/java/us) names.
package us.zoom.sdk;

public enum ZoomVideoSDKShareStatus {
    /**
     * The SDK also has Stop.
     */
    ZoomVideoSDKShareStatus_None,
    ZoomVideoSDKShareStatus_Start
}
