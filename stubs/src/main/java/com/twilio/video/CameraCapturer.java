// Stand-in for Twilio Video's CameraCapturer (the served 7.10.2 needs native libraries that can't
// load here): names the Camera1 camera a LocalVideoTrack is made from. A camera is a device, so the
// stand-in captures nothing and its listener is never called.
package com.twilio.video;

import android.content.Context;

import tvi.webrtc.VideoCapturer;

public class CameraCapturer implements VideoCapturer {

    public interface Listener {
        void onFirstFrameAvailable();

        void onCameraSwitched(String newCameraId);

        void onError(int errorCode);
    }

    private final Context context;
    private final String cameraId;
    private final Listener listener;

    public CameraCapturer(Context context, String cameraId, Listener listener) {
        this.context = context;
        this.cameraId = cameraId;
        this.listener = listener;
    }
}
