/*
 * Captures the device screen through MediaProjection into an ImageReader and hands each frame to
 * ShareSessionMgr. prepare stores the projection intent, the listener and the projection manager,
 * and subscribes an SDK delegate. When the SDK reports that the local user's share has started,
 * startShare obtains the projection and starts a looper thread that builds the virtual display. It
 * also takes a wake lock and registers a screen-off receiver. Frame callbacks and display
 * callbacks run on that thread's handler, and a frame whose size no longer matches the display
 * triggers a release and a rebuild in onStopped. stopShare tears everything down, and quitting the
 * looper lets that thread close the readers.
 */
package us.zoom.internal.share;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.nio.ByteBuffer;

import us.zoom.internal.AnnotateIPCHelper;
import us.zoom.internal.JNIMappingHelper;
import us.zoom.internal.SDKApplication;
import us.zoom.internal.SimpleZoomVideoSDKDelegate;
import us.zoom.internal.ZoomVideoSDKUserImpl;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.video_sdk.ZoomLog;
import us.zoom.video_sdk.HomeSessionsView;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShareServer implements DesktopModeReceiver.DesktopModeListener {
    private static final String TAG = ScreenShareServer.class.getSimpleName();
    private static ScreenShareServer instance;

    /**
     * Smallest short side, in pixels, that a halved capture may have; adjustDisplayMetrics halves
     * the screen only when the result stays at or above this.
     */
    final private int MIN_CAPTURE_RESOTION = 540;


    private int mScreenDensity;
    private MediaProjectionManager mProjectionManager;
    private int mDisplayWidth;
    private int mDisplayHeight;
    /**
     * Caps frame-size logging at five entries per share; it is incremented only in
     * onImageAvailable and reset by stopShare.
     */
    private int mLogTimes = 0;

    private VirtualDisplay mVirtualDisplay;
    private MediaProjection mMediaProjection;


    private Handler mHandler;
    private ImageReader mImageReader;
    /**
     * Second reader used when the display width no longer matches the first reader, e.g. after
     * rotation; both readers share one listener and one handler.
     */
    private ImageReader mImageReaderRotated;
    private ImageAvailableListener mImageAvailableListener;
    private VirtualDisplayCallback mVirtualDisplayCallback;
    private DesktopModeReceiver mDesktopReceiver;

    /**
     * Result data intent for getMediaProjection, paired with RESULT_OK in startShare.
     */
    Intent mIntent;
    byte[] mPixels;
    /**
     * Set when the start status arrives so that startShare runs once per share; cleared in
     * stopShare.
     */
    private boolean hasStartCaptureObj;

    private BroadcastReceiver mScreenBroadcastReceiver;

    boolean mIsSharing;
    DesktopModeReceiver.DesktopModeListener mListener;
    /**
     * Tells onStopped that the display was released for a size change and must be recreated rather
     * than left stopped.
     */
    boolean mReloadingVirtualDisplay = false;
    boolean mIsShared = false;

    private PowerManager.WakeLock mWakeLock;

    private ScreenShareServer() {

    }

    /**
     * Reads the real display metrics and picks the capture size. Halving applies only when the
     * halved short side is at least 540 and density is at least 2. For example, 1080x2340 at
     * density 2.75 gives 540x1170 with HDPI on, while 720x1280 at density 2 would halve to 360 on
     * the short side, so it stays 720x1280. It runs for every frame via screenRotated, so the HDPI
     * message is resent each time.
     */
    private void adjustDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) SDKApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            ZoomLog.d(TAG, "adjustDisplayMetrics can not get WindowManager");
            return;
        }
        wm.getDefaultDisplay().getRealMetrics(metrics);
        mScreenDensity = metrics.densityDpi;


        if (Math.min(metrics.widthPixels, metrics.heightPixels) / 2 >= MIN_CAPTURE_RESOTION && metrics.density >= 2.0f) {
            setIsHDPI(true);
            mDisplayWidth = metrics.widthPixels / 2;
            mDisplayHeight = metrics.heightPixels / 2;
        } else {
            setIsHDPI(false);
            mDisplayWidth = metrics.widthPixels;
            mDisplayHeight = metrics.heightPixels;
        }
        if (mLogTimes < 5) {
            ZoomLog.d(TAG, "adjustDisplayMetrics size: " + "mDisplayWidth:" + mDisplayWidth + "  mDisplayHeight:" + mDisplayHeight);
        }
    }

    /**
     * Creates the primary reader on first use; later, when the recomputed width differs from it,
     * creates the rotated reader. Each reader holds one RGBA_8888 image and delivers to mHandler,
     * so it is called on the work thread after mHandler exists.
     */
    @SuppressLint("WrongConstant")
    private void createImageReader() {
        final String methodName = "createImageReader";

        ZoomLog.d(TAG, methodName + " begin");

        adjustDisplayMetrics();

        if (mImageReader == null) {

            mImageReader = ImageReader.newInstance(mDisplayWidth, mDisplayHeight, PixelFormat.RGBA_8888, 1);
            mImageReader.setOnImageAvailableListener(mImageAvailableListener, mHandler);
        } else {
            // Only a width mismatch triggers the second reader, and only if none exists yet; an
            // existing rotated reader is reused as it is.
            if (mImageReader.getWidth() != mDisplayWidth && mImageReaderRotated == null) {
                mImageReaderRotated = ImageReader.newInstance(mDisplayWidth, mDisplayHeight, PixelFormat.RGBA_8888, 1);
                mImageReaderRotated.setOnImageAvailableListener(mImageAvailableListener, mHandler);
            }
        }
        ZoomLog.d(TAG, methodName + " end");
    }

    @SuppressLint({"InlinedApi", "WrongConstant"})
    private void createVirtualDisplay() {

        final String methodName = "createVirtualDisplay";

        // Returns early when startShare has not obtained a projection or stopShare has already
        // cleared it.
        if (mMediaProjection == null) {
            ZoomLog.d(TAG, methodName + " mMediaProjection is null");
            return;
        }
        createImageReader();
        try {
            // Feeds the display into whichever reader matches the current width: the primary one
            // when the widths agree, otherwise the rotated one.
            if (mImageReader.getWidth() == mDisplayWidth) {
                mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenSharing",
                        mDisplayWidth, mDisplayHeight, mScreenDensity,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                        mImageReader.getSurface(), mVirtualDisplayCallback, mHandler);
            } else {
                mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenSharing",
                        mDisplayWidth, mDisplayHeight, mScreenDensity,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                        mImageReaderRotated.getSurface(), mVirtualDisplayCallback, mHandler);
            }
        } catch (Exception e) {
        }
        ZoomLog.d(TAG, methodName + " end");
    }

    /**
     * Lazy singleton; synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ScreenShareServer getInstance() {

        if (instance == null)
            instance = new ScreenShareServer();

        return instance;
    }

    /**
     * Only releases the display; recreation happens in VirtualDisplayCallback.onStopped, which
     * sees the flag set here. Does nothing if no display exists.
     */
    private void reloadVirtualDisplay() {
        if (mVirtualDisplay != null) {
            mReloadingVirtualDisplay = true;
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    /**
     * Refreshes the target size and reports whether a frame's dimensions differ from it. For
     * example, a 540x1170 frame arriving after the device turns landscape (target 1170x540)
     * returns true.
     */
    private boolean screenRotated(int width, int height) {
        adjustDisplayMetrics();

        if (width != mDisplayWidth || height != mDisplayHeight)
            return true;

        return false;
    }

    /**
     * Sends the annotation interface a what=2 message carrying the HDPI flag as a Boolean; skipped
     * when no annotation interface is available.
     */
    private void setIsHDPI(boolean isHDPI) {
        AnnotateIPCHelper.AnnotateInterface anno = AnnotateIPCHelper.getInstance().getAnnotateInterface();
        if (anno != null) {

            Message msg = new Message();
            msg.obj = isHDPI;
            msg.what = 2;
            anno.sendMessage(msg);
        }
    }

    /**
     * Runs from the SDK delegate once the share has started. The guards cover three states:
     * prepare not called or stopShare already run, a projection already obtained, and sharing
     * cancelled.
     */
    private void startShare() {
        final String methodName = "startShare";

        if (mProjectionManager == null) {
            return;
        }
        if (mMediaProjection != null) {
            return;
        }
        if (!mIsSharing) {
            return;
        }

        try {
            // Rebuilds the projection from the stored intent; an exception leaves mMediaProjection
            // null, and the check below handles that.
            mMediaProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, mIntent);

        } catch (Exception e) {
            ZoomLog.e(TAG, e, "getMediaProjection fail for exception");
        }

        if (mMediaProjection == null) {
            ZoomLog.d(TAG, methodName + " can not get mMediaProjection");
            return;
        }
        mIsShared = true;
        if (mDesktopReceiver == null) {
            mDesktopReceiver = new DesktopModeReceiver();
        }

        mDesktopReceiver.setListener(this);
        mDesktopReceiver.registerReceiver(SDKApplication.getInstance());

        // The work thread sets up its looper and handler and then creates the virtual display, so
        // display creation runs on that thread rather than this one.
        new WorkThread().start();

        try {
            // Keeps the screen on at full brightness, with no timeout, while capturing; stopShare
            // releases it.
            if (mWakeLock == null) {

                PowerManager pManager = (PowerManager) (SDKApplication.getInstance().getSystemService(Context.POWER_SERVICE));
                if (pManager != null) {
                    mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                            "ZoomScreenShare");
                    mWakeLock.acquire();
                }
            }
        } catch (Exception e) {
            ZoomLog.d(TAG, e, "prepare PowerManager error ");
        }

        // A screen-off event ends the share (see ScreenBroadcastReceiver); the receiver is
        // registered once and unregistered in stopShare.
        if (mScreenBroadcastReceiver == null) {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
            try {
                SDKApplication.getInstance().registerReceiver(mScreenBroadcastReceiver, intentFilter);
            } catch (Exception e) {
                ZoomLog.d(TAG, e, "register screen broadcast Receiver error ");
            }
        }
    }

    @Override
    public void onDesktopModeChange(boolean desktopMode) {
        if (mListener != null) {
            mListener.onDesktopModeChange(desktopMode);
        }
    }


    /**
     * Starts capture only when the start status concerns the local user, ShareSessionMgr reports
     * status 2, and capture has not already started for this share.
     */
    private SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {
        @Override
        public void onUserShareStatusChanged(ZoomVideoSDKShareHelper helper, ZoomVideoSDKUser user, ZoomVideoSDKShareStatus status) {
            if (status == ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start && JNIMappingHelper.isMyself((ZoomVideoSDKUserImpl) user)) {
                ShareSessionMgr sessionMgr = ShareSessionMgr.getInstance();
                if (sessionMgr != null && sessionMgr.getShareStatus() == 2 && !hasStartCaptureObj) {
                    hasStartCaptureObj = true;
                    startShare();
                }
            }
        }
    };

    /**
     * Must run before the share starts: it supplies the intent, the callback objects and the
     * projection manager that startShare relies on, and subscribes the delegate that calls it.
     */
    @SuppressLint("InlinedApi")
    public void prepare(Intent intent, DesktopModeReceiver.DesktopModeListener listener) {
        final String methodName = "prepare";

        ZoomLog.d(TAG, methodName + " begin ");

        mIsSharing = true;
        mIntent = intent;
        mListener = listener;
        mImageAvailableListener = new ImageAvailableListener();
        mVirtualDisplayCallback = new VirtualDisplayCallback();
        mProjectionManager = (MediaProjectionManager) SDKApplication.getInstance().getSystemService(
                Context.MEDIA_PROJECTION_SERVICE);
        ZoomVideoSDK.getInstance().addListener(delegate);

    }

    /**
     * The display is released before the projection is stopped. Quitting the looper ends
     * WorkThread, which then closes both readers. Clearing mProjectionManager makes any later
     * startShare return early until prepare runs again.
     */
    public void stopShare() {

        final String methodName = "stopShare";
        ZoomLog.d(TAG, methodName + " begin");
        hasStartCaptureObj = false;
        mIsSharing = false;
        mLogTimes = 0;
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        if (mHandler != null) {
            mHandler.getLooper().quitSafely();
            mHandler = null;
        }

        try {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
        } catch (Exception e) {

        }
        if (mScreenBroadcastReceiver != null) {
            try {
                SDKApplication.getInstance().unregisterReceiver(mScreenBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                ZoomLog.d(TAG, e, "unregister screen broadcast Receiver error ");
            }
            mScreenBroadcastReceiver = null;
        }
        mProjectionManager = null;
        ZoomVideoSDK.getInstance().removeListener(delegate);

        ZoomLog.d(TAG, methodName + " end");
    }

    /**
     * Returns true when the SDK share helper's stopShare returns 0.
     */
    private boolean stopShareSession() {
        ZoomVideoSDKShareHelper shareObj = ZoomVideoSDK.getInstance().getShareHelper();
        int error = shareObj.stopShare();
        return error == 0;
    }

    /**
     * On screen off, asks the SDK to stop the share session and, if capture is still flagged as
     * running, releases the capture resources.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (HomeSessionsView.isEqual(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                stopShareSession();
                if (isSharing())
                    stopShare();
            }
        }
    }

    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            final String methodName = "onImageAvailable";
            Image image = null;
            try {

                // Takes the newest image and drops older ones; with maxImages 1, the close in
                // finally is what lets the next frame be delivered.
                image = imageReader.acquireLatestImage();

                if (image == null) {
                    ZoomLog.d(TAG, methodName + " can not get image data");
                    return;
                }

                // A size mismatch means the display was rotated or resized; the frame is dropped
                // and the display is rebuilt at the new size.
                if (screenRotated(image.getWidth(), image.getHeight())) {
                    reloadVirtualDisplay();
                    ZoomLog.d(TAG, methodName + " screenRotated and reloadVirtualDisplay");
                    return;
                }

                final Image.Plane[] planes = image.getPlanes();

                if (planes[0].getBuffer() != null) {
                    ByteBuffer buffer = planes[0].getBuffer();
                    // Rewinds to position 0 so the receiver reads from the first pixel; the row
                    // stride is passed because each row can be padded past width*4 bytes.
                    buffer.rewind();
                    ShareSessionMgr shareSession = ShareSessionMgr.getInstance();
                    if (shareSession != null) {
                        shareSession.setCaptureFrame(image.getWidth(), image.getHeight(), planes[0].getRowStride(), buffer);

                        if (mLogTimes < 5) {
                            ZoomLog.d(TAG, methodName + " shareSession setCaptureFrame " + "width:" + image.getWidth() + "  getHeight:" + image.getHeight());
                            mLogTimes++;
                        }
                    } else {
                        ZoomLog.w(TAG, methodName + "can not get ShareSessionMgr");
                    }

                } else {
                    ZoomLog.d(TAG, methodName + " can not getBuffer from image");
                }
            } catch (Exception e) {
                ZoomLog.e(TAG, e, methodName);
            } finally {
                if (image != null)
                    image.close();
            }
        }
    }

    /**
     * Only onStopped acts. During a reload it recreates the display on the same handler thread;
     * when the flag is false, nothing is recreated.
     */
    private class VirtualDisplayCallback extends VirtualDisplay.Callback {
        @Override
        public void onPaused() {

        }

        @Override
        public void onResumed() {

        }

        @Override
        public void onStopped() {
            if (mReloadingVirtualDisplay) {
                mReloadingVirtualDisplay = false;
                createVirtualDisplay();
            }
        }
    }

    /**
     * Provides the looper that mHandler uses for frame and display callbacks. Looper.loop blocks
     * until stopShare quits it, and the reader cleanup below runs only after that.
     */
    class WorkThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler();
            createVirtualDisplay();
            Looper.loop();
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            if (mImageReaderRotated != null) {
                mImageReaderRotated.close();
                mImageReaderRotated = null;
            }
        }
    }

    /**
     * Null before startShare succeeds and after stopShare.
     */
    public MediaProjection getMediaProjection() {
        return mMediaProjection;
    }

    public boolean isSharing() {
        return mIsSharing;
    }

    public void setIsSharing(boolean isSharing) {
        mIsSharing = isSharing;
    }
}
