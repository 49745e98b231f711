// Stand-in for us.zoom.video_sdk.LogTagHelper of the Zoom Video SDK, which the repo's copy of the SDK's
// internal layer (src/main/java/us) calls but does not hold; written from those callers: log tags
// and messages: a tag with its prefix, a message with its value.
package us.zoom.video_sdk;

public final class LogTagHelper {
    private LogTagHelper() {
    }

    public static String createTag(String name, String prefix) {
        return prefix + name;
    }

    public static String message(String text, String value) {
        return text + value;
    }
}
