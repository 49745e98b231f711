// Stand-in for OpenTok's bundled WebRTC ContextUtils (org.otwebrtc; the served OpenTok 2.15.3 does not
// carry it): holds the application context, which the SDK sets when it is first used (the OpenTok
// builders call initialize). Kotlin callers read it as ContextUtils.applicationContext.
package org.otwebrtc;

import android.content.Context;

public final class ContextUtils {
    public static volatile Context applicationContext;

    private ContextUtils() {
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
