// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoHelper, which no registry
// serves: turns the user's own video on and off (returns 0 when done). See ZoomVideoSDK. The other
// members are the ones the SDK's internal layer (src/main/java/us, ZoomVideoSDKVideoHelperImpl)
// implements; the stand-in has no cameras, so its own helper does not do them.
package us.zoom.sdk;

import java.util.List;

public interface ZoomVideoSDKVideoHelper {
    int startVideo();

    int stopVideo();

    default int startVideoCanvasPreview(ZoomVideoSDKVideoView videoView, ZoomVideoSDKVideoAspect videoAspect) {
        throw StandIn.unsupported();
    }

    default int stopVideoCanvasPreview(ZoomVideoSDKVideoView videoView) {
        throw StandIn.unsupported();
    }

    default int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate delegate) {
        throw StandIn.unsupported();
    }

    default int stopVideoPreview(ZoomVideoSDKRawDataPipeDelegate delegate) {
        throw StandIn.unsupported();
    }

    default List<ZoomVideoSDKCameraDevice> getCameraList() {
        throw StandIn.unsupported();
    }

    default int getNumberOfCameras() {
        throw StandIn.unsupported();
    }

    default boolean switchCamera() {
        throw StandIn.unsupported();
    }

    default boolean switchCamera(ZoomVideoSDKCameraDevice camera) {
        throw StandIn.unsupported();
    }

    default boolean rotateMyVideo(int rotation) {
        throw StandIn.unsupported();
    }

    default int mirrorMyVideo(boolean enable) {
        throw StandIn.unsupported();
    }

    default boolean isMyVideoMirrored() {
        throw StandIn.unsupported();
    }

    default boolean enableOriginalAspectRatio(boolean enable) {
        throw StandIn.unsupported();
    }

    default boolean isOriginalAspectRatioEnabled() {
        throw StandIn.unsupported();
    }

    default int setVideoQualityPreference(ZoomVideoSDKVideoPreferenceSetting setting) {
        throw StandIn.unsupported();
    }
}
