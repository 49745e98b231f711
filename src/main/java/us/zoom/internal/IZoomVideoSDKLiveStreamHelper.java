/*
 * Thin static wrappers that pass a handler and, for starting, the streaming URL, stream key and
 * broadcast URL strings in the same order to native live-stream functions, returning each int
 * result unchanged.
 */
package us.zoom.internal;

public class IZoomVideoSDKLiveStreamHelper {
    private static native int canStartLiveStreamImpl(long handler);

    private static native int startLiveStreamImpl(long handler, String streamingUrl, String streamKey, String broadcastURL);

    private static native int stopLiveStreamImpl(long handler);

    public static int startLiveStream(long handler, String streamingUrl, String streamKey, String broadcastURL) {
        return startLiveStreamImpl(handler, streamingUrl, streamKey, broadcastURL);
    }

    public static int stopLiveStream(long handler) {
        return stopLiveStreamImpl(handler);
    }

    public static int canStartLiveStream(long handler) {
        return canStartLiveStreamImpl(handler);
    }
}
