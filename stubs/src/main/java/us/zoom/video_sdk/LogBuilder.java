// Stand-in for us.zoom.video_sdk.LogBuilder of the Zoom Video SDK, which the repo's copy of the SDK's
// internal layer (src/main/java/us) calls but does not hold; written from those callers: a log
// message built up from the text.
package us.zoom.video_sdk;

public final class LogBuilder {
    private LogBuilder() {
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
