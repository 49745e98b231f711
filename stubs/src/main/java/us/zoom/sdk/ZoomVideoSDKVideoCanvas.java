// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoCanvas, which no registry
// serves: a user's video, shown in the views subscribed to it (returns 0 when done). See
// LocalVideoCanvas.
package us.zoom.sdk;

public interface ZoomVideoSDKVideoCanvas {
    int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect);

    int unSubscribe(ZoomVideoSDKVideoView view);
}
