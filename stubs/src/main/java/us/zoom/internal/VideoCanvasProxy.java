// Stand-in for us.zoom.internal.VideoCanvasProxy of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: a user's
// video or share canvas. The native renderer is not here, so it keeps the views subscribed to it
// and how each fits the video, and renders nothing.
package us.zoom.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoView;

public class VideoCanvasProxy implements ZoomVideoSDKVideoCanvas {
    private final boolean isShare;
    private final ZoomVideoSDKUser user;
    private final Map<ZoomVideoSDKVideoView, ZoomVideoSDKVideoAspect> views = new ConcurrentHashMap<>();

    public VideoCanvasProxy(boolean isShare, ZoomVideoSDKUser user) {
        this.isShare = isShare;
        this.user = user;
    }

    @Override
    public int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect) {
        views.put(view, aspect);
        return 0;
    }

    @Override
    public int unSubscribe(ZoomVideoSDKVideoView view) {
        views.remove(view);
        return 0;
    }
}
