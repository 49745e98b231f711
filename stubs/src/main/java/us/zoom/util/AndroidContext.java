// Stand-in for us.zoom.util.AndroidContext, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: the
// context the SDK's utilities work in, kept as given.

package us.zoom.util;

import android.content.Context;

public class AndroidContext {
    private static volatile Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
