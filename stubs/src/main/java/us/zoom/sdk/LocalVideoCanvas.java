// Part of the Zoom Video SDK stand-in (see ZoomVideoSDK): a user's video canvas; it keeps the views
// subscribed to it and how each fits the video, until they unsubscribe. No media is rendered.
package us.zoom.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalVideoCanvas implements ZoomVideoSDKVideoCanvas {
    public final Map<ZoomVideoSDKVideoView, ZoomVideoSDKVideoAspect> views = new ConcurrentHashMap<>();

    LocalVideoCanvas() {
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
