// Stand-in for WebRTC's Camera1Enumerator as shipped in Twilio Video (tvi.webrtc; the served 7.10.2
// needs native libraries): names the device's cameras through android.hardware.Camera and tells
// which face front.
package tvi.webrtc;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public class Camera1Enumerator {

    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            // These names hold only the index and the facing, while WebRTC's names also end with
            // ", Orientation" and the camera's angle.
            names[i] = "Camera " + i + ", Facing " + (facing(i) == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        }
        return names;
    }

    public boolean isFrontFacing(String deviceName) {
        String[] names = getDeviceNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(deviceName)) {
                return facing(i) == Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }
        return false;
    }

    private static int facing(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return info.facing;
    }
}
