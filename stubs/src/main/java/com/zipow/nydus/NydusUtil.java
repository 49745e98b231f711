// Stand-in for com.zipow.nydus.NydusUtil, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: whether a
// camera's picture is mirrored, which front cameras are.

package com.zipow.nydus;

import com.zipow.nydus.camera.ZMCameraMgr;

public class NydusUtil {
    public static boolean isCameraMirror(int cameraId) {
        return ZMCameraMgr.isFrontCamera(String.valueOf(cameraId));
    }
}
