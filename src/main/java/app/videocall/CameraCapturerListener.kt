/*
 * Writes a debug log line for each callback of the legacy CameraCapturer, which VideoCallManager
 * uses when Camera2 is unsupported. The new camera id and the error code are not used, and no
 * other action is taken.
 */
package app.videocall

import android.util.Log
import app.videocall.VideoCallManager.Companion.LOG_TAG
import com.twilio.video.CameraCapturer

internal class CameraCapturerListener : CameraCapturer.Listener {
    override fun onFirstFrameAvailable() {
        Log.d(LOG_TAG, "CameraCapturer.Listener onFirstFrameAvailable")
    }

    override fun onCameraSwitched(newCameraId: String) {
        Log.d(LOG_TAG, "Camera2Capturer.Listener onCameraSwitched")
    }

    override fun onError(errorCode: Int) {
        Log.d(LOG_TAG, "Camera2Capturer.Listener onError")
    }
}
