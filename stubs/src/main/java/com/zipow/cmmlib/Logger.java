// Stand-in for com.zipow.cmmlib.Logger, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: the
// SDK's log: when enabled, a message at or above the level goes to android.util.Log (the native log
// it would also start is not here).

package com.zipow.cmmlib;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();
    private volatile boolean enabled;
    private volatile int level;
    private volatile boolean nativeLog;

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The lowest android.util.Log priority written, less 2 (0 verbose, 1 debug, ...). */
    public void setLevel(int level) {
        this.level = level;
    }

    public void startNativeLog(boolean start) {
        nativeLog = start;
    }

    /** Writes the message when enabled and the priority (android.util.Log) reaches the level. */
    public void log(int priority, String tag, String message, Throwable t) {
        if (enabled && priority - Log.VERBOSE >= level) {
            Log.println(priority, tag, t == null ? message : message + '\n' + Log.getStackTraceString(t));
        }
    }
}
