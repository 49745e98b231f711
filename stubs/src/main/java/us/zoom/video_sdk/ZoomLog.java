// Stand-in for us.zoom.video_sdk.ZoomLog of the Zoom Video SDK, which the repo's copy of the SDK's
// internal layer (src/main/java/us) calls but does not hold; written from those callers: the SDK's
// log. Each level takes a tag, an optional throwable and a message whose %-arguments are filled in;
// it goes to the logger set (see com.zipow.cmmlib.Logger), or to android.util.Log before one is set.
package us.zoom.video_sdk;

import android.util.Log;
import com.zipow.cmmlib.Logger;

public final class ZoomLog {
    private static volatile Logger logger;

    private ZoomLog() {
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static void d(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, null, message, args);
    }

    public static void d(String tag, Throwable t, String message, Object... args) {
        write(Log.DEBUG, tag, t, message, args);
    }

    public static void debug(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, null, message, args);
    }

    public static void i(String tag, String message, Object... args) {
        write(Log.INFO, tag, null, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        write(Log.INFO, tag, null, message, args);
    }

    public static void w(String tag, String message, Object... args) {
        write(Log.WARN, tag, null, message, args);
    }

    public static void w(String tag, Throwable t, String message, Object... args) {
        write(Log.WARN, tag, t, message, args);
    }

    public static void warn(String tag, String message, Object... args) {
        write(Log.WARN, tag, null, message, args);
    }

    public static void warn(String tag, Throwable t, String message, Object... args) {
        write(Log.WARN, tag, t, message, args);
    }

    public static void warning(String tag, String message, Object... args) {
        write(Log.WARN, tag, null, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        write(Log.ERROR, tag, null, message, args);
    }

    public static void e(String tag, Throwable t, String message, Object... args) {
        write(Log.ERROR, tag, t, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        write(Log.ERROR, tag, null, message, args);
    }

    public static void error(String tag, Throwable t, String message, Object... args) {
        write(Log.ERROR, tag, t, message, args);
    }

    private static void write(int priority, String tag, Throwable t, String message, Object... args) {
        String text = message == null ? "" : (args == null || args.length == 0 ? message : String.format(message, args));
        Logger current = logger;
        if (current != null) {
            current.log(priority, tag, text, t);
        } else {
            Log.println(priority, tag, t == null ? text : text + '\n' + Log.getStackTraceString(t));
        }
    }
}
