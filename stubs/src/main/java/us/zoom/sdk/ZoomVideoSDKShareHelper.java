// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKShareHelper, which no registry serves:
// screen and view sharing and its annotations. The SDK's internal layer (src/main/java/us,
// ZoomVideoSDKShareHelperImpl) implements it; the stand-in itself shares nothing.
package us.zoom.sdk;

import android.content.Intent;
import android.view.View;

public interface ZoomVideoSDKShareHelper {
    int startShareScreen(Intent intent);

    int startShareView(View view);

    int startSharingExternalSource(ZoomVideoSDKShareSource shareSource);

    int startSharingExternalSource(ZoomVideoSDKShareSource shareSource, ZoomVideoSDKShareAudioSource audioSource);

    int stopShare();

    int lockShare(boolean lock);

    boolean isShareLocked();

    boolean isSharingOut();

    boolean isScreenSharingOut();

    boolean isOtherSharing();

    int enableShareDeviceAudio(boolean enable);

    boolean isShareDeviceAudioEnabled();

    boolean isAnnotationFeatureSupport();

    int disableViewerAnnotation(boolean disable);

    boolean isViewerAnnotationDisabled();

    ZoomVideoSDKAnnotationHelper createAnnotationHelper(ZoomVideoSDKVideoView view);

    int destroyAnnotationHelper(ZoomVideoSDKAnnotationHelper helper);
}
