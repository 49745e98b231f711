// Stand-in for us.zoom.internal.video.SDKVideoUnitMgr of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the video
// units of each render group. The native video engine
// is not here, so no render group gets a unit and no render has a
// render info: the calls make nothing and find nothing.
package us.zoom.internal.video;

import com.zipow.videobox.view.video.VideoRenderer;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoView;

public class SDKVideoUnitMgr {
    private static final SDKVideoUnitMgr INSTANCE = new SDKVideoUnitMgr();

    public static SDKVideoUnitMgr getInstance() {
        return INSTANCE;
    }

    public boolean createMyselfVideoUnit(int aspectMode, int width, int height, VideoRenderer render) {
        return false;
    }

    public boolean createAttendeeVideoUnit(int aspectMode, int width, int height, VideoRenderer render, int userId) {
        return false;
    }

    public boolean createShareVideoUnit(int width, int height, VideoRenderer render, int userId) {
        return false;
    }

    public void destoryUnitsByGroupIndex(VideoRenderer render) {
    }

    public void updateUnitsByGroupIndex(int aspectMode, int width, int height, VideoRenderer render) {
    }

    public void updateUnitsResolutionByGroupIndex(VideoRenderer render, ZoomVideoSDKVideoResolution resolution) {
    }

    public void onGLViewSizeChanged(int width, int height, VideoRenderer render) {
    }

    public void onIdle(VideoRenderer render) {
    }

    public long getPreviewRenderInfo() {
        return 0;
    }

    public long getShareRenderInfo(ZoomVideoSDKVideoView view) {
        return 0;
    }

    /** The render of a native render handle, of the type the caller expects. */
    public <R extends VideoRenderer> R getVideoRenderByHandle(long renderHandle) {
        return null;
    }
}
