/*
 * Declares the calls for making annotation helpers for video views and for checking whether a
 * helper is bound to a given view or native handle. Other calls feed view and render updates, draw
 * onto a canvas and switch viewer annotation on or off. An implementation keeps the state that
 * these calls share.
 */
package us.zoom.internal;

import android.graphics.Canvas;

import us.zoom.internal.video.SDKVideoRender;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKVideoView;

/**
 * Makes and tracks the annotation helpers of shared video views; DefaultZoomVideoSDKAnnotationHelperFactory
 * is the one without annotations. Missing from the SDK's internal layer, written from that class (it lives
 * here rather than with the other stand-ins in stubs/ because it names SDKVideoRender, a class of this layer).
 */
public interface IZoomVideoSDKAnnotationHelperFactory {
    void init();

    ZoomVideoSDKAnnotationHelper getNewInstance(ZoomVideoSDKVideoView annotationVideoView);

    boolean isBindingInstance(ZoomVideoSDKAnnotationHelper helper, ZoomVideoSDKVideoView view);

    /**
     * Same check as the view overload, but the binding is matched against a native handle passed
     * as a long.
     */
    boolean isBindingInstance(ZoomVideoSDKAnnotationHelper helper, long nativeHandle);

    void updateVideoViewInfo(ZoomVideoSDKVideoView videoView, long annotationHelperHandle, SDKVideoRender renderView);

    void drawAnnotationToCanvas(Canvas canvas);

    void destroyAnnotationView();

    void setIsHDPI(boolean isHDPI);

    void resetAnnotationWhenStopShare();

    boolean isAnnotationEnabled();

    int disableViewerAnnotation(boolean disable);

    boolean isViewerAnnotationDisabled();
}
