// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoPreferenceSetting, which no registry serves: the video quality preference given to the video helper.
package us.zoom.sdk;

/**
 * Holds no fields in this stub, unlike the SDK's class, which carries a preference mode and
 * minimum and maximum frame rates.
 */
public class ZoomVideoSDKVideoPreferenceSetting {
}
