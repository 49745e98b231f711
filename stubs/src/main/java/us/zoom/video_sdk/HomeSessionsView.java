// Stand-in for us.zoom.video_sdk.HomeSessionsView of the Zoom Video SDK, which the repo's copy of the SDK's
// internal layer (src/main/java/us) calls but does not hold; written from those callers: string
// helpers.
package us.zoom.video_sdk;

import android.text.TextPaint;
import android.text.TextUtils;

public final class HomeSessionsView {
    private HomeSessionsView() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The text to show for a value that may be null. */
    public static String toDisplayString(String s) {
        return s == null ? "null" : s;
    }

    /** The text cut with an ellipsis to fit the width in the paint. */
    public static String ellipsize(String text, int maxWidth, TextPaint paint) {
        return TextUtils.ellipsize(nullToEmpty(text), paint, maxWidth, TextUtils.TruncateAt.END).toString();
    }
}
