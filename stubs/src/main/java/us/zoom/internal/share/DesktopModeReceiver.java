// Stand-in for us.zoom.internal.share.DesktopModeReceiver of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: tells
// a listener when the device enters or leaves desktop mode (a configuration broadcast).
package us.zoom.internal.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

public class DesktopModeReceiver extends BroadcastReceiver {
    private DesktopModeListener listener;
    private boolean desktopMode;

    public void setListener(DesktopModeListener listener) {
        this.listener = listener;
    }

    public void registerReceiver(Context context) {
        desktopMode = isDesktopMode(context);
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean mode = isDesktopMode(context);
        if (mode != desktopMode) {
            desktopMode = mode;
            if (listener != null) {
                listener.onDesktopModeChange(mode);
            }
        }
    }

    private static boolean isDesktopMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
    }

    public interface DesktopModeListener {
        void onDesktopModeChange(boolean desktopMode);
    }
}
