/*
 * Static entry points into native code. init runs the two native setup calls in a fixed order,
 * base setup then annotation. destroyZoomVideoSDKObj forwards to native teardown.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;

public class RTCConfVBHelper {
	public static void init(){
		initImpl();
		initAnnotateImpl();
	}

	public static void destroyZoomVideoSDKObj(){
		destroyZoomVideoSDKObjImpl();
	}

	public static native void destroyZoomVideoSDKObjImpl();

	public static native ZoomVideoSDKVirtualBackgroundHelper createHelperImpl();

	public static native ZoomVideoSDKAnnotationHelper createAnnotationHelperImpl(ZoomVideoSDKVideoView videoView ,long nativeHandle);

	public static native void initImpl();

	public static native void initAnnotateImpl();
}
