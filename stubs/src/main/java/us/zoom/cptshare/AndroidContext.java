// Stand-in for us.zoom.cptshare.AndroidContext, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: the
// context the screen-share core works in, kept as given.

package us.zoom.cptshare;

import android.content.Context;

public class AndroidContext {
    private static volatile Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
