/*
 * Turns internal SDK events, which arrive as handles and int codes, into calls on a
 * ZoomVideoSDKDelegate. The constructor creates a native counterpart and keeps its handle, which
 * getNativeHandle exposes. release tears that counterpart down and drops the delegate, after which
 * every event method returns without effect. Annotation and share-size events reach only a
 * SimpleZoomVideoSDKDelegate, while subscribe failures go to any non-null delegate.
 */
package us.zoom.internal;

import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKVideoView;

public class IZoomInternalEventJNI {
	private static final String TAG = "IZoomInternalEventJNI";
	/**
	 * Set from nativeInitImpl in the constructor and reset to zero by release.
	 */
	private long nativeHandle;
	private ZoomVideoSDKDelegate delegate;

	public IZoomInternalEventJNI(ZoomVideoSDKDelegate d) {
		delegate = d;
		nativeHandle = nativeInitImpl();
	}

	public long getNativeHandle() {
		return nativeHandle;
	}

	public void release() {
		unNativeInitImpl(nativeHandle);
		// Zeroing the handle keeps a later getNativeHandle call from returning a handle that has
		// already been torn down.
		nativeHandle = 0;
		delegate = null;
	}

	public void annotateStartedUp(boolean bStart, long annoHandle) {
		if(delegate instanceof SimpleZoomVideoSDKDelegate) {
			((SimpleZoomVideoSDKDelegate) delegate).annotateStartedUp(bStart, annoHandle);
		}
	}

	private native long nativeInitImpl();

	private native void unNativeInitImpl(long nativeHandle);

	public void onAnnotateShutDown(long annoHandle) {
		if(delegate instanceof SimpleZoomVideoSDKDelegate) {
			((SimpleZoomVideoSDKDelegate) delegate).onAnnotateShutDown(annoHandle);
			// The cleanup below runs only when the mapping yields a helper for this handle. A null
			// result skips both the destroy call and the cleanup callback.
			ZoomVideoSDKAnnotationHelper annotationHelper = JNIMappingHelper.removeAnnotationHelpByRenderView(annoHandle);
			if(annotationHelper != null) {
				ZoomVideoSDKShareHelper shareHelper = ZoomVideoSDK.getInstance().getShareHelper();
				if(shareHelper != null) {
					shareHelper.destroyAnnotationHelper(annotationHelper);
				}
				// The delegate is told after the share helper has destroyed the helper, and it is
				// told even when no share helper is available.
				delegate.onAnnotationHelperCleanUp(annotationHelper);
			}
		}
	}

	public void onShareDataSizeChanged(long videoRenderHandle) {
		if(delegate instanceof SimpleZoomVideoSDKDelegate) {
			((SimpleZoomVideoSDKDelegate) delegate).onShareDataSizeChanged(videoRenderHandle);
		}
	}

	public void onRawdataSubscribeVideoFail(int iSubscribeType, int iFailReason, int iErrorCode, long videoUserHelper, long videoRenderHandle)
	{
		// Unlike the other event methods, this one needs only a non-null delegate, not a
		// SimpleZoomVideoSDKDelegate.
		if (delegate == null) { return; }

		SDKVideoRender videoViewRender = SDKVideoUnitMgr.getInstance().getVideoRenderByHandle(videoRenderHandle);
		// A handle with no known render gives a null view, and that null is still passed on to the
		// delegate.
		ZoomVideoSDKVideoView videoView = videoViewRender != null? videoViewRender.getSDKVideoView() : null;

		// The reason is mapped before the type check, so any subscribe type other than 0 or 1 maps
		// it and then notifies no one.
		ZoomVideoSDKVideoSubscribeFailReason videoSubscribeFailReason = JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(iFailReason);
		// subscribe type 0: video canvas, 1: share canvas
		if (iSubscribeType == 0)
			delegate.onVideoCanvasSubscribeFail(videoSubscribeFailReason, JNIMappingHelper.getUserByHandle(videoUserHelper), videoView);
		else if (iSubscribeType == 1)
			delegate.onShareCanvasSubscribeFail(videoSubscribeFailReason, JNIMappingHelper.getUserByHandle(videoUserHelper), videoView);

	}
}
