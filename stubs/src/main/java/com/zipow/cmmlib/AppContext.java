// Stand-in for com.zipow.cmmlib.AppContext, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: the
// application context the native core works in, kept as given.

package com.zipow.cmmlib;

import android.content.Context;

public class AppContext {
    private static volatile Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
