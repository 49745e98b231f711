/*
 * Wraps one participant held as a native handle and answers queries by calling the static
 * IZoomVideoSDKUser bridge with that handle. Nearly every query first checks for a zero handle and
 * then returns a fixed default (false, null, an empty string or 0) without touching native code.
 * Otherwise it calls the bridge, and where a JNIOutPut comes back it copies the fields into an SDK
 * value object, mapping enums through JNIMappingHelper. Canvases, raw data pipes and the camera
 * control helper are built on first request and kept for the life of this object. Equality and
 * hashing depend only on the handle, which setNativeHandle can change.
 */
package us.zoom.internal;

import java.util.List;
import java.util.Objects;

import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKRemoteCameraControlHelper;
import us.zoom.sdk.ZoomVideoSDKShareStatisticInfo;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoStatisticInfo;
import us.zoom.sdk.ZoomVideoSDKVideoStatus;

public class ZoomVideoSDKUserImpl implements ZoomVideoSDKUser {
    private static final String TAG = ZoomVideoSDKUserImpl.class.getSimpleName();
    /**
     * Each of these is created by its getter on first request and then reused, so repeated calls
     * return the same instance.
     */
    private ZoomVideoSDKVideoCanvas videoCanvas;
    private ZoomVideoSDKVideoCanvas shareCanvas;
    private ZoomVideoSDKRawDataPipe videoPipe;
    private ZoomVideoSDKRawDataPipe sharePipe;
    private ZoomVideoSDKRemoteCameraControlHelper cameraControlHelper;

    /**
     * Zero means no native user; every handle-based query checks for it before calling the bridge.
     */
    private long nativeHandle;
    /**
     * These copies are taken once, in the constructor. getUserID and getUserName fall back to them
     * when the handle is zero, so a user whose handle is later cleared still reports its id and
     * name, while one built with a zero handle reports empty strings.
     */
    private String userId = "";
    private String userName = "";

    public ZoomVideoSDKUserImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        if (nativeHandle != 0) {
            this.userId = IZoomVideoSDKUser.getUserID(nativeHandle);
            this.userName = IZoomVideoSDKUser.getUserName(nativeHandle);
        }
    }

    @Override
    public boolean canSetUserVolume(boolean isShareVolume) {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.canSetUserVolume(nativeHandle, isShareVolume);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZoomVideoSDKUserImpl user = (ZoomVideoSDKUserImpl) o;
        // Only the handles are compared, so two wrappers built for the same native user are equal,
        // which matches hashCode.
        return nativeHandle == user.getNativeHandle();
    }

    @Override
    public ZoomVideoSDKAudioStatus getAudioStatus() {
        if (nativeHandle == 0) {
            return null;
        }
        // The bridge returns a filled JNIOutPut; only its audio type, mute and talking fields are
        // read here.
        JNIOutPut jniOutPut = IZoomVideoSDKUser.getAudioStatus(nativeHandle);
        return new ZoomVideoSDKAudioStatusImpl(
                JNIMappingHelper.mappingAudioType(jniOutPut.audioType),
                jniOutPut.isMuted,
                jniOutPut.isTalking
        );
    }

    @Override
    public String getCustomIdentity() {
        if (nativeHandle == 0) {
            return "";
        }
        return IZoomVideoSDKUser.getCustomIdentity(nativeHandle);
    }

    @Override
    public List<ZoomVideoSDKVideoCanvas> getMultiCameraCanvasList() {
        if (nativeHandle == 0) {
            return null;
        }
        return ZoomVideoSDKMultiSteamPipeProxy.getMultiCameraCanvasList(this);
    }

    @Override
    public List<ZoomVideoSDKRawDataPipe> getMultiCameraStreamList() {
        if (nativeHandle == 0) {
            return null;
        }
        return ZoomVideoSDKMultiSteamPipeProxy.getMultiCameraStreamList(this);
    }

    @Override
    public ZoomVideoSDKRemoteCameraControlHelper getRemoteCameraControlHelper() {
        if (nativeHandle == 0) {
            return null;
        }
        // The helper is built once from the handle current at the first call, and a later
        // setNativeHandle does not replace it.
        if (cameraControlHelper == null) {
            cameraControlHelper = new ZoomVideoSDKRemoteCameraControlHelperImpl(IZoomVideoSDKUser.getRemoteCameraControlHelper(nativeHandle));
        }
        return cameraControlHelper;
    }

    @Override
    public ZoomVideoSDKVideoCanvas getShareCanvas() {
        // Neither this getter nor the other lazy getters below check for a zero handle, so the
        // proxy is created even for a user without a native handle. Each proxy is given this
        // object rather than the handle.
        if (shareCanvas == null) {
            shareCanvas = new VideoCanvasProxy(true, this);
        }
        return shareCanvas;
    }

    @Override
    public ZoomVideoSDKRawDataPipe getSharePipe() {
        if (sharePipe == null) {
            sharePipe = new ZoomVideoSDKSharePipeProxy(this);
        }
        return sharePipe;
    }

    @Override
    public ZoomVideoSDKShareStatisticInfo getShareStatisticInfo() {
        if (nativeHandle == 0) {
            return null;
        }
        JNIOutPut jniOutPut = IZoomVideoSDKUser.getShareStatisticInfo(nativeHandle);
        return new ZoomVideoSDKShareStatisticInfoImpl(
                jniOutPut.width,
                jniOutPut.height,
                jniOutPut.fps,
                jniOutPut.bpf,
                null
        );
    }

    @Override
    @Deprecated
    public ZoomVideoSDKShareStatus getShareStatus() {
        if (nativeHandle == 0) {
            return null;
        }
        return JNIMappingHelper.mappingShareStatus(IZoomVideoSDKUser.getShareStatus(nativeHandle));
    }

    @Override
    public String getUserID() {
        // The live native value is preferred; the cached copy is used only when the handle is zero
        // and is not refreshed by this call.
        if (nativeHandle == 0) {
            return userId;
        }
        return IZoomVideoSDKUser.getUserID(nativeHandle);
    }

    @Override
    public String getUserName() {
        if (nativeHandle == 0) {
            return userName;
        }
        return IZoomVideoSDKUser.getUserName(nativeHandle);
    }

    @Override
    public float getUserVolume(boolean isShareVolume) {
        if (nativeHandle == 0) {
            return 0;
        }
        // Unlike the other queries, the output object is allocated here and filled in place by the
        // bridge, which sets its volume field.
        JNIOutPut jniOutPut = new JNIOutPut();
        IZoomVideoSDKUser.getUserVolume(nativeHandle, jniOutPut, isShareVolume);
        return jniOutPut.volume;
    }

    @Override
    public ZoomVideoSDKVideoCanvas getVideoCanvas() {
        if (videoCanvas == null) {
            videoCanvas = new VideoCanvasProxy(false, this);
        }
        return videoCanvas;
    }

    @Override
    public ZoomVideoSDKRawDataPipe getVideoPipe() {
        if (videoPipe == null) {
            videoPipe = new ZoomVideoSDKRawDataPipeProxy(this);
        }
        return videoPipe;
    }

    @Override
    public ZoomVideoSDKVideoStatisticInfo getVideoStatisticInfo() {
        if (nativeHandle == 0) {
            return null;
        }
        JNIOutPut jniOutPut = IZoomVideoSDKUser.getVideoStatisticInfo(nativeHandle);
        int width = jniOutPut.width;
        int height = jniOutPut.height;
        // Only the local user's statistics are corrected for the rotation recorded by
        // rotateMyVideo. For example, a 640 by 360 stream with action 1 or 3 is reported as 360 by
        // 640, while actions 0 and 2 keep the native order.
        if (JNIMappingHelper.isMyself(this)) {
            int action = JNIMappingHelper.getRotateMyVideoAction();
            // rotated by 90 or 270 degrees: swap width and height
            switch (action) {
                case 1:
                case 3:
                    width = jniOutPut.height;
                    height = jniOutPut.width;
                    break;
                default:
                    break;
            }
        }
        return new ZoomVideoSDKVideoStatisticInfoImpl(
                width,
                height,
                jniOutPut.fps,
                jniOutPut.bpf,
                JNIMappingHelper.mappingNetworkStatus(jniOutPut.videoNetworkStatus)
        );
    }

    @Override
    @Deprecated
    public ZoomVideoSDKVideoStatus getVideoStatus() {
        // The session check runs before the handle check, so outside a session even a user with a
        // zero handle gets a status object instead of null.
        if (!ZoomVideoSDK.getInstance().isInSession()) {
            // not in a session: report video as available and on
            return new ZoomVideoSDKVideoStatusImpl(true, true);
        }

        if (nativeHandle == 0) {
            return null;
        }
        JNIOutPut jniOutPut = IZoomVideoSDKUser.getVideoStatus(nativeHandle);
        return new ZoomVideoSDKVideoStatusImpl(
                jniOutPut.isHasVideoDevice,
                jniOutPut.isOn
        );
    }

    @Override
    public boolean hasIndividualRecordingConsent() {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.hasIndividualRecordingConsent(nativeHandle);
    }

    @Override
    public boolean isHost() {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.isHost(nativeHandle);
    }

    @Override
    public boolean isManager() {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.isManager(nativeHandle);
    }

    @Override
    public boolean setUserVolume(float volume, boolean isShareVolume) {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.setUserVolume(nativeHandle, volume, isShareVolume);
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public void setNativeHandle(long handle) {
        // This does not refresh the cached id, name or camera control helper. Because equals and
        // hashCode read the handle, changing it while this user is a key in a hash-based
        // collection leaves the user filed under its old hash.
        nativeHandle = handle;
    }

    @Override
    public int hashCode() {
        return Objects.hash(nativeHandle);
    }
}
