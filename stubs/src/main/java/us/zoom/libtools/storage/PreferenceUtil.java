// Stand-in for us.zoom.libtools.storage.PreferenceUtil, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: the
// SDK's preferences, kept in the context's shared preferences under the SDK's own name.

package us.zoom.libtools.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static volatile SharedPreferences preferences;

    public static void initialize(Context context) {
        preferences = context.getSharedPreferences("zoom_sdk_preferences", Context.MODE_PRIVATE);
    }
}
