// Stand-in for us.zoom.video_sdk.CameraPreloadPolicy of the Zoom Video SDK, which the repo's copy of the SDK's
// internal layer (src/main/java/us) calls but does not hold; written from those callers: what the
// SDK does on this device, by Android version: the display locale category (API 24+), screen sharing
// through MediaProjection (API 21+), API 28+ signatures; error codes are mapped, the device lists are
// consulted, low-latency audio is not forced and the cameras are preloaded.
package us.zoom.video_sdk;

import android.os.Build;

public final class CameraPreloadPolicy {
    private CameraPreloadPolicy() {
    }

    public static boolean isApi28OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean useDisplayLocale() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isShareEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean shouldMapErrorCodes() {
        return true;
    }

    public static boolean shouldUseSpecialModels() {
        return true;
    }

    public static boolean shouldUseLowLatency() {
        return false;
    }

    public static boolean shouldSkipCameraPreload() {
        return false;
    }
}
