// Stand-in for us.zoom.internal.video.ZPGLTextureView of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the GL
// texture view a render may draw in.
package us.zoom.internal.video;

import android.content.Context;

public class ZPGLTextureView extends SDKVideoTextureView implements BaseSDKVideoView {
    public ZPGLTextureView(Context context) {
        super(context);
    }

    @Override
    public void postRun(Runnable task) {
        post(task);
    }

    @Override
    public void setSDKRenderMode(int renderMode) {
    }
}
