// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKShareSource, which no registry serves: an external share source (the app implements it; the SDK's internal layer calls it).
package us.zoom.sdk;

public interface ZoomVideoSDKShareSource {
    void onShareSendStarted(ZoomVideoSDKShareSender sender);

    void onShareSendStopped();
}
