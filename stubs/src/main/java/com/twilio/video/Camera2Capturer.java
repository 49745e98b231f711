// Stand-in for Twilio Video's Camera2Capturer (the served 7.10.2 needs native libraries that can't
// load here): names the Camera2 camera a LocalVideoTrack is made from. A camera is a device, so the
// stand-in captures nothing and its listener is never called.
package com.twilio.video;

import android.content.Context;
import android.os.Build;

import tvi.webrtc.VideoCapturer;

public class Camera2Capturer implements VideoCapturer {

    public interface Listener {
        void onFirstFrameAvailable();

        void onCameraSwitched(String newCameraId);

        void onError(Camera2Capturer.Exception camera2CapturerException);
    }

    /** What Listener.onError reports. */
    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }
    }

    private final Context context;
    private final String cameraId;
    private final Listener listener;

    public Camera2Capturer(Context context, String cameraId, Listener listener) {
        this.context = context;
        this.cameraId = cameraId;
        this.listener = listener;
    }

    /** Camera2 needs API 21 or later. */
    public static boolean isSupported(Context context) {
        // This stub checks the API level alone, while the library also needs every camera to
        // support Camera2 above the legacy level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
