/*
 * Writes a debug log line under the tag shared with VideoCallManager for each Camera2Capturer
 * callback: first frame, camera switch and error. The new camera id and the exception are not
 * used, and nothing else reacts to these events.
 */
package app.videocall

import android.util.Log
import app.videocall.VideoCallManager.Companion.LOG_TAG
import com.twilio.video.Camera2Capturer

internal class Camera2CapturerListener : Camera2Capturer.Listener {
    override fun onFirstFrameAvailable() {
        Log.d(LOG_TAG, "Camera2Capturer.Listener onFirstFrameAvailable")
    }

    override fun onCameraSwitched(newCameraId: String) {
        Log.d(LOG_TAG, "Camera2Capturer2.Listener onCameraSwitched")
    }

    override fun onError(camera2CapturerException: Camera2Capturer.Exception) {
        Log.d(LOG_TAG, "Camera2Capturer2.Listener onError")
    }
}
