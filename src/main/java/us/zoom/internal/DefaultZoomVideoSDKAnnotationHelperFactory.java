/*
 * A do-nothing implementation of the annotation helper factory interface. Every void method is
 * empty and every query returns a fixed value, so code holding this factory sees annotation as
 * unavailable. It keeps no state and calls nothing, so init, destroy and the other methods can be
 * called in any order.
 */
package us.zoom.internal;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import us.zoom.internal.video.SDKVideoRender;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKVideoView;

public class DefaultZoomVideoSDKAnnotationHelperFactory implements IZoomVideoSDKAnnotationHelperFactory {

    @Override
    public void drawAnnotationToCanvas(Canvas canvas) {

    }

    @Override
    public ZoomVideoSDKAnnotationHelper getNewInstance(ZoomVideoSDKVideoView annotationVideoView) {
        // Callers always receive null here and need a null check before using the helper.
        return null;
    }

    @Override
    public boolean isBindingInstance(ZoomVideoSDKAnnotationHelper helper, ZoomVideoSDKVideoView view) {
        return false;
    }

    @Override
    public boolean isBindingInstance(ZoomVideoSDKAnnotationHelper helper, long nativeHandle) {
        return false;
    }

    @Override
    public void destroyAnnotationView() {

    }

    @Override
    public void init() {

    }

    @Override
    public void setIsHDPI(boolean isHDPI) {

    }

    @Override
    public void resetAnnotationWhenStopShare() {

    }

    @Override
    public boolean isAnnotationEnabled() {
        return false;
    }

    @Override
    public int disableViewerAnnotation(boolean disable) {
        // The fixed 2001 is returned on every call, whatever the disable flag is, and no state
        // changes.
        return 2001;
    }

    @Override
    public boolean isViewerAnnotationDisabled() {
        return false;
    }

    @Override
    public void updateVideoViewInfo(@NonNull ZoomVideoSDKVideoView videoView, long annotaionHelperHandle, SDKVideoRender renderView) {

    }
}
