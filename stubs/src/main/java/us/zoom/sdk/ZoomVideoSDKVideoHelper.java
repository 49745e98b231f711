// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoHelper, which no registry
// serves: turns the user's own video on and off (returns 0 when done). See ZoomVideoSDK.
package us.zoom.sdk;

public interface ZoomVideoSDKVideoHelper {
    int startVideo();

    int stopVideo();
}
