// Stand-in for us.zoom.internal.video.SDKVideoTextureView of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the
// texture view kind of render view, and what it tells its renderer.
package us.zoom.internal.video;

import android.content.Context;
import android.view.TextureView;
import com.zipow.videobox.view.video.VideoRenderer;
import javax.microedition.khronos.opengles.GL10;

public class SDKVideoTextureView extends TextureView {
    public SDKVideoTextureView(Context context) {
        super(context);
    }

    public interface Listener {
        void onDrawFrame(GL10 gl, VideoRenderer renderer);

        void onSurfaceDestroyed();
    }
}
