// Stand-in for us.zoom.internal.video.VideoSessionMgr of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the
// video session of the native engine. The native video engine
// is not here, so no video is started or previewed and
// nothing is shown: the calls do nothing and report that.
package us.zoom.internal.video;

import android.graphics.Bitmap;

public class VideoSessionMgr {
    private static final VideoSessionMgr INSTANCE = new VideoSessionMgr();

    public static VideoSessionMgr getInstance() {
        return INSTANCE;
    }

    public boolean isVideoStarted() {
        return false;
    }

    public boolean isPreviewing() {
        return false;
    }

    public boolean isSameVideo(long userId, long otherUserId) {
        return userId == otherUserId;
    }

    public boolean isSelectedUser(long userId) {
        return false;
    }

    public boolean querySubStatus(long userId) {
        return false;
    }

    /** No video type: the engine knows no user. */
    public int getVideoTypeByID(long userId) {
        return 0;
    }

    public boolean startPreviewDevice(long renderInfo, String deviceId) {
        return false;
    }

    public void stopPreviewDevice(long renderInfo) {
    }

    public boolean rotateDevice(int action, long renderInfo) {
        return false;
    }

    public void enable180p(boolean enable) {
    }

    public void showActiveVideo(long renderInfo, long userId, int videoHeight) {
    }

    public void showAttendeeVideo(long renderInfo, long userId, int videoHeight, boolean floating) {
    }

    public void stopShowVideo(long renderInfo) {
    }

    public void clearRenderer(long renderInfo) {
    }

    public void setAspectMode(long renderInfo, int aspectMode) {
    }

    public void glViewSizeChanged(long renderInfo, int width, int height) {
    }

    public void updateUnitLayout(long renderInfo, int videoWidth, int videoHeight, RendererUnitInfo unitInfo) {
    }

    /** The handle of the picture added; 0, none. */
    public long addPic(long renderInfo, int index, Bitmap bitmap, int alpha, int zOrder, int left, int top, int right, int bottom) {
        return 0;
    }

    public void movePic2(long renderInfo, int index, int left, int top, int right, int bottom) {
    }

    public boolean removePic(long renderInfo, int index) {
        return false;
    }

    public void destroyVideoUnit(IVideoUnit unit) {
    }
}
