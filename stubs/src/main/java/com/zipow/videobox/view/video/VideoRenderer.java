// Stand-in for com.zipow.videobox.view.video.VideoRenderer, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: the base
// of a GL video render group. There is no GL renderer here: it keeps its state and draws nothing.

package com.zipow.videobox.view.video;

import us.zoom.internal.video.BaseSDKVideoView;

public abstract class VideoRenderer {
    protected final BaseSDKVideoView mGLView;
    protected int mGroupIndex;
    private boolean initialized;
    private float frameRate;

    protected VideoRenderer(BaseSDKVideoView glView, int groupIndex) {
        this.mGLView = glView;
        this.mGroupIndex = groupIndex;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        initialized = true;
    }

    /** Starts drawing the group at the given frame rate. */
    public void startRenderer(float fps) {
        frameRate = fps;
    }

    protected void onGLSurfaceCreated() {
    }

    protected abstract void onGLSurfaceChanged(int width, int height);

    public void beforeGLContextDestroyed() {
        initialized = false;
    }

    protected void onGroupRemoved() {
        frameRate = 0;
    }
}
