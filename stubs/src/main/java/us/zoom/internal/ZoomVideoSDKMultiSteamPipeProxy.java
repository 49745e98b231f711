// Stand-in for us.zoom.internal.ZoomVideoSDKMultiSteamPipeProxy of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the
// canvases and pipes of a user's extra cameras. Without the native layer no user has extra cameras.
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;

public class ZoomVideoSDKMultiSteamPipeProxy {
    private static final Map<ZoomVideoSDKUser, List<ZoomVideoSDKVideoCanvas>> canvases = new ConcurrentHashMap<>();
    private static final Map<ZoomVideoSDKUser, List<ZoomVideoSDKRawDataPipe>> pipes = new ConcurrentHashMap<>();

    public static List<ZoomVideoSDKVideoCanvas> getMultiCameraCanvasList(ZoomVideoSDKUser user) {
        return new ArrayList<>(canvases.getOrDefault(user, new ArrayList<>()));
    }

    public static List<ZoomVideoSDKRawDataPipe> getMultiCameraStreamList(ZoomVideoSDKUser user) {
        return new ArrayList<>(pipes.getOrDefault(user, new ArrayList<>()));
    }

    /** Forgets what a user who left had. */
    public static void onUserLeave(ZoomVideoSDKUser user) {
        canvases.remove(user);
        pipes.remove(user);
    }
}
