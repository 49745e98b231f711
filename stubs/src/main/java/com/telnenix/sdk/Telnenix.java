// Stand-in for the Telnenix customer-engagement/push SDK's entry point (com.telnenix.sdk.Telnenix),
// which no registry serves. An engagement SDK is not rebuilt: this keeps what the app hands it
// (its set-up, the activity in front, device events, push payloads) where a test can read it, and
// sends nothing anywhere.
package com.telnenix.sdk;

import android.app.Activity;
import android.app.Application;

import com.telnenix.sdk.data.remote.api.NotificationDisplayPriorityConfiguration;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Telnenix {

    /** One row sent with sendDeviceEvent: the table it goes to and its columns. */
    public static final class DeviceEvent {
        public final String table;
        public final Map<String, Object> data;

        DeviceEvent(String table, Map<String, Object> data) {
            this.table = table;
            this.data = data;
        }
    }

    public static final List<DeviceEvent> deviceEvents = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> receivedMessages = new CopyOnWriteArrayList<>();

    public static volatile Application application;
    public static volatile String integrationKey;
    public static volatile NotificationDisplayPriorityConfiguration notificationPriority;
    public static volatile boolean logStatus;
    /** The activity in front, as the app last reported it. */
    public static volatile WeakReference<Activity> navigation = new WeakReference<>(null);

    private Telnenix() {
    }

    public static void init(Application app, String key, Object arg2, Object arg3, Object arg4, Object arg5,
                            boolean arg6, NotificationDisplayPriorityConfiguration priority) {
        application = app;
        integrationKey = key;
        notificationPriority = priority;
    }

    public static void setLogStatus(boolean enabled) {
        logStatus = enabled;
    }

    public static void setNavigation(Activity activity) {
        navigation = new WeakReference<>(activity);
    }

    public static void sendDeviceEvent(String table, Map<String, Object> data) {
        deviceEvents.add(new DeviceEvent(table, new HashMap<>(data)));
    }

    public static void onMessageReceived(Map<String, String> data) {
        receivedMessages.add(new HashMap<>(data));
    }
}
