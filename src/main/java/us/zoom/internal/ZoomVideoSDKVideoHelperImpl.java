/*
 * Implements the video helper by forwarding most calls to the static IZoomVideoSDKVideoHelper
 * bridge, along with the SDK's native video helper handle. Its own logic is rotation: a screen
 * rotation plus the selected camera's orientation and mirroring become an action from 0 to 3.
 * rotateMyVideo records that action in JNIMappingHelper, where the user wrapper reads it back to
 * swap reported width and height, and sends it to native code, falling back to the preview path
 * outside a session. A listener registered in the constructor and a camera switch both recompute
 * the action from the current display rotation. Preview calls go through the local user's canvas
 * or a raw data pipe wrapper kept by JNIMappingHelper.
 */
package us.zoom.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.zipow.nydus.NydusUtil;
import com.zipow.nydus.camera.ZMCameraMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKCameraDevice;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoPreferenceSetting;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.LogBuilder;
import us.zoom.video_sdk.ZoomLog;
import us.zoom.video_sdk.HomeSessionsView;

public class ZoomVideoSDKVideoHelperImpl implements ZoomVideoSDKVideoHelper {

    private final static String TAG = ZoomVideoSDKVideoHelperImpl.class.getSimpleName();
    /**
     * The listener reacts only to the local user when that user's video is on. The cast requires
     * every listed user to be a ZoomVideoSDKUserImpl.
     */
    private SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {
        @Override
        public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper helper, List<ZoomVideoSDKUser> list) {
            // check myself
            for (ZoomVideoSDKUser user : list) {
                if (JNIMappingHelper.isMyself((ZoomVideoSDKUserImpl) user)
                        && user.getVideoStatus().isOn()) {
                    // check rotate
                    checkRotate();
                }
            }
        }
    };

    public ZoomVideoSDKVideoHelperImpl() {
        ZoomVideoSDK.getInstance().addListener(delegate);
    }

    private void checkRotate() {
        Context context = SDKApplication.getInstance();
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        // Display.getRotation gives one of the Surface rotation constants 0 to 3, the same range
        // getActionBySurfaceRotation accepts.
        Display display = windowManager.getDefaultDisplay();

        rotateMyVideo(display.getRotation());
    }

    private ZoomVideoSDKCameraDevice getSelectDevice() {
        // The camera list is queried from native code afresh on each call. The first device
        // flagged as selected wins, and null means no camera is selected.
        List<ZoomVideoSDKCameraDevice> list = getCameraList();
        ZoomVideoSDKCameraDevice selectDevice = null;
        for (ZoomVideoSDKCameraDevice device : list) {
            if (device.isSelectedDevice()) {
                selectDevice = device;
                break;
            }
        }
        if (selectDevice != null) {
            ZoomLog.info(TAG, LogBuilder.newBuilder("selectDevice: ").append(selectDevice.getDeviceId()).append(": ").append(selectDevice.getDeviceName()).toString());
        }
        return selectDevice;
    }

    protected int getActionBySurfaceRotation(int screenRotation, String str_cameraID) {
        ZoomLog.debug(TAG, "getActionBySurfaceRotation: screenRotation: " + screenRotation + ", str_cameraID: " + HomeSessionsView.toDisplayString(str_cameraID));
        // Out-of-range rotations, an empty camera id and, further down, a non-numeric id all yield
        // action 0, meaning no rotation.
        if (screenRotation < 0 || screenRotation > 3 || HomeSessionsView.isEmpty(str_cameraID)) {
            return 0;
        }

        int cameraId = 0;
        try {
            cameraId = Integer.parseInt(str_cameraID);
        } catch (NumberFormatException e) {
            ZoomLog.debug(TAG, "str_cameraId:" + str_cameraID + ":" + e);
            return 0;
        }
        // Converts the screen's quarter turns into degrees counted the other way: rotation 0 gives
        // 0, rotation 1 gives 270 and rotation 3 gives 90.
        int orientation = (360 - screenRotation * 90) % 360;
        int cameraOrientation = ZMCameraMgr.getOrientation(str_cameraID);
        ZoomLog.debug(TAG, "getActionBySurfaceRotation cameraOrientation: " + cameraOrientation);
        // The angle is negated for a front camera that is not mirrored or a back camera that is,
        // so these cameras turn the opposite way.
        if ((!NydusUtil.isCameraMirror(cameraId) && ZMCameraMgr.isFrontCamera(str_cameraID)) ||
                (NydusUtil.isCameraMirror(cameraId) && ZMCameraMgr.isBackCamera(str_cameraID))) {
            orientation = -orientation;
            ZoomLog.debug(TAG, "getActionBySurfaceRotation orientation: " + orientation);
        }
        // A negated angle is at most 270 below zero, so adding 360 keeps the sum non-negative for
        // any non-negative camera orientation. For rotation 1 with a camera orientation of 270, an
        // unmirrored front camera gives (-270 + 270 + 360) % 360 = 0, which is action 0. An
        // unmirrored back camera gives (270 + 270 + 360) % 360 = 180, which is action 2.
        orientation = (orientation + cameraOrientation + 360) % 360;

        // Integer division turns the angle into whole quarter turns; an orientation that is not a
        // multiple of 90 is rounded down.
        return orientation / 90;
    }

    @Override
    public List<ZoomVideoSDKCameraDevice> getCameraList() {
        List<Long> cameraList = IZoomVideoSDKVideoHelper.getCameraList(IZoomVideoSDK.getVideoHelper());
        List<ZoomVideoSDKCameraDevice> list = new ArrayList<>();
        // Each native camera handle is read once for its id, name and selected flag, so the
        // returned list is a snapshot.
        for (long cameraHandle : cameraList) {
            list.add(
                    new ZoomVideoSDKCameraDeviceImpl(
                            IZoomVideoSDKCameraDevice.getDeviceId(cameraHandle),
                            IZoomVideoSDKCameraDevice.getDeviceName(cameraHandle),
                            IZoomVideoSDKCameraDevice.isSelectedDevice(cameraHandle)
                    )
            );
        }
        return list;
    }

    @Override
    public boolean rotateMyVideo(int rotation) {
        int action = 0;

        // step.1 convert rotation to action
        ZoomVideoSDKCameraDevice selectDevice = getSelectDevice();

        // With no selected camera the action stays 0, and that 0 is still recorded and sent to
        // native code. The action is recorded before the native call, so statistics read by the
        // user wrapper follow the requested action even if the call fails.
        if (selectDevice != null) {
            action = getActionBySurfaceRotation(rotation, selectDevice.getDeviceId());
            ZoomLog.debug(TAG, "rotateMyVideo: action: " + action);
        }

        // record rotate state
        JNIMappingHelper.setRotateMyVideoAction(action);

        // step.2 set action
        boolean ret = IZoomVideoSDKVideoHelper.rotateMyVideo(IZoomVideoSDK.getVideoHelper(), action);

        // step.3 preview if need
        long previewRender = SDKVideoUnitMgr.getInstance().getPreviewRenderInfo();
        // A failed native rotation outside a session is retried on the preview renderer through
        // VideoSessionMgr; inside a session, the failure is returned as is.
        if (!ret && !ZoomVideoSDK.getInstance().isInSession()) {
            return VideoSessionMgr.getInstance().rotateDevice(action, previewRender);
        } else {
            return ret;
        }
    }

    @Override
    public int startVideoCanvasPreview(ZoomVideoSDKVideoView videoView, ZoomVideoSDKVideoAspect videoAspect) {
        if (videoView == null) {
            return 1;
        }

        // Preview goes through the local user's video canvas, so getSession().getMySelf() must
        // return a user.
        ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (user == null) {
            return 2001;
        }

        return user.getVideoCanvas().subscribe(videoView, videoAspect);
    }

    @Override
    public int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate delegate) {
        if (delegate == null) {
            return 1;
        }

        ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (user == null) {
            return 2001;
        }

        long nativeHandle = ((ZoomVideoSDKUserImpl) user).getNativeHandle();

        // stopVideoPreview later finds the wrapper created here by the same delegate. An empty
        // camera id is passed when no camera is selected.
        long pipeHandle = JNIMappingHelper.createRawDataPipeDelegate(
                delegate,
                IZoomVideoSDKUser.getVideoPipe(nativeHandle),
                nativeHandle
        );

        ZoomVideoSDKCameraDevice selectDevice = getSelectDevice();
        String cameraId = selectDevice != null ? selectDevice.getDeviceId() : "";

        return IZoomVideoSDKVideoHelper.startVideoPreview(
                IZoomVideoSDK.getVideoHelper(),
                pipeHandle,
                cameraId
        );
    }

    @Override
    public int stopVideoCanvasPreview(ZoomVideoSDKVideoView videoView) {
        if (videoView == null) {
            return 1;
        }

        ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (user == null) {
            return 2001;
        }

        return user.getVideoCanvas().unSubscribe(videoView);
    }

    @Override
    public int stopVideoPreview(ZoomVideoSDKRawDataPipeDelegate delegate) {
        if (delegate == null) {
            return 1;
        }

        ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (user == null) {
            return 2001;
        }

        // When no wrapper is registered for the delegate, the call returns 0 without reaching
        // native code.
        JNIMappingHelper.PipeDelegateWrap wrap = JNIMappingHelper.getRawDataPipeDelegate(delegate);
        if (wrap != null) {
            return IZoomVideoSDKVideoHelper.stopVideoPreview(
                    IZoomVideoSDK.getVideoHelper(),
                    wrap.jniListener
            );
        } else {
            return 0;
        }
    }

    @Override
    public boolean switchCamera() {
        return IZoomVideoSDKVideoHelper.switchCamera(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean switchCamera(ZoomVideoSDKCameraDevice selectedCamera) {
        if (selectedCamera == null || TextUtils.isEmpty(selectedCamera.getDeviceId())) {
            ZoomLog.debug(TAG, "switchCamera device fail for null camera device");
            return false;
        }

        boolean ret = IZoomVideoSDKVideoHelper.selectCamera(IZoomVideoSDK.getVideoHelper(), selectedCamera.getDeviceId());
        // The new camera can differ in orientation and mirroring, so the action is recomputed from
        // the current display rotation. That result does not affect the returned value.
        checkRotate();
        return ret;
    }

    @Override
    public boolean enableOriginalAspectRatio(boolean enable) {
        return IZoomVideoSDKVideoHelper.enableOriginalAspectRatio(IZoomVideoSDK.getVideoHelper(), enable);
    }

    @Override
    public int getNumberOfCameras() {
        return IZoomVideoSDKVideoHelper.getNumberOfCameras(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean isMyVideoMirrored() {
        return IZoomVideoSDKVideoHelper.isMyVideoMirrored(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean isOriginalAspectRatioEnabled() {
        return IZoomVideoSDKVideoHelper.isOriginalAspectRatioEnabled(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public int mirrorMyVideo(boolean enable) {
        return IZoomVideoSDKVideoHelper.mirrorMyVideo(IZoomVideoSDK.getVideoHelper(), enable);
    }

    @Override
    public int setVideoQualityPreference(ZoomVideoSDKVideoPreferenceSetting setting) {
        if (setting == null) {
            return 7;
        }
        return IZoomVideoSDKVideoHelper.setVideoQualityPreference(IZoomVideoSDK.getVideoHelper(), setting);
    }

    @Override
    public int startVideo() {
        return IZoomVideoSDKVideoHelper.startVideo(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public int stopVideo() {
        return IZoomVideoSDKVideoHelper.stopVideo(IZoomVideoSDK.getVideoHelper());
    }
}
