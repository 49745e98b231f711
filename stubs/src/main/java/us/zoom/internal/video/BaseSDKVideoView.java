// Stand-in for us.zoom.internal.video.BaseSDKVideoView of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the GL
// view a video render draws in.
package us.zoom.internal.video;

public interface BaseSDKVideoView {
    /** Runs the task on the view's thread. */
    void postRun(Runnable task);

    void setSDKRenderMode(int renderMode);
}
