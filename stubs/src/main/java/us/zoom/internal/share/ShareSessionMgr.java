// Stand-in for us.zoom.internal.share.ShareSessionMgr of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the
// share session of the native engine. The native engine is not here, so nothing is shared or
// shown: the calls do nothing and report that.
package us.zoom.internal.share;

import android.graphics.Bitmap;
import com.zipow.nydus.VideoSize;
import java.nio.ByteBuffer;
import us.zoom.internal.video.IVideoUnit;
import us.zoom.internal.video.RendererUnitInfo;

public class ShareSessionMgr {
    private static final ShareSessionMgr INSTANCE = new ShareSessionMgr();

    public static ShareSessionMgr getInstance() {
        return INSTANCE;
    }

    /** The share status; 0, not sharing. */
    public int getShareStatus() {
        return 0;
    }

    /** The size of a user's shared content; none is known. */
    public VideoSize getShareDataResolution(long userId) {
        return null;
    }

    public boolean setCaptureFrame(Bitmap bitmap) {
        return false;
    }

    public boolean setCaptureFrame(int width, int height, int rowStride, ByteBuffer buffer) {
        return false;
    }

    public void showShareContent(long renderInfo, long userId, boolean show) {
    }

    public void clearRenderer(long renderInfo) {
    }

    public void destAreaChanged(long renderInfo, int left, int top, int width, int height) {
    }

    public void glViewSizeChanged(long renderInfo, int width, int height) {
    }

    public void updateUnitLayout(long renderInfo, RendererUnitInfo unitInfo, int viewWidth, int viewHeight) {
    }

    public void destroySDKShareUnit(IVideoUnit unit) {
    }
}
