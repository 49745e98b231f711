// Stand-in for us.zoom.internal.AnnotateIPCHelper of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the link
// to the annotation window. The stand-in has no annotation window, so there is no interface to it.
package us.zoom.internal;

import android.os.Message;

public class AnnotateIPCHelper {
    private static final AnnotateIPCHelper INSTANCE = new AnnotateIPCHelper();

    public static AnnotateIPCHelper getInstance() {
        return INSTANCE;
    }

    /** The annotation window's message interface; none here. */
    public AnnotateInterface getAnnotateInterface() {
        return null;
    }

    public interface AnnotateInterface {
        void sendMessage(Message message);
    }
}
