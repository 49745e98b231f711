// Stand-in for us.zoom.video_sdk.AudioRouteUtil of the Zoom Video SDK, which the repo's copy of the SDK's
// internal layer (src/main/java/us) calls but does not hold; written from those callers: the
// audio route of voice calls: back to the system's choice, or to the earpiece.
package us.zoom.video_sdk;

import android.content.Context;
import android.media.AudioManager;

public final class AudioRouteUtil {
    private static volatile AudioManager audioManager;

    private AudioRouteUtil() {
    }

    /** Back to the route the system picks. */
    public static void resetAudioRoute() {
        AudioManager manager = audioManager;
        if (manager != null) {
            manager.setSpeakerphoneOn(false);
            manager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public static void routeToEarpiece(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager = manager;
        manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        manager.setSpeakerphoneOn(false);
    }
}
