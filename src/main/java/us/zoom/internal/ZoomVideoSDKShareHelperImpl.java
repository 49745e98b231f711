/*
 * Controls outgoing sharing of the screen, a single view or an external frame source, along with
 * share locking, device-audio sharing and the one annotation helper, mostly by forwarding to the
 * native share helper. The wrap field is the only shared state: createAnnotationHelper builds it,
 * the listener registered in the constructor binds a native handle to it when a share or
 * annotation starts, and both cleanup and destroyAnnotationHelper clear it. Screen share sets the
 * ScreenShareServer sharing flag before the native session starts and clears it if the start
 * fails. stopShare tears down in a fixed order: view server, annotation reset, screen server, then
 * the native session.
 */
package us.zoom.internal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.view.View;

import us.zoom.internal.share.DesktopModeReceiver;
import us.zoom.internal.share.ScreenShareServer;
import us.zoom.internal.share.ShareServer;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKShareAudioSource;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareSource;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.ZoomLog;
import us.zoom.video_sdk.CameraPreloadPolicy;

public class
ZoomVideoSDKShareHelperImpl implements ZoomVideoSDKShareHelper, DesktopModeReceiver.DesktopModeListener {
    private static final String TAG = "ZoomVideoSDKShareHelperImpl";

    /**
     * Holds the annotation helper handed to callers and its native handle, and is null when no
     * helper exists. A handle of 0 means the Java helper exists but no native annotation helper is
     * bound to it yet; the listener callbacks below fill it in.
     */
    private ZoomVideoSDKAnnotationHelperWrap wrap;
    /**
     * Registered in the constructor, so its callbacks keep wrap in step with native share and
     * annotation events for the life of this object.
     */
    SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate(){
        @Override
        public void onUserShareStatusChanged(ZoomVideoSDKShareHelper pShareHelper, ZoomVideoSDKUser pUser, ZoomVideoSDKShareStatus pStatus) {
            ZoomVideoSDKSession zoomVideoSDKSession = ZoomVideoSDK.getInstance().getSession();
            if (zoomVideoSDKSession == null) {
                return;
            }
            // Only the local user's own share start matters here, found by comparing references
            // with the session's self user; with no session the event is ignored.
            if (pUser == zoomVideoSDKSession.getMySelf()) {
                if (pStatus == ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start) {
                    // Binds a native helper with render 0 only to an existing, unbound wrapper,
                    // then re-keys the JNI mapping so lookups by the new handle reach the same
                    // Java helper.
                    if(wrap != null && wrap.nativeHandle == 0) {
                        wrap.nativeHandle = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), 0);
                        JNIMappingHelper.updateNativeHandleKey(wrap.annotationHelper, wrap.nativeHandle);
                    }
                }
            }
        }

        @Override
        public void annotateStartedUp(boolean isOpenPencil, long render) {
            // Same binding as on share start, but with the render value supplied by the native
            // side.
            if(wrap != null && wrap.nativeHandle == 0) {
                wrap.nativeHandle = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), render);
                JNIMappingHelper.updateNativeHandleKey(wrap.annotationHelper, wrap.nativeHandle);
            }
        }

        @Override
        public void onAnnotationPrivilegeChange(boolean pbEnable, ZoomVideoSDKUser user) {
            if(pbEnable) {
                if(wrap != null && wrap.nativeHandle == 0) {
                    // The view is looked up by the wrapper's current handle. A render of 0 means
                    // that view has no share render, so nothing is created and the wrapper stays
                    // unbound.
                    ZoomVideoSDKVideoView videoView = JNIMappingHelper.getVideoViewFromNativeHandle(wrap.nativeHandle);
                    if(videoView != null) {
                        long render = SDKVideoUnitMgr.getInstance().getShareRenderInfo(videoView);
                        if (render != 0) {
                            wrap.nativeHandle = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), render);
                            JNIMappingHelper.updateNativeHandleKey(wrap.annotationHelper, wrap.nativeHandle);
                        }
                    }
                }
            }
        }

        @Override
        public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper) {
            // Dropping the wrapper lets the next createAnnotationHelper build a fresh one and
            // makes isValidHandle return false.
            wrap = null;
        }

        @Override
        public void onSessionLeave() {
            // Leaving the session ends any outgoing share; stopShare returns 1 at once when
            // nothing is being shared out.
            stopShare();
        }

    };

    public ZoomVideoSDKShareHelperImpl() {
        ZoomVideoSDK.getInstance().addListener(delegate);
    }

    @Override
    public ZoomVideoSDKAnnotationHelper createAnnotationHelper(ZoomVideoSDKVideoView videoView) {
        // A share must be running, either the local user's or another user's; otherwise no helper
        // is made and null is returned.
        if(!isSharingOut() && !isOtherSharing()) {
            return null;
        }
        long render = SDKVideoUnitMgr.getInstance().getShareRenderInfo(videoView);
        // A native helper is created on every call, from the share render of the given view.
        long nativeHandle = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), render);

        // Only the first call after a cleanup builds the wrapper; later calls return that same
        // helper object, and the handle stored in it is left unchanged.
        if(wrap == null) {
            ZoomVideoSDKAnnotationHelper annotationHelper = RTCConfVBHelper.createAnnotationHelperImpl(videoView, nativeHandle);
            wrap = new ZoomVideoSDKAnnotationHelperWrap(annotationHelper, nativeHandle);
        }
        return wrap.annotationHelper;
    }

    /**
     * True only when a wrapper exists and its handle equals the argument; for example, after
     * onAnnotationHelperCleanUp it is false for every handle.
     */
    protected boolean isValidHandle(long nativeHandle) {
        if(wrap == null) {
            return false;
        }

        return wrap.nativeHandle == nativeHandle;
    }


    @Override
    public int destroyAnnotationHelper(ZoomVideoSDKAnnotationHelper helper) {
        // Refused with 1 while sharing out. Otherwise the helper must be the exact object stored
        // in wrap, or 7 is returned.
        if(isSharingOut()) {
            return 1;
        }
        if(this.wrap == null || wrap.annotationHelper != helper) {
            return 7;
        }
        // The native helper is destroyed first, then the wrapper is cleared, then the annotate
        // side is told to destroy its annotation.
        IZoomVideoSDKShareHelper.destroyAnnotationHelper(IZoomVideoSDK.getShareHelper(), wrap.nativeHandle);
        wrap = null;
        destroyAnnotationHelperInternal();
        return 0;
    }


    @Override
    public int disableViewerAnnotation(boolean bDisable) {
        return IZoomVideoSDKShareHelper.disableViewerAnnotation(IZoomVideoSDK.getShareHelper(), bDisable);
    }

    @Override
    public boolean isAnnotationFeatureSupport() {
        return IZoomVideoSDKShareHelper.isAnnotationFeatureSupport(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isOtherSharing() {
        return IZoomVideoSDKShareHelper.isOtherSharing(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isShareLocked() {
        return IZoomVideoSDKShareHelper.isShareLocked(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isSharingOut() {
        return IZoomVideoSDKShareHelper.isSharingOut(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isViewerAnnotationDisabled() {
        return IZoomVideoSDKShareHelper.isViewerAnnotationDisabled(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public int lockShare(boolean bLock) {
        return IZoomVideoSDKShareHelper.lockShare(IZoomVideoSDK.getShareHelper(), bLock);
    }

    @Override
    public int startShareScreen(Intent intent) {
        // The share policy is checked before the intent, so a disabled policy returns 1 even when
        // the intent is null.
        if(!CameraPreloadPolicy.isShareEnabled()) {
            return 1;
        }
        if(intent == null) {
            return 7;
        }
        // The flag is raised before the native start and lowered if it fails, so a failed start
        // leaves the screen server not sharing. prepare runs only after a zero result.
        ScreenShareServer.getInstance().setIsSharing(true);
        // This helper's hashCode serves as the share handle for screen sharing.
        int errCode =  startShareSession(hashCode());
        if(errCode == 0) {
            ScreenShareServer.getInstance().prepare(intent, this);
        } else {
            ScreenShareServer.getInstance().setIsSharing(false);
        }
        return errCode;
    }



    @Override
    public int startShareView(View view) {
        if(view == null) {
            return 7;
        }
        // The view's hashCode is the share handle, and the view goes to ShareServer only when the
        // native start returns 0.
        int errCode =  startShareSession(view.hashCode());
        if(errCode == 0) {
            ShareServer.getInstance().setShareView(view);
        }
        return errCode;
    }

    @Override
    public int startSharingExternalSource(ZoomVideoSDKShareSource shareSource) {
        return startSharingExternalSource(shareSource, null);
    }

    @Override
    public int startSharingExternalSource(ZoomVideoSDKShareSource shareSource, ZoomVideoSDKShareAudioSource audioSource) {
        // A handle of 0 tells native code that no audio source accompanies the shared frames.
        long audioHandle = 0;
        if (audioSource != null) {
            ZoomVideoSDKAudioSourceJNI zoomVideoSDKAudioSourceJNI = new ZoomVideoSDKAudioSourceJNI(audioSource);
            audioHandle = zoomVideoSDKAudioSourceJNI.getNativeHandle();
        }

        // A new JNI wrapper is made on every call, and its native handle is what native code uses
        // for the share callbacks.
        ZoomVideoSDKShareSourceJNI nativeSource = new ZoomVideoSDKShareSourceJNI(shareSource);
        return IZoomVideoSDKShareHelper.startSharingExternalSource(IZoomVideoSDK.getShareHelper(), nativeSource.getNativeHandle(), audioHandle);
    }

    @Override
    public int stopShare() {
        if(!isSharingOut()) {
            return 1;
        }

        // Order matters: the annotation reset reads the screen server's sharing flag, so it runs
        // before ScreenShareServer.stopShare().
        ShareServer.getInstance().endShare();

        resetAnnotationForStopShareScreen();

        ScreenShareServer.getInstance().stopShare();

        return stopShareSession();
    }

    @Override
    public boolean isScreenSharingOut() {
        // Both conditions must hold. For example, a view share reports sharing out natively, but
        // the screen server flag is not set, so this returns false.
        if(!isSharingOut()) {
            return false;
        }

        if(ScreenShareServer.getInstance().isSharing()) {
            return true;
        }
        return false;
    }

    // start the real share session
    private int startShareSession(long shareHandle) {
        // Screen and view shares both go through the native startShareView call with a default
        // ShareOption; only the handle differs.
        ShareOption shareOption = new ShareOption();
        int errCode = IZoomVideoSDKShareHelper.startShareView(IZoomVideoSDK.getShareHelper(), shareHandle, shareOption);
        return errCode;
    }

    private int stopShareSession() {
        return IZoomVideoSDKShareHelper.stopShare(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public int enableShareDeviceAudio(boolean enabled) {
        // Device audio capture needs Android 10 (Q) or later and the RECORD_AUDIO permission; if
        // either is missing, the reason is logged and 1 is returned without a native call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ZoomLog.info(TAG, "enableShareDeviceAudio SDK_INT:" + Build.VERSION.SDK_INT);
            return 1;
        }
        if (SDKApplication.getInstance().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ZoomLog.info(TAG, "enableShareDeviceAudio not RECORD_AUDIO permission");
            return 1;
        }
        return IZoomVideoSDKShareHelper.enableShareDeviceAudio(IZoomVideoSDK.getShareHelper(), enabled);
    }

    @Override
    public boolean isShareDeviceAudioEnabled() {
        // Below Android 10 this reports false without asking native code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        return IZoomVideoSDKShareHelper.isShareDeviceAudioEnabled(IZoomVideoSDK.getShareHelper());
    }


    @Override
    public void onDesktopModeChange(boolean removeAnnotateWindow) {


    }


    /**
     * annotate
     */
    private class ZoomVideoSDKAnnotationHelperWrap {
        private ZoomVideoSDKAnnotationHelper annotationHelper;
        private long nativeHandle;

        public ZoomVideoSDKAnnotationHelperWrap(ZoomVideoSDKAnnotationHelper annotationHelper, long nativeHandle) {
            this.annotationHelper = annotationHelper;
            this.nativeHandle = nativeHandle;
        }
    }


    /**
     * Does nothing when no annotate interface is available; otherwise it sends one message.
     */
    private void destroyAnnotationHelperInternal() {
        AnnotateIPCHelper.AnnotateInterface anInterface = AnnotateIPCHelper.getInstance().getAnnotateInterface();
        if (anInterface != null) {
            Message message = new Message();
            // tells the annotate side to destroy its annotation
            message.what = 3;
            anInterface.sendMessage(message);
        }
    }

    private void resetAnnotationForStopShareScreen() {
        // The reset message is sent only while a screen share is flagged, so stopping a view share
        // sends nothing.
        if (ScreenShareServer.getInstance().isSharing()) {
            AnnotateIPCHelper.AnnotateInterface anInterface = AnnotateIPCHelper.getInstance().getAnnotateInterface();
            if (anInterface != null) {
                Message message = new Message();
                // tells the annotate side to reset after the screen share stops
                message.what = 5;
                anInterface.sendMessage(message);
            }
        }
    }

}
