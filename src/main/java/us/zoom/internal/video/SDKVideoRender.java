/*
 * Binds one rendering surface to the video unit of a single subscribed user, with the units
 * themselves owned by SDKVideoUnitMgr and found through this renderer's group index. GL callbacks
 * hand their work to the view through postRun, and surface-size handling runs there. The first
 * non-zero size creates the unit, and later sizes resize and update it. subscribeVideo records the
 * user and video type and drops any earlier unit. It creates the new unit at once only when the
 * surface is already initialized, and otherwise leaves creation to the next size change. The
 * volatile isGroupRemoving flag plus wait/notifyAll on this object let a new subscription briefly
 * wait for the previous group's removal.
 */
package us.zoom.internal.video;

import android.opengl.GLSurfaceView;

import com.zipow.videobox.view.video.VideoRenderer;

import javax.microedition.khronos.opengles.GL10;

import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.LogMessageBuilder;
import us.zoom.video_sdk.ZoomLog;
import us.zoom.video_sdk.IndexHelper;
import us.zoom.video_sdk.NumericHelper;
import us.zoom.videomeetings.R;

public class SDKVideoRender extends VideoRenderer implements SDKVideoTextureView.Listener {
    private static final int RENDERER_FPS = 25;
    private static final int RENDERER_FPS_LOW_PERFORMANCE = 15;
    private static String TAG = "SDKVideoRender";
    public static final int KEY_TAG = R.id.zoomsdkrender;

    private int mWidth = 0;
    private int mHeight = 0;

    private BaseSDKVideoView mSDKVideoView;
    private boolean mIsGLRenderInited = false;
    /**
     * -1 means nothing is subscribed, and 0 selects the local user's own video.
     */
    private int mUserId = -1;
    private int mAspectMode = 0;
    /**
     * 0 picks an attendee unit and 1 a share unit in createVideoUnit; any other value creates
     * nothing.
     */
    private int mVideoType = 0;
    /**
     * Time in milliseconds when onDrawFrame last posted an idle task.
     */
    long lastIdleTaskTime = 0;
    /**
     * Set in destroyVideoUnit and cleared in onGroupRemoved, which may run on another thread,
     * hence volatile.
     */
    private volatile boolean isGroupRemoving = false;
    private ZoomVideoSDKVideoResolution sdkVideoResolution = null;
    private ZoomVideoSDKVideoView sdkVideoView = null;

    public SDKVideoRender(BaseSDKVideoView glSurfaceView, int groupIndex, ZoomVideoSDKVideoView view) {
        super(glSurfaceView, groupIndex);
        mSDKVideoView = glSurfaceView;
        mGroupIndex = groupIndex;
        sdkVideoView = view;
    }

    private boolean createVideoUnit(int userId) {
        // A group index of 0 is treated as unassigned, so a fresh one is taken before any unit is
        // created.
        if (mGroupIndex == 0) {
            mGroupIndex = IndexHelper.nextGroupIndex();
        }
        boolean result = false;
        // User 0 always gets the local unit, whatever mVideoType is.
        if (userId == 0) {
            result = SDKVideoUnitMgr.getInstance().createMyselfVideoUnit(mAspectMode, mWidth, mHeight, this);
        } else if (mVideoType == 0) {
            result = SDKVideoUnitMgr.getInstance().createAttendeeVideoUnit(mAspectMode, mWidth, mHeight, this, userId);
        } else if (mVideoType == 1) {
            result = SDKVideoUnitMgr.getInstance().createShareVideoUnit(mWidth, mHeight, this, userId);
        }

        // The renderer starts only when the manager reports that a unit was created.
        if (result) {
            startRenderer(getProperFPS());
        }
        return result;
    }

    private void destroyVideoUnit() {
        // Raised before the destroy call so that a following subscribeVideo can wait for
        // onGroupRemoved.
        isGroupRemoving = true;
        SDKVideoUnitMgr.getInstance().destoryUnitsByGroupIndex(this);
        ZoomLog.error(TAG, LogMessageBuilder.begin("destroyVideoUnit without remove key video unit:")
            .append(mGroupIndex).append(" time:").append(System.currentTimeMillis()).toString());
    }

    private void onCreateUnit() {
        if (mUserId < 0) {
            return;
        }
        createVideoUnit(mUserId);
    }

    private void onSurfaceChanged(int width, int height) {
        ZoomLog.error(TAG, LogMessageBuilder.begin("onSurfaceChanged: groupIndex = ")
            .append(mGroupIndex).append(", width=").append(width)
            .append(", height=").append(height).toString());

        // A non-zero stored size means a unit may already exist, so it is resized instead of
        // created. After onSurfaceDestroyed zeroes the size, a new 1280x720 surface takes the else
        // branch and creates the unit.
        if (mWidth != 0 || mHeight != 0) {
            mWidth = width;
            mHeight = height;
            onSurfaceViewSizeChanged();
            onUpdateUnit();
        } else {
            mWidth = width;
            mHeight = height;
            // Only a positive width and height mark the surface ready, yet onCreateUnit still runs
            // for a zero size whenever a user is subscribed.
            if (mWidth > 0 && mHeight > 0) {
                mIsGLRenderInited = true;
            }
            onCreateUnit();
        }
    }

    @Override
    public void beforeGLContextDestroyed() {
        // Texture views release their units here, before the context goes away; surface views
        // release them in onSurfaceDestroyed.
        if (mSDKVideoView != null) {
            if (mSDKVideoView instanceof ZPGLTextureView) {
                 SDKVideoUnitMgr.getInstance().destoryUnitsByGroupIndex(this); // only for textureview
            }
        }
        super.beforeGLContextDestroyed();
    }

    @Override
    public void onDrawFrame(GL10 gl, VideoRenderer renderer) {
        long time = System.currentTimeMillis();
        // The first check also fires when the clock moves backwards. With a last time of 1000, a
        // frame at 1600 posts onIdle, but one at 1400 does not.
        if (time < lastIdleTaskTime || time - lastIdleTaskTime > 500) { // run idle task every 500 ms
            lastIdleTaskTime = time;
            mSDKVideoView.postRun(new Runnable() {
                @Override
                public void run() {
                    onIdle();
                }
            });
        }
    }

    @Override
    protected void onGLSurfaceChanged(final int width, final int height) {
        if (!isInitialized()) {
            initialize();
        }
        // Posted so that the size fields are changed on the view's thread rather than the GL
        // thread.
        mSDKVideoView.postRun(new Runnable() {
            @Override
            public void run() {
                onSurfaceChanged(width, height);
            }
        });
    }

    @Override
    protected void onGLSurfaceCreated() {
        super.onGLSurfaceCreated();
        mSDKVideoView.setSDKRenderMode(0);
    }

    @Override
    protected void onGroupRemoved() {
        super.onGroupRemoved();

        // The flag is cleared before notifyAll, so a woken subscribeVideo sees the removal as
        // finished.
        isGroupRemoving = false;
        synchronized (this) {
            notifyAll();
        }

        ZoomLog.error(TAG, LogMessageBuilder.begin("onGroupRemoved:")
            .append(mGroupIndex).append(" time:").append( System.currentTimeMillis()).toString());
    }

    @Override
    public void onSurfaceDestroyed() {
        // Zeroing the size makes the next onSurfaceChanged create a unit instead of updating one.
        mWidth = 0;
        mHeight = 0;
        mIsGLRenderInited = false;
        if (mSDKVideoView != null) {
            if (mSDKVideoView instanceof GLSurfaceView) { // only for glsurfaceview
                SDKVideoUnitMgr.getInstance().destoryUnitsByGroupIndex(this);
            }
        }
    }

    public void setResolution(ZoomVideoSDKVideoResolution resolution) {
        this.sdkVideoResolution = resolution;
        SDKVideoUnitMgr.getInstance().updateUnitsResolutionByGroupIndex(this, this.sdkVideoResolution);
    }

    public void setVideoAspectMode(int mode) {
        mAspectMode = mode;
        onUpdateUnit();
    }

    public boolean subscribeVideo(final int userId, int vt) {
        if (userId < 0) return false;
        // own video cannot be subscribed as share
        if (userId == 0 && vt == 1) {
            return false;
        }
        // Any current subscription's unit is torn down before the new user is stored.
        if (mUserId >= 0) {
            destroyVideoUnit();
        }

        mUserId = userId;
        mVideoType = vt;

        // The wait is bounded at 50 ms, and subscription goes on even if removal has not finished
        // by then.
        if (isGroupRemoving) {
            synchronized (this) {
                // wait briefly for onGroupRemoved to finish the previous group
                if (isGroupRemoving) {
                    try {
                        wait(50);
                    } catch (Exception ex) {
                        ZoomLog.warning(TAG,  "subscribeVideo:" + isGroupRemoving + " " + ex.toString());
                    }
                }
            }
        }

        // Before the surface is ready this returns true, and the unit is created later from
        // onSurfaceChanged.
        return mIsGLRenderInited ? createVideoUnit(mUserId) : true;
    }

    public boolean unSubscribeVideo() {
        if (mUserId < 0) {
            ZoomLog.warning(TAG, "unSubscribeVideo fail for null conference");
            return false;
        }
        destroyVideoUnit();
        // Reset so that a later surface change does not recreate a unit.
        mUserId = -1;
        return true;
    }

    private void onIdle() {
        SDKVideoUnitMgr.getInstance().onIdle(this);
    }

    private void onSurfaceViewSizeChanged() {
        SDKVideoUnitMgr.getInstance().onGLViewSizeChanged(mWidth, mHeight, this);
    }

    private void onUpdateUnit() {
        SDKVideoUnitMgr.getInstance().updateUnitsByGroupIndex(mAspectMode, mWidth, mHeight, this);
    }

    public int getAspectMode() {
        return mAspectMode;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    public float getProperFPS() {
        int frameRate = RENDERER_FPS;
        // The low rate applies only when both hold. For example, 1 core with a value of 1200000
        // gives 15, while 4 cores give 25.
        if (NumericHelper.getCoreCount() < 2 && NumericHelper.readIntValue(0, 2) < 1400000) {
            frameRate = RENDERER_FPS_LOW_PERFORMANCE;
        }
        return frameRate;
    }

    public ZoomVideoSDKVideoView getSDKVideoView() {
        return sdkVideoView;
    }

    public ZoomVideoSDKVideoResolution getSdkVideoResolution() {
        return sdkVideoResolution;
    }

    public int getUserId() {
        return mUserId;
    }

    public int getVideoType() {
        return mVideoType;
    }
}
