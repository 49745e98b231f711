// Stand-in for us.zoom.video_sdk.CrashHandler of the Zoom Video SDK, which the repo's copy of the SDK's
// internal layer (src/main/java/us) calls but does not hold; written from those callers: the
// handler of uncaught Java exceptions: it logs the exception and hands it on to the handler there was.
package us.zoom.video_sdk;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler next;

    public CrashHandler(Thread.UncaughtExceptionHandler next) {
        this.next = next;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        ZoomLog.error("CrashHandler", e, "uncaught exception in %s", thread.getName());
        if (next != null) {
            next.uncaughtException(thread, e);
        }
    }
}
