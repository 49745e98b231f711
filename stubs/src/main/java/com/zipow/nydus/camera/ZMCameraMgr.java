// Stand-in for com.zipow.nydus.camera.ZMCameraMgr, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: the
// device's cameras, read through android.hardware.Camera and kept once read.

package com.zipow.nydus.camera;

import android.hardware.Camera;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("deprecation")
public class ZMCameraMgr {
    private static final Map<String, Camera.CameraInfo> cameras = new ConcurrentHashMap<>();

    /** Reads every camera's facing and orientation (refresh: again, even when read before). */
    public static void preLoadCameraCapabilities(boolean refresh) {
        if (refresh) {
            cameras.clear();
        }
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            info(String.valueOf(id));
        }
    }

    /** The angle the camera's picture is turned by, or 0 for an unknown camera. */
    public static int getOrientation(String cameraId) {
        Camera.CameraInfo info = info(cameraId);
        return info == null ? 0 : info.orientation;
    }

    public static boolean isFrontCamera(String cameraId) {
        Camera.CameraInfo info = info(cameraId);
        return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static boolean isBackCamera(String cameraId) {
        Camera.CameraInfo info = info(cameraId);
        return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    private static Camera.CameraInfo info(String cameraId) {
        Camera.CameraInfo known = cameras.get(cameraId);
        if (known != null) {
            return known;
        }
        try {
            int id = Integer.parseInt(cameraId);
            if (id < 0 || id >= Camera.getNumberOfCameras()) {
                return null;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            cameras.put(cameraId, info);
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
