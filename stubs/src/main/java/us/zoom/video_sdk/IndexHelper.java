// Stand-in for us.zoom.video_sdk.IndexHelper of the Zoom Video SDK, which the repo's copy of the SDK's
// internal layer (src/main/java/us) calls but does not hold; written from those callers: the next
// free render group index (from 1; 0 means none).
package us.zoom.video_sdk;

import java.util.concurrent.atomic.AtomicInteger;

public final class IndexHelper {
    private static final AtomicInteger last = new AtomicInteger();

    private IndexHelper() {
    }

    public static int nextGroupIndex() {
        return last.incrementAndGet();
    }
}
