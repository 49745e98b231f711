// Stand-in for com.zipow.cmmlib.CmmProxySettings, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: the
// proxy settings of the native core, which reads them from the context it is given; there is no
// native core here to use them.

package com.zipow.cmmlib;

import android.content.Context;

public class CmmProxySettings {
    private static volatile Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
